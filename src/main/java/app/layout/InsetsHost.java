/*
 * Interface only: callers give an InsetsListener, call show() to start getting keyboard height and
 * side insets, and close() to stop; the two getters keep the last height per orientation.
 */
package app.layout;

/**
 * 软键盘高度的监听宿主：show()后把软键盘高度和窗口边距报告给{@link InsetsListener}
 */
public interface InsetsHost {

	public void show();

	public void close();

	public void setListener(InsetsListener listener);

	/**
	 * The last non-zero keyboard height seen in portrait, 0 before any.
	 */
	public int getPortraitInset();

	/**
	 * The last non-zero keyboard height seen in landscape, 0 before any.
	 */
	public int getLandscapeInset();

}
