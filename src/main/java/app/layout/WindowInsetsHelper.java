/*
 * Reports keyboard height and side insets to one InsetsListener through AndroidX window insets on
 * the activity's content view. It keeps the same InsetsHost contract as KeyboardInsetsPopup. show
 * installs the insets listener and close removes it. setListener works before or after show,
 * because the field is read on each dispatch. The last visible keyboard height per orientation is
 * kept in static fields.
 */
package app.layout;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsHelper implements InsetsHost {

	private final Activity activity;

	private View contentView;

	private InsetsListener listener;

	private static int portraitInset;

	private static int landscapeInset;

	public WindowInsetsHelper(Activity act) {
		activity = act;
	}

	@Override
	public void show() {
		contentView = activity.findViewById(android.R.id.content);

		ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
				@Override
				public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
					// Without a listener the insets pass through unchanged and the stored heights
					// are not updated.
					if (listener == null) {
						return insets;
					}

					int orientation = activity.getResources().getConfiguration().orientation;

					// While the keyboard is visible, its bottom inset is the keyboard height and
					// is stored per orientation; when it is hidden, all three values are reported
					// as 0 and the stored heights are kept.
					if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
						Insets inset = insets.getInsets(WindowInsetsCompat.Type.ime());
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							portraitInset = inset.bottom;
						}
						else {
							landscapeInset = inset.bottom;
						}

						// The mask -1 has every type bit set, so left and right come from all
						// inset types combined.
						int left = insets.getInsets(-1).left;
						int right = insets.getInsets(-1).right;

						listener.onInsetsChanged(inset.bottom, left, right, orientation);

					}
					else {
						listener.onInsetsChanged(0, 0, 0, orientation);
					}

					return insets;
				}
			});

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
		ViewCompat.setOnApplyWindowInsetsListener(contentView, null);
	}

	@Override
	public void setListener(InsetsListener listener) {
		this.listener = listener;
	}

}
