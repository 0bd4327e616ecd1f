/*
 * MIDlet entry point. On the first start it builds MainCanvas, records the screen size as the skin
 * suffix, loads the skin and its panels, and shows a DownloadScreen. Later starts only restore the
 * canvas. destroyApp saves through AudioManager.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** 音乐播放器 */
public class TTPod extends MIDlet {
	/** 皮肤文件后缀，按屏幕尺寸，如 176x220 */
	public static String skinSuffix = "";

	/** 缺省的皮肤文件后缀 */
	public static String defaultSkinSuffix = "240x320";

	protected void startApp() {
		MainCanvas canvas = MainCanvas.getInstance();
		if (canvas == null) { // 第一次启动
			canvas = new MainCanvas(Display.getDisplay(this));
			// A 240 by 320 canvas gives "240x320".
			skinSuffix = canvas.getWidth() + "x" + canvas.getHeight();
			Skin.loadSkin(Settings.skinPath);
			// A landscape screen passes 4. A portrait or square screen passes 0.
			new Skin().loadPanels(canvas.getWidth() > canvas.getHeight() ? 4 : 0);
			canvas.getMainScreen().setPanel(new DownloadScreen(AudioManager.listIds[4]));
		}
		canvas.restore();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		AudioManager.getInstance().save();
	}
}
