/**
 * Settings.java Description:设置
 * 
 */
public class Settings
{
    /**当前皮肤路径.*/
    public static String skinPath = "resource://skin/skin.xml";
}
