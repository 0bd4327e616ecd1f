/*
 * Full-screen canvas that owns the single MainScreen and makes itself the shared instance in its
 * constructor. It forwards painting, visibility changes and input to that screen. Device keys are
 * turned into the toolkit's up, down and confirm codes through game actions, and the soft keys are
 * left unchanged. A key action fires on release only if the same key was pressed on this canvas.
 * Repaints requested from any thread are queued onto the UI thread through callSerially.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/** 全屏画布，绘制主屏幕并把设备按键转为工具包键码 */
public class MainCanvas extends Canvas implements Runnable {
	private static MainCanvas instance = null;

	private final Display display;
	private final MainScreen screen;

	/** 在画布上按下的键，在别的界面按下的键松开时没有动作 */
	private int pressedKey = 0;

	public MainCanvas(Display display) {
		// Full-screen mode is set before getWidth and getHeight are read, so the screen gets the
		// size of the whole display.
		setFullScreenMode(true);
		this.display = display;
		screen = new MainScreen(getWidth(), getHeight());
		instance = this;
	}

	public static MainCanvas getInstance() {
		return instance;
	}

	public final MainScreen getMainScreen() {
		return screen;
	}

	/** 显示另一个界面 */
	public final void show(Displayable d) {
		display.setCurrent(d);
	}

	/** 在界面线程中重绘，其他线程直接重绘会出错 */
	final void repaintSerially() {
		display.callSerially(this);
	}

	public final void run() {
		repaint();
	}

	/** 回到画布 */
	public final void restore() {
		display.setCurrent(this);
	}

	protected final void paint(Graphics g) {
		new UiGraphics(g).paint(screen);
	}

	protected final void hideNotify() {
		screen.getPanel().onHide();
	}

	protected final void showNotify() {
		screen.getPanel().loadIcons();
	}

	/** 工具包键码：-201 上，-202 下，-205 确认，软键 -6 -7 不变 */
	private int translate(int keyCode) {
		// Soft keys skip the game-action lookup, so they pass through unchanged.
		if (keyCode != -6 && keyCode != -7) {
			switch (getGameAction(keyCode)) {
			case UP:
				return -201;
			case DOWN:
				return -202;
			case FIRE:
				return -205;
			}
		}
		return keyCode;
	}

	protected final void keyPressed(int keyCode) {
		pressedKey = keyCode;
		screen.onKeyPressed(translate(keyCode));
	}

	protected final void keyReleased(int keyCode) {
		if (keyCode == pressedKey) {
			pressedKey = 0;
			screen.onKeyAction(translate(keyCode));
		}
	}

	protected final void keyRepeated(int keyCode) {
		screen.onKeyRepeat(translate(keyCode));
	}

	protected final void pointerPressed(int x, int y) {
		screen.onPointerPressed(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		screen.onPointerReleased(x, y);
	}
}
