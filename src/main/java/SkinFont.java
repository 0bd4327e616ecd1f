/*
 * A UiFont that re-exports several lcdui Font constants and builds fonts through Font.getFont.
 * FACE_ALTERNATE is the proportional face.
 */
import javax.microedition.lcdui.Font;

/**
 * SkinFont.java Description:皮肤字体
 * 
 */
public class SkinFont extends UiFont
{
    public static final int SIZE_LARGE = Font.SIZE_LARGE;
    public static final int SIZE_SMALL = Font.SIZE_SMALL;
    public static final int STYLE_BOLD = Font.STYLE_BOLD;
    public static final int STYLE_ITALIC = Font.STYLE_ITALIC;
    public static final int STYLE_UNDERLINED = Font.STYLE_UNDERLINED;
    public static final int FACE_ALTERNATE = Font.FACE_PROPORTIONAL;

    SkinFont(Font font)
    {
        super(font);
    }

    public static SkinFont getFont(int face, int style, int size)
    {
        // Each call wraps a new instance with no caching, unlike UiFont.getDefault.
        return new SkinFont(Font.getFont(face, style, size));
    }
}
