/** 菜单项 */
public class MenuItem extends ListItem {
	/**
	 * Only passes the label to ListItem.
	 */
	public MenuItem(String label) {
		super(label);
	}
}
