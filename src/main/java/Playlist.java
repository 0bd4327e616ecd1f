/*
 * Holds an ordered list of PlaylistEntry objects and a modified flag. Every method is synchronized
 * on the list object. Every add or remove sets the flag, and only setModified clears it.
 */
import java.util.Vector;

/** 播放列表 */
public class Playlist {
	/** 列表项 */
	private Vector entries = new Vector();

	/** 有未保存的修改 */
	private boolean modified = false;

	/** 按文件路径查找, 没有时返回 -1 */
	public synchronized int indexOf(String path) {
		// Linear scan comparing each entry's fields[0]. With duplicate paths, the first index
		// wins.
		for (int i = 0; i < entries.size(); i++) {
			if (((PlaylistEntry) entries.elementAt(i)).fields[0].equals(path)) {
				return i;
			}
		}
		return -1;
	}

	/** 越界时返回 null */
	public synchronized PlaylistEntry get(int i) {
		if (i < 0 || i >= entries.size()) {
			return null;
		}
		return (PlaylistEntry) entries.elementAt(i);
	}

	public synchronized void add(PlaylistEntry entry) {
		entries.addElement(entry);
		modified = true;
	}

	public synchronized void remove(PlaylistEntry entry) {
		// Removes the first equal entry. The flag is set even when the entry was absent.
		entries.removeElement(entry);
		modified = true;
	}

	public synchronized void removeAt(int i) {
		// Unlike get, an index out of range throws rather than returning null.
		entries.removeElementAt(i);
		modified = true;
	}

	public synchronized boolean isModified() {
		return modified;
	}

	public synchronized void setModified(boolean modified) {
		this.modified = modified;
	}
}
