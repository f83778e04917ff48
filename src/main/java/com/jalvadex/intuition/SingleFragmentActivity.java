package com.jalvadex.intuition;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity that shows the layout of getLayoutResId, uses its toolbar as the action bar, listens to
 * its navigation drawer and puts createFragment into fragment_container.
 */
public abstract class SingleFragmentActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Called only when fragment_container is empty, so it is not called again after a recreate.
     */
    protected abstract Fragment createFragment();

    /**
     * The layout must hold toolbar, nav_view and fragment_container, because onCreate looks up all
     * three.
     */
    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setSupportActionBar(findViewById(R.id.toolbar));
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // After a recreate the fragment manager already holds the restored fragment.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            // commit() runs the add later, so the fragment is not attached yet when onCreate
            // returns.
            fm.beginTransaction().add(R.id.fragment_container, createFragment()).commit();
        }
    }
}
