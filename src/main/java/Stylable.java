/**
 * Stylable.java Description:可设置款式的对象
 * 
 */
public interface Stylable
{
    /**设置款式.
     * @param style 款式.
     */
    public void setStyle(Style style);
}
