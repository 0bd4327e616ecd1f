/** 上层GUI中间件 */
public interface GuiHost {
}
