import javax.microedition.lcdui.Image;

/**
 * ImageFactory.java Description:生成填充图片
 * 
 */
public class ImageFactory
{
    /**生成渐变图片.
     * @param w 宽度.
     * @param h 高度.
     * @param c1 起始颜色(最高字节为透明度).
     * @param c2 结束颜色(最高字节为透明度).
     * @param mode 0: 从上到下, 其他: 从左到右.
     * @return 图片.
     */
    public static Image createGradient(int w, int h, int c1, int c2, int mode)
    {
        // Transparency bytes become lcdui alpha first, so 0 becomes 255 (opaque).
        c1 = toArgb(c1);
        c2 = toArgb(c2);
        int[] rgb = new int[w * h];
        // steps is the last index along the gradient, so the first pixel gets c1 and the last gets
        // c2 exactly; with h 5, y runs 0..4 and steps is 4.
        int steps = (mode == 0 ? h : w) - 1;
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                int i = mode == 0 ? y : x;
                int color = 0;
                for (int shift = 0; shift < 32; shift += 8)
                {
                    int a = (c1 >>> shift) & 0xff, b = (c2 >>> shift) & 0xff;
                    // Each byte, alpha included, is interpolated on its own, and one row or column
                    // (steps 0) takes c1; a 0, b 255, i 2, steps 4 gives 127.
                    color |= (steps > 0 ? a + (b - a) * i / steps : a) << shift;
                }
                rgb[y * w + x] = color;
            }
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    /**生成单色图片.
     * @param w 宽度.
     * @param h 高度.
     * @param color 颜色(最高字节为透明度).
     * @return 图片.
     */
    public static Image createFilled(int w, int h, int color)
    {
        int[] rgb = new int[w * h];
        color = toArgb(color);
        for (int i = 0; i < rgb.length; i++)
        {
            rgb[i] = color;
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    /**最近邻缩放图片.
     * @param image 图片.
     * @param width 新宽度.
     * @param height 新高度.
     * @return 缩放后的图片.
     */
    public static Image scale(Image image, int width, int height)
    {
        int w = image.getWidth(), h = image.getHeight();
        int[] src = new int[w * h];
        image.getRGB(src, 0, w, 0, 0, w, h);
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            // Integer division picks the nearest lower source row; at twice the height, rows 0 and
            // 1 both read source row 0.
            int row = (y * h / height) * w;
            for (int x = 0; x < width; x++)
            {
                dst[y * width + x] = src[row + x * w / width];
            }
        }
        return Image.createRGBImage(dst, width, height, true);
    }

    /**透明度转为lcdui的alpha(255减透明度).*/
    private static int toArgb(int color)
    {
        // 0x00ff0000 (opaque red) becomes 0xffff0000, and a top byte of 0xff becomes alpha 0.
        return ((255 - (color >>> 24)) << 24) | (color & 0xffffff);
    }
}
