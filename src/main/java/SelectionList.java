/*
 * A Vector of items plus a selected index that starts at -1, meaning none. getSelected goes
 * through get, so -1 or any index out of range yields null.
 */
import java.util.Vector;

/** 带选中项的列表 */
public class SelectionList {
	private Vector items = new Vector();
	private int selectedIndex = -1;

	public final void add(Object item) {
		items.addElement(item);
	}

	public final void insert(Object item, int index) {
		items.insertElementAt(item, index);
	}

	public final int indexOf(Object item) {
		return items.indexOf(item);
	}

	/** 删除后选中项保持在列表内 */
	public final void removeAt(int index) {
		items.removeElementAt(index);
		// Emptying the list sets the index to -1. Removing an item before the selection leaves the
		// index unchanged, so it now points at the following item.
		if (selectedIndex >= items.size()) {
			selectedIndex = items.size() - 1;
		}
	}

	public final void clear() {
		// selectedIndex is left as it was. getSelected then returns null.
		items.removeAllElements();
	}

	public final int size() {
		return items.size();
	}

	/** 越界时为null */
	public final Object get(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return items.elementAt(index);
	}

	public final Object getSelected() {
		return get(selectedIndex);
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public final void selectNext() {
		// Stops at the last item instead of wrapping. From -1, a non-empty list moves to 0.
		if (selectedIndex + 1 < items.size()) {
			selectedIndex++;
		}
	}

	public final void selectPrevious() {
		if (selectedIndex > 0) {
			selectedIndex--;
		}
	}
}
