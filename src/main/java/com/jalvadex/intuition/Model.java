package com.jalvadex.intuition;

/**
 * One quiz item: its id, title, description (shown on the buttons) and category (its region).
 */
public class Model {

    private int mId;
    private String mTitle;
    private String mOpis;
    private String mCat;

    public Model(int id, String title, String opis, String cat) {
        mId = id;
        mTitle = title;
        mOpis = opis;
        mCat = cat;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getOpis() {
        return mOpis;
    }

    public String getCat() {
        return mCat;
    }

    /** Items with the same title are one question. */
    @Override
    public boolean equals(Object other) {
        // Id, description and category play no part, and a null title makes this throw.
        return other instanceof Model && mTitle.equals(((Model) other).mTitle);
    }

    @Override
    public int hashCode() {
        // Hashes the title alone, so items that are equal hash alike.
        return mTitle.hashCode();
    }
}
