package app.layout;

/**
 * <p>
 * 接收软键盘高度和窗口可视区域变化的回调
 * </p>
 *
 * <p>接口参数为
 *
 * <ul>
 * <li>softkeyHeight软键盘高度，键盘隐藏时为0</li>
 * <li>windowLeft 窗口左边距</li>
 * <li>windowRight 窗口右边距</li>
 * <li>orientation 当前屏幕方向 {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}或{@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}</li>
 * </ul>
 *
 * </p>
 */
public interface InsetsListener {

	/**
	 * Hosts report on every insets or layout pass, so repeated identical values can arrive.
	 */
	public void onInsetsChanged(int softkeyHeight, int windowLeft, int windowRight, int orientation);

}
