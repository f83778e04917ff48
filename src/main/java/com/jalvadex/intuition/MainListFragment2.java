package com.jalvadex.intuition;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Quiz of the category CatMain[2]: only its items are asked, and the best percentage is kept in
 * the Contact2 table.
 */
public class MainListFragment2 extends AsListFragment {

    public static MainListFragment2 newInstance() {

        return new MainListFragment2();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar.setTitle(getResources().getStringArray(R.array.CatMain)[2]);
        return view;
    }

    // The only region of this quiz is its own category, whatever the preferences hold.
    @Override
    public void updateRegions(SharedPreferences sharedPreferences) {
        regionsSet = Collections.singleton(getResources().getStringArray(R.array.CatMain)[2]);
    }

    /**
     * Same rule as the other quizzes, on Contact2: the first result fills an empty table, and
     * later only a higher one replaces the best.
     */
    @Override
    int saveResult(int result) {
        List<Contact2> contacts = Contact2.listAll(Contact2.class);
        if (contacts.isEmpty()) {
            // An empty table takes this result as its best, 0 included.
            new Contact2(result).save();
            return result;
        }
        // The best score lives in the row with id 1; only a higher score replaces it.
        Contact2 best = Contact2.findById(Contact2.class, 1);
        // An equal score is not saved again.
        if (best.two < result) {
            best.two = result;
            best.save();
        }
        return best.two;
    }
}
