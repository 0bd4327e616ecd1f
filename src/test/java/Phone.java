import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the program once per test run in MicroEmulator's headless mode, in a temporary home. */
final class Phone {
	static File home;

	/** The download manager the program shows. */
	static synchronized DownloadScreen start() throws Exception {
		// The program is started only once per JVM, and later calls reuse the running canvas, so
		// tests share its state and must restore what they change.
		if (MainCanvas.getInstance() == null) {
			home = Files.createTempDirectory("phone").toFile();
			// This is set before the emulator starts so that its file system folder lands in the
			// temporary home, the layout that file() relies on.
			System.setProperty("user.home", home.getPath());
			Headless.main(new String[] { "--appclassloader", "system", "--impl",
					"org.microemu.cldc.file.FileSystem", "TTPod" });
			// The canvas can appear after main returns, so wait until it exists and is shown.
			waitFor(() -> MainCanvas.getInstance() != null
					&& MainCanvas.getInstance().isShown());
			paint();
		}
		return (DownloadScreen) MainCanvas.getInstance().getMainScreen().getPanel();
	}

	/** Paints the screen at once, as the canvas does when it can: the list rows take their bounds. */
	static void paint() {
		MainScreen main = MainCanvas.getInstance().getMainScreen();
		new UiGraphics(Image.createImage(main.getWidth(), main.getHeight()).getGraphics()).paint(main);
	}

	/** A file in the phone's file:///e/ root. */
	static File file(String name) {
		return new File(home, ".microemulator/filesystem/e/" + name);
	}

	/** Presses and releases a device key. */
	static void key(int code) {
		MainCanvas.getInstance().keyPressed(code);
		MainCanvas.getInstance().keyReleased(code);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition c) throws Exception {
		// Polls every 20 ms for up to 20 seconds and throws AssertionError so that JUnit reports a
		// failure instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
