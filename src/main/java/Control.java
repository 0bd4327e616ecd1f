/**
 * Control.java Description:皮肤控件
 * 
 */
public class Control extends Component implements Stylable
{
    /**控件款式.*/
    protected Style style = null;

    /**
     * @param id 控件ID.
     */
    public Control(String id)
    {
        setName(id);
    }

    /**设置款式并应用.
     * @param style 款式.
     */
    public void setStyle(Style style)
    {
        this.style = style;
        // The field is set before Skin.applyStyle is called with this control.
        Skin.applyStyle(style, this);
    }
}
