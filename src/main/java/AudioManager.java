/*
 * Keeps one shared instance that holds the saved default playlist and sends user messages to the
 * main canvas. The playlist is read from the record store the first time it is asked for, and each
 * record holds two UTF strings. save writes the playlist back only when its modified flag is set,
 * and it uses the same two-field record layout that the loader reads. The view and message helpers
 * reach the screen through the canvas singleton.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/** 音频管理: 播放列表和界面提示. 本程序没有播放器, 正在播放的项总是 null */
public class AudioManager {
	/** 列表视图的id, [4] 为下载列表 */
	public static final String listIds[] = { "MusicList", "PlayList",
			"ArtistList", "AlbumList", "DownloadList" };

	/** 默认播放列表的记录库名 */
	private static final String DEFAULT_LIST = "Default";

	private static AudioManager instance;

	/** 默认播放列表, 第一次用到时读取 */
	private Playlist defaultPlaylist;

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls share one
	 * object.
	 */
	public static synchronized AudioManager getInstance() {
		if (instance == null) {
			instance = new AudioManager();
		}
		return instance;
	}

	/** "Default"播放列表 */
	public synchronized Playlist getDefaultPlaylist() {
		if (defaultPlaylist == null) {
			defaultPlaylist = new Playlist();
			// Each element is a stream placed at the start of one record. The fields are read in
			// the same order that save writes them.
			Vector records = RecordStorage.read(DEFAULT_LIST);
			try {
				for (int i = 0; i < records.size(); i++) {
					DataInputStream in = (DataInputStream) records.elementAt(i);
					PlaylistEntry entry = new PlaylistEntry();
					entry.fields[0] = in.readUTF();
					entry.fields[1] = in.readUTF();
					defaultPlaylist.add(entry);
				}
			} catch (IOException e) {
				// After a read failure, the entries loaded before it stay in the list, and the
				// flag below is still cleared.
				e.printStackTrace();
			}
			// The flag is reset after loading, so save treats the freshly loaded entries as
			// unchanged and skips writing them back.
			defaultPlaylist.setModified(false);
		}
		return defaultPlaylist;
	}

	/** 默认播放列表有修改时写回记录库: 每项一条记录, 路径 标题 */
	public synchronized void save() {
		if (defaultPlaylist == null || !defaultPlaylist.isModified()) {
			return;
		}
		Vector records = new Vector();
		try {
			PlaylistEntry entry;
			// The loop ends when get returns null, so the end of the list is found by a null entry
			// and not by a size.
			for (int i = 0; (entry = defaultPlaylist.get(i)) != null; i++) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeUTF(entry.fields[0]);
				out.writeUTF(entry.fields[1]);
				records.addElement(bytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This replaces the whole store with the records built above, one per entry, in list
		// order.
		RecordStorage.write(DEFAULT_LIST, records);
		defaultPlaylist.setModified(false);
	}

	/** 正在播放的项: 本程序不播放, 总是 null */
	public PlaylistEntry getCurrentEntry() {
		return null;
	}

	/** 停止播放: 没有播放器, 无事可做 */
	public void stop() {
	}

	/** 主界面当前显示的面板 */
	public Panel getCurrentView() {
		MainCanvas canvas = MainCanvas.getInstance();
		if (canvas == null || canvas.getMainScreen() == null) {
			return null;
		}
		return canvas.getMainScreen().getPanel();
	}

	/** 用提示框显示消息 */
	public void showMessage(String text) {
		Alert alert = new Alert(null, text, null, AlertType.INFO);
		MainCanvas.getInstance().show(alert);
	}

	/** 在主界面显示一行提示, 直到下一次按键 */
	public void showNotice(String text) {
		MainCanvas.getInstance().getMainScreen().showNotice(text);
	}
}
