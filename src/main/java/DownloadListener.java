/** 下载事件的监听 */
public interface DownloadListener {
	/** 网络错误或服务器返回的状态不对 */
	void onDownloadError(int status, DownloadFile item);

	/** 本地文件打开、创建或写入出错 */
	void onFileError(int status, DownloadFile item);

	/** 下载事件: 1 进度刷新, 5 下载完成 */
	void onDownloadEvent(int eventId, DownloadFile item);
}
