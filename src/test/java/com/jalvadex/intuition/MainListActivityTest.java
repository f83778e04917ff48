/*
 * Drives MainListActivity under Robolectric through its menu, navigation drawer, category list and
 * purchase callback. Each test starts from a fresh activity taken through the whole start-up
 * lifecycle, and stored best scores are set up by saving Contact rows directly before acting.
 * rows() turns the visible list into "number title percent" strings, and drawerItem taps a drawer
 * entry and waits until the drawer has really closed. Tests that replace the activity (reset,
 * purchase) go on with the new instance, so later checks read its views.
 */
package com.jalvadex.intuition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.TextView;

import java.time.Duration;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The category list, the options menu, the drawer and the purchase of the running activity. */
@RunWith(RobolectricTestRunner.class)
public class MainListActivityTest {

    /**
     * Kept next to the activity so a test can push it through further lifecycle steps, as pause
     * and resume.
     */
    private ActivityController<MainListActivity> controller;
    private MainListActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start, postCreate, resume and visible, so the list is laid out
        // before any test looks at it.
        controller = Robolectric.buildActivity(MainListActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children; with no saved scores the
     * first reads "1 <CatMain[0]> 0%".
     */
    private String[] rows() {
        RecyclerView list = activity.findViewById(R.id.list);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ((TextView) list.getChildAt(i).findViewById(R.id.person_photo)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.proc2)).getText();
        }
        return rows;
    }

    /**
     * Opening without animation and then performing the menu action mirrors a user tap; the
     * one-second idle runs the delayed work the tap posts, computeScroll ends the close, and the
     * last idle runs what that posts, so the next step sees a closed drawer.
     */
    private void drawerItem(int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // no frame is drawn here, so the settling is ended by hand
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void startsOnTheCategoryListWithOneRowPerCategory() {
        assertEquals(activity.getString(R.string.app_name),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        String[] categories = activity.getResources().getStringArray(R.array.CatMain);
        String[] rows = rows();
        assertEquals(categories.length, rows.length);
        for (int i = 0; i < rows.length; i++) {
            // Row i carries the 1-based number i + 1, the category's title and 0% because no best
            // has been saved yet.
            assertEquals((i + 1) + " " + categories[i] + " 0%", rows[i]);
        }
    }

    @Test
    public void listShowsAScoreThatChangedWhileItWasShown() {
        // A Contact1 row is the best of CatMain[1]; pause and resume make the list read it again,
        // and idling lets the new row text be laid out.
        new Contact1(40).save();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows()[1].endsWith(" 40%"));
    }

    @Test
    public void resetSetsEveryBestToZeroAndSaysSo() {
        // Contact1 is left empty on purpose: after the reset the three filled tables hold 0 in row
        // 1 while Contact1 still has no row at all.
        new Contact(10).save();
        new Contact2(20).save();
        new Contact3(30).save();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.resuldeleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Contact.findById(Contact.class, 1).two);
        assertEquals(0, Contact2.findById(Contact2.class, 1).two);
        assertEquals(0, Contact3.findById(Contact3.class, 1).two);
        assertEquals(0, Contact1.count(Contact1.class));
        // recreate() rebuilt the screen in a new activity, whose list shows the reset bests.
        assertTrue(activity.isDestroyed());
        // The old instance is destroyed, so the resumed one is fetched from the lifecycle
        // registry; rows() reads views through the activity field, which is why it is reassigned.
        activity = (MainListActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).iterator().next();
        assertEquals("1 " + activity.getResources().getStringArray(R.array.CatMain)[0] + " 0%", rows()[0]);
    }

    @Test
    public void helpShowsTheInstructionsUntilClosed() {
        shadowOf(activity).clickMenuItem(R.id.action_help);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.help), shadowOf(dialog).getMessage().toString());
        // The negative button is the one that closes the help dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void drawerItemsOpenTheirPagesTheListAndExit() {
        // items and urls are paired by index: each of the three drawer entries must start an
        // ACTION_VIEW intent whose data is the matching string.
        int[] items = {R.id.ocen, R.id.drugpril, R.id.vkgroop};
        int[] urls = {R.string.urlocen, R.string.urldrugpril, R.string.urlvk};
        for (int i = 0; i < items.length; i++) {
            drawerItem(items[i]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(activity.getString(urls[i]), started.getDataString());
        }

        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A quiz is open at this point, so the cat entry has to swap CatListFragment back into the
        // main container.
        drawerItem(R.id.cat);
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof CatListFragment);

        // The exit entry finishes the activity.
        drawerItem(R.id.exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAdsBuysNothingWithoutBillingAndSaysSoOnceBought() {
        // In this environment the first tap neither shows a toast nor sets the purchase flag.
        drawerItem(R.id.all2);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(MainListActivity.getIsPurchased(activity));

        // The flag outlives the instance: a new activity reads it, and its tap then reports that
        // ads are already disabled.
        activity.setIsPurchased(true, activity);
        activity = Robolectric.buildActivity(MainListActivity.class).setup().get();
        drawerItem(R.id.all2);
        assertEquals(activity.getString(R.string.txt_ads_is_already_disabled),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseOfTheProductSetsTheFlagAndRestarts() {
        // Only the id in R.string.product_id counts; any other id leaves the flag unset and shows
        // no dialog.
        activity.onProductPurchased("other", null);
        assertFalse(MainListActivity.getIsPurchased(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onProductPurchased(activity.getString(R.string.product_id), null);
        assertTrue(MainListActivity.getIsPurchased(activity));
        assertEquals(activity.getString(R.string.settings_purchase_success),
                ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_notification_Title),
                shadowOf(dialog).getTitle().toString());
        // Confirming the dialog restarts MainListActivity with FLAG_ACTIVITY_CLEAR_TOP.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
