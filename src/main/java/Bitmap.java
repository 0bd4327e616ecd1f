/*
 * Describes one skin image by its path, source region, alpha and target size, and loads it when
 * asked. getImage chooses the source from the form of the path. A path containing '|' reads the
 * entry after the bar from the skin archive, and any other path is opened through the skin's
 * stream opener. Scaling runs only when it is enabled, both target sizes are positive, and they
 * differ from the loaded size, and it uses nearest-neighbour scaling. Load failures are logged and
 * give null.
 */
import javax.microedition.lcdui.Image;

/**
 * Bitmap.java Description:皮肤位图
 * 
 */
public class Bitmap
{
    /**路径: file:, resource: 或 归档路径|/条目.*/
    private String path = null;
    /**图片中使用的区域.*/
    private Rect region = null;
    /**透明度.*/
    private int alpha = 0;
    /**是否缩放.*/
    private boolean scalable = false;
    /**缩放后的宽度.*/
    private int width = 0;
    /**缩放后的高度.*/
    private int height = 0;

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public void setRegion(Rect region)
    {
        this.region = region;
    }

    public Rect getRegion()
    {
        return region;
    }

    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
    }

    public int getAlpha()
    {
        return alpha;
    }

    public void setScalable(boolean scalable)
    {
        this.scalable = scalable;
    }

    public boolean isScalable()
    {
        return scalable;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    /**装载图片, 可缩放时缩放到设定的大小.
     * @return 图片, 不能装载时为null.
     */
    public Image getImage()
    {
        Image image = null;
        try
        {
            // For example, "skin.zip|/img/bg.png" puts pos at the bar, so the entry name passed on
            // is "/img/bg.png".
            int pos = path.indexOf('|');
            if (pos >= 0)
            {
                byte[] data = Skin.skinArchive.readEntry(path.substring(pos + 1));
                image = Image.createImage(data, 0, data.length);
            }
            else
            {
                image = Image.createImage(Skin.openStream(path));
            }
            if (scalable && width > 0 && height > 0 && (width != image.getWidth() || height != image.getHeight()))
            {
                image = ImageFactory.scale(image, width, height);
            }
        }
        catch (Exception ex)
        {
            // Any failure is caught here, including a null path, so callers get null and must
            // check for it.
            Logger.log(ex.getMessage() + ":" + path, true);
        }
        return image;
    }
}
