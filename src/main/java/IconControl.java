/**
 * IconControl.java Description:图标控件
 * 
 */
public class IconControl extends Control
{
    /**图标指向的面板.*/
    private String target;

    /**
     * @param id 控件ID, 即指向的面板.
     */
    public IconControl(String id)
    {
        super(id);
        // The id doubles as the name of the target panel.
        target = id;
    }

    /**取图标指向的面板.
     * @return 面板名称.
     */
    public String getTarget()
    {
        return target;
    }
}
