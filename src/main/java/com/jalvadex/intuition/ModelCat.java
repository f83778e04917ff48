package com.jalvadex.intuition;

/**
 * One row of the category list: its 0-based id, title, number button drawable and best score.
 */
public class ModelCat {

    private int mId;
    private String mTitle;
    private int mBut;
    private int mProc;

    /**
     * proc is the best score as a whole percentage, 0 when none is saved; but is a drawable
     * resource id.
     */
    public ModelCat(int id, String title, int but, int proc) {
        mId = id;
        mTitle = title;
        mBut = but;
        mProc = proc;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getBut() {
        return mBut;
    }

    public int getProc() {
        return mProc;
    }
}
