/*
 * Splits text at every occurrence of a literal separator string and keeps empty pieces.
 */
import java.util.Vector;

/**
 * StringUtil.java Description:字符串工具
 * 
 */
public class StringUtil
{
    /**按分隔符拆分字符串.
     * @param text 字符串.
     * @param separator 分隔符.
     * @return 拆分结果, text为null时为null.
     */
    public static String[] split(String text, String separator)
    {
        if (text == null)
        {
            return null;
        }
        Vector parts = new Vector();
        int start = 0;
        int pos;
        while ((pos = text.indexOf(separator, start)) >= 0)
        {
            // split("a,,b", ",") gives "a", "", "b". A trailing separator adds a final empty
            // piece.
            parts.addElement(text.substring(start, pos));
            start = pos + separator.length();
        }
        // A text with no separator comes back as a one-element array.
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
