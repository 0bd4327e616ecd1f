/*
 * Keeps the unfinished and finished download lists in one shared instance and copies every change
 * to two record stores. Each method that changes a list then calls save, which rewrites both
 * stores in full. add identifies a task by its directory and file name, so the same URL saved
 * under two names counts as two tasks. finish and remove find the task by object identity.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/** 下载任务列表, 保存在记录库中 */
public class DownloadStore {
	/** 记录库名, 与任务分类的id相同 */
	public static final String UNFINISHED = "UnfinishedList";
	public static final String FINISHED = "FinishedList";

	private static DownloadStore instance;

	/** 未完成的任务 */
	private Vector unfinished = new Vector();

	/** 已完成的任务 */
	private Vector finished = new Vector();

	public static synchronized DownloadStore getInstance() {
		if (instance == null) {
			instance = new DownloadStore();
		}
		return instance;
	}

	public synchronized Vector getUnfinished() {
		return unfinished;
	}

	public synchronized void setUnfinished(Vector v) {
		unfinished = v;
	}

	public synchronized Vector getFinished() {
		return finished;
	}

	public synchronized void setFinished(Vector v) {
		finished = v;
	}

	/**
	 * 添加下载任务
	 *
	 * @return 同一目录下的同名文件已在列表中时为 false
	 */
	public synchronized boolean add(DownloadFile file) {
		if (isListed(unfinished, file) || isListed(finished, file)) {
			return false;
		}
		unfinished.addElement(file);
		save();
		return true;
	}

	/** 下载完成: 从未完成列表移到已完成列表 */
	public synchronized void finish(DownloadFile file) {
		// 已被删除的任务不再加入
		if (unfinished.removeElement(file)) {
			finished.addElement(file);
		}
		save();
	}

	/** 从列表中删除 */
	public synchronized void remove(DownloadFile file) {
		// Removing from both lists covers either status without checking which list holds the
		// task.
		unfinished.removeElement(file);
		finished.removeElement(file);
		save();
	}

	/** 清空已完成的任务 */
	public synchronized void clearFinished() {
		finished.removeAllElements();
		save();
	}

	private static boolean isListed(Vector v, DownloadFile file) {
		DownloadFile f;
		for (int i = 0; i < v.size(); i++) {
			f = (DownloadFile) v.elementAt(i);
			if (f.getDirectory().equals(file.getDirectory())
					&& f.getFileName().equals(file.getFileName())) {
				return true;
			}
		}
		return false;
	}

	/** 写回两个记录库 */
	public synchronized void save() {
		write(UNFINISHED, unfinished);
		write(FINISHED, finished);
	}

	/** 重写记录库: 每个任务一条记录, 地址 目录 文件名 大小 状态 已下载字节数 */
	private static void write(String name, Vector v) {
		// A loader must read in this order to match: readUTF three times, then readLong, readInt
		// and readLong.
		Vector records = new Vector();
		try {
			DownloadFile file;
			for (int i = 0; i < v.size(); i++) {
				file = (DownloadFile) v.elementAt(i);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeUTF(file.getUrl());
				out.writeUTF(file.getDirectory());
				out.writeUTF(file.getFileName());
				out.writeLong(file.getSize());
				out.writeInt(file.getState());
				out.writeLong(file.getDownloaded());
				records.addElement(bytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		RecordStorage.write(name, records);
	}
}
