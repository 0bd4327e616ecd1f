/**
 * TextControl.java Description:文本控件
 * 
 */
public class TextControl extends Control
{
    /**
     * @param id 控件ID.
     * @param x 未使用.
     */
    public TextControl(String id, Object x)
    {
        // x is ignored; only the id reaches Control.
        super(id);
    }
}
