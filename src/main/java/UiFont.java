/*
 * Wraps an lcdui Font. The default font is created on first use and shared, while get creates a
 * new wrapper on every call. Height and width queries go straight to the Font.
 */
import javax.microedition.lcdui.Font;

/** 界面字体，包装lcdui的Font */
public class UiFont {
	public static final int FACE_DEFAULT = Font.FACE_SYSTEM;
	public static final int STYLE_DEFAULT = Font.STYLE_PLAIN;
	public static final int SIZE_DEFAULT = Font.SIZE_MEDIUM;

	private static UiFont defaultFont = null;

	/**
	 * Package-visible so UiGraphics.setFont can hand the Font to Graphics.
	 */
	final Font font;

	UiFont(Font font) {
		this.font = font;
	}

	public static UiFont getDefault() {
		if (defaultFont == null) {
			defaultFont = new UiFont(Font.getDefaultFont());
		}
		return defaultFont;
	}

	public static UiFont get(int face, int style, int size) {
		return new UiFont(Font.getFont(face, style, size));
	}

	public final int getHeight() {
		return font.getHeight();
	}

	public final int stringWidth(String str) {
		return font.stringWidth(str);
	}
}
