/*
 * Runs KeyboardInsetsPopup under Robolectric, where a shadow shortens the visible frame of every
 * LinearLayout by a chosen keyboard height. A popup is shown on an activity, the main looper is
 * drained, and then each layout pass sends "height left right orientation" to the listener. The
 * tests check reports per orientation, a show with no window, and that close drops the listener.
 */
package app.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinearLayout;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardInsetsPopupTest.KeyboardFrameShadow.class)
public class KeyboardInsetsPopupTest {

    /** What the listener received, one "height left right orientation" line per call. */
    private final List<String> received = new ArrayList<>();

    private KeyboardInsetsPopup showOn(Activity activity) {
        KeyboardInsetsPopup popup = new KeyboardInsetsPopup(activity);
        // Each report is stored as one line so the tests compare plain strings.
        popup.setListener((height, left, right, orientation) -> received.add(height + " " + left + " " + right + " " + orientation));
        popup.show();
        // Draining the main looper runs the posted show and the first layout pass before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    /** Robolectric's visible frame is the whole display; the popup's (a LinearLayout) ends a keyboard's height above its bottom. */
    @Implements(LinearLayout.class)
    public static class KeyboardFrameShadow extends ShadowLinearLayout {
        static int keyboard;

        @Implementation
        @Override
        protected void getWindowVisibleDisplayFrame(Rect outRect) {
            super.getWindowVisibleDisplayFrame(outRect);
            // With 300 here the frame's bottom is 300 pixels above the display's bottom.
            outRect.bottom -= keyboard;
        }
    }

    /** Raises the keyboard and runs a layout pass of the popup's window. */
    private static void raiseKeyboard(KeyboardInsetsPopup popup, int height) {
        KeyboardFrameShadow.keyboard = height;
        // A new layout pass makes the popup measure the frame again with the new height.
        popup.getContentView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void lowerKeyboard() {
        // Without this a height left by one test would shorten the frame in the next.
        KeyboardFrameShadow.keyboard = 0;
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }

    @Test
    public void layoutReportsZeroForTheWholeScreenAndTheKeyboardHeightPerOrientation() {
        // setup() takes the activity through resume, so its content view has a window.
        KeyboardInsetsPopup popup = showOn(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(popup.isShowing());
        // With no keyboard the first report is a height of 0 and sides of 0.
        assertEquals("0 0 0 " + Configuration.ORIENTATION_PORTRAIT, last(received));

        raiseKeyboard(popup, 300);
        assertEquals("300 0 0 " + Configuration.ORIENTATION_PORTRAIT, last(received));
        assertEquals(300, popup.getPortraitInset());

        // New activities are built in landscape from here on.
        RuntimeEnvironment.setQualifiers("+land");
        KeyboardInsetsPopup landscape = showOn(Robolectric.buildActivity(Activity.class).setup().get());
        raiseKeyboard(landscape, 200);
        assertEquals("200 0 0 " + Configuration.ORIENTATION_LANDSCAPE, last(received));
        assertEquals(200, landscape.getLandscapeInset());
        // A new popup still returns the portrait height seen by the earlier one, so stored heights
        // outlive a single instance.
        assertEquals(300, landscape.getPortraitInset());
    }

    @Test
    public void showBeforeTheContentViewHasAWindowDoesNothing() {
        // create() alone leaves the content view without a window, so show is expected to do
        // nothing.
        KeyboardInsetsPopup popup = showOn(Robolectric.buildActivity(Activity.class).create().get());
        assertFalse(popup.isShowing());
        assertTrue(received.isEmpty());
    }

    @Test
    public void closeClearsTheListenerAndDismisses() {
        KeyboardInsetsPopup popup = showOn(Robolectric.buildActivity(Activity.class).setup().get());
        popup.close();
        assertFalse(popup.isShowing());
        received.clear();
        // Show works again after close, but no report arrives because close cleared the listener.
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        assertTrue(received.isEmpty());
    }
}
