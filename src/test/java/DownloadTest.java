/*
 * Tests the download manager end to end. Phone.start gives the DownloadScreen, and a local
 * HttpServer serves generated bodies. Tests add downloads, press keys and fire Menus items
 * 113–119, then check task states, the store's two lists, the default playlist and the bytes on
 * disk. The handler answers a Range header with 206 from the offset given in it. It records that
 * header with the local file's length, can hold a path behind a latch, and can send a path slowly
 * once. It marks the path aborted on any exception. In the assertions, state 2 is finished, 1
 * downloading, 0 ready, -1 paused and -2 failed.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

/** The download manager's jobs, through DownloadScreen and a local HTTP server. */
public class DownloadTest {
	static DownloadScreen screen;
	static HttpServer http;
	/** Served bodies by path (others get 404), paths held until released, paths sent slowly once. */
	static Map<String, byte[]> files = new ConcurrentHashMap<>();
	static Map<String, CountDownLatch> gates = new ConcurrentHashMap<>();
	static Set<String> slow = ConcurrentHashMap.newKeySet(), aborted = ConcurrentHashMap.newKeySet();
	/** Last Range header of a path and the length of its local file at that request. */
	static Map<String, String> ranges = new ConcurrentHashMap<>();
	/**
	 * Set by select, so collapse after a test resets navigation only when the test moved the
	 * selection.
	 */
	static boolean moved;

