/** 列表事件 */
public class ListEvent {
	/**
	 * The action code of the list event, read back through getAction.
	 */
	private int action;

	public final int getAction() {
		return action;
	}
}
