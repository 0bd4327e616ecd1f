/*
 * Drives the download manager through the shared headless phone. Each test starts from ten
 * finished tasks in the Download Complete category, sends device keys, soft keys and pointer
 * events to the canvas, and reads private fields by reflection to check the selection list, menus
 * and dialog. The setup swaps in its own task vector and the teardown loads the store's finished
 * vector back, so each test leaves the shared program as it starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The download manager's keys, soft keys, option menu, details dialog and pointer. */
public class ScreenTest {
	private DownloadScreen screen;
	private MainScreen main;
	/**
	 * The store's own finished vector, saved before the test tasks replace it so restore can load
	 * it back.
	 */
	private Vector finished;

	/** Ten finished tasks, Download Complete expanded and selected, Downloading collapsed. */
	@Before
	public void tasks() throws Exception {
		screen = Phone.start();
		main = MainCanvas.getInstance().getMainScreen();
		finished = DownloadStore.getInstance().getFinished();
		Vector v = new Vector();
		for (int i = 0; i < 10; i++) {
			DownloadFile f = new DownloadFile("http://127.0.0.1/", "file:///e/", "screen" + i + ".mp3");
			f.setState(2);
			v.addElement(f);
		}
		DownloadScreen.loadTasks(v, 1);
		// With both categories collapsed the list has two rows, so one down key reaches Download
		// Complete at index 1 and the fire key expands it: 2 category rows plus 10 tasks give the
		// 12 rows asserted next.
		collapse();
		Phone.key(-2);
		Phone.key(-5);
		assertEquals(12, selection().size());
		// Painting gives the new rows bounds, which the pointer test reads.
		Phone.paint();
	}

	/** Both categories collapsed, as the program starts. */
	@After
	public void restore() throws Exception {
		DownloadScreen.loadTasks(finished, 1);
		collapse();
	}

	/** Selects Downloading and collapses both categories. */
	private void collapse() throws Exception {
		// Steps up to index 0 so the fire key below acts on Downloading.
		for (int i = selection().getSelectedIndex(); i > 0; i--) {
			Phone.key(-1);
		}
		Field f = DownloadScreen.class.getDeclaredField("categories");
		f.setAccessible(true);
		TaskCategory[] categories = (TaskCategory[]) f.get(null);
		// Downloading is forced expanded so the fire key toggles it closed; Download Complete is
		// collapsed directly.
		categories[0].setExpanded(true);
		categories[1].setExpanded(false);
		Phone.key(-5);
	}

	private SelectionList selection() throws Exception {
		return (SelectionList) field(screen, "taskSelection");
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void keysMoveTheSelectionAndSoftKeyCollapses() throws Exception {
		assertSame(Menus.get("PUCKER"), main.mainMenu);
		Phone.key(-2);
		// A repeated key moves like a press: index 1 becomes 3, the second task.
		MainCanvas.getInstance().keyRepeated(-2);
		assertEquals(3, selection().getSelectedIndex());
		// a finished task: the option menu with Start and Pause disabled
		assertSame(Menus.get("DOWNLOADAMANAGE"), main.optionMenu);
		assertFalse(Menus.items[113].isEnabled());
		assertFalse(Menus.items[116].isEnabled());
		assertTrue(Menus.items[117].isEnabled());
		// Four up keys from index 3: three reach 0 and the fourth leaves the selection there.
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-1);
		assertEquals(0, selection().getSelectedIndex());
		Phone.key(-2);
		// Down selects Download Complete at 1, and this soft key collapses it, leaving the two
		// category rows.
		Phone.key(-7);
		assertEquals(2, selection().size());
		assertSame(Menus.get("UNFOLD"), main.mainMenu);
	}

	@Test
	public void optionMenuOpensTheDetailsDialog() throws Exception {
		Phone.key(-2);
		Phone.key(-2);
		Phone.key(-6);
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		Phone.waitFor(() -> display.getCurrent() instanceof List);
		List list = (List) display.getCurrent();
		assertEquals(5, list.size());
		assertEquals("Details", list.getString(1));
		list.setSelectedIndex(1, true);
		// Drives the menu's command handler directly, as choosing Select on the phone would.
		main.getMenuBar().commandAction(List.SELECT_COMMAND, list);
		Phone.waitFor(() -> MainCanvas.getInstance().isShown());
		InfoDialog dialog = (InfoDialog) field(screen, "dialog");
		assertTrue(dialog.isShown());
		String[] items = (String[]) field(dialog, "items");
		assertEquals("screen1.mp3", items[1]);
		assertEquals("e/", items[3]);
		assertEquals("Complete", items[7]);
		// While the dialog is shown these keys go to it: fire closes it, and the down key leaves
		// the list at index 3.
		Phone.key(-2);
		Phone.key(-5);
		assertNull(field(screen, "dialog"));
		assertFalse(dialog.isShown());
		assertEquals(3, selection().getSelectedIndex());
	}

	@Test
	public void pointerSwipePagesAndTapSelectsThenActivates() throws Exception {
		MainCanvas canvas = MainCanvas.getInstance();
		int rows = ((Integer) field(screen, "fullRows")).intValue();
		// An upward drag of 100 pixels pages from index 1 to 1 + fullRows; the reverse drag
		// returns it to 1.
		canvas.pointerPressed(50, 160);
		canvas.pointerReleased(50, 60);
		assertEquals(1 + rows, selection().getSelectedIndex());
		canvas.pointerPressed(50, 60);
		canvas.pointerReleased(50, 160);
		assertEquals(1, selection().getSelectedIndex());
		// wider than tall: no swipe, a tap where the finger is lifted
		int y = main.getPanel().getY() + ((ListItem) selection().get(0)).getY() + 5;
		// Horizontal travel of 60 exceeds vertical travel of 45, so this counts as a tap at the
		// release point, selecting Downloading, which stays collapsed.
		canvas.pointerPressed(50, y + 45);
		canvas.pointerReleased(110, y);
		assertEquals(0, selection().getSelectedIndex());
		assertSame(Menus.get("UNFOLD"), main.mainMenu);
		// A second tap on the selected row activates it, expanding Downloading.
		canvas.pointerPressed(50, y);
		canvas.pointerReleased(50, y);
		assertSame(Menus.get("PUCKER"), main.mainMenu);
	}
}
