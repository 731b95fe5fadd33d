/*
 * Measures the soft keyboard height and the side gaps of the visible window by placing a
 * zero-width, full-height popup that resizes with the input method, and reports them to one
 * InsetsListener. The constructor builds the popup and hooks a global layout listener on its root
 * view. Each layout pass runs updateInsets, which compares the display size with the visible frame
 * and passes the result through notifyListener. show needs the activity's content view to be
 * attached, since it requires a window token. The last non-zero heights per orientation live in
 * static fields shared by every instance.
 */
package app.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * PopupWindow实现的界面边距监听器
 *
 * <p>零宽全高的PopupWindow，根据窗口可视区域计算软键盘高度</p>
 *
 */
public class KeyboardInsetsPopup extends PopupWindow implements InsetsHost {

	private Activity activity;

	private InsetsListener listener;

	private View rootView;

	private View contentView;

	/**
	 * Static, so the last portrait keyboard height outlives this popup and is read by any
	 * instance; it is only written with a non-zero height.
	 */
	private static int portraitInset;

	private static int landscapeInset;

	public KeyboardInsetsPopup(Activity activity) {
		super(activity);

		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = new LinearLayout(inflater.getContext());
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		setContentView(rootView);

		// ADJUST_RESIZE makes the popup window shrink above the keyboard, which is what lets the
		// visible frame reveal the keyboard's height.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setInputMethodMode(INPUT_METHOD_NEEDED);

		// Zero width keeps the popup from covering the activity, while full height lets its frame
		// follow the keyboard's top edge.
		setWidth(0);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (rootView != null) {
						updateInsets();
					}
				}
			});

	}

	private int getOrientation() {
		return activity.getResources().getConfiguration().orientation;
	}

	private void updateInsets() {
		Point screenPoint = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screenPoint);
		Rect rect = new Rect();
		rootView.getWindowVisibleDisplayFrame(rect);

		int orientation = getOrientation();

		// Keyboard height is the display height minus the bottom of the visible frame: a
		// 2000-pixel display with the frame ending at 1200 gives 800, and a hidden keyboard gives
		// 0.
		int softkeyHeight = screenPoint.y - rect.bottom;
		int windowLeft = rect.left;
		// The right gap is the left offset plus the space past the frame's right edge: width 1080
		// with the frame spanning 0 to 1000 gives 80.
		int windowRight = rect.left + screenPoint.x - rect.right;

		windowRight = Math.abs(windowRight);

		// A zero height is reported without touching the stored insets, so the last height per
		// orientation survives the keyboard hiding.
		if (softkeyHeight == 0) {
			notifyListener(0, windowLeft, windowRight, orientation);

		}
		else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			portraitInset = softkeyHeight;
			notifyListener(softkeyHeight, windowLeft, windowRight, orientation);

		}
		else {
			landscapeInset = softkeyHeight;
			notifyListener(softkeyHeight, windowLeft, windowRight, orientation);

		}
	}

	private void notifyListener(int softkeyHeight, int windowLeft, int windowRight, int orientation) {
		if (listener != null) {
			listener.onInsetsChanged(softkeyHeight, windowLeft, windowRight, orientation);
		}
	}

	@Override
	public void show() {
		contentView = activity.findViewById(android.R.id.content);

		// Skips a second show, and skips showing before the content view has a window token,
		// because showAtLocation needs an attached window.
		if (!isShowing() && contentView.getWindowToken() != null) {
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);

		}
	}

	@Override
	public int getPortraitInset() {
		return portraitInset;
	}

	@Override
	public int getLandscapeInset() {
		return landscapeInset;
	}

	@Override
	public void close() {
		// The listener is cleared before dismissing, so a layout pass during dismissal reports
		// nothing.
		listener = null;
		dismiss();
	}

	@Override
	public void setListener(InsetsListener listener) {
		this.listener = listener;
	}
}
