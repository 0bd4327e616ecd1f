/*
 * A ListItem that groups DownloadFiles under a label, with the id stored as its name.
 */
import java.util.Enumeration;
import java.util.Vector;

/** 任务分类: 正在下载或下载完成 */
public class TaskCategory extends ListItem {
	/** 分类下的下载文件 */
	private Vector tasks = new Vector();

	public TaskCategory(String label, String id) {
		super(label);
		setName(id);
	}

	/** 复制给定的任务 */
	public void setTasks(Vector v) {
		tasks.removeAllElements();
		// Copies while holding v's lock, so code that also synchronizes on v cannot change it
		// mid-copy. Later changes to v are not reflected here.
		synchronized (v) {
			for (int i = 0; i < v.size(); i++) {
				tasks.addElement(v.elementAt(i));
			}
		}
	}

	/** @return 已在分类中时为 false */
	public boolean addTask(DownloadFile file) {
		// contains compares with equals, so the same file is never listed twice.
		if (tasks.contains(file)) {
			return false;
		}
		tasks.addElement(file);
		return true;
	}

	public Enumeration tasks() {
		return tasks.elements();
	}

	public void clearTasks() {
		tasks.removeAllElements();
	}
}
