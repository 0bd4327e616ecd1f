/**
 * Style.java Description:控件款式
 * 
 */
public class Style
{
    /**名称.*/
    public String name = null;
    /**字体代码.*/
    public int font = 0;
    /**区域[0], 内边距[1].*/
    public Rect[] rects = new Rect[2];
    /**背景位图.*/
    public Bitmap[] backgrounds = new Bitmap[1];
    /**前景[0], 背景[1], 边框[2], 阴影[3]: 每行为颜色1, 颜色2, 模式, 透明度.*/
    public int[][] colors = new int[][]{
        {0xff, 0xff, 0, 256},
        {0, 0, 0, 256},
        {0xff000000, 0, 0, 0},
        {0xff000000, 0xff000000, 0, 256}};
    /**背景布局.*/
    public int[] layouts = new int[1];
    /**可用[0], 可见[1].*/
    public boolean[] states = new boolean[]{true, true};
    /**变换区域.*/
    public Rect[] transRects = null;
    /**附加颜色.*/
    public int[][] extraColors = null;
    /**控件参数.*/
    public int[] params = null;
    /**控件选项.*/
    public boolean[] options = null;
    /**控件位图.*/
    public Bitmap[] bitmaps = null;
}
