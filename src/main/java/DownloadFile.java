/** 下载文件 */
public class DownloadFile {
	/** 下载线程通知的监听 */
	private static DownloadListener listener;

	/** 下载地址 */
	private String url;

	/** 保存目录, file:///.../ */
	private String directory;

	/** 文件名 */
	private String fileName;

	/** 状态: -2 错误, -1 暂停, 0 准备, 1 下载中, 2 完成 */
	private volatile int state = 0;

	/** 文件大小 */
	private long size = 0;

	/** 已下载字节数 */
	private long downloaded = 0;

	/** 下载速度, 字节/秒 */
	private int speed = 0;

	/**
	 * A new file starts in state 0 with size, progress and speed at zero. The download thread
	 * opens directory + fileName, so directory needs its trailing slash.
	 */
	public DownloadFile(String url, String directory, String fileName) {
		this.url = url;
		this.directory = directory;
		this.fileName = fileName;
	}

	/**
	 * The listener is static and shared by every download. The download thread calls it on errors
	 * and on completion, so it needs to be set before downloads run.
	 */
	public static void setListener(DownloadListener l) {
		listener = l;
	}

	public static DownloadListener getListener() {
		return listener;
	}

	public String getUrl() {
		return url;
	}

	public String getDirectory() {
		return directory;
	}

	public String getFileName() {
		return fileName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** 状态名称 */
	public String getStateText() {
		// Any state outside -2 to 2 gives an empty string.
		switch (state) {
		case -2:
			return "Error";
		case -1:
			return "Paused";
		case 0:
			return "Ready";
		case 1:
			return "Downloading";
		case 2:
			return "Complete";
		default:
			return "";
		}
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/** 下载速度, 如 12K/s */
	public String getStatusInfo() {
		// Shifting right by 10 divides by 1024 and rounds down; for example, 5000 bytes per second
		// shows as 4K/s.
		return (speed >> 10) + "K/s";
	}

	/** 本文件在下载列表中的存储项 */
	public StoreEntry getStore() {
		// A new entry is built on each call; none is cached.
		return new StoreEntry(this);
	}
}
