/*
 * A KXmlParser whose next skips whitespace-only TEXT events, so callers see only tags and text
 * with content. getAttributeValueAt reads an attribute by its index.
 */
import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XmlParser.java Description:XML解析器
 * 
 */
public class XmlParser extends KXmlParser
{
    /**下一个事件, 跳过只有空白的文本.*/
    public int next() throws XmlPullParserException, IOException
    {
        int type = super.next();
        // Loops because several whitespace-only text events can come in a row.
        while (type == TEXT && isWhitespace())
        {
            type = super.next();
        }
        return type;
    }

    /**按序号取属性值.
     * @param index 序号.
     * @return 属性值.
     */
    public String getAttributeValueAt(int index)
    {
        return getAttributeValue(index);
    }
}
