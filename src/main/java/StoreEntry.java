/*
 * Removes one DownloadFile from DownloadStore, and on request also deletes its local file. The
 * local file is opened as directory plus file name through FileConnection.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** 一个下载文件在 DownloadStore 中的存储项 */
public class StoreEntry {
	private DownloadFile file;

	public StoreEntry(DownloadFile file) {
		this.file = file;
	}

	/**
	 * 从未完成列表删除, 正在进行的下载随之停止
	 *
	 * @param deleteFile 同时删除本地文件
	 */
	public void deleteUnfinished(boolean deleteFile) {
		// 下载线程只在状态为 1 时继续读
		file.setState(-1);
		DownloadStore.getInstance().remove(file);
		if (deleteFile) {
			deleteLocalFile();
		}
	}

	/**
	 * 从已完成列表删除
	 *
	 * @param deleteFile 同时删除本地文件
	 */
	public void deleteFinished(boolean deleteFile) {
		DownloadStore.getInstance().remove(file);
		if (deleteFile) {
			deleteLocalFile();
		}
	}

	private void deleteLocalFile() {
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(file.getDirectory()
					+ file.getFileName());
			// A file that does not exist is not treated as an error.
			if (fc.exists()) {
				fc.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
