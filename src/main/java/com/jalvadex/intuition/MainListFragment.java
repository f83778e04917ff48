package com.jalvadex.intuition;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Quiz of the category CatMain[0]: its items are the numbers and letters of CBModelLab, and the
 * best percentage is kept in the Contact table.
 */
public class MainListFragment extends AsListFragment {

    public static MainListFragment newInstance() {

        return new MainListFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar.setTitle(getResources().getStringArray(R.array.CatMain)[0]);
        return view;
    }

    // The only region of this quiz is its own category, whatever the preferences hold.
    @Override
    public void updateRegions(SharedPreferences sharedPreferences) {
        regionsSet = Collections.singleton(getResources().getStringArray(R.array.CatMain)[0]);
    }

    // Each cislobuk_list entry is one item, its text both title and description.
    @Override
    public void inflatePersons(String region) {
        List<CBModel> models = CBModelLab.get(getActivity()).getModels();
        // The item's id is its position in cislobuk_list. Entries with equal text count as one
        // question, since Model compares titles only.
        for (int x = 0; x < models.size(); x++) {
            String title = models.get(x).getTitle();
            fileNameList2.add(new Model(x, title, title, region));
        }
    }

    /**
     * Stores a result and returns the best now kept. For example, best 93 with result 100 gives
     * 100, and a later 93 still gives 100.
     */
    @Override
    int saveResult(int result) {
        List<Contact> contacts = Contact.listAll(Contact.class);
        if (contacts.isEmpty()) {
            // An empty table takes the first result as its best, even 0.
            new Contact(result).save();
            return result;
        }
        // The best score lives in the row with id 1; only a higher score replaces it.
        Contact best = Contact.findById(Contact.class, 1);
        // An equal score is not written again.
        if (best.two < result) {
            best.two = result;
            best.save();
        }
        return best.two;
    }
}
