package com.jalvadex.intuition;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Quiz of the category CatMain[1]: only its items are asked, and the best percentage is kept in
 * the Contact1 table.
 */
public class MainListFragment1 extends AsListFragment {

    public static MainListFragment1 newInstance() {

        return new MainListFragment1();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar.setTitle(getResources().getStringArray(R.array.CatMain)[1]);
        return view;
    }

    // The only region of this quiz is its own category, whatever the preferences hold.
    @Override
    public void updateRegions(SharedPreferences sharedPreferences) {
        regionsSet = Collections.singleton(getResources().getStringArray(R.array.CatMain)[1]);
    }

    /**
     * Returns the best kept after this result: the first result if the table is empty, otherwise
     * the higher of the old best and the result.
     */
    @Override
    int saveResult(int result) {
        List<Contact1> contacts = Contact1.listAll(Contact1.class);
        if (contacts.isEmpty()) {
            // The first result becomes the best even when it is 0.
            new Contact1(result).save();
            return result;
        }
        // The best score lives in the row with id 1; only a higher score replaces it.
        Contact1 best = Contact1.findById(Contact1.class, 1);
        // A tie leaves the row unsaved.
        if (best.two < result) {
            best.two = result;
            best.save();
        }
        return best.two;
    }
}
