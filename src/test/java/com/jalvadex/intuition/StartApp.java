/*
 * Starts the app the way Android would, by asking the package manager for the launch intent of its
 * own package, then builds that activity under Robolectric and prints its first screen: the
 * toolbar title and one line per category row.
 */
package com.jalvadex.intuition;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: resolves the launcher intent as Android would, starts that activity under
 * Robolectric and prints what its first screen shows. Run with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launch intent names the activity the manifest declares as launcher, so no activity
        // class is written here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // Passing the launch intent makes getIntent() in the started activity return what a real
        // launch would give.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row prints as "number. title — percent", read from the same three views the
            // tests check.
            System.out.println(((TextView) row.findViewById(R.id.person_photo)).getText() + ". "
                    + ((TextView) row.findViewById(R.id.title)).getText() + " — "
                    + ((TextView) row.findViewById(R.id.proc2)).getText());
        }
    }
}
