package com.jalvadex.intuition;

/**
 * One entry of the cislobuk_list array.
 */
public class CBModel {

    /**
     * The entry's text, set once by the constructor and never changed here.
     */
    private String mTitle;

    public CBModel(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
