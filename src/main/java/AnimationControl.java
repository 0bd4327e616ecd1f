/**
 * AnimationControl.java Description:动画控件
 * 
 */
public class AnimationControl extends Control
{
    /**
     * @param id 控件ID.
     */
    public AnimationControl(String id)
    {
        // Only passes the id on; Control keeps it as the component name.
        super(id);
    }
}
