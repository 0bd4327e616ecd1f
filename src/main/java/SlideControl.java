/**
 * SlideControl.java Description:滑块控件
 * 
 */
public class SlideControl extends Control
{
    /**
     * @param id 控件ID.
     */
    public SlideControl(String id)
    {
        // Only passes the id on to Control.
        super(id);
    }
}
