/*
 * Checks skin loading against files written under the phone's e/ root: a theme XML with relative
 * and resource bitmaps, a file whose root element is not Theme, and .tsk zip archives built per
 * test. Tests call Skin.loadSkin, then new Skin().loadPanels, and inspect PanelGroup slots and
 * private Panel and Component fields by reflection. Skin state is static and shared, so after each
 * test the build suffix is put back, the bundled resource skin is reloaded and the panels are
 * refilled.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Skin loading: theme files and archives, views and panels, control styles and events. */
public class SkinTest {
	static final String SKIN = "file:///e/skintest/skin.xml";
	/**
	 * Each Text control in the List panel writes Font, Rect or Background in a different form, and
	 * the style test reads them by index 0 to 6, so their order matters. Main's eight control
	 * elements are followed by Menu, MenuBar, Dialog and Event, which add no controls.
	 */
	static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<Theme Name=\"T\" Author=\"\u5f20\" Ver=\"2\" EMail=\"e@x\" WebPage=\"http://w/\">\n"
			+ "  <Bitmap ID=\"B\" File=\"/b.png\"/>\n"
			+ "  <Bitmap ID=\"R\" File=\"resource://skin/skin.png\"/>\n"
			+ "  <View ID=\"Portait\">\n"
			+ "    <Panel ID=\"CommonBottom\"/>\n"
			+ "    <Panel ID=\"CommonTop\"/>\n"
			+ "    <Panel ID=\"Equalizer\">\n      <Button ID=\"q\"/>\n    </Panel>\n"
			+ "    <Panel ID=\"Lyric\"/>\n"
			+ "    <Panel ID=\"List\">\n"
			+ "      <Text ID=\"f\" Font=\"0x112\" Rect=\"0,0,40,16\" Background=\"0x40112233|128\"/>\n"
			+ "      <Text ID=\"h\" Font=\"0x231\" Rect=\"0,0,40,16\" Background=\"#112233|256\"/>\n"
			+ "      <Text ID=\"g\" Rect=\"0,0,40,16\" Background=\"0,0x80ffffff,1\"/>\n"
			+ "      <Text ID=\"d\" Rect=\"0,0,40,16\" Background=\"0,16777215\"/>\n"
			+ "      <Text ID=\"r\" Rect=\"1,2,3\" Background=\"B|1,1,2,2\"/>\n"
			+ "      <Text ID=\"p\" Background=\"B|128\"/>\n"
			+ "      <Text ID=\"k\" Rect=\"0,0,8,4\" Background=\"B|true\"/>\n"
			+ "    </Panel>\n"
			+ "    <Panel ID=\"Main\" Rect=\"0,0,176,100\" Background=\"B\">\n"
			+ "      <Button ID=\"b\" Rect=\"1,2,3,4\" Bitmap=\"B\"/>\n"
			+ "      <Text ID=\"t\"/>\n      <Icon ID=\"i\"/>\n      <Slide ID=\"s\"/>\n"
			+ "      <ListBox ID=\"l\"/>\n      <Animation ID=\"a\" Bitmap=\"R\"/>\n"
			+ "      <LyricShow ID=\"y\"/>\n      <Analyzer ID=\"z\"/>\n"
			+ "      <Menu/>\n      <MenuBar/>\n      <Dialog/>\n"
			+ "      <Event ID=\"a|b\" Key=\"move()|bad|hide()\" Up=\"hide()|end()\"/>\n"
			+ "    </Panel>\n"
			+ "  </View>\n"
			+ "  <View ID=\"Landscape\" Rect=\"0,0,220,176\" Background=\"0\">\n"
			+ "    <Panel ID=\"Main\" Rect=\"9,9,9,9\"/>\n"
			+ "  </View>\n"
			+ "</Theme>\n";
	static byte[] png;
	/**
	 * The build's skin suffix, saved so restore can undo tests that change it.
	 */
	static String suffix;

	@BeforeClass
	public static void setUp() throws Exception {
		Phone.start();
		suffix = TTPod.skinSuffix;
		// the phone makes its roots c/ and e/ only when it finds no file system folder
		Connector.open("file:///e/").close();
		// The bundled skin image, reused as the relative bitmap both on disk and inside archives.
		png = Files.readAllBytes(Paths.get(Skin.class.getResource("/skin/skin.png").toURI()));
		write("skintest/skin.xml", XML.getBytes("UTF-8"));
		write("skintest/b.png", png);
		// Its root element is Skin, not Theme, so loading it must fail.
		write("skintest/bad.xml", "<Skin Name=\"x\"/>".getBytes("UTF-8"));
	}

