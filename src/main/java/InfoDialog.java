/** 信息对话框：标题和多行内容，确认键或软键关闭 */
public class InfoDialog extends Component {
	private String title;
	private String[] items;
	private int selected;
	/**
	 * When false, confirming still sets the result and fires the event, but the dialog stays on
	 * screen.
	 */
	private boolean closeable = true;
	/**
	 * Starts at 0 and becomes 1 on confirmation; nothing here sets it back.
	 */
	private int result = 0;

	/**
	 * @param icon 未使用
	 */
	public InfoDialog(String name, String title, String[] items, Object icon, int selected) {
		setName(name);
		this.title = title;
		this.items = items;
		this.selected = selected;
	}

	public final void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setItems(String[] items) {
		this.items = items;
	}

	public final void setSelectedIndex(int index) {
		selected = index;
	}

	/** 1 为已确认 */
	public final int getResult() {
		return result;
	}

	public final void paint(UiGraphics g) {
		UiFont font = UiFont.getDefault();
		g.setFont(font);
		// Each row is the font height plus 2. The box holds a title row and one row per item, plus
		// 6 pixels, and is centred vertically with an 8-pixel side margin. For example, font
		// height 14 with 3 items gives a row of 16 and a box height of 70.
		int line = font.getHeight() + 2;
		int w = getWidth() - 16;
		int h = (items.length + 1) * line + 6;
		int x = 8;
		int y = (getHeight() - h) / 2;
		g.setColor(16777215);
		g.fillRect(x, y, w, h);
		g.setColor(1193124);
		g.fillRect(x, y, w, line);
		g.setColor(16777215);
		g.drawString(TextUtil.truncate(title, font, w - 6), x + 3, y + 1, 0);
		for (int i = 0; i < items.length; i++) {
			// Items start below the title row with a 3-pixel gap; for example, item 0 sits at y +
			// line + 3.
			int top = y + line * (i + 1) + 3;
			if (i == selected) {
				g.setColor(9951999);
				g.fillRect(x + 1, top, w - 2, line);
			}
			g.setColor(2565927);
			g.drawString(TextUtil.truncate(items[i], font, w - 6), x + 3, top + 1, 0);
		}
		g.setColor(10592673);
		g.drawRect(x, y, w - 1, h - 1);
	}

	public final void onKeyPressed(int key) {
		// Up and down stop at the first and last item; they do not wrap around.
		if (key == -201 && selected > 0) {
			selected--;
		} else if (key == -202 && selected < items.length - 1) {
			selected++;
		}
		repaint();
	}

	public final void onKeyAction(int key) {
		// 确认键或软键
		if (key == -205 || key == -6 || key == -7) {
			result = 1;
			if (closeable) {
				// The dialog is hidden before the event fires, so handlers see it already removed
				// from the screen.
				getScreen().hideDialog(this, Layers.DIALOG);
			}
			fireEvent(new UiEvent(this));
		}
	}
}
