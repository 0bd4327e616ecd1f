/** 显示层 */
public interface Layers {
	/**
	 * The layer value passed to showDialog and hideDialog, which do not use it.
	 */
	int DIALOG = 1;
}
