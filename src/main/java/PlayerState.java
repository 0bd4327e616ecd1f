/** 播放器状态 */
public class PlayerState {
	/** 播放列表已改变 */
	public static boolean playlistChanged = false;
}
