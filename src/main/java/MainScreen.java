/*
 * Root component that holds the skin's header and footer panels, the current panel, a bottom menu
 * bar, an optional notice line and a stack of dialogs. They are painted in that order, so later
 * layers cover earlier ones. Keys go to the top dialog when one is shown; otherwise soft keys go
 * to the menu bar and all other keys go to the current panel. Pointer input reaches the panel only
 * when no dialog is open, with coordinates shifted into the panel's space.
 */
import java.util.Vector;

/**
 * 主屏幕：皮肤的首尾面板、当前面板、菜单栏和对话框
 */
public class MainScreen extends Component {
	private Panel header;
	private Panel footer;
	private Panel panel;
	private MenuBar menuBar = new MenuBar();

	/** 右软键的主菜单和左软键的选项菜单 */
	Menu mainMenu;
	Menu optionMenu;

	private Vector dialogs = new Vector();

	/** 提示，到下一次按键为止 */
	private String notice;

	/** 指针按下的位置 */
	private int pressX, pressY;

	public MainScreen(int width, int height) {
		setBounds(0, 0, width, height);
		// The bar is one font line plus 4 pixels tall and sits at the bottom. For example, font
		// height 16 on a screen 320 pixels high puts it at y 300 with height 20.
		int barHeight = UiFont.getDefault().getHeight() + 4;
		menuBar.setBounds(0, height - barHeight, width, barHeight);
		menuBar.parent = this;
	}

	public final MenuBar getMenuBar() {
		return menuBar;
	}

	public final void setMainMenu(Menu menu) {
		mainMenu = menu;
	}

	public final void setOptionMenu(Menu menu) {
		optionMenu = menu;
	}

	public final Panel getPanel() {
		return panel;
	}

	/**
	 * 设置显示的面板，首尾为皮肤的CommonTop和CommonBottom面板
	 */
	public final void setPanel(Panel p) {
		// The old panel is stopped and detached before the new one is attached, so only the
		// current panel has this screen as its parent.
		if (panel != null) {
			panel.onStop();
			panel.parent = null;
		}
		// Header and footer are fetched again on every switch, and their heights tell the new
		// panel how much space they use. A missing one counts as 0.
		header = PanelGroup.getInstance().getPanel(1);
		footer = PanelGroup.getInstance().getPanel(0);
		panel = p;
		p.parent = this;
		p.setHeaderSize(header == null ? 0 : header.getHeight(), footer == null ? 0 : footer.getHeight());
		p.loadIcons();
		p.onStart();
	}

	public final void showDialog(InfoDialog dialog, int layer) {
		dialog.parent = this;
		// Each dialog gets the full screen bounds and centres its own box inside them.
		dialog.setBounds(0, 0, getWidth(), getHeight());
		dialogs.addElement(dialog);
		repaint();
	}

	public final void hideDialog(InfoDialog dialog, int layer) {
		dialogs.removeElement(dialog);
		dialog.parent = null;
		repaint();
	}

	public final void showNotice(String text) {
		notice = text;
		repaint();
	}

	public final void paint(UiGraphics g) {
		g.paint(header);
		g.paint(footer);
		g.paint(panel);
		g.paint(menuBar);
		if (notice != null) {
			UiFont font = UiFont.getDefault();
			// The notice sits directly above the menu bar and is one font line plus 2 pixels tall.
			int y = menuBar.getY() - font.getHeight() - 2;
			g.setColor(16775885);
			g.fillRect(0, y, getWidth(), font.getHeight() + 2);
			g.setColor(2565927);
			g.setFont(font);
			g.drawString(TextUtil.truncate(notice, font, getWidth() - 4), 2, y + 1, 0);
		}
		for (int i = 0; i < dialogs.size(); i++) {
			g.paint((Component) dialogs.elementAt(i));
		}
	}

	/** 按键交给最上层的对话框，软键交给菜单栏，其他交给面板 */
	private Component target(int key) {
		if (!dialogs.isEmpty()) {
			// The most recently shown dialog is the last element, so it receives the keys.
			return (Component) dialogs.lastElement();
		}
		if (key == -6 || key == -7) {
			return menuBar;
		}
		return panel;
	}

	public final void onKeyPressed(int key) {
		notice = null;
		target(key).onKeyPressed(key);
		repaint();
	}

	public final void onKeyAction(int key) {
		target(key).onKeyAction(key);
		repaint();
	}

	public final void onKeyRepeat(int key) {
		target(key).onKeyRepeat(key);
		repaint();
	}

	public final void onPointerPressed(int x, int y) {
		pressX = x;
		pressY = y;
		if (dialogs.isEmpty()) {
			panel.onPointerPressed(x - panel.getX(), y - panel.getY());
		}
	}

	public final void onPointerReleased(int x, int y) {
		// 手势在松开时交给面板：先在起点松开，再拖动到终点，点击即长度为0的拖动
		if (dialogs.isEmpty()) {
			panel.onPointerReleased(pressX - panel.getX(), pressY - panel.getY());
			panel.onPointerDragged(x - panel.getX(), y - panel.getY());
		}
		repaint();
	}
}
