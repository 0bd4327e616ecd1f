/*
 * A Component that paints its background and then its child controls in the order they were added.
 * It keeps an event table, three styles set from outside, and hooks whose bodies are empty here.
 * The named constructor sets the name, which getId returns, and applies the style through Skin.
 */
import java.util.Hashtable;
import java.util.Vector;

/** 面板：皮肤中的一个界面，或主屏幕中显示的列表 */
public class Panel extends Component {
	/** 事件动作表 */
	private Hashtable events = new Hashtable();

	private Vector controls = new Vector();

	private Style menuStyle;
	private Style menuBarStyle;
	private Style dialogStyle;

	public Panel() {
	}

	public Panel(String name, Style style) {
		setName(name);
		Skin.applyStyle(style, this);
	}

	public final String getId() {
		return getName();
	}

	/** 是否显示在当前屏幕上 */
	public final boolean isActive() {
		return isShown();
	}

	public final Hashtable getEvents() {
		return events;
	}

	public final void addControl(Control control) {
		// Records this panel as the control's parent. The Vector accepts a control added twice and
		// paints it twice.
		control.parent = this;
		controls.addElement(control);
	}

	public final void setMenuStyle(Style style) {
		menuStyle = style;
	}

	public final void setMenuBarStyle(Style style) {
		menuBarStyle = style;
	}

	public final void setDialogStyle(Style style) {
		dialogStyle = style;
	}

	public final void paint(UiGraphics g) {
		paintList(g);
	}

	/** 绘制背景和控件 */
	public void paintList(UiGraphics g) {
		paintBackground(g);
		for (int i = 0; i < controls.size(); i++) {
			// UiGraphics.paint skips invisible controls and clips each one to its own bounds.
			// Later controls paint over earlier ones.
			g.paint((Component) controls.elementAt(i));
		}
	}

	/** 通知监听刷新item */
	protected void fireItemChanged(Component item) {
		// Listeners get a UiEvent whose source is the changed item.
		fireEvent(new UiEvent(item));
	}

	/**
	 * 设置首尾标题栏高度
	 */
	public void setHeaderSize(int header, int footer) {
	}

	/** 面板设置或屏幕重新显示时装载图标 */
	public void loadIcons() {
	}

	/** 加入主屏幕后 */
	protected void onStart() {
	}

	/** 屏幕隐藏时 */
	public void onHide() {
	}

	/** 从主屏幕移除时 */
	protected void onStop() {
	}
}
