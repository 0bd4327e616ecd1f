/** 列表事件 */
public class ListEvent {
	private int action;

	public ListEvent(int action) {
		this.action = action;
	}

	public final int getAction() {
		return action;
	}
}
