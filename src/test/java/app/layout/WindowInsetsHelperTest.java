/*
 * Tests WindowInsetsHelper by building WindowInsetsCompat values and dispatching them to the
 * activity's content view under Robolectric. A shown helper is expected to pass the ime bottom
 * inset and the system bars' left and right to its listener, as "height left right orientation".
 * It keeps the last visible height per orientation, and gives zero when the ime is hidden. Without
 * a listener, or after close, the insets have no effect.
 */
package app.layout;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WindowInsetsHelperTest {

    /** What the listener received, one "height left right orientation" line per call. */
    private final List<String> received = new ArrayList<>();

    private WindowInsetsHelper showOn(Activity activity) {
        WindowInsetsHelper helper = new WindowInsetsHelper(activity);
        // Same line format as the popup test, so the expected strings read alike.
        helper.setListener((height, left, right, orientation) -> received.add(height + " " + left + " " + right + " " + orientation));
        helper.show();
        return helper;
    }

    private static void dispatch(Activity activity, boolean imeVisible, int imeBottom) {
        // The ime inset is only at the bottom; system bars give left 12, top 24, right 34, of
        // which the reports carry 12 and 34.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, imeBottom))
            .setVisible(WindowInsetsCompat.Type.ime(), imeVisible)
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(12, 24, 34, 0))
            .build();
        View content = activity.findViewById(android.R.id.content);
        // Sent to the content view, where the shown helper is expected to receive insets.
        ViewCompat.dispatchApplyWindowInsets(content, insets);
    }

    @Test
    public void visibleImeReachesTheListenerAndIsRememberedPerOrientation() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        WindowInsetsHelper helper = showOn(controller.get());
        dispatch(controller.get(), true, 800);
        assertEquals(List.of("800 12 34 " + Configuration.ORIENTATION_PORTRAIT), received);
        assertEquals(800, helper.getPortraitInset());

        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After the configuration change a new helper is shown on the controller's current
        // activity.
        controller.configurationChange(landscape);
        received.clear();
        helper = showOn(controller.get());
        dispatch(controller.get(), true, 500);
        assertEquals(List.of("500 12 34 " + Configuration.ORIENTATION_LANDSCAPE), received);
        assertEquals(500, helper.getLandscapeInset());
        // The new helper still returns the portrait height, 800, from before the change.
        assertEquals(800, helper.getPortraitInset());
    }

    @Test
    public void hiddenImeReportsZeroAndKeepsTheRememberedHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowInsetsHelper helper = showOn(activity);
        dispatch(activity, true, 640);
        // A hidden ime gives a report of all zeros in the sides too, while the stored 640 stays.
        dispatch(activity, false, 0);
        assertEquals("0 0 0 " + Configuration.ORIENTATION_PORTRAIT, received.get(1));
        assertEquals(640, helper.getPortraitInset());
    }

    @Test
    public void withoutListenerNothingIsRemembered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowInsetsHelper helper = new WindowInsetsHelper(activity);
        helper.show();
        dispatch(activity, true, 777);
        // Without a listener the dispatched 777 is not taken as the portrait height.
        assertNotEquals(777, helper.getPortraitInset());
    }

    @Test
    public void afterCloseTheListenerGetsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // close comes straight after show, so a later dispatch must reach no listener.
        showOn(activity).close();
        dispatch(activity, true, 800);
        assertTrue(received.isEmpty());
    }
}
