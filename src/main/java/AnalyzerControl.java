/**
 * AnalyzerControl.java Description:频谱控件
 * 
 */
public class AnalyzerControl extends Control
{
    /**
     * @param id 控件ID.
     */
    public AnalyzerControl(String id)
    {
        // Only passes the id on; Control keeps it as the component name.
        super(id);
    }
}
