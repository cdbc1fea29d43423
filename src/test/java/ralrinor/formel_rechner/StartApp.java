/*
 * Boots the manifest's launcher activity under Robolectric, prints the toolbar title as a heading,
 * then walks the drawer layout depth first, printing each visible, non-empty label in child order.
 */
package ralrinor.formel_rechner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as the launcher would and prints what its screen shows. Not a
 * test: the README's start command runs it by name, the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("== " + toolbar.getTitle() + " ==");
        print(activity.findViewById(R.id.drawer_layout));
    }

    /** Resolves the manifest's launcher entry and starts that activity. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null when no activity has a MAIN/LAUNCHER filter, and the next line then throws
        // NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the window visible, so the views read
        // below are inflated.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static void print(View view) {
        // A hidden or gone view skips its whole subtree, and the nav_view branch is never printed.
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.nav_view) {
            return;
        }
        // Buttons are TextViews too, so they are excluded here; an empty TextView prints nothing.
        if (view instanceof TextView && !(view instanceof android.widget.Button) && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup && !(view instanceof Toolbar)) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                print(((ViewGroup) view).getChildAt(index));
            }
        }
    }
}
