/** 接收下载任务 */
public interface DownloadSink {
	/**
	 * 添加下载任务
	 *
	 * @return 是否已加入
	 */
	boolean addDownload(DownloadFile bfile);
}
