/*
 * A Reader that decodes a stream as UTF-8, passes reads to that decoder and swallows errors on
 * close.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * XmlReader.java Description:UTF-8编码的XML读取器
 * 
 */
public class XmlReader extends Reader
{
    private Reader reader;

    /**
     * @param is 输入流.
     */
    public XmlReader(InputStream is)
    {
        try
        {
            reader = new InputStreamReader(is, "UTF-8");
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException(ex.getMessage());
        }
    }

    public int read(char[] buf, int off, int len) throws IOException
    {
        // Returns -1 at end of stream, as the wrapped reader does.
        return reader.read(buf, off, len);
    }

    /**关闭, 忽略错误.*/
    public void close()
    {
        try
        {
            reader.close();
        }
        catch (IOException ex)
        {
        }
    }
}
