/** 菜单：有菜单项时为选项菜单，没有时为软键的一个命令 */
public class Menu extends ListItem {
	/**
	 * An identifier separate from the inherited label, returned by getId.
	 */
	private String id;

	/** 菜单项 */
	final MenuItem[] items;

	public Menu(String id, String label, MenuItem[] items) {
		super(label);
		this.id = id;
		this.items = items;
	}

	public final String getId() {
		return id;
	}
}