	@After
	public void restore() {
		TTPod.skinSuffix = suffix;
		// Reloading the bundled skin and its panels resets the static theme fields and the panel
		// slots for the next test.
		Skin.loadSkin("resource://skin/skin.xml");
		new Skin().loadPanels(0);
	}

	static void write(String name, byte[] data) throws Exception {
		File f = Phone.file(name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	/**
	 * Each entry is a minimal theme named after the entry itself, so Skin.themeName shows which
	 * entry loadSkin chose; the shared b.png entry lets the relative bitmap resolve inside the
	 * archive.
	 */
	static String zip(String name, String... entries) throws Exception {
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(Phone.file(name)));
		for (int i = 0; i < entries.length; i++) {
			z.putNextEntry(new ZipEntry(entries[i]));
			z.write(("<Theme Name=\"" + entries[i] + "\"><Bitmap ID=\"B\" File=\"/b.png\"/><View ID=\"Portait\">"
					+ "<Panel ID=\"Main\" Background=\"B\"/></View></Theme>").getBytes("UTF-8"));
		}
		z.putNextEntry(new ZipEntry("b.png"));
		z.write(png);
		z.close();
		return "file:///e/" + name;
	}

	static Panel panel(int slot) {
		return PanelGroup.getInstance().getPanel(slot);
	}

	static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Component control(int slot, int i) throws Exception {
		// Reads a panel's private controls vector; indexes follow the XML element order.
		return (Component) ((Vector<?>) field(Panel.class, panel(slot), "controls")).elementAt(i);
	}

	static int pixel(Image im, int x, int y) {
		int[] rgb = new int[1];
		im.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	@Test
	public void loadSkinReadsThemeFileAndBitmapPaths() throws Exception {
		assertTrue(Skin.loadSkin(SKIN));
		assertEquals("T|\u5f20|2|e@x|http://w/", Skin.themeName + "|" + Skin.author + "|" + Skin.version
				+ "|" + Skin.email + "|" + Skin.webPage);
		assertEquals(SKIN, Settings.skinPath);
		// Slot 2 holds the Main panel and slot 3 the List panel.
		new Skin().loadPanels(0);
		assertEquals(176, panel(2).getBackgroundImage().getWidth());
		assertEquals("file:///e/skintest/b.png", ((Control) control(2, 0)).style.bitmaps[0].getPath());
		assertEquals("resource://skin/skin.png", ((Control) control(2, 5)).style.bitmaps[0].getPath());

		// A failed load leaves the previous theme name and the saved skin path untouched.
		assertFalse(Skin.loadSkin("file:///e/skintest/bad.xml"));
		assertEquals("T", Skin.themeName);
		assertEquals(SKIN, Settings.skinPath);
	}

	@Test
	public void loadSkinReadsArchiveBySuffixThenDefaultThenPlain() throws Exception {
		String all = zip("skintest1.tsk", "skinS.xml", "skin240x320.xml", "skin.xml");
		// With suffix S the archive's skinS.xml wins; with Q, which has no entry, skin240x320.xml
		// is chosen next; an archive holding only skin.xml falls back to it.
		TTPod.skinSuffix = "S";
		assertTrue(Skin.loadSkin(all));
		assertEquals("skinS.xml", Skin.themeName);
		TTPod.skinSuffix = "Q";
		assertTrue(Skin.loadSkin(all));
		assertEquals("skin240x320.xml", Skin.themeName);
		String plain = zip("skintest2.tsk", "skin.xml");
		assertTrue(Skin.loadSkin(plain));
		assertEquals("skin.xml", Skin.themeName);
		// The relative /b.png is read from the archive's own b.png entry.
		new Skin().loadPanels(0);
		assertEquals(176, panel(2).getBackgroundImage().getWidth());
	}

	@Test
	public void loadPanelsFillsSlotsOfTheViewForTheSize() throws Exception {
		Skin.loadSkin(SKIN);
		Skin skin = new Skin();
		// Argument 4 selects the Landscape view, which has only Main, so slot 0 stays empty and
		// Main is 220 wide, the view's Rect width.
		skin.loadPanels(4);
		assertNull(panel(0));
		assertEquals(220, panel(2).getWidth());
		// the landscape view's background does not carry over to a view without one
		skin.loadPanels(3);
		assertEquals(176, panel(2).getWidth());
		// Portrait fills five slots in this order, not the XML order of its panels, and leaves
		// slot 5 empty.
		String[] names = { "CommonBottom", "CommonTop", "Main", "List", "Lyric" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], panel(i).getName());
		}
		assertNull(panel(5));
		Class<?>[] types = { ButtonControl.class, TextControl.class, IconControl.class, SlideControl.class,
				ListBoxControl.class, AnimationControl.class, LyricControl.class, AnalyzerControl.class };
		Vector<?> controls = (Vector<?>) field(Panel.class, panel(2), "controls");
		// Only the eight control elements become controls, kept in XML order.
		assertEquals(types.length, controls.size());
		for (int i = 0; i < types.length; i++) {
			assertSame(types[i], controls.elementAt(i).getClass());
		}
		// The fourth Rect value, 4, is the button's height.
		assertEquals(4, control(2, 0).getHeight());
	}

