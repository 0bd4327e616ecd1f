/*
 * Runs a worker that claims the first ready task in the unfinished list, downloads it to its local
 * file and saves the store, repeating until no ready task is left. The claim is made under the
 * list's lock and sets the state to downloading, so two workers cannot take the same task. Pause
 * and delete work only through another thread changing the task's state, which the copy loop and
 * the check after connecting read. Errors are reported as file or network errors depending on
 * which step was running.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/** 下载队列: 依次下载准备好的任务 */
public class DownloadThread extends Thread {
	private boolean blocking;

	public DownloadThread(boolean blocking) {
		this.blocking = blocking;
	}

	public void run() {
		DownloadFile file;
		while ((file = nextTask()) != null) {
			download(file);
			// 保存暂停或出错后的状态和已下载字节数
			DownloadStore.getInstance().save();
		}
		// Reports the end of the run, passing the blocking flag given at construction.
		DownloadScreen.resetDownloadFlag(blocking);
	}

	/** 取第一个准备好的任务, 置为下载中 */
	private DownloadFile nextTask() {
		Vector v = DownloadStore.getInstance().getUnfinished();
		synchronized (v) {
			DownloadFile file;
			for (int i = 0; i < v.size(); i++) {
				file = (DownloadFile) v.elementAt(i);
				if (file.getState() == 0) {
					file.setState(1);
					return file;
				}
			}
		}
		return null;
	}

	private void download(DownloadFile file) {
		FileConnection fc = null;
		HttpConnection http = null;
		InputStream in = null;
		OutputStream out = null;
		int status = 0;
		// 出错时区分文件错误和网络错误
		boolean fileStep = true;
		try {
			fc = (FileConnection) Connector.open(file.getDirectory()
					+ file.getFileName());
			// 已下载的部分
			long offset = fc.exists() ? fc.fileSize() : 0;

			// Until the output file is opened, an exception counts as a network error.
			fileStep = false;
			http = (HttpConnection) Connector.open(file.getUrl());
			http.setRequestMethod(HttpConnection.GET);
			if (offset > 0) {
				// 断点续传
				http.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			status = http.getResponseCode();
			// Only status 200 or 206 is accepted. Any other status marks the task failed and
			// reports a download error.
			if (status != HttpConnection.HTTP_OK
					&& status != HttpConnection.HTTP_PARTIAL) {
				file.setState(-2);
				DownloadFile.getListener().onDownloadError(status, file);
				return;
			}
			// 连接时已被暂停或删除: 不再建文件
			if (file.getState() != 1) {
				return;
			}
			if (status == HttpConnection.HTTP_OK) {
				// 服务器从头发送
				offset = 0;
			}
			// getLength gives -1 when the server sends no length, and the old size is then kept.
			// For example, offset 1000 and length 4000 give a size of 5000.
			long length = http.getLength();
			if (length >= 0) {
				file.setSize(offset + length);
			}
			file.setDownloaded(offset);
			// Size and starting offset are saved before any data arrives, so a restart sees them.
			DownloadStore.getInstance().save();
			in = http.openInputStream();

			fileStep = true;
			// The file is created only after the response is accepted, so a rejected or cancelled
			// request leaves no empty file.
			if (!fc.exists()) {
				fc.create();
			}
			// Writing starts at offset, after the bytes already there. When offset was reset to 0,
			// writing starts at the beginning of the file.
			out = fc.openOutputStream(offset);

			// 开始传输, 启动进度刷新
			DownloadScreen.startWorkers(false, true, false);

			byte[] buffer = new byte[1024];
			int n;
			// 暂停或删除改变了状态时停止
			while (file.getState() == 1) {
				// The flag is switched around each read and write, so an exception is reported as
				// a network error or a file error according to the step that failed.
				fileStep = false;
				if ((n = in.read(buffer)) == -1) {
					break;
				}
				fileStep = true;
				out.write(buffer, 0, n);
				file.setDownloaded(file.getDownloaded() + n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.setState(-2);
			if (fileStep) {
				DownloadFile.getListener().onFileError(status, file);
			} else {
				DownloadFile.getListener().onDownloadError(status, file);
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
				if (http != null) {
					http.close();
				}
				if (fc != null) {
					fc.close();
				}
			} catch (Exception e) {
			}
		}

		// 读完且没有被暂停或删除
		if (file.getState() == 1) {
			// A task still in state 1 here has finished reading. Errors set it to -2, and a pause
			// or delete changed it earlier.
			file.setState(2);
			DownloadStore.getInstance().finish(file);
			DownloadFile.getListener().onDownloadEvent(5, file);
		}
	}
}
