/*
 * Base for every on-screen element. It holds bounds, colours, background settings, a parent link
 * and a list of handlers. The top byte of each colour is transparency, so paintBackground fills
 * only when that byte is 0 and skips the border only when it is 0xff. A component finds its screen
 * by walking parent links up to the first MainScreen. repaint goes through the canvas singleton,
 * so the work runs on the UI thread. The input hooks are empty here, and fireEvent delivers an
 * event to each registered handler.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 界面组件：面板、控件、列表项、菜单、菜单栏和对话框的基类
 * <p>
 * 颜色的最高字节为透明度：0 不透明，0xff 全透明，其间为半透明。
 */
public class Component {
	/** 所在的上层组件 */
	Component parent = null;

	private String name;
	private UiFont font;
	private boolean enabled = true;
	private boolean visible = true;
	private boolean laidOut = false;

	private int foregroundColor = 0;
	private int backgroundColor = 0xff000000;
	private int borderColor = 0xff000000;
	private int borderColor2 = 0xff000000;
	private int borderMode;
	private int borderAlpha;
	private int shadowColor = 0xff000000;

	private int x, y, width, height;
	private Rect padding;

	/** 背景布局: 2 拉伸，其他从左上角绘制 */
	private int backgroundLayout;
	private Image backgroundImage;
	private Rect backgroundRegion;
	/** 拉伸后的背景缓存 */
	private Image stretched;

	/** 事件监听 */
	private Vector handlers = new Vector();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UiFont getFont() {
		return font;
	}

	public void setFont(UiFont font) {
		this.font = font;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setForegroundColor(int color) {
		foregroundColor = color;
	}

	/** 选中项的前景色，即前景色 */
	public int getSelectedForegroundColor() {
		// The transparency byte is masked off; for example, 0x80123456 gives 0x123456.
		return foregroundColor & 0xffffff;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setBorderColor2(int color) {
		borderColor2 = color;
	}

	public void setBorderMode(int mode) {
		borderMode = mode;
	}

	public void setBorderAlpha(int alpha) {
		borderAlpha = alpha;
	}

	public void setShadowColor(int color) {
		shadowColor = color;
	}

	/** null 时保持原位置 */
	public void setBounds(Rect rect) {
		if (rect != null) {
			setBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		}
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPadding(Rect padding) {
		this.padding = padding;
	}

	public void setBackgroundLayout(int layout) {
		backgroundLayout = layout;
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(Image image) {
		backgroundImage = image;
		// Drops the cached stretched copy, so the next paint rescales the new image.
		stretched = null;
	}

	public void setBackgroundRegion(Rect region) {
		backgroundRegion = region;
	}

	public void repaint() {
		// Does nothing until a canvas has been created.
		if (MainCanvas.getInstance() != null) {
			MainCanvas.getInstance().repaintSerially();
		}
	}

	/** 是否显示在当前屏幕上 */
	public boolean isShown() {
		// Only this component's own visible flag is checked, not its parents'. It must also be
		// attached to a screen, and the canvas must exist and be shown.
		return visible && getScreen() != null && MainCanvas.getInstance() != null
				&& MainCanvas.getInstance().isShown();
	}

	/** 所在的主屏幕，未加入时为null */
	public MainScreen getScreen() {
		Component c = this;
		// The walk stops at the first MainScreen, which may be the component itself. A detached
		// chain ends at null, and the cast then gives null.
		while (c != null && !(c instanceof MainScreen)) {
			c = c.parent;
		}
		return (MainScreen) c;
	}

	public MainScreen getParentScreen() {
		return getScreen();
	}

	public boolean isLaidOut() {
		return laidOut;
	}

	/** 绘制前由工具包调用 */
	public void calcLayout() {
		laidOut = true;
	}

	/** 在自己的坐标中绘制 */
	public void paint(UiGraphics g) {
		paintBackground(g);
	}

	public void paintBackground(UiGraphics g) {
		// 不透明的背景色
		if ((backgroundColor >>> 24) == 0) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
		}
		if (backgroundImage != null) {
			if (backgroundRegion != null) {
				// A set region takes priority over the stretch layout: only that part of the image
				// is drawn, unscaled, at the origin.
				g.drawRegion(backgroundImage, backgroundRegion.getX(), backgroundRegion.getY(),
						backgroundRegion.getWidth(), backgroundRegion.getHeight(), 0, 0);
			} else if (backgroundLayout == 2 && width > 0 && height > 0) {
				// The image is rescaled only when the size has changed since the last paint, for
				// example after setBounds, so scaling does not run on every frame.
				if (stretched == null || stretched.getWidth() != width
						|| stretched.getHeight() != height) {
					stretched = ImageFactory.scale(backgroundImage, width, height);
				}
				g.drawImage(stretched, 0, 0, 0);
			} else {
				g.drawImage(backgroundImage, 0, 0, 0);
			}
		}
		// 全透明的边框不绘制
		if ((borderColor >>> 24) != 0xff) {
			g.setColor(borderColor);
			g.drawRect(0, 0, width - 1, height - 1);
		}
	}

	/** 同一监听只注册一次 */
	public void addEventHandler(EventHandler handler) {
		// Vector.contains compares with equals, so adding a handler equal to one already
		// registered has no effect.
		if (!handlers.contains(handler)) {
			handlers.addElement(handler);
		}
	}

	public void removeEventHandler(EventHandler handler) {
		handlers.removeElement(handler);
	}

	/** 通知所有监听 */
	void fireEvent(UiEvent event) {
		// The handlers are copied first, so a handler that adds or removes handlers during
		// dispatch does not disturb this loop.
		EventHandler[] all = new EventHandler[handlers.size()];
		handlers.copyInto(all);
		for (int i = 0; i < all.length; i++) {
			all[i].handleCommand(event);
		}
	}

	public void onKeyPressed(int key) {
	}

	public void onKeyAction(int key) {
	}

	public void onKeyRepeat(int key) {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}
}
