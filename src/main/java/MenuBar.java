/*
 * Draws a dark bar with the screen's option menu label at the left and its main menu label at the
 * right, and opens those menus on soft keys -6 and -7. A menu without items is reported straight
 * to the bar's own listeners. Otherwise its enabled items go into an IMPLICIT List shown by
 * MainCanvas. open must run before commandAction, since it sets shown and shownItems.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** 菜单栏：左软键打开选项菜单，右软键执行主菜单 */
public class MenuBar extends Component implements CommandListener {
	private static final Command BACK = new Command("Back", Command.BACK, 1);

	/** 打开的菜单及列表中显示的菜单项 */
	private Menu shown;
	private Vector shownItems = new Vector();

	public final void paint(UiGraphics g) {
		g.setColor(3355443);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(16777215);
		UiFont font = UiFont.getDefault();
		g.setFont(font);
		MainScreen screen = getScreen();
		if (screen.optionMenu != null) {
			g.drawString(screen.optionMenu.getLabel(), 3, 2, 0);
		}
		if (screen.mainMenu != null) {
			String label = screen.mainMenu.getLabel();
			// Right-aligns the label 3 pixels from the edge: width 240 and a label 40 wide give x
			// = 197.
			g.drawString(label, getWidth() - 3 - font.stringWidth(label), 2, 0);
		}
	}

	public final void onKeyAction(int key) {
		if (key == -6) { // 左软键
			open(getScreen().optionMenu);
		} else if (key == -7) { // 右软键
			open(getScreen().mainMenu);
		}
	}

	private void open(Menu menu) {
		if (menu == null) {
			return;
		}
		// 没有菜单项的菜单直接通知菜单栏的监听
		if (menu.items.length == 0) {
			fireEvent(new UiEvent(menu));
			return;
		}
		List list = new List(menu.getLabel(), List.IMPLICIT);
		// Only enabled items go into shownItems, so list row i and element i of shownItems stay
		// the same item.
		shownItems.removeAllElements();
		for (int i = 0; i < menu.items.length; i++) {
			if (menu.items[i].isEnabled()) {
				shownItems.addElement(menu.items[i]);
				list.append(menu.items[i].getLabel(), null);
			}
		}
		list.addCommand(BACK);
		list.setCommandListener(this);
		shown = menu;
		MainCanvas.getInstance().show(list);
	}

	public final void commandAction(Command cmd, Displayable s) {
		// The previous screen comes back for BACK too. Only a selection fires an event, with the
		// chosen MenuItem, on the menu that was opened.
		MainCanvas.getInstance().restore();
		if (cmd == List.SELECT_COMMAND) {
			shown.fireEvent(new UiEvent(shownItems.elementAt(((List) s).getSelectedIndex())));
		}
	}
}
