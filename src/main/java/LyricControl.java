/**
 * LyricControl.java Description:歌词控件
 * 
 */
public class LyricControl extends Control
{
    /**
     * @param id 控件ID.
     */
    public LyricControl(String id)
    {
        // Only passes the id on; Control keeps it as the component name.
        super(id);
    }
}
