/** 界面事件 */
public class UiEvent {
	/**
	 * MenuBar passes either a Menu or the chosen MenuItem.
	 */
	private Object source;

	public UiEvent(Object source) {
		this.source = source;
	}

	public final Object getSource() {
		return source;
	}
}