	@Test
	public void eventActionsAreParsedIntoOneSharedTable() throws Exception {
		Skin.loadSkin(SKIN);
		new Skin().loadPanels(0);
		Hashtable<?, ?> events = panel(2).getEvents();
		Hashtable<?, ?> t = (Hashtable<?, ?>) events.get("Event_a");
		// The ID a|b registers one table under both Event_a and Event_b.
		assertSame(t, events.get("Event_b"));
		int[] key = (int[]) t.get("Key");
		// Key and Up each compile into an int array. Only the words from index 5 on are compared,
		// and Key's last three words equal Up's whole compared tail.
		assertArrayEquals(new int[] { 3, 0, 0, 5, 0, 2, 65535, 0 }, Arrays.copyOfRange(key, 5, 13));
		int[] up = (int[]) t.get("Up");
		assertArrayEquals(new int[] { 2, 65535, 0 }, Arrays.copyOfRange(up, 5, 8));
	}

	@Test
	public void applyStyleSetsFontsColoursBoundsAndFills() throws Exception {
		Skin.loadSkin(SKIN);
		new Skin().loadPanels(0);
		Font f = control(3, 0).getFont().font;
		// Packing size, style and face into one int checks all three in one assertion. Font 0x112
		// gives large bold proportional, and 0x231 gives medium underlined system.
		assertEquals(Font.SIZE_LARGE | Font.STYLE_BOLD << 4 | Font.FACE_PROPORTIONAL << 8,
				f.getSize() | f.getStyle() << 4 | f.getFace() << 8);
		f = control(3, 1).getFont().font;
		assertEquals(Font.SIZE_MEDIUM | Font.STYLE_UNDERLINED << 4 | Font.FACE_SYSTEM << 8,
				f.getSize() | f.getStyle() << 4 | f.getFace() << 8);

		Component c = control(3, 0);
		// Background 0x40112233|128 yields colour 0xc0112233, layout 2, and an image whose pixel
		// at (4, 15) is 0x3f112233.
		assertEquals(0xc0112233, c.getBackgroundColor());
		assertEquals(2, field(Component.class, c, "backgroundLayout"));
		assertEquals(0x3f112233, pixel(c.getBackgroundImage(), 4, 15));
		c = control(3, 1);
		// The # form with |256 sets the colour but builds no background image.
		assertEquals(0x112233, c.getBackgroundColor());
		assertNull(c.getBackgroundImage());
		c = control(3, 2);
		// The three-part form 0,0x80ffffff,1 gives a five-pixel-wide image, opaque black at the
		// bottom left and half-transparent white at the top right.
		assertEquals(2, field(Component.class, c, "backgroundLayout"));
		assertEquals(5, c.getBackgroundImage().getWidth());
		assertEquals(0xff000000, pixel(c.getBackgroundImage(), 0, 15));
		assertEquals(0x7fffffff, pixel(c.getBackgroundImage(), 4, 0));
		c = control(3, 3);
		// Two parts give layout 0 and an image as wide as the 40-pixel Rect.
		assertEquals(0, field(Component.class, c, "backgroundLayout"));
		assertEquals(40, c.getBackgroundImage().getWidth());

		c = control(3, 4);
		// A three-value Rect leaves x plus width at 0, yet the bitmap region B|1,1,2,2 still sets
		// a background, with region width 2.
		assertEquals(0, c.getX() + c.getWidth());
		assertNotNull(c.getBackgroundImage());
		assertEquals(2, ((Rect) field(Component.class, c, "backgroundRegion")).getWidth());
		// B|128 sets only a colour here, while B|true gives an image as wide as the 8-pixel Rect.
		assertEquals(0x81000000, control(3, 5).getBackgroundColor());
		assertEquals(8, control(3, 6).getBackgroundImage().getWidth());
	}

	@Test
	public void openStreamReadsFileAndResourceNames() throws Exception {
		for (String name : new String[] { SKIN, "resource://skin/skin.xml" }) {
			InputStream in = Skin.openStream(name);
			assertEquals('<', in.read());
			in.close();
		}
		// A missing file and an http name both give null rather than an exception.
		assertNull(Skin.openStream("file:///e/skintest/none.xml"));
		assertNull(Skin.openStream("http://127.0.0.1/skin.xml"));
	}
}
