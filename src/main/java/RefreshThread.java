/*
 * Every 500 ms, walks the unfinished downloads while holding that Vector's lock. For each task in
 * state 1 it sets a speed and notifies the listener with event 1. The loop ends after the first
 * pass that finds no task in state 1, and then resetRefreshFlag(false) is called.
 */
import java.util.Hashtable;
import java.util.Vector;

/** 下载进度刷新 */
public class RefreshThread extends Thread {
	/** 刷新间隔, 毫秒 */
	private static final int INTERVAL = 500;

	public void run() {
		// 上次刷新时各任务已下载的字节数
		Hashtable counts = new Hashtable();
		boolean downloading = true;
		while (downloading) {
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
			}
			downloading = false;
			Vector v = DownloadStore.getInstance().getUnfinished();
			synchronized (v) {
				DownloadFile file;
				for (int i = 0; i < v.size(); i++) {
					file = (DownloadFile) v.elementAt(i);
					if (file.getState() != 1) {
						continue;
					}
					downloading = true;
					long done = file.getDownloaded();
					// A task seen for the first time only gets its count recorded, with no speed
					// yet.
					Long last = (Long) counts.get(file);
					if (last != null) {
						// Bytes per second: 60000 done against 40000 last time gives 20000 * 1000
						// / 500 = 40000.
						file.setSpeed((int) ((done - last.longValue()) * 1000 / INTERVAL));
					}
					counts.put(file, new Long(done));
					DownloadFile.getListener().onDownloadEvent(1, file);
				}
			}
		}
		DownloadScreen.resetRefreshFlag(false);
	}
}
