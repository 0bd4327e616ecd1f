/*
 * Builds a fixed registry of menus when the class loads. It holds seven download manager items in
 * slots 113–119, an options menu made of them, and two menus with no items. get looks a menu up by
 * its id and returns null for an unknown id.
 */
import java.util.Hashtable;

/** 程序的菜单和菜单项 */
public final class Menus {
	/** 菜单项，113-119为下载管理的动作 */
	public static final MenuItem[] items = new MenuItem[120];

	private static final Hashtable menus = new Hashtable();

	static {
		items[113] = new MenuItem("Pause");
		items[114] = new MenuItem("Delete");
		items[115] = new MenuItem("Details");
		items[116] = new MenuItem("Start");
		items[117] = new MenuItem("Remove from Playlist");
		items[118] = new MenuItem("Clear Completed");
		items[119] = new MenuItem("Start All");

		MenuItem[] manage = new MenuItem[7];
		// Copies the references in slots 113..119, so the options menu holds the very MenuItem
		// objects found in items.
		System.arraycopy(items, 113, manage, 0, manage.length);
		add(new Menu("DOWNLOADAMANAGE", "Options", manage));
		add(new Menu("PUCKER", "Collapse", new MenuItem[0]));
		add(new Menu("UNFOLD", "Expand", new MenuItem[0]));
	}

	private static void add(Menu menu) {
		menus.put(menu.getId(), menu);
	}

	public static Menu get(String id) {
		return (Menu) menus.get(id);
	}
}
