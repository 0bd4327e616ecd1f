/** 列表项 */
public class ListItem extends Component {
	private String label;
	/**
	 * Starts collapsed. setExpanded only stores the flag.
	 */
	private boolean expanded = false;

	public ListItem(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Every list item is selectable unless a subclass overrides this.
	 */
	public boolean isSelectable() {
		return true;
	}
}
