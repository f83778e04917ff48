/*
 * Shows the main category list in a RecyclerView and passes row taps to the host activity. Each
 * row pairs a title from the CatMain array with a number, a button background and a best score as
 * a percentage. The scores are read from the Contact, Contact1, Contact2 and Contact3 tables, and
 * the fifth score is fixed at 0. updateUI rebuilds the rows when the view is created and again on
 * every resume, so scores saved while another screen was open appear on return. The fragment also
 * sets the toolbar title and the drawer toggle on views that belong to the activity.
 */
package com.jalvadex.intuition;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CatListFragment extends Fragment {

    DrawerLayout drawer;
    Toolbar toolbar;
    private RecyclerView mMainRecyclerView;
    private MainAdapter mAdapter;


    private Callbacks mCallbacks;
    /**
     * The arguments bundle is empty; it is set only so the fragment has one.
     */
    public static CatListFragment newInstance() {
        Bundle args = new Bundle();
        CatListFragment pf = new CatListFragment();
        pf.setArguments(args);


        return pf;
    }
    private boolean isStarted=false;
    private boolean isStarted2=false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks, or this cast throws ClassCastException on
        // attach.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The toolbar and drawer are found in the activity layout, not in this fragment's view, so
        // the activity must contain R.id.toolbar and R.id.drawer_layout.
        toolbar= getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        drawer = getActivity().findViewById(R.id.drawer_layout);
        setHasOptionsMenu(false);


        // The toggle links the drawer to the toolbar's navigation button, and syncState sets that
        // button's icon to match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer,toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();



        View v =inflater.inflate(R.layout.fragment_list_cat, container,false);
        mMainRecyclerView = v.findViewById(R.id.list);
        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // mMainRecyclerView must already be set here, because updateUI attaches the adapter to it.
        updateUI();


         toolbar.setTitle(R.string.app_name);

     return v;
   }
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows so that a best score saved since the last display is shown.
        updateUI();
    }
    void updateUI(){

        List<ModelCat> mModels= new ArrayList<>();


        Resources res = getActivity().getResources();
        String[] catMain = res.getStringArray(R.array.CatMain);
        // There is one background per row position, so catMain may have at most five entries; a
        // sixth would index past both but and asResultPrev.
        int but1= R.drawable.bgbut;
        int  but2= R.drawable.bgbut_green;
        int  but3= R.drawable.bgbut_red;
        int  but5= R.drawable.bgbut_green;
        int  but4= R.drawable.bgbut;
        int[] but={
                but1,but2,but3,but4,but5
        };

        int mDis=0;
        int mDis1=0;
        int mDis2=0;
        int mDis3=0;
        int mDis4=0;

        // For each table, an empty table gives a score of 0; otherwise field two of the record
        // with id 1 is used. For example, a Contact3 record with two = 80 makes the fourth row
        // show "80%".
        List<Contact> contacts = Contact.listAll(Contact.class);
        List<Contact1> contacts1 = Contact1.listAll(Contact1.class);
        List<Contact2> contacts2 = Contact2.listAll(Contact2.class);
        List<Contact3> contacts3 = Contact3.listAll(Contact3.class);

        if (contacts.isEmpty()) {
            mDis=0;
        }
        else {
            Contact dis = Contact.findById(Contact.class, 1);
            mDis=dis.two;
        }
        if (contacts1.isEmpty()) {
            mDis1=0;
        }
        else {
            Contact1 dis1 = Contact1.findById(Contact1.class, 1);
            mDis1=dis1.two;
        }
        if (contacts2.isEmpty()) {
            mDis2=0;
        }
        else{
            Contact2 dis2 = Contact2.findById(Contact2.class, 1);
            mDis2=dis2.two;
        }
        if (contacts3.isEmpty()) {
            mDis3=0;
        }
        else {
            Contact3 dis3 = Contact3.findById(Contact3.class, 1);
            mDis3=dis3.two;
        }
        // The fifth row has no table behind it, so its score is always 0.
        mDis4=0;

        int[] asResultPrev={
                mDis,mDis1,mDis2,mDis3,mDis4
        };






        for(int i = 0; i < catMain.length; i++){

            // Each row gets its position i as its id; bindMain adds one to it for the number shown
            // on the button.
            mModels.add( new ModelCat(i, catMain[i],but[i],asResultPrev[i]));

        }

        // The adapter is created on the first call only. Later calls swap in the new list and
        // redraw every row.
        if(mAdapter == null){
            mAdapter = new MainAdapter(getActivity().getLayoutInflater(), mModels);
            mMainRecyclerView.setAdapter(mAdapter);
        } else {
            // setModels replaces the list that the adapter binds and counts, so the new scores show.
            mAdapter.setModels(mModels);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached activity from being held by this fragment.
        mCallbacks = null;
    }

    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {

        private final LayoutInflater mInflater;
        private List<ModelCat> mModels;
        /**
         * mModelsFitr points to the same list as mModels, and it is the list that binding and
         * counting read.
         */
        List<ModelCat>mModelsFitr;

        public MainAdapter(LayoutInflater inflater, List<ModelCat> models){
            mInflater = inflater;
            mModels = models;
            mModelsFitr=mModels;

        }

        @Override
        public MainAdapter.MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View menu = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_fav,parent,false);
            return new MainAdapter.MainHolder(menu);
        }

        @Override
        public void onBindViewHolder(MainAdapter.MainHolder mainHolder, int position) {
            // position indexes mModelsFitr directly, so it must be below getItemCount.
            ModelCat model = mModelsFitr.get(position);
            mainHolder.bindMain(model);

        }

        @Override
        public int getItemCount() {
            return mModelsFitr.size();
        }

        /**
         * Replaces mModels and mModelsFitr, which binding and counting read.
         */
        public void setModels(List<ModelCat> models) { mModels = models; mModelsFitr = mModels;}


        public class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private AssetManager assets;

            private ModelCat mModel;

            TextView text;
            TextView proc;
           Button personPhoto1;
           CardView cv;

            @Override
            public void onClick(View v) {

                // During layout changes getAdapterPosition can return -1, which is the same value
                // as GridView.INVALID_POSITION, so those clicks are ignored.
                int position = getAdapterPosition();

if(position != GridView.INVALID_POSITION) {
    mCallbacks.onMainSelected(position);
                }
            }
            public void bindMain(ModelCat model) {
                mModel = model;
                Context context=itemView.getContext();
                assets =context.getAssets();
                String personFileName;

                // The numbers shown start at 1, so the row with id 0 shows "1".
                int id = mModel.getId()+1;
                personFileName = Integer.toString(id);
                personPhoto1.setText(personFileName);

                text.setText(mModel.getTitle());

                int asResultPrev=mModel.getProc();
              // The stored score is shown with a percent sign, so 80 is shown as "80%".
              String  res = Integer.toString(asResultPrev);
              proc.setText(res+"%");
                personPhoto1.setBackground(ContextCompat.getDrawable(getActivity(),mModel.getBut()));

            }
            public MainHolder(View itemView) {
                super(itemView);

                cv=itemView.findViewById(R.id.cv);
                text = itemView.findViewById(R.id.title);
                proc = itemView.findViewById(R.id.proc2);
                personPhoto1 = itemView.findViewById(R.id.person_photo);

                // The whole row is clickable, not only the button inside it.
                itemView.setOnClickListener(this);
            }

        }
    }

    public interface Callbacks {
        void onMainSelected(int position);
    }
    }
