/**
 * Logger.java Description:日志
 * 
 */
public class Logger
{
    /**输出一行日志.
     * @param msg 内容.
     * @param flag 未使用.
     */
    public static void log(String msg, boolean flag)
    {
        // The flag does not change the output; every message goes to standard output.
        System.out.println(msg);
    }
}
