/**
 * ListBoxControl.java Description:列表控件
 * 
 */
public class ListBoxControl extends Control
{
    /**
     * @param id 控件ID.
     */
    public ListBoxControl(String id)
    {
        // Only passes the id on; Control keeps it as the component name.
        super(id);
    }
}
