/** 事件处理 */
public interface EventHandler {
	/**
	 * Receives every event fired by a component it was registered with through addEventHandler.
	 */
	void handleCommand(UiEvent command);
}
