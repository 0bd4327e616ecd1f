/** 文本工具 */
public final class TextUtil {
	/** 截断文本到给定宽度，截断时加"..." */
	public static String truncate(String text, UiFont font, int width) {
		if (font.stringWidth(text) <= width) {
			return text;
		}
		int len = text.length();
		// Drops one character at a time until the text plus "..." fits. If nothing fits, only
		// "..." is returned.
		while (len > 0 && font.stringWidth(text.substring(0, len) + "...") > width) {
			len--;
		}
		return text.substring(0, len) + "...";
	}
}
