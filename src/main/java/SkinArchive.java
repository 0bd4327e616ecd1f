/*
 * Reads a whole zip archive from a Connector path into memory at construction, storing each
 * entry's bytes under its name with "/" in front. readEntry then serves lookups from that table.
 * An I/O error becomes a RuntimeException carrying its message and the path.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.io.Connector;

/**
 * SkinArchive.java Description:皮肤归档文件(.tsk, zip格式)
 * 
 */
public class SkinArchive
{
    /**条目名称("/"开头)到数据的映射.*/
    private Hashtable entries = new Hashtable();

    /**读取归档文件的全部条目.
     * @param path 归档文件路径(file:).
     */
    public SkinArchive(String path)
    {
        try
        {
            ZipInputStream zip = new ZipInputStream(Connector.openInputStream(path));
            byte[] buf = new byte[1024];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int len;
                // zip.read returns -1 at the end of the current entry, so this loop copies exactly
                // one entry in 1024-byte chunks.
                while ((len = zip.read(buf)) != -1)
                {
                    out.write(buf, 0, len);
                }
                // A later entry with the same name replaces the earlier one. Directory entries
                // store empty arrays.
                entries.put("/" + entry.getName(), out.toByteArray());
            }
            zip.close();
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex.getMessage() + ":" + path);
        }
    }

    /**读取条目数据.
     * @param name 条目名称, 如"/skin.xml".
     * @return 数据, 没有该条目时抛出IllegalArgumentException.
     */
    public byte[] readEntry(String name)
    {
        byte[] data = (byte[]) entries.get(name);
        // Only a missing name throws. A zero-length entry is returned as is.
        if (data == null)
        {
            throw new IllegalArgumentException(name);
        }
        return data;
    }
}
