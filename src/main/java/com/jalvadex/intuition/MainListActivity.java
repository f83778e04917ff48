/*
 * Hosts the main screen with its navigation drawer and options menu, and swaps list fragments into
 * either the main container or a detail pane, chosen by whether the layout has a detail container.
 * It also sells one in-app product that disables ads, through BillingProcessor. onCreate reads the
 * stored bought flag and creates the processor when a license key is configured.
 * onBillingInitialized must fire before the drawer's purchase entry does anything. The purchase
 * and restore callbacks write the flag to default SharedPreferences and prompt a restart. The
 * settings action sets two on record 1 of each of the four Contact tables to zero, then recreates
 * the activity.
 */
package com.jalvadex.intuition;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.List;

public class MainListActivity extends SingleFragmentActivity
        implements CatListFragment.Callbacks, BillingProcessor.IBillingHandler {

    public static final String PREFERENCE_KEY = "seekBarPreference";
    public static final String CHOICES = "pref_numberOfChoices";
    public static final String REGIONS = "pref_regionsToInclude";
    private boolean preferencesChanged = true;

    private Resources resources;

    /**
     * Preference key for the bought flag; onCreate and getIsPurchased read it, and setIsPurchased
     * writes it.
     */
    private static String PRODUCT_ID_BOUGHT = "item_1_bought";


    /**
     * Stays null when the license string is empty. Then no billing callback arrives, initialize
     * stays false, and the purchase branch never runs.
     */
    private BillingProcessor bp;
    /**
     * Set only by onBillingInitialized; a purchase is started only once it is true.
     */
    private boolean initialize;
    /**
     * Copy of the stored flag taken in onCreate. setIsPurchased does not change it, so a new value
     * is seen only after onCreate runs again.
     */
    private boolean adsStatus;
    TextView mTextView;

    @Override
    protected Fragment createFragment() {

        // Starts the screen on the category list, supplied to the base activity as its first
        // fragment.
        return CatListFragment.newInstance();
    }

    /**
     * position picks one of four list fragments (0 to 3); any other value leaves the screen
     * unchanged. Where the layout has no detail container, the phone layout is in use and the main
     * container is replaced. Otherwise the tablet layout is in use and only the detail pane is
     * replaced.
     */
    @Override
    public void onMainSelected(int position) {
        // For vertical layout phone
        if (position == 0) {
            // Select Preferred Category
            if (findViewById(R.id.detail_fragment_container) == null) {
                Fragment newDetail = MainListFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, newDetail)
                        .commit();
                // For tablet layout
            } else {
                MainListFragment newFrag = MainListFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.detail_fragment_container, newFrag)
                        .commit();
            }
        } else if (position == 1) {
            // Select Preferred Category
            if (findViewById(R.id.detail_fragment_container) == null) {
                Fragment newDetail = MainListFragment1.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, newDetail)
                        .commit();
                // For tablet layout
            } else {
                MainListFragment1 newFrag = MainListFragment1.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.detail_fragment_container, newFrag)
                        .commit();
            }
        } else if (position == 2) {
            // Select Preferred Category
            if (findViewById(R.id.detail_fragment_container) == null) {
                Fragment newDetail = MainListFragment2.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, newDetail)
                        .commit();
                // For tablet layout
            } else {
                MainListFragment2 newFrag = MainListFragment2.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.detail_fragment_container, newFrag)
                        .commit();
            }
        } else if (position == 3) {
            // Select Preferred Category
            if (findViewById(R.id.detail_fragment_container) == null) {
                // Position 3 uses AsListFragment rather than one of the MainListFragment variants.
                Fragment newDetail = AsListFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, newDetail)
                        .commit();
                // For tablet layout
            } else {
                AsListFragment newFrag = AsListFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.detail_fragment_container, newFrag)
                        .commit();
            }
        }
    }


    Context mContext;

    @Override
    protected int getLayoutResId() {
        // Whether this layout includes detail_fragment_container decides between the phone path
        // and the tablet path in onMainSelected.
        return R.layout.activity_masterdetail;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that restartApp, which runs from a dialog listener, has a context to launch
        // from.
        mContext = this;
        // Defaults to false, so ads count as enabled until a purchase has been recorded.
        adsStatus = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PRODUCT_ID_BOUGHT, false);
        resources = getResources();
        String key = getResources().getString(R.string.google_play_license);
        // A null or empty license string skips billing entirely, leaving bp null; onDestroy checks
        // for that null.
        if (key != null && !key.equals("")) {
            bp = new BillingProcessor(this, key, this);
            // Refreshes the list of owned purchases from Google Play before any isPurchased check
            // is made on it.
            bp.loadOwnedPurchasesFromGoogle();
        }

    }

    //Устанавливаем меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    //Обработчик кнопок на тулбаре
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // Each table is loaded only to test whether it is empty; the reset then touches just
            // the row whose id is 1.
            List<Contact> list = Contact.listAll(Contact.class);
            List<Contact1> list1 = Contact1.listAll(Contact1.class);
            List<Contact2> list2 = Contact2.listAll(Contact2.class);
            List<Contact3> list3 = Contact3.listAll(Contact3.class);
            if (!list.isEmpty()) {
                Contact currentContact = Contact.findById(Contact.class, 1);
                // Zeroing two and saving updates the stored row in place; for example, a stored
                // value of 7 becomes 0.
                currentContact.two = 0;
                currentContact.save();
            }
            if (!list1.isEmpty()) {
                Contact1 currentContact = Contact1.findById(Contact1.class, 1);
                currentContact.two = 0;
                currentContact.save();
            }
            if (!list2.isEmpty()) {
                Contact2 currentContact = Contact2.findById(Contact2.class, 1);
                currentContact.two = 0;
                currentContact.save();
            }
            if (!list3.isEmpty()) {
                Contact3 currentContact = Contact3.findById(Contact3.class, 1);
                currentContact.two = 0;
                currentContact.save();
            }
            // Rebuilds the activity and its fragments after the reset; the toast goes through the
            // application context.
            recreate();
            Toast.makeText(getApplicationContext(), R.string.resuldeleted, Toast.LENGTH_LONG).show();
            return true;
        } else if (id == R.id.action_help) {
            final AlertDialog.Builder adb = new AlertDialog.Builder(this);
            // With setCancelable(false), the dialog can be closed only with its OK button.
            adb.setTitle(getString(R.string.instr)).setMessage(getString(R.string.help)).setCancelable(false).setNegativeButton("ОК",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = adb.create();
            alert.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Обработчик нажатий на меню
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.cat) {
            // The category list always replaces the main container, unlike onMainSelected, which
            // may target the detail pane.
            final Fragment newDetail = CatListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newDetail).commit();
        } else if (id == R.id.all2) {
            // The purchase flow starts only when ads are not yet disabled and billing has finished
            // initialising. If billing is not ready, the tap only closes the drawer.
            if (!adsStatus && initialize) {
                bp.purchase(this, PRODUCT_ID());
            }
            if (adsStatus) {
                Toast.makeText(this, getResources().getString(R.string.txt_ads_is_already_disabled),
                        Toast.LENGTH_LONG).show();
            }
            getIsPurchased(this);
        } else if (id == R.id.ocen) {
            // These entries open links held in string resources, for rating the app, other apps
            // and the VK group, in whatever app handles ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlocen))));
        } else if (id == R.id.drugpril) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urldrugpril))));
        } else if (id == R.id.vkgroop) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlvk))));
        } else if (id == R.id.exit) {
            finish();
        }
        // Every branch, exit included, falls through to here, so the drawer is closed and the item
        // is reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * A non-cancelable prompt shown after a purchase is recorded; its only button relaunches the
     * app.
     */
    private void restartDialog() {
        // make sure to restart the app before the changes take effect
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(resources.getString(R.string.msg_notification_Title));
        alert.setCancelable(false);

        alert.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                restartApp();
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void restartApp() {
        // The package's launch intent is null when there is no launcher activity, and then nothing
        // is started.
        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (i != null) {
            // CLEAR_TOP removes any activities above an existing instance of the launch activity
            // in the task.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(i);
        }

    }

    @Override
    public void onBillingInitialized() {
        // Enables the purchase branch in onNavigationItemSelected.
        initialize = true;
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Acts only on the product named by the product_id resource; any other id is ignored.
        if (productId.equals(PRODUCT_ID())) {
            // Stores the flag, but adsStatus keeps its old value until onCreate runs again, and
            // the restart prompt follows.
            setIsPurchased(true, this);
            restartDialog();
            Toast.makeText(this, getResources().getString(R.string.settings_purchase_success),
                    Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Restored history counts only if it includes the configured product. In that case the
        // same store, prompt and toast follow as for a fresh purchase.
        if (bp.isPurchased(PRODUCT_ID())) {
            setIsPurchased(true, this);
            restartDialog();
            Toast.makeText(this, getResources().getString(R.string.settings_purchase_success),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    /*
     * Set IsPurchased setting in default preferences
     */
    public void setIsPurchased(boolean isPurchased, Context context) {
        // apply writes asynchronously; getIsPurchased reads the same key with a default of false.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PRODUCT_ID_BOUGHT, isPurchased);
        editor.apply();
    }

    /*
     * Get IsPurchased setting in default preferences
     */
    public static boolean getIsPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PRODUCT_ID_BOUGHT, false);
    }

    private String PRODUCT_ID() {
        // Read from resources on every call, so purchase, matching and history checks all use the
        // same id string.
        return getResources().getString(R.string.product_id);
    }

    /**
     * Passes the purchase screen's result to the billing processor, which reports the outcome
     * through this activity's handler callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check the activity result to determine what came back
        bp.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // destroy the in-app billing service before closing the activity
        if (bp != null) {
            // Released before super.onDestroy; bp is null when no license key was configured.
            bp.release();
        }
        super.onDestroy();
    }
}
