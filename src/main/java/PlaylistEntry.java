/** 播放列表项 */
public class PlaylistEntry {
	/** [0] 文件路径, [1] 标题 */
	public String[] fields = new String[2];
}
