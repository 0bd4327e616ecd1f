/** 列表中的一个下载任务 */
public class TaskItem extends ListItem {
	private DownloadFile file;

	/** 所属分类 */
	private ListItem category;

	public TaskItem(DownloadFile file) {
		super(file.getFileName());
		this.file = file;
	}

	public DownloadFile getFile() {
		return file;
	}

	public ListItem getCategory() {
		return category;
	}

	public void setCategory(ListItem category) {
		this.category = category;
	}

	/** 暂停 */
	public void pause() {
		// Marks the task paused, then saves the store.
		file.setState(-1);
		DownloadStore.getInstance().save();
	}

	/** 继续下载 */
	public void resume() {
		// Marks the task ready and saves the store before startWorkers, so a worker sees state 0.
		file.setState(0);
		DownloadStore.getInstance().save();
		DownloadScreen.startWorkers(true, false, false);
	}

	/** 下载进度 0-100 */
	public int getProgress() {
		if (file.getSize() <= 0) {
			return 0;
		}
		// Multiplies before dividing, in long: 3000 of 12000 bytes gives 300000 / 12000 = 25.
		return (int) (file.getDownloaded() * 100 / file.getSize());
	}

	public String getDownloadedText() {
		return sizeText(file.getDownloaded());
	}

	public String getSizeText() {
		return sizeText(file.getSize());
	}

	/** 字节数写成 512K 或 3.2M */
	private static String sizeText(long bytes) {
		if (bytes < 1048576) {
			// Truncates to whole KiB: 524288 bytes gives "512K".
			return (bytes >> 10) + "K";
		}
		// 以 0.1M 为单位四舍五入
		long tenths = (bytes * 10 + 524288) >> 20;
		return tenths / 10 + "." + tenths % 10 + "M";
	}
}
