/** 选中项变化的监听 */
public interface SelectionListener {
	/**
	 * Takes the previous and the new selected index.
	 */
	void refreshMenu(int oldIndex, int index);
}
