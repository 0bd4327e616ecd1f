/**
 * ButtonControl.java Description:按钮控件
 * 
 */
public class ButtonControl extends Control
{
    /**
     * @param id 控件ID.
     * @param x 未使用.
     */
    public ButtonControl(String id, Object x)
    {
        // The second argument is ignored; only the id is kept as the name.
        super(id);
    }
}
