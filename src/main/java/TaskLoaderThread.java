import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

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
	}

	/** 读一个记录库, 记录格式见 DownloadStore */
	private static Vector read(String name) {
		Vector v = new Vector();
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(name, true);
			// 记录库每次整个重写, 记录id从1连续
			for (int id = 1; id < rs.getNextRecordID(); id++) {
				DataInputStream in = new DataInputStream(
						new ByteArrayInputStream(rs.getRecord(id)));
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
				v.addElement(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
		return v;
	}
}
