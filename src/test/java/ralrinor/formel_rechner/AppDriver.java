/*
 * Test helper that drives the app through Robolectric. It resets the static settings, launches the
 * main screen and builds whichever activity another one started. It also types into fields and
 * reads images back. Chaining start, a click and follow reproduces a user tapping from screen to
 * screen.
 */
package ralrinor.formel_rechner;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.calc.BaseCalcActivity;

/** Drives the app as its user does: starts it from the launcher, follows the screens it opens. */
final class AppDriver {
    private AppDriver() {
    }

    /** Sets the app's shared state as a new process has it, with the default rounding. */
    static void newProcess() {
        BaseCalcActivity.easterEggActive = false;
        BaseCalcActivity.navHeaderClicks = 0;
        BaseCalcActivity.decimalPlaces = 6;
        BaseCalcActivity.scientificNotation = false;
    }

    /** Starts the app from the launcher. */
    static MainActivity start() throws ClassNotFoundException {
        return (MainActivity) StartApp.launch();
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        // Takes and consumes the next start request recorded for the activity, then resolves its
        // class by name. It builds that class through create, start and resume with the same
        // intent, so extras arrive as they would on a device. With no pending request the intent
        // is null and this throws.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Opens a screen from the main list. */
    static <T extends Activity> T open(int labelId) throws ClassNotFoundException {
        // Uses a fresh main screen on every call, so each open starts from the launcher.
        MainActivity main = start();
        main.findViewById(labelId).performClick();
        return follow(main);
    }

    /** Types the texts into the fields, in order. */
    static void type(Activity activity, int[] fieldIds, String... texts) {
        // The loop runs over the ids, so texts needs at least as many entries.
        for (int index = 0; index < fieldIds.length; index++) {
            ((EditText) activity.findViewById(fieldIds[index])).setText(texts[index]);
        }
    }

    /** The drawable resource that an image view shows. */
    static int imageOf(Activity activity, int imageId) {
        return Shadows.shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks the options menu item with the given id, as the toolbar's overflow menu does. */
    static void clickMenu(Activity activity, int itemId) {
        // Runs pending main-thread work first, so the toolbar's menu exists before the item is
        // looked up.
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }
}
