/*
 * Loads saved download tasks on a background thread. It reads the unfinished and finished record
 * stores into DownloadFiles and passes them to DownloadScreen.loadTasks as categories 0 and 1. It
 * then repaints, makes the screen the download listener and starts the workers.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/** 从记录库读取下载任务 */
public class TaskLoaderThread extends Thread {
	private DownloadScreen screen;

	public TaskLoaderThread(DownloadScreen screen) {
		this.screen = screen;
	}

	public void run() {
		DownloadScreen.loadTasks(read(DownloadStore.UNFINISHED), 0);
		DownloadScreen.loadTasks(read(DownloadStore.FINISHED), 1);
		screen.repaint();
		// 继续下载准备好的任务, 屏幕可能还没有设为监听
		DownloadFile.setListener(screen);
		// Runs after setListener, so workers started here report to the screen.
		DownloadScreen.startWorkers(true, false, false);
	}

	/** 读一个记录库, 记录格式见 DownloadStore */
	private static Vector read(String name) {
		Vector records = RecordStorage.read(name);
		Vector v = new Vector();
		try {
			for (int i = 0; i < records.size(); i++) {
				DataInputStream in = (DataInputStream) records.elementAt(i);
				// Each record holds url, directory and file name as UTF strings, then the size as
				// a long, the state as an int and the downloaded bytes as a long.
				String url = in.readUTF();
				String directory = in.readUTF();
				String fileName = in.readUTF();
				DownloadFile file = new DownloadFile(url, directory, fileName);
				file.setSize(in.readLong());
				int state = in.readInt();
				// 下载中的任务恢复为准备
				if (state == 1) {
					state = 0;
				}
				file.setState(state);
				file.setDownloaded(in.readLong());
				v.addElement(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return v;
	}
}