	@BeforeClass
	public static void start() throws Exception {
		screen = Phone.start();
		// Port 0 takes a free port. url reads it back from the server.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets a request held at a gate wait without blocking other requests.
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", x -> {
			String p = x.getRequestURI().getPath(), r = x.getRequestHeaders().getFirst("Range");
			try {
				if (r != null) {
					// Recorded before the gate wait, so the length is what was on disk when the
					// resume request came, for example "bytes=20480- 20480".
					ranges.put(p, r + " " + Phone.file(p.substring(1)).length());
				}
				if (gates.containsKey(p)) {
					// Waits at most 20 seconds and then serves anyway.
					gates.get(p).await(20, TimeUnit.SECONDS);
				}
				byte[] b = files.get(p);
				if (b == null) {
					x.sendResponseHeaders(404, -1);
				} else {
					// Keeps only the digits: "bytes=20480-" gives offset 20480.
					int from = r == null ? 0 : Integer.parseInt(r.replaceAll("\\D", ""));
					// remove makes the slowness apply to one request only.
					boolean s = slow.remove(p);
					x.getResponseHeaders().set("Connection", "close");
					// Sends only the rest of the body: 65536 - 20480 = 45056 bytes.
					x.sendResponseHeaders(r == null ? 200 : 206, b.length - from);
					OutputStream o = x.getResponseBody();
					for (int i = from; i < b.length; i += 1024) {
						o.write(b, i, Math.min(1024, b.length - i));
						if (s) {
							o.flush();
							// About 30 ms per KiB, so 65536 bytes take about 1.9 seconds, long
							// enough to pause or delete mid-transfer.
							Thread.sleep(30);
						}
					}
				}
			} catch (Exception e) {
				// A client that drops the connection makes the write fail. Tests wait on this set
				// to know the transfer ended early.
				aborted.add(p);
			}
			// Runs after a 404 or an abort as well.
			x.close();
		});
		http.start();
	}

	@AfterClass
	public static void stop() {
		http.stop(0);
	}

	/** Leaves both categories collapsed and the first row selected, as the program starts. */
	@After
	public void collapse() {
		if (moved) {
			// Collapses category 0 if it is open, steps down to category 1 and collapses it, then
			// key -1 returns to the first row.
			category(1, false);
			Phone.key(-1);
			moved = false;
		}
	}

	static String url(String name) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name;
	}

	static byte[] serve(String name, int size) {
		byte[] b = new byte[size];
		// Seeded by size, so equal sizes give equal bytes. assertFile compares against whatever is
		// in files.
		new Random(size).nextBytes(b);
		files.put("/" + name, b);
		return b;
	}

	static DownloadFile add(String name) {
		DownloadFile f = new DownloadFile(url(name), "file:///e/", name);
		assertTrue(screen.addDownload(f));
		return f;
	}

	/** A finished download, once the screen has put it in the default playlist. */
	static DownloadFile done(String name) throws Exception {
		serve(name, 3000);
		DownloadFile f = add(name);
		// Waits for the entry in the playlist, which the test uses as the sign that the download
		// completed.
		Phone.waitFor(() -> playlist().indexOf("file:///e/" + name) >= 0);
		return f;
	}

	static void assertFile(String name) throws Exception {
		assertArrayEquals(files.get("/" + name), Files.readAllBytes(Phone.file(name).toPath()));
	}

	static Playlist playlist() {
		return AudioManager.getInstance().getDefaultPlaylist();
	}

	static Vector unfinished() {
		return DownloadStore.getInstance().getUnfinished();
	}

	static Vector finished() {
		return DownloadStore.getInstance().getFinished();
	}

	static void command(int n) {
		// Menus.items[n] is the same object the options menu holds, so the screen handles it like
		// a choice from that menu.
		screen.handleCommand(new UiEvent(Menus.items[n]));
	}

	static void keys(int key, int n) {
		while (n-- > 0) {
			Phone.key(key);
		}
	}

	static boolean expanded() {
		// Reads expansion from the main menu: PUCKER while the selected category is open.
		return MainCanvas.getInstance().getMainScreen().mainMenu == Menus.get("PUCKER");
	}

	/** Selects category c's row by keys and rebuilds it expanded (open) or collapsed. */
	static void category(int c, boolean open) {
		// Presses up enough times to reach the top from any row: one per task plus the two
		// category rows.
		keys(-1, unfinished().size() + finished().size() + 2);
		if (c == 1) {
			// Closes an open category 0 first, so a single down press reaches category 1.
			if (expanded()) {
				Phone.key(-5);
			}
			Phone.key(-2);
		}
		// Closes the target if it is open and reopens it only if asked, so its rows are rebuilt
		// either way.
		if (expanded()) {
			Phone.key(-5);
		}
		if (open) {
			Phone.key(-5);
		}
	}

	/** Selects f's row: its category expanded with the select key, then down to the task. */
	static void select(DownloadFile f) {
		moved = true;
		int i = unfinished().indexOf(f);
		category(i < 0 ? 1 : 0, true);
		// One press onto the first task, plus one per task before f. For example, index 2 in
		// unfinished takes 3 presses.
		keys(-2, 1 + (i < 0 ? finished().indexOf(f) : i));
	}

	/** Deletes f through 114 and the confirmation List, with "Delete File" checked or not. */
	static void delete(DownloadFile f, boolean file) throws Exception {
		select(f);
		Display d = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		Object old = d.getCurrent();
		command(114);
		// Waits for a new List to become current, which is the confirmation dialog.
		Phone.waitFor(() -> d.getCurrent() instanceof List && d.getCurrent() != old);
		List l = (List) d.getCurrent();
		// Row 0 is the "Delete File" choice, checked or unchecked by file.
		l.setSelectedIndex(0, file);
		// Reads the private static command array by reflection and sends its first command as the
		// confirmation.
		java.lang.reflect.Field ok = DownloadScreen.class.getDeclaredField("dialogCommands");
		ok.setAccessible(true);
		screen.commandAction(((Command[]) ok.get(null))[0], l);
	}

	/** Removes tasks left unfinished and gives the screen the store's list again. */
	static void drop(DownloadFile... fs) {
		for (DownloadFile f : fs) {
			// Passes false, so local files stay on disk.
			f.getStore().deleteUnfinished(false);
		}
		// Reloads category 0 so the screen's rows match the store again.
		DownloadScreen.loadTasks(unfinished(), 0);
	}

	static DownloadFile find(Vector v, String name) {
		for (Object f : v) {
			if (((DownloadFile) f).getFileName().equals(name)) {
				return (DownloadFile) f;
			}
		}
		return null;
	}

	@Test
	public void addDownloadsIntoTheStoreAndPlaylistAndRefusesTheSamePath() throws Exception {
		DownloadFile f = done("dt_add.mp3");
		assertEquals(2, f.getState());
		assertFile("dt_add.mp3");
		assertTrue(finished().contains(f));
		assertFalse(unfinished().contains(f));
		// The same directory and file name is refused even with a different URL.
		assertFalse(screen.addDownload(new DownloadFile(url("dt_x.mp3"), "file:///e/", "dt_add.mp3")));
		// the same name in another directory is another file
		Phone.file("dt_dir").mkdir();
		assertTrue(screen.addDownload(new DownloadFile(url("dt_add.mp3"), "file:///e/dt_dir/", "dt_add.mp3")));
		Phone.waitFor(() -> playlist().indexOf("file:///e/dt_dir/dt_add.mp3") >= 0);
	}

	@Test
	public void pauseStopsTheTransferAndStartResumesFromTheBytesOnDisk() throws Exception {
		String n = "dt_pause.mp3";
		serve(n, 65536);
		slow.add("/" + n);
		DownloadFile f = add(n);
		// Waits for the first bytes, so the pause lands mid-transfer.
		Phone.waitFor(() -> Phone.file(n).length() > 0);
		select(f);
		command(113);
		assertEquals(-1, f.getState());
		Phone.waitFor(() -> aborted.contains("/" + n));
		long part = Phone.file(n).length();
		assertTrue(part < 65536);
		command(116);
		Phone.waitFor(() -> f.getState() == 2);
		// The resume asked for bytes starting exactly at the length already on disk.
		assertEquals("bytes=" + part + "- " + part, ranges.get("/" + n));
		assertFile(n);
	}

	@Test
	public void startAllRestartsPausedAndFailedTasks() throws Exception {
		DownloadFile a = add("dt_all1.mp3"), b = add("dt_all2.mp3");
		// Neither body is served yet, so both requests get 404 and fail.
		Phone.waitFor(() -> a.getState() == -2 && b.getState() == -2);
		select(b);
		// the select key pauses an unfinished task
		Phone.key(-5);
		assertEquals(-1, b.getState());
		serve("dt_all1.mp3", 2000);
		serve("dt_all2.mp3", 3000);
		// Item 119 restarts both the paused b and the failed a.
		command(119);
		Phone.waitFor(() -> a.getState() == 2 && b.getState() == 2);
		assertFile("dt_all1.mp3");
		assertFile("dt_all2.mp3");
	}

	@Test
	public void deleteTakesTheFileAndPlaylistEntryOnlyWhenAskedAndStopsATransfer() throws Exception {
		DownloadFile a = done("dt_del1.mp3"), b = done("dt_del2.mp3");
		delete(a, true);
		assertFalse(finished().contains(a));
		assertFalse(Phone.file("dt_del1.mp3").exists());
		assertEquals(-1, playlist().indexOf("file:///e/dt_del1.mp3"));
		delete(b, false);
		assertFalse(finished().contains(b));
		assertFile("dt_del2.mp3");
		assertTrue(playlist().indexOf("file:///e/dt_del2.mp3") >= 0);

		// deleted while its request is under way
		String n = "dt_del3.mp3";
		serve(n, 65536);
		slow.add("/" + n);
		gates.put("/" + n, new CountDownLatch(1));
		DownloadFile c = add(n);
		// The gate holds the request, so the task sits in state 1 with no body sent yet.
		Phone.waitFor(() -> c.getState() == 1);
		delete(c, true);
		assertFalse(unfinished().contains(c));
		// Opening the gate makes the server write to a dropped connection. The file must not come
		// back after deletion.
		gates.get("/" + n).countDown();
		Phone.waitFor(() -> aborted.contains("/" + n));
		assertFalse(Phone.file(n).exists());
		assertFalse(finished().contains(c));
	}

	@Test
	public void clearCompletedEmptiesTheFinishedList() throws Exception {
		done("dt_clear.mp3");
		command(118);
		assertTrue(finished().isEmpty());
	}

	@Test
	public void removeFromPlaylistOnAFinishedTask() throws Exception {
		DownloadFile f = done("dt_unlist.mp3");
		select(f);
		command(117);
		assertEquals(-1, playlist().indexOf("file:///e/dt_unlist.mp3"));
		assertTrue(finished().contains(f));
	}

	@Test
	public void networkAndFileErrorsFailTheTask() throws Exception {
		ServerSocket s = new ServerSocket(0);
		DownloadFile a = new DownloadFile("http://127.0.0.1:" + s.getLocalPort() + "/a", "file:///e/", "dt_refused.mp3");
		// Closing the socket before use leaves a port that refuses connections.
		s.close();
		serve("dt_noroot.mp3", 1000);
		DownloadFile b = new DownloadFile(url("dt_noroot.mp3"), "file:///nosuchroot/", "dt_noroot.mp3");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Captures System.out to see status 23 for the refused connection and status 32 for the
		// file that cannot be opened.
		System.setOut(new PrintStream(log, true));
		try {
			screen.addDownload(a);
			screen.addDownload(b);
			Phone.waitFor(() -> log.toString().contains("downloadNetError---->status:23 fileName:dt_refused.mp3")
					&& log.toString().contains("fileOpenORCreateError---->status:32 fileName:dt_noroot.mp3"));
		} finally {
			System.setOut(out);
		}
		assertEquals(-2, a.getState());
		assertEquals(-2, b.getState());
		// Removes the failed tasks so later tests see the store without them.
		drop(a, b);
	}

	/** Reads the saved lists back, as the program does when it starts. */
	static void reload() throws InterruptedException {
		Thread t = new TaskLoaderThread(screen);
		t.start();
		t.join();
	}

	@Test
	public void restartLoadsTheSavedTasksAsTheyWereAndDownloadsTheReadyOnes() throws Exception {
		// Baseline taken before this test adds anything, since earlier tests may leave ready
		// tasks.
		int ready = DownloadScreen.countReadyTasks();
		done("dt_old.mp3");
		DownloadFile c = add("dt_failed.mp3");
		Phone.waitFor(() -> c.getState() == -2);
		String n = "dt_paused.mp3";
		serve(n, 65536);
		slow.add("/" + n);
		DownloadFile p = add(n);
		Phone.waitFor(() -> Phone.file(n).length() > 0);
		select(p);
		Phone.key(-5);
		Phone.waitFor(() -> aborted.contains("/" + n));
		gates.put("/dt_held.mp3", new CountDownLatch(1));
		DownloadFile a = add("dt_held.mp3");
		Phone.waitFor(() -> a.getState() == 1);
		// saved while dt_held is downloading and dt_queued waits
		add("dt_queued.mp3");
		// The held and the queued task add two to the count.
		assertEquals(ready + 2, DownloadScreen.countReadyTasks());

		// Reads the saved lists back. The held task was saved in state 1 and comes back as 0.
		reload();
		assertEquals(2, find(finished(), "dt_old.mp3").getState());
		DownloadFile a2 = find(unfinished(), "dt_held.mp3"), b2 = find(unfinished(), "dt_queued.mp3");
		DownloadFile c2 = find(unfinished(), "dt_failed.mp3"), p2 = find(unfinished(), n);
		assertEquals(0, a2.getState());
		assertEquals(0, b2.getState());
		assertEquals(-2, c2.getState());
		assertEquals(-1, p2.getState());
		assertEquals(65536, p2.getSize());
		// The paused task keeps its size, and its downloaded count equals the bytes on disk.
		assertEquals(Phone.file(n).length(), p2.getDownloaded());
		assertEquals(ready + 2, DownloadScreen.countReadyTasks());
		// Any category other than 0 or 1 is rejected.
		assertThrows(Exception.class, () -> DownloadScreen.loadTasks(new Vector(), 2));
		assertThrows(Exception.class, () -> DownloadScreen.loadTasks(new Vector(), -1));

		// Drops the reloaded copies. The original a is still waiting at the gate.
		drop(a2, b2, c2, p2);
		gates.get("/dt_held.mp3").countDown();
		// dt_held is never served, so once the gate opens it gets 404 and fails.
		Phone.waitFor(() -> a.getState() == -2);
		// left ready by a program killed before its download thread took it
		Phone.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownloadThread));
		serve("dt_ready.mp3", 3000);
		// Added to the store directly, without the screen, as a ready task a killed program would
		// leave behind.
		assertTrue(DownloadStore.getInstance().add(new DownloadFile(url("dt_ready.mp3"), "file:///e/", "dt_ready.mp3")));
		reload();
		// reload's startWorkers must pick the ready task up and finish it.
		Phone.waitFor(() -> playlist().indexOf("file:///e/dt_ready.mp3") >= 0);
		assertFile("dt_ready.mp3");
	}
}
