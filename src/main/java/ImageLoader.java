/*
 * Loads an image from a bundled resource or a connector URL. It returns null on any failure and
 * always tries to close the stream afterwards.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;

/** 图片装载 */
public final class ImageLoader {
	/**
	 * 从 resource:///path 或 file:///path 装载图片
	 *
	 * @param cache 未使用
	 * @return 图片，不能读取时为null
	 */
	public static Image load(String url, boolean cache) {
		InputStream is = null;
		try {
			if (url.startsWith("resource://")) {
				is = ImageLoader.class.getResourceAsStream(url.substring(11));
			} else {
				is = Connector.openInputStream(url);
			}
			return Image.createImage(is);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}
}
