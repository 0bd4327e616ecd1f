/*
 * A thin wrapper over lcdui Graphics. It maps anchor 0 to top-left, drops the alpha byte of
 * colours, and paints components in their own coordinates. paint saves the clip, translates,
 * narrows the clip, lays the component out if needed, paints it, then undoes both, so nested
 * paints compose.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 界面绘图，包装lcdui的Graphics */
public class UiGraphics {
	private final Graphics g;

	public UiGraphics(Graphics g) {
		this.g = g;
	}

	/** 锚点 0 为左上角 */
	private static int anchor(int anchor) {
		// Any non-zero anchor passes through unchanged.
		return anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor;
	}

	public final void setFont(UiFont font) {
		g.setFont(font.font);
	}

	public final void setColor(int color) {
		// Keeps the low 24 bits, so 0xff000000 becomes black, 0.
		g.setColor(color & 0xffffff);
	}

	public final void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public final void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		g.fillRoundRect(x, y, w, h, aw, ah);
	}

	public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		g.drawRoundRect(x, y, w, h, aw, ah);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public final void drawString(String str, int x, int y, int anchor) {
		g.drawString(str, x, y, anchor(anchor));
	}

	public final void drawImage(Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor(anchor));
	}

	/** 绘制图片的一个区域到 x, y */
	public final void drawRegion(Image img, int rx, int ry, int rw, int rh, int x, int y) {
		// Transform 0 draws the region untransformed, anchored at its top-left.
		g.drawRegion(img, rx, ry, rw, rh, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** 在组件自己的坐标中绘制组件，先按需布局 */
	public final void paint(Component c) {
		if (c == null || !c.isVisible()) {
			return;
		}
		// The clip is saved in the caller's coordinates, before the translation.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.translate(c.getX(), c.getY());
		// clipRect intersects with the current clip, so a child never draws outside the area its
		// parent allowed.
		g.clipRect(0, 0, c.getWidth(), c.getHeight());
		if (!c.isLaidOut()) {
			c.calcLayout();
		}
		c.paint(this);
		// Translating back first puts the saved clip into the coordinates it was read in.
		g.translate(-c.getX(), -c.getY());
		g.setClip(cx, cy, cw, ch);
	}
}
