/*
 * Shows downloads as one scrolling list with two collapsible groups: tasks still downloading and
 * tasks already finished. It handles keys, pointer swipes and menu commands to expand groups,
 * pause, resume, delete, inspect or clear tasks, and it starts the background worker threads. Task
 * data moves from DownloadStore into the two static TaskCategory objects, then reloadTasks
 * flattens them into taskSelection, and paintList draws that list from topRow. loadIcons sets
 * bounds, font and icons, and calcLayout then derives row counts. onStart registers for download
 * events and builds the first list.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

//下载列表
public final class DownloadScreen extends Panel implements DownloadSink,
		EventHandler, SelectionListener, DownloadListener, CommandListener {
	/**
	 * Shared by every instance and by the static methods: index 0 always holds the unfinished
	 * tasks and index 1 the finished ones. Code elsewhere compares a task's category against these
	 * two objects by identity.
	 */
	private static TaskCategory categories[] = {
			new TaskCategory("Downloading", "UnfinishedList"),
			new TaskCategory("Download Complete", "FinishedList") };

	/** 上层GUI中间件 */
	private GuiHost owner;

	/** 以自己为监听则作为目标的监听对象集合 */
	private Vector registry = new Vector();

	/** 任务列表及选中项 */
	private SelectionList taskSelection = new SelectionList();

	/** 行间距 */
	private int VSPACE = 5;

	/** 顶行任务 */
	private int topRow;

	/** 可见任务数量 */
	private int fullRows;

	/** 一行高度 */
	private int itemHeight = 0;

	/** 头高度 */
	private int headerHeight;

	/** 脚高度 */
	private int footerHeight;


	/**
	 * Rebuilt on each delete command; commandAction reads its single checkbox to decide whether
	 * the file itself is deleted too.
	 */
	private List deleteConfirmDialog = null;

	/** ok cancel */
	private static final Command dialogCommands[]={
	    new Command("OK", Command.OK, 1),
	    new Command("Cancel", Command.CANCEL, 2)};
	/**
	 * commandAction handles this command by restoring the canvas, the same as Cancel.
	 */
	private static final Command OK=new Command("OK",Command.OK,1);


	  /**
	   * Kept while the details dialog is open, so a second details command refills it instead of
	   * stacking a new one; it is set back to null when the dialog closes with result 1.
	   */
	  private InfoDialog dialog=null;
	/** 图标 */
	private Image[] icons = new Image[10];


	/**
	 * Set on pointer press and cleared on release; the tap check in onPointerDragged only acts
	 * while it is false.
	 */
	private boolean pressed = false;
	/**
	 * Position of the last pointer release. onPointerDragged consumes it and nulls it, so only the
	 * first drag event after a release is interpreted.
	 */
	private int[] startPos = null;

	/**
	 * Static guards so startWorkers runs at most one download thread and one refresh thread; they
	 * are set in startWorkers and cleared only through resetDownloadFlag and resetRefreshFlag.
	 */
	private static boolean downloadTaskRunning = false;
	private static boolean downloadRefreshRunning = false;

	/**
	 * Both groups start collapsed. They are static, so this also collapses them for any other
	 * instance. A TaskLoaderThread is started and handed this screen.
	 */
	public DownloadScreen(String s) {
		super();
		setName(s);

		categories[0].setExpanded(false);
		categories[1].setExpanded(false);

		Thread t = new TaskLoaderThread(this);
		t.start();
	}

	/**
	 * Rows are counted at the category-row pitch. Before the panel has a height, getHeight() gives
	 * fullRows 0, and the paging code then treats a page move as no movement.
	 */
	public final void calcLayout() {
		UiFont font = getFont();
		if (font == null) {
			font = UiFont.getDefault();
		}

		// 一个任务时有两行 一行为item title ,一行为item description
		itemHeight = (font.getHeight() << 1);

		// 页面结构：标题 多个任务栏
		int fullRowHeight = itemHeight + VSPACE;
		// Each row is itemHeight plus VSPACE tall. For example, a 14px font gives itemHeight 28
		// and a 33px row, so a 200px panel fits 6 full rows.
		fullRows = getHeight() / fullRowHeight;


		// The base layout runs only after itemHeight and fullRows have been refreshed.
		super.calcLayout();
	}

	/**
	 * The order matters: the listeners are registered before the list is built, and reloadTasks
	 * ends in refreshMenu, which needs the selection in place.
	 */
	protected final void onStart() {
		// The screen receives the static download callbacks (onDownloadEvent, onDownloadError,
		// onFileError) from DownloadFile.
		DownloadFile.setListener(this);

		// Adding itself to registry means notifyListeners will call this screen's own refreshMenu
		// whenever the selection moves.
		addEventHandler(this);
		// 以自己为builtin监听
		registry.addElement(this);

		// 获得现有正在下载和下载完成的任务
		categories[0].setTasks(DownloadStore.getInstance().getUnfinished());
		categories[1].setTasks(DownloadStore.getInstance().getFinished());
		// Both groups are reloaded from the store before the rebuild, so the list reflects the
		// store's current contents.
		reloadTasks();

		MainScreen screen = getScreen();

		// Builds the same menus as refreshMenu. A group header gets PUCKER when expanded and
		// UNFOLD when collapsed; a task gets the DOWNLOADAMANAGE option menu.
		ListItem current = (ListItem) taskSelection
				.getSelected();
		if (current instanceof TaskCategory) {
			if (current.isExpanded()) {
				showMainMenu(Menus.get("PUCKER"));
			} else {
				showMainMenu(Menus.get("UNFOLD"));
			}
		} else if (current instanceof TaskItem) {
			// All seven items are enabled first, so that items disabled for the previously
			// selected task's state do not stay disabled.
			Menus.items[114].setEnabled(true);
			Menus.items[113].setEnabled(true);
			Menus.items[118].setEnabled(true);
			Menus.items[116].setEnabled(true);
			Menus.items[119].setEnabled(true);
			Menus.items[115].setEnabled(true);
			Menus.items[117].setEnabled(true);


			// Items are disabled according to the task state. For example, state 2 disables only
			// items 116 and 113, while states -1 and -2 disable 113, 117 and 118.
			switch (((TaskItem)current).getFile().getState()) {
			case -2: // 错误
				Menus.items[113].setEnabled(false);
				Menus.items[117].setEnabled(false);
				Menus.items[118].setEnabled(false);
			break;
			case -1: // 暂停
				Menus.items[113].setEnabled(false);
				Menus.items[117].setEnabled(false);
				Menus.items[118].setEnabled(false);
			break;
			case 0: // 准备
				Menus.items[116].setEnabled(false);
				Menus.items[117].setEnabled(false);
				Menus.items[118].setEnabled(false);
				break;
			case 1: // 下载中
				Menus.items[116].setEnabled(false);
				Menus.items[117].setEnabled(false);
				Menus.items[118].setEnabled(false);
				break;
			case 2: // 下载完成
				Menus.items[116].setEnabled(false);
				Menus.items[113].setEnabled(false);
				break;
			default:
				break;
			}

			// Hands the task option menu to the screen and subscribes this screen to it.
			showOptionMenu(Menus.get("DOWNLOADAMANAGE"));
		}

		// 刷新菜单
		screen.getMenuBar().repaint();
	}

	/**
	 * Undoes the handler and registry entries added in onStart; the DownloadFile listener set
	 * there is left in place.
	 */
	protected final void onStop() {
		removeEventHandler(this);

		registry.removeElement(this);
	}

	/**
	 * 设置首尾标题栏栏宽
	 *
	 * @param header 头高度
	 * @param footer 未使用，脚高度固定为 20
	 */
	public final void setHeaderSize(int header, int footer) {
		// The footer argument is ignored and the footer height is fixed at 20 until loadIcons
		// reads the menu bar height.
		headerHeight = header;
		footerHeight = 20;
	}

	/**
	 * Sizes the panel between the header and footer, sets colours and font, then cuts the icon
	 * sheets. For example, a 240x320 canvas with a 26 header and a 20 footer gives a panel 274
	 * high at y 26.
	 */
	public final void loadIcons() {
		MainScreen screen;

		// The footer height comes from the live menu bar when a screen exists; the zero fallbacks
		// below cover the case where it does not.
		if ((screen = getScreen()) != null) {
			footerHeight = screen.getMenuBar().getHeight();
		}
		// default footer height is 0
		if (footerHeight == 0) {
			footerHeight = 20;
		}

		if (headerHeight == 0) {
			headerHeight = 26;
		}

		setBounds(0,
				headerHeight,
				MainCanvas.getInstance().getWidth(),
				MainCanvas.getInstance().getHeight() - (footerHeight + headerHeight));

		setBackgroundColor(16185078);
		setForegroundColor(2565927);
        UiFont font;
        // The panel font is the default face, style and size; paintList falls back to
        // UiFont.getDefault() only if no font is set.
        font=UiFont.get(UiFont.FACE_DEFAULT, UiFont.STYLE_DEFAULT, UiFont.SIZE_DEFAULT);
		setFont(font);

		Image big;
		// Slots 0-4 come from this sheet. The first three cells are 20 wide and the full sheet
		// height; after i == 2 the cell shrinks to 15x17. So the x offsets are 0, 20, 40, 60 and
		// 75.
		if ((big = ImageLoader.load("resource:///musicwin/ItemIcon.png", false)) != null) {
			int x = 0;
			int y = 0;
			// If the sheet fails to load, slots 0-4 stay null. The paint code checks slots 0, 2,
			// 3, 4 and 5 before drawing them.
			int cur_w = 20;
			int cur_h = big.getHeight();
			Image icon;


			for (int i = 0; i <  5; i++) {
				icon = Image.createImage(big, x, y, cur_w, cur_h, 0);
				icons[i] = icon;
				x += cur_w;


					if (i == 2) { // 后两个图标尺寸不同
						cur_w = 15;
						cur_h = 17;
					}

			}



		}



 		// Screens with an area of at most 38720 pixels use the small sheet. For example, 176x220
 		// is exactly 38720 and takes the small sheet, while 240x320 takes the normal one.
 		int width= MainCanvas.getInstance().getWidth();
		int height=MainCanvas.getInstance().getHeight();
		String url=null;
		int area=width*height;

		if(area<=38720){
			url="resource:///musicwin/downiconsmall.png";
		} else {
			url="resource:///musicwin/downicon.png";}

		big = ImageLoader.load(url, false);



        if (big != null) {
			int x = 0;
			int y = 0;
			// Slots 5-9 are five equal columns. Integer division drops any remainder, so a sheet
			// 103 wide gives cells 20 wide and leaves the last 3 pixels unused.
			int cur_w = big.getWidth()/5;    //单个图标宽
			int cur_h = big.getHeight();
			for (int i =5; i <  10; i++) {
				Image icon = Image.createImage(big, x, y, cur_w, cur_h, 0);
				icons[i] = icon;
				x += cur_w;
			}
        }

		// Recomputes row counts when layout has already happened, since bounds and font have just
		// changed.
		if (isLaidOut()) {
			calcLayout();
		}
	}

	/**
	 * Besides installing the menu, this subscribes the screen to the menu bar again each time it
	 * is called.
	 */
	private void showMainMenu(Menu menu) {
        MainScreen screen;
		if ((screen = getScreen()) != null) {
			screen.setMainMenu(menu);
			screen.getMenuBar().addEventHandler(this);
		}
	}

	/**
	 * A null menu is passed through to the screen but is not subscribed.
	 */
	private void showOptionMenu(Menu menu) {
        MainScreen screen;
		if ((screen = getScreen()) != null) {
			screen.setOptionMenu(menu);
			if (menu != null)
			menu.addEventHandler(this);
		}
	}

	public final GuiHost getOwner() {
		return this.owner;
	}

	public final void setOwner(GuiHost gui) {
		this.owner = gui;
	}

	/**
	 * Lets the base panel handle the key first, then moves the selection for up/down codes.
	 */
	public final void onKeyPressed(int key) {
		super.onKeyPressed(key);
		scroll(key);
	}

	/**
	 * Only the confirm code -205 is handled here. Every key, including -205, is still passed to
	 * the base class at the end.
	 */
	public final void onKeyAction(int key) {
		if (key == -205) { // 确认键
			ListItem item;

			item = this.getSelectedTask();
			if (item != null) {
				if (item.isEnabled()) {
					if (item.isSelectable()) {
						if ((item instanceof TaskCategory)) {
							// On a group header, confirm toggles expansion and rebuilds the
							// flattened list, so the task rows appear or disappear below it.
							item.setExpanded(!item.isExpanded());
							reloadTasks();
						} else if ((item instanceof TaskItem)) {
							TaskItem task = (TaskItem) this.getSelectedTask();

							TaskCategory category = (TaskCategory) task.getCategory();
							// For an unfinished task, confirm calls pause on the task.
							if (category == categories[0]) {
								task.pause();
							}
							// For a finished task, confirm removes the matching default-playlist
							// entry, looked up by directory plus label, and saves the audio
							// manager. Nothing happens if there is no such entry.
							if (category == categories[1]) {

								Playlist playlist = AudioManager
										.getInstance().getDefaultPlaylist();
								if (playlist != null) {
									int index = playlist
											.indexOf(task.getFile()
													.getDirectory()
													+ task.getLabel());
									if (index >= 0) {

										playlist.removeAt(index);
										AudioManager.getInstance().save();

									}
								}
							}
							// The task's state may have changed, so the enabled menu items are
							// recomputed.
							refreshMenu(0,0);
						}
					}
					// 通知监听刷新item
					fireItemChanged(item);
				}
			}
			// 刷新界面
			repaint();
		}
		// Reached for every key code, so the base panel always sees the action too.
		super.onKeyAction(key);
	}

	/**
	 * Held keys keep moving the selection; unlike onKeyPressed, the scroll happens before the base
	 * handler.
	 */
	public final void onKeyRepeat(int keyCode) {
		scroll(keyCode);
		super.onKeyRepeat(keyCode);
	}

	public final void onPointerPressed(int x, int y) {
		super.onPointerPressed(x, y);
		pressed = true;
	}

	/**
	 * A fresh release point is stored for the next drag event to compare against.
	 */
	public final void onPointerReleased(int x, int y) {
		super.onPointerReleased(x, y);
		pressed = false;
		startPos = new int[2];
		startPos[0] = x;
		startPos[1] = y;
	}

	public final void onPointerDragged(int x, int y) {
		super.onPointerDragged(x, y);

		// startPos is consumed here, so later drag events with no release in between reach neither
		// the swipe branch nor the tap branch.
		int[] where = startPos;
		startPos = null;
		if (where != null) {
			// 拖动
			int distance_y = y - where[1];
			// Checking distance_y first avoids dividing by zero. The integer quotient is 0 only
			// when the horizontal distance is smaller than the vertical one, so only mostly
			// vertical swipes longer than 40 px page.
			if (distance_y != 0
					&& Math.abs((x - where[0]) / (y - where[1])) <= 0
					&& Math.abs(distance_y) > 40) {
				if (distance_y > 0) {
					// 向上移动一屏

					int current_index = taskSelection.getSelectedIndex();
					// A downward finger motion moves the selection back one page. For example,
					// with selection 8, topRow 5 and fullRows 6, the target is 2 and the relative
					// row is 3, so topRow becomes -1 and is clamped to 0.
					int target_index = current_index - fullRows;
					if (target_index != current_index) {

						// 要移动的行数溢出的情况
						if (target_index < 0) {
							// When the target would go below 0, both the selection and the top row
							// snap to the start of the list.
							taskSelection.setSelectedIndex(0);
							topRow = 0;

						} else {

							int relativeIndex = current_index - topRow;
							taskSelection.setSelectedIndex(target_index);
							// Keeps the selected row at the same screen position it had before the
							// page move.
							topRow = taskSelection.getSelectedIndex() - relativeIndex;

							// 如果topRow小于0 则需要调整topRow为0 而taskSelection位置不变
							if (topRow < 0) {
								topRow = 0;
							}
						}

						repaint();

						// 通知监听被监听对象被移动了位置
						notifyListeners(current_index,
								taskSelection.getSelectedIndex());
					}

				} else {
					// 向下移动一屏

					int current_index = taskSelection.getSelectedIndex();
					// An upward finger motion moves forward one page. For example, with size 10,
					// fullRows 6, selection 2 and topRow 0, the target is 8, topRow becomes 6 and
					// is capped to 10 - 6 = 4.
					int target_index = current_index + fullRows;
					if (target_index != current_index) {

						// 要移动的行数溢出的情况
						if (target_index > this.taskSelection.size() - 1) {
							// When the target runs past the end, the last item is selected and the
							// final page is shown. For example, selection 7 gives target 13, so
							// item 9 is selected with topRow 4.
							target_index = this.taskSelection.size() - 1;
							taskSelection.setSelectedIndex(target_index);
							topRow = this.taskSelection.size() - fullRows;
							if (topRow < 0) {
								topRow = 0;
							}
						} else {
							int relativeIndex = current_index - topRow;
							taskSelection.setSelectedIndex(target_index);
							topRow = taskSelection.getSelectedIndex() - relativeIndex;
							if (topRow > this.taskSelection.size() - fullRows) {
								topRow = this.taskSelection.size() - fullRows;
							}
							if (topRow < 0) {
								topRow = 0;
							}

						}

						repaint();

						// 通知监听被监听对象被移动了位置
						notifyListeners(current_index,
								taskSelection.getSelectedIndex());
					}

				}
			} else {
				// 判断落点属性

				int len = this.fullRows + this.topRow;

				// 确定点了哪个任务
				for (int i = topRow; i < len; i++) {
					// The hit test uses the bounds that paintList set on each visible row during
					// the last paint. Hits are strict, so a point on an edge counts as a miss.
					ListItem item;
					if ((item = (ListItem) taskSelection.get(i)) != null) {
						if (x > item.getX()
								&& x < item.getX() + item.getWidth()) {
							if (y > item.getY()
									&& y < item.getY()
											+ item.getHeight()) {
								// Touching an unselected row selects it and returns. Touching the
								// row that is already selected falls through to the tap check
								// below.
								if (!(i == taskSelection.getSelectedIndex())) {
									// 选中了一个新的任务将要选择的任务
									int old_index = taskSelection
											.getSelectedIndex();
									if (i >= 0 && i < taskSelection.size()) {
										if (i != old_index) {
											taskSelection.setSelectedIndex(i);
											if (old_index != taskSelection
													.getSelectedIndex()) {
												// Scrolls so the newly selected row is visible
												// before listeners refresh the menu.
												clampTopRow();
												repaint();
												// 通知监听被监听对象被移动了位置
												notifyListeners(
														old_index,
														taskSelection
																.getSelectedIndex());
											}

										}
										repaint();

									}

									repaint();
									return;

								}
							}
						}
					}
				}

				// 判断是否点击了tap事件
				ListItem task;
				// A tap inside the selected row acts like the confirm key, so it toggles a group
				// or runs the task action.
				if (!pressed && (task = getSelectedTask()) != null
						&& x > task.getX()
						&& x < task.getX() + task.getWidth()) {
					if (y > task.getY()
							&& y < task.getY() + task.getHeight()) {
						onKeyAction(-205);
					}
				}
			}
		}
	}

	/**
	 * Moves the selection one step for the next code -202 or the previous code -201. At either end
	 * it returns without repainting or notifying. Other codes are ignored.
	 */
	private void scroll(int key) {
		int old_index;

		if (key == -202) { // 下一项
			if ((old_index = taskSelection.getSelectedIndex()) + 1 >= taskSelection.size()) {
				return;
			}
			taskSelection.selectNext();
			if (old_index != taskSelection.getSelectedIndex()) {
				clampTopRow();
				repaint();
				// 通知监听被监听对象被移动了位置
				notifyListeners(old_index, taskSelection.getSelectedIndex());
			}
		} else if (key == -201) { // 上一项
			if ((old_index = taskSelection.getSelectedIndex()) - 1 < 0) {
				return;
			}
			taskSelection.selectPrevious();
			if (old_index != taskSelection.getSelectedIndex()) {
				clampTopRow();
				repaint();
				// 通知监听被监听对象被移动了位置
				notifyListeners(old_index, taskSelection.getSelectedIndex());
			}
		}
	}

	/**
	 * 添加下载任务
	 *
	 * @param bfile 下载文件
	 * @return 是否已加入
	 */
	public final boolean addDownload(DownloadFile bfile) {
		// A file the store refuses is not added to the screen and no worker is started.
		if (!DownloadStore.getInstance().add(

				bfile)) {
			return false;
		}


		// The new row is inserted just before the finished header, which puts it at the end of the
		// unfinished group. This only happens when that group is expanded, so no full rebuild is
		// needed.
		if (categories[0].addTask(bfile) && categories[0].isExpanded()) {
			TaskItem task = new TaskItem(
					bfile);
			task.setCategory(categories[0]);
			taskSelection.insert(task, taskSelection
					.indexOf(categories[1]));
		}


		// 启动下载队列
		startWorkers(true, false, false);
		// True whenever the store accepted the file, even if the category's own addTask returned
		// false.
		return true;
	}

	/**
	 * Scrolls the minimum needed to show the selection. For example, with fullRows 6 and topRow 0,
	 * selecting row 6 gives delta 6 and topRow 1. A selection above the top becomes the top row
	 * itself.
	 */
	private void clampTopRow() {
		// 计算可见顶行
		int delta = taskSelection.getSelectedIndex() - topRow;
		if (delta < 0) {
			topRow = taskSelection.getSelectedIndex();
			return;
		}
		// 需要移动topIndex
		if (delta >= fullRows - 1) {
			topRow = taskSelection.getSelectedIndex() - fullRows + 1;
			return;
		}
	}

	/**
	 * The parameters are passed on as they are. refreshMenu ignores them and rebuilds from the
	 * current selection.
	 */
	private void notifyListeners(int old_index, int current_index) {
		// 通知监听被监听对象被移动了位置

		SelectionListener listener;
		// Every registry element is cast to SelectionListener, so only listeners of that type may
		// be added to registry.
		for (Enumeration e = registry.elements(); e.hasMoreElements();) {
			listener = (SelectionListener) e.nextElement();
			listener.refreshMenu(old_index, current_index);
		}
	}

	private ListItem getSelectedTask() {
		return (ListItem) taskSelection
				.getSelected();
	}

	/**
	 * The selected row must be a TaskItem, because a group header would fail the cast. Store
	 * removal happens before the row is removed from the list.
	 */
	private void deleteTask(boolean deleteFile) {
		TaskItem task = (TaskItem) getSelectedTask();
		TaskCategory category = (TaskCategory) task.getCategory();
		DownloadFile bfile = task.getFile();

		// When deleteFile is true the file is also removed from the playlist, and playback stops
		// first if this file is the one playing.
		if (deleteFile) {
			// 删除MP3 文件，删除列表项
			AudioManager audioManager = AudioManager.getInstance();
			// The playing entry is matched on fields[0], the full path built from directory plus
			// file name, the same form onDownloadEvent stores.
			PlaylistEntry current = null;

			if (audioManager != null) {
				current = audioManager.getCurrentEntry();
			}

			// 如果正在播放,则停止播放
			if (current != null && current.fields[0].equals(bfile.getDirectory()
					+ bfile.getFileName())) {
				audioManager.
						stop();
			}

			// 删除存储列表
			Playlist playlist = null;
			// The playlist entry is looked up by full path and removed only when playlist.get
			// returns an entry for that index.
			playlist = audioManager.getDefaultPlaylist();

			if (playlist != null) {
				int index = playlist.indexOf(bfile.getDirectory()
						+ bfile.getFileName());
				PlaylistEntry item;
				if ((item = playlist.get(index)) != null) {
					playlist.remove(item);
				}
			}
		}

		// 从系统列表和界面中删除
		if (category == categories[0]) {
			// After removing the file from the store, the category is reloaded from it and the
			// download worker is restarted to pick up the next queued task.
			bfile.getStore().deleteUnfinished(deleteFile);
			categories[0].setTasks(DownloadStore.getInstance().getUnfinished());
			startWorkers(true, false, false);
		} else if (category == categories[1]) {
			bfile.getStore().deleteFinished(deleteFile);
			categories[1].setTasks(DownloadStore.getInstance().getFinished());
			// For finished tasks, the refresh worker is started instead.
			startWorkers(false, true, false);
		}

		// Only the selected row is removed; the other rows are kept as they are instead of being
		// rebuilt.
		taskSelection.removeAt(taskSelection.getSelectedIndex());
		if (taskSelection.getSelectedIndex() > taskSelection.size()) {
			taskSelection.setSelectedIndex(taskSelection.size() - 1);
		}

		// 刷新菜单
		refreshMenu(0,0);
	}

	/**
	 * Draws from topRow down, giving each row its bounds for later pointer hit tests. A group
	 * header takes itemHeight plus VSPACE. A task row is split into a name line and a progress or
	 * size line.
	 */
	public final void paintList(UiGraphics graphics) {
		paintBackground(graphics);


		int selectforeColor = getSelectedForegroundColor();

		UiFont currentFont;
		if ((currentFont = getFont()) == null) {
			currentFont = UiFont.getDefault();
		}
		graphics.setFont(currentFont);

		int originY = 2;
		// 绘制行
		UiFont titleFont = UiFont.get(UiFont.FACE_DEFAULT, UiFont.STYLE_DEFAULT, UiFont.SIZE_DEFAULT);
		int titleFontHeight=titleFont.getHeight();
		// The loop runs through index len inclusive, so it reaches up to fullRows + 2 rows past
		// topRow to cover a partly visible row. Indices where get returns null are skipped.
		int len = this.fullRows + this.topRow + 1;
		ListItem task;
		TaskItem downloadTask;

		for (int i = topRow; i <= len; i++) {
			// 多绘制一行
			if ((task = (ListItem) taskSelection.get(i)) == null) {
				continue;
			}

			// These bounds are what onPointerDragged tests against, so a row only becomes tappable
			// after it has been painted.
			task.setBounds(0,originY, getWidth(), itemHeight);

			downloadTask =null;

			// A selected header is drawn completely here and the loop continues. A selected task
			// only gets its highlight here, then falls through to the normal task drawing below.
			if (task == taskSelection.getSelected()) {
					if (task instanceof TaskCategory) {
						 graphics.setColor(9951999);
					     graphics.fillRoundRect(1, originY, getWidth()-3, itemHeight, 5,5);
					     graphics.setColor(10592673);
					     graphics.drawRoundRect(1, originY, getWidth()-3, itemHeight, 5,5);


					     // The left icon marks the group: slot 0 for unfinished and slot 2 for
					     // finished. The right icon shows its state: slot 4 when expanded and slot
					     // 3 when collapsed.
					     if(task==categories[0]){
					    	 if (icons[0]!=null){
					    		 graphics.drawImage(icons[0], 5, originY + (itemHeight-icons[0].getHeight())/2,0);
					    	 }
					     }else if(task==categories[1]){
					    	 if (icons[2]!=null)
					    	 graphics.drawImage(icons[2], 5, originY + (itemHeight-icons[2].getHeight())/2,0);

					     }

							 if (task.isExpanded()){
								 graphics.setColor(1193124);
								 graphics.setFont(titleFont);
								 graphics.drawString(task.getLabel(), 30, originY + (itemHeight-titleFontHeight)/2,0);

								 if (icons[4]!=null){

								 graphics.drawImage(icons[4], getWidth() - 10 -icons[4].getWidth(), originY + (itemHeight-icons[4].getHeight())/2,0);}
								 graphics.setFont(currentFont);
							 }else {
								 graphics.setColor(1193124);
								 graphics.setFont(titleFont);
								 graphics.drawString(task.getLabel(), 30, originY + (itemHeight-titleFontHeight)/2,0);
								 if (icons[3]!=null){
								 graphics.drawImage(icons[3], getWidth() - 10 -icons[3].getWidth(), originY + (itemHeight-icons[3].getHeight())/2,0);}
								 graphics.setFont(currentFont);
							 }

						 // Header rows advance by the same pitch that calcLayout uses to count
						 // rows.
						 originY+=itemHeight+VSPACE;
                         continue;
					}else if (task instanceof TaskItem) {
						 downloadTask = (TaskItem) task;
						 graphics.setColor(9951999);
					     // The highlight is 4 pixels taller than the row, so it reaches the
					     // separator lines drawn under the task.
					     graphics.fillRect(0, originY, getWidth(), itemHeight+4);
					}

					}

			// Unselected headers use the same layout as the selected branch above, with a
			// different fill colour.
			if (task instanceof TaskCategory) {
				graphics.setColor(13158600);
			     graphics.fillRoundRect(1, originY, getWidth()-3, itemHeight, 5,5);
			     graphics.setColor(10592673);
			     graphics.drawRoundRect(1, originY, getWidth()-3, itemHeight, 5,5);

			     if(task==categories[0]){
			    	 if (icons[0]!=null)
			    	 graphics.drawImage(icons[0], 5, originY + (itemHeight-icons[0].getHeight())/2,0);
			     }else if(task==categories[1]){
			    	 if (icons[2]!=null)
			    	 graphics.drawImage(icons[2], 5, originY + (itemHeight-icons[2].getHeight())/2,0);
			     }


					 if (task.isExpanded()){
						 graphics.setColor(1193124);
						 graphics.setFont(titleFont);
						 graphics.drawString(task.getLabel(), 30, originY + (itemHeight-titleFontHeight)/2,0);
						 if (icons[4]!=null){

						 graphics.drawImage(icons[4], getWidth() - 10 -icons[4].getWidth(), originY + (itemHeight-icons[4].getHeight())/2,0);}
						 graphics.setFont(currentFont);
					 }else {
						 graphics.setColor(1193124);
						 graphics.setFont(titleFont);
						 graphics.drawString(task.getLabel(), 30, originY + (itemHeight-titleFontHeight)/2,0);
						 if (icons[3]!=null){
						 graphics.drawImage(icons[3], getWidth() - 10 -icons[3].getWidth(), originY + (itemHeight-icons[3].getHeight())/2,0);}
						 graphics.setFont(currentFont);
					 }

				 originY+=itemHeight+VSPACE;
			} else if (task instanceof TaskItem) {
				if(downloadTask==null)
				  downloadTask = (TaskItem) task;

				if (downloadTask == null) {
					continue;
				}
				DownloadFile bfile = downloadTask.getFile();
				// 任务名称
				String name =TextUtil.truncate(downloadTask
						.getLabel(),currentFont,getWidth()-70);
				// State 2 rows get the compact size-only layout. Every other state gets the icon,
				// name and progress bar.
				int state = bfile.getState();

				if (downloadTask != null && state != 2) {

				    graphics.setColor(16644601);
					graphics.drawLine(0, originY + itemHeight+5,getWidth(),
							originY + itemHeight+5);
					graphics.setColor(13360356);
					graphics.drawLine(0, originY + itemHeight+4,getWidth(),
							originY + itemHeight+4);

					String desp = null;
					String stateText = null;

					Image image=null;
					// The state picks a status icon from slots 6-9. The status text is drawn in
					// front of the name only when that icon is missing.
					switch (bfile.getState()) {
					case -2:
						image=icons[8];
						stateText =  "Error...!!!";
						break;
					case -1:
						image=icons[7];
						// 下载描述区,只包含”暂停“
						stateText ="Suspended";
						break;
					case 0:
						image=icons[9];
						// 下载描述区，只包含”准备“
						stateText = "Ready";
					    break;
					case 1:

						image=icons[6];

						stateText ="Download";
						desp = downloadTask.getFile()
								.getStatusInfo();

						break;
					default:
						stateText = "";
						break;
					}
					graphics.setColor(selectforeColor);
					if (image!=null){
						graphics.drawImage(image, 5, originY, 0);
						graphics.drawString(name, 10+image.getWidth(), originY, 0);}
					else
						graphics.drawString(stateText+"  "+name, 11, originY, 0);



			//进度条
							originY += itemHeight/2+1;
							// The progress bar fills the lower half of the row. For example, with
							// itemHeight 28 it starts 15 px below the row top and is 14 high.
							graphics.setColor(16777215);
							graphics.fillRoundRect(5, ( originY), getWidth()-10, itemHeight/2, 5,5);


							// Progress is scaled as a percentage of the bar width. For example, 50
							// on a panel 240 wide gives 50 * 230 / 100 = 115 px of fill.
							int progressWidth = (int) (downloadTask
							.getProgress() * (getWidth()-10) / 100L);
							graphics.setColor(11656291);
							graphics.fillRoundRect(5, originY+1, progressWidth, itemHeight/2, 5,5);

							 graphics.setColor(567039);
							graphics.drawRoundRect(5,originY, getWidth()-10, itemHeight/2, 5,5);

							graphics.setColor(4753371);
							// The downloaded and total sizes are right-aligned inside the bar, 3
							// px from its right edge.
							String progressInfo = downloadTask
									.getDownloadedText()
									+ "/" + downloadTask.getSizeText();
							graphics.drawString(progressInfo, getWidth()-10 - currentFont.stringWidth(progressInfo) - 3,
									originY, 0);

							if (desp != null) {
								graphics
										.drawString(desp, 5+10, originY, 0);
							}
							// Together with the earlier itemHeight/2 + 1, this completes a task
							// row. With itemHeight 28 and VSPACE 5 that is 15 + 21 = 36 px.
							originY += itemHeight/2 + VSPACE + 2;

				} else {
					graphics.setColor(selectforeColor);
					// Finished rows leave 100 px for the name so the right-aligned size text has
					// room.
					String shortName = TextUtil.truncate(downloadTask
							.getLabel(), currentFont, getWidth()-100);
						   if(icons[5]!=null){
						 graphics.drawImage(icons[5], 5, originY + (itemHeight-icons[5].getHeight())/2,0);
						 graphics.drawString(shortName, 5+icons[5].getWidth()+6, originY+itemHeight/4, 0);}
						 else graphics.drawString(shortName, 11, originY+itemHeight/4, 0);

						String sizeText = downloadTask.getSizeText();
						graphics.drawString(sizeText, getWidth()-5 - currentFont.stringWidth(sizeText), originY + itemHeight/4, 0);
					   graphics.setColor(16644601);
					   graphics.drawLine(0, originY + itemHeight+4,getWidth(),
							originY + itemHeight+4);
					   graphics.setColor(13360356);
					   graphics.drawLine(0, originY + itemHeight+3,getWidth(),
								originY + itemHeight+3);

					// A finished row advances itemHeight + VSPACE + 2, for example 35 px with a 28
					// px row.
					originY += VSPACE + itemHeight+2;
				}
			}
		}
	}

	/**
	 * Commands come from four kinds of source: the group menus, the task menu items, list events
	 * and the details dialog. Every task-item branch casts the current selection to TaskItem.
	 */
	public final void handleCommand(UiEvent command) {
		if (command.getSource() instanceof Menu) {
			// PUCKER and UNFOLD both just flip the selected header's expansion; the rebuild then
			// swaps the menu through refreshMenu.
			if (((Menu)command.getSource()).getId() == "PUCKER") {

				ListItem item=(ListItem) taskSelection.getSelected();
				item.setExpanded(!item.isExpanded());
				reloadTasks();
				repaint();
			}else if (((Menu)command.getSource()).getId() == "UNFOLD") {
				ListItem item=(ListItem) taskSelection.getSelected();
				item.setExpanded(!item.isExpanded());
				reloadTasks();
				repaint();
			}
		}else if (command.getSource() instanceof MenuItem) {
			MenuItem cmd;

			if ((cmd = (MenuItem) command.getSource()) == Menus.items[113]) {
				((TaskItem) taskSelection
						.getSelected()).pause();

		        this.refreshMenu(0, 0);

				repaint();
			}else if (cmd == Menus.items[114]) {
				// 删除提示对话框
				deleteConfirmDialog = new List(
						"Are you sure to delete the task\uff1f",
						List.MULTIPLE);
				// The List is MULTIPLE, so this one entry is a checkbox; commandAction reads index
				// 0 to choose whether the file is deleted too.
				deleteConfirmDialog.append("Delete File", null);
				deleteConfirmDialog.addCommand(dialogCommands[0]);
				deleteConfirmDialog.addCommand(dialogCommands[1]);
				deleteConfirmDialog.setCommandListener(this);
				// The native List replaces the canvas until commandAction calls restore.
				MainCanvas.getInstance().show(this.
						deleteConfirmDialog);

			}else if (cmd == Menus.items[115]) {
				// 显示详细信息

				 String name=null;
				 String directory=null;
				 String filesize=null;
				  String status=null;

				 TaskItem task=(TaskItem) taskSelection
								.getSelected();
					    DownloadFile bfile=task.getFile();
						 name=bfile.getFileName();
						 // The first eight characters of the directory are dropped; a directory
						 // shorter than that makes substring throw
						 // StringIndexOutOfBoundsException.
						 directory=bfile.getDirectory().substring(8);

						 filesize=task.getSizeText();
						status=bfile.getStateText();
						String details[] = {

								"File Name\uff1a",
								 name,
								"Directory\uff1a",directory,
								"File Size\uff1a", filesize,
								"Status\uff1a", status };

						// The details array alternates labels and values, and index 1 (the file
						// name) is the one preselected.
						int selected = 1;

						String title = "Task Details";

						String tip = "SHOWTASKINFORMATION";


				// A dialog that is still shown is refilled in place; otherwise a new,
				// non-closeable one is created and placed on the dialog layer.
				if (dialog == null || !dialog.isShown()) {
					dialog = new InfoDialog(
							tip,
							title,
							details, null,
							selected);

					dialog.setCloseable(false);
					dialog.addEventHandler(this);
					MainScreen screen = getParentScreen();
					if (screen != null) {
						screen.showDialog(dialog, Layers.DIALOG);
					}
				} else {
					dialog.setName(tip);
					dialog.setTitle(title);
					dialog
							.setItems(details);
					dialog.setSelectedIndex(selected);
					dialog.repaint();
				}


				}else if (cmd == Menus.items[116]) {
				// 启动该任务
				((TaskItem) taskSelection
						.getSelected())
						.resume();
				 this.refreshMenu(0, 0);
				repaint();

			} else if (cmd == Menus.items[117]) {

				// This menu item behaves exactly like the confirm key on the selected row.
				this.onKeyAction(-205);
			} else if (cmd == Menus.items[118]) {
			// The store, the category and the flattened list are all cleared, and the refresh
			// worker is started.
			DownloadStore.getInstance().clearFinished();
	        categories[1].clearTasks();
            startWorkers(false, true, false);
            reloadTasks();
			repaint();
			}else if (cmd == Menus.items[119]) {
			// Starts every task through the download service; this screen is not refreshed here.
			DownloadService.getInstance().startAll();
			}

			 }else if (command.getSource() instanceof ListEvent){
	              	    // List events are consumed here and have no further effect.
	              	    if (((ListEvent)command.getSource()).getAction()!=1){
					return;
					 }
			 } else if (command.getSource() instanceof InfoDialog) {
				 InfoDialog dialog;
					// Result 1 hides the field-held dialog and drops the reference, so the next
					// details command builds a new one.
					if ((dialog = (InfoDialog) command.getSource()).getResult() == 1) {
						getParentScreen().hideDialog(this.dialog, Layers.DIALOG);

						 this.dialog=null;
				 }
	         }


	}

	/**
	 * 用给定任务初始化任务列表
	 */
	public static void loadTasks(Vector v, int categoryIndex) {
		// The store is replaced first and the category then re-reads it, so both hold the same
		// contents. Any index other than 0 or 1 throws.
		if (categoryIndex >= 0 && categoryIndex < categories.length) {
			if (categoryIndex == 0) {
				DownloadStore.getInstance().setUnfinished(v);
				categories[0].setTasks(DownloadStore.getInstance().getUnfinished());
			} else if (categoryIndex == 1) {
				DownloadStore.getInstance().setFinished(v);
				categories[1].setTasks(DownloadStore.getInstance().getFinished());
			}
		} else {
			// The checked Exception leaves without a throws clause, through sneakyThrow.
			throw DownloadScreen.<RuntimeException>sneakyThrow(new Exception("array out of bounds"));
		}
	}

	/** 抛出未声明的受检异常 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so any Throwable is rethrown unchecked. The
		// RuntimeException return type exists so callers can write throw in front of the call.
		throw (T) thrown;
	}

	/**
	 * Rebuilds the flattened list as: unfinished header, its tasks if expanded, finished header,
	 * its tasks if expanded. New TaskItem objects are created on every rebuild.
	 */
	private void reloadTasks() {
		// The selection is restored by position, not by item. So after collapsing a group the same
		// index may land on a different row.
		int index = taskSelection.getSelectedIndex();
		taskSelection.clear();

		Enumeration i;
		TaskItem task;

			// 正在下载的任务
			taskSelection.add(categories[0]);
			if (categories[0] != null
					&& categories[0].isExpanded()) {
				DownloadFile o;
				for (i = categories[0]
						.tasks(); i
						.hasMoreElements();) {
					o = (DownloadFile) i
							.nextElement();
					task = new TaskItem(o);
					task.setCategory(categories[0]);
				taskSelection.add(task);

				}
			}


			// 已经下载的任务
			taskSelection.add(categories[1]);
			if (categories[1] != null
					&& categories[1].isExpanded()) {
				DownloadFile o;
				for (i = categories[1]
						.tasks(); i
						.hasMoreElements();) {
					o = (DownloadFile) i
							.nextElement();
					task = new TaskItem(o);
					task.setCategory(categories[1]);
				taskSelection.add(task);
				}
			}

			taskSelection.setSelectedIndex(index);

			// Clamps the restored index into range. For example, index 6 in a rebuilt list of 2
			// headers becomes 1.
			if (taskSelection.getSelectedIndex() < 0) {
				taskSelection.setSelectedIndex(0);
			} else if (taskSelection.getSelectedIndex() >= taskSelection.size()) {
				taskSelection.setSelectedIndex(taskSelection.size() - 1);
			}

		// topRow is moved just far enough to bring the selection back into view after the rebuild;
		// before the first layout fullRows is 0 and topRow stays.
		if (taskSelection.getSelectedIndex() < this.topRow) {
				this.topRow=taskSelection.getSelectedIndex();
			} else if(fullRows > 0 && taskSelection.getSelectedIndex() >= this.topRow + fullRows) {
				// Scrolls just enough that the selection becomes the last visible row. For
				// example, with topRow 0, fullRows 6 and selection 8, topRow becomes 3.
				this.topRow=this.topRow+(taskSelection.getSelectedIndex() - this.topRow - fullRows + 1);

			}


       this.refreshMenu(0,0);
	}

	/**
	 * Both index arguments are ignored. The menus are chosen from the current selection and its
	 * download state, using the same rules as onStart.
	 */
	public final void refreshMenu(int oldIndex,int index) {
		//刷新菜单

		MainScreen screen;

			  // Without a screen there is no menu bar, so nothing is updated.
			  if ((screen = getScreen()) == null) {
		          return;
		      }
		ListItem current = (ListItem) taskSelection
				.getSelected();
		if (current instanceof TaskCategory) {
			if (current.isExpanded()) {
				showMainMenu(Menus.get("PUCKER"));
			} else {
				showMainMenu(Menus.get("UNFOLD"));
			}

		} else if (current instanceof TaskItem) {
            // All items are re-enabled before the state switch, so items disabled for an earlier
            // task do not carry over.
            Menus.items[114].setEnabled(true);
			Menus.items[113].setEnabled(true);
			Menus.items[118].setEnabled(true);
			Menus.items[119].setEnabled(true);
			Menus.items[116].setEnabled(true);
			Menus.items[115].setEnabled(true);
			Menus.items[117].setEnabled(true);


			switch (((TaskItem)current).getFile().getState()) {
			case -2: // 错误
					Menus.items[113].setEnabled(false);
					Menus.items[117].setEnabled(false);
					Menus.items[118].setEnabled(false);
				break;
			case -1: // 暂停
			Menus.items[113].setEnabled(false);
			Menus.items[117].setEnabled(false);
			Menus.items[118].setEnabled(false);
			break;
			case 0: // 准备
				Menus.items[116].setEnabled(false);
				Menus.items[117].setEnabled(false);
				Menus.items[118].setEnabled(false);
				break;
			case 1: // 下载中
				Menus.items[116].setEnabled(false);
				Menus.items[117].setEnabled(false);
				Menus.items[118].setEnabled(false);
				break;
			case 2: // 下载完成
				Menus.items[116].setEnabled(false);
				Menus.items[113].setEnabled(false);
				break;
			default:
				break;
			}

			showOptionMenu(Menus.get("DOWNLOADAMANAGE"));
		}
		screen.getMenuBar().repaint();
	}

	public final void onDownloadError(int status, DownloadFile item) {


		// 下载网络错误
		System.out.println("downloadNetError---->status:" + 23
				+ " fileName:" + item.getFileName());


		// The failed task's state may have changed, so the menu is recomputed before the optional
		// repaint.
		refreshMenu(0,0);

		// 刷新界面

		if (isShown()) {
			repaint();

		}
	}

	public final void onFileError(int status, DownloadFile item) {
		// 文件操作错误：当目标文件已打开或创建出错时

		// 刷新界面
		repaint();
		System.out.println("fileOpenORCreateError---->status:" + 32
				+ " fileName:" + item.getFileName());

	}

	/**
	 * Event 1 repaints only while the screen is shown. Event 5 reloads both lists and adds the
	 * file to the default playlist. Any other event returns without a repaint.
	 */
	public final void onDownloadEvent(int eventId, DownloadFile item) {
		switch (eventId) {
		case 1:

			if (!isShown()) {
				return;
			}
			break;
		case 5: // 下载完成

			// 更新任务列表的信息
			categories[0].setTasks(DownloadStore.getInstance().getUnfinished());
			categories[1].setTasks(DownloadStore.getInstance().getFinished());
			reloadTasks();

			startWorkers(true, true, false);

			// Once a download finishes, both lists are reloaded and both workers are restarted.
			// The file is then added to the default playlist and marked modified so it will be
			// saved.
			// 添加到"Default"播放顺序表
			Playlist playlist = AudioManager
					.getInstance().getDefaultPlaylist();
			if (playlist != null) {
				PlaylistEntry entry = new PlaylistEntry();
				// fields[0] gets the full path, the form that deleteTask later matches against the
				// playing entry and the playlist.
				entry.fields[1] = item.getFileName();
				entry.fields[0] = item.getDirectory()
						+ item.getFileName();
				playlist.add(entry);
				PlayerState.playlistChanged = true;
				playlist.setModified(true);

				// An inactive current view gets a message. An active view whose id equals
				// listIds[4] gets a notice. Any other active view gets neither.
				if (AudioManager
								.getInstance().getCurrentView() != null
								&& (!AudioManager
								.getInstance().getCurrentView().isActive())) {
					AudioManager
					.getInstance().showMessage(
							"Download the task is completed is added to the default list");
				}
				if (AudioManager
								.getInstance().getCurrentView() != null
						&& AudioManager
						.getInstance().getCurrentView().isActive()
						&& AudioManager
								.getInstance().getCurrentView().getId().equals(
										AudioManager.listIds[4])) {
					AudioManager
					.getInstance().showNotice(
							 "Download the task is completed is added to the default list");
				}
			}
			break;
		default:
			return;
		}
		// Reached only by events 1 and 5.
		repaint();

	}

	/**
	 * The argument is ignored. Clearing the flag lets the next startWorkers call start a new
	 * download thread.
	 */
	public static void resetDownloadFlag(boolean blocking) {
		downloadTaskRunning = false;
	}

	/**
	 * The argument is ignored. Clearing the flag lets the next startWorkers call start a new
	 * refresh thread.
	 */
	public static void resetRefreshFlag(boolean blocking) {
		downloadRefreshRunning = false;
	}

	/**
	 * 启动下载队列
	 * <p>
	 * 启动多个线程用于处理下载任务和刷新任务列表
	 *
	 * @param task
	 *            启动下载队列线程
	 * @param refresh
	 *            启动下载进度刷新线程
	 * @param blocking
	 *            为 true 时等待启动的线程结束
	 */
	public static void startWorkers(boolean task, boolean refresh,
			boolean blocking) {
		// When blocking is true the caller blocks until each started thread finishes. An interrupt
		// during the wait is printed and ignored.
		if (task && !downloadTaskRunning) {
			// The flag is set before the thread starts and stays set until resetDownloadFlag. For
			// example, calling startWorkers(true, true, false) while a download thread is running
			// starts only the refresh thread.
			downloadTaskRunning = true;
			Thread downloadTaskThread;
			downloadTaskThread = new DownloadThread(blocking);
			downloadTaskThread.start();
			if (blocking) {
				try {
					downloadTaskThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (refresh && !downloadRefreshRunning) {
			downloadRefreshRunning = true;
			Thread downloadRefreshThread;
			downloadRefreshThread = new RefreshThread();
			downloadRefreshThread.start();
			if (blocking) {
				try {
					downloadRefreshThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every icon slot is released, so loadIcons must run again before icons are drawn. getScreen()
	 * must not be null here.
	 */
	public final void onHide() {

		MainScreen screen = getScreen();
		int i;
		for (i = 0; i < icons.length; i++) {
			icons[i] = null;
		}
		if (screen.getMenuBar() != null) {
			screen.getMenuBar().removeEventHandler(this);
		}
	}

	/**
	 * Handles the delete confirmation and the OK command; every branch returns the canvas with
	 * restore.
	 */
	public final void commandAction(Command cmd, Displayable s) {

		if (cmd == dialogCommands[0]) {
			// A checked "Delete File" box also removes the file and its playlist entry; unchecked
			// removes only the task.
			if (((List) s).isSelected(0)) {
				deleteTask(true);
			} else {
				deleteTask(false);
			}
			MainCanvas.getInstance().restore();
			repaint();


		} else if (cmd == dialogCommands[1]) {
			MainCanvas.getInstance().restore();
		}	else if (cmd==OK){
			 MainCanvas.getInstance().restore();

		}

	}


	/**
	 * Counts unfinished tasks in state 0 or 1. The result is a byte, so more than 127 such tasks
	 * would wrap to a negative count.
	 */
	public static byte countReadyTasks() {
		byte count = 0;
		DownloadFile item;
		Enumeration unfinished = null;
		if (categories[0].tasks() != null) {
			unfinished = categories[0].tasks();
			while (unfinished.hasMoreElements()) {
				item = (DownloadFile) unfinished
						.nextElement();
				switch (item.getState()) {
				case 0:
				case 1:
					++count;
					break;
				}
			}
		}
		return count;
	}

}
