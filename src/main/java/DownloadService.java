/*
 * Holds one shared instance. startAll resets every paused or failed unfinished task to ready,
 * saves the lists, and then starts the download workers so the reset tasks get picked up.
 */
import java.util.Vector;

/** 下载服务 */
public class DownloadService {
	private static DownloadService instance;

	public static synchronized DownloadService getInstance() {
		if (instance == null) {
			instance = new DownloadService();
		}
		return instance;
	}

	/** 暂停和出错的任务全部重新开始 */
	public void startAll() {
		Vector v = DownloadStore.getInstance().getUnfinished();
		// Locks the same vector that the download thread locks when it claims a task.
		synchronized (v) {
			DownloadFile file;
			for (int i = 0; i < v.size(); i++) {
				file = (DownloadFile) v.elementAt(i);
				if (file.getState() == -1 || file.getState() == -2) {
					file.setState(0);
				}
			}
		}
		DownloadStore.getInstance().save();
		DownloadScreen.startWorkers(true, false, false);
	}
}
