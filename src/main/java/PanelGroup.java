import java.util.Vector;

/**
 * PanelGroup.java Description:皮肤中的面板组
 * 
 */
public class PanelGroup
{
    /**面板名称, [3]为本版本跳过的均衡器面板.*/
    public static String[] panelNames = new String[]{"CommonBottom", "CommonTop", "Main", "Equalizer", "List", "Lyric"};
    private static PanelGroup instance = null;
    /**面板: CommonBottom, CommonTop, Main, List, Lyric, Equalizer.*/
    private Panel[] panels = new Panel[6];

    /**
     * Created on the first call and reused after that.
     */
    public static PanelGroup getInstance()
    {
        if (instance == null)
        {
            instance = new PanelGroup();
        }
        return instance;
    }

    /**设置面板.
     * @param v 6个面板, 空位为null.
     */
    public void setPanels(Vector v)
    {
        // Slots keep v's order, nulls included. copyInto fails if v holds more than 6 elements.
        v.copyInto(panels);
    }

    /**取面板.
     * @param index 序号(0: CommonBottom, 1: CommonTop).
     * @return 面板, 没有时为null.
     */
    public Panel getPanel(int index)
    {
        // index must be 0 to 5.
        return panels[index];
    }
}
