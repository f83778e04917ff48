/*
 * Builds a list of CBModel entries, one per string in the cislobuk_list array resource, through
 * one shared instance that keeps the application context.
 */
package com.jalvadex.intuition;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CBModelLab {

    private static CBModelLab sModelLab;
    private Context mContext;
    List<CBModel> mModels;
    String [] title;
    CBModel allModel;

    public CBModelLab(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Creates the shared instance on the first call only; later calls ignore their context
     * argument.
     */
    public static CBModelLab get(Context context){
        if (sModelLab == null)
        {
            sModelLab=new CBModelLab(context);
        }
        return sModelLab;

    }

    public List<CBModel> getModels() {

        // A new list is built on every call, so each caller gets its own list object.
        mModels = new ArrayList<>();

        title = mContext.getResources().getStringArray(R.array.cislobuk_list);


        for(int i=0;i < title.length; i++){
            allModel = new CBModel(title[i]);
            mModels.add(allModel);

        }


        return mModels;
    }

}
