/*
 * Shows the parent's question papers in four tabs (pending, upcoming, attempted and not
 * attempted), each a RecyclerView placed inside a ViewPager whose pages are views already in the
 * layout rather than inflated ones. onResume fetches the list again each time the screen comes
 * back, and the response's papers object is split across the four adapters together with the
 * server's timezone. The tab headers and the pager stay in step through changeActiveTab, which
 * both header clicks and page swipes call: it greys all four headers, colours the chosen one and
 * moves the pager.
 */
package com.seldavio.parents.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.QuestionPaperListAdapter;
import com.seldavio.parents.model.Paper;
import com.seldavio.parents.model.QuestionPaper;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.Arrays;

import retrofit2.Response;

public class QuestionPaperListActivity extends BaseActivity implements View.OnClickListener {
    ViewPager mViewPager;
    QuestionPaperTabAdapter mAdapter;
    LinearLayout tabPending,tabUpcoming,tabAttempted,tabNotAttempted;
    private TextView tabSelectorPending,tabSelectorUpcoming,tabSelectorAttempted,tabSelectorNotAttempted;
    private TextView tabTextPending,tabTextUpcoming,tabTextAttempted,tabTextNotAttempted;
    private int indicatorColorSelectedTab, indicatorColorUnSelectedTab, textColorSelectedTab,
            textColorUnSelectedTab;
    /**
     * Index 0 to 3 of the selected tab, in the same order as the pager pages; written only by
     * changeActiveTab.
     */
    int mActiveTab = 0;
    /**
     * Set to "failed" when parsing the list response throws.
     */
    String status = "";

    /**
     * One adapter per tab, each built with that tab's status string.
     */
    private QuestionPaperListAdapter pendingListAdapter;
    private QuestionPaperListAdapter attemptedListAdapter;
    private QuestionPaperListAdapter notAttemptedListAdapter;
    private QuestionPaperListAdapter upcomingListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_paper_list);

        RecyclerView recyclerViewPending = findViewById(R.id.recyclerViewPending);
        RecyclerView.LayoutManager layoutManagerPending = new LinearLayoutManager(this);
        recyclerViewPending.setLayoutManager(layoutManagerPending);
        recyclerViewPending.setHasFixedSize(true);
        pendingListAdapter = new QuestionPaperListAdapter(this,"pending");
        recyclerViewPending.setAdapter(pendingListAdapter);

        RecyclerView recyclerViewUpcoming = findViewById(R.id.recyclerViewUpcoming);
        RecyclerView.LayoutManager layoutManagerUpcoming = new LinearLayoutManager(this);
        recyclerViewUpcoming.setLayoutManager(layoutManagerUpcoming);
        recyclerViewUpcoming.setHasFixedSize(true);
        upcomingListAdapter = new QuestionPaperListAdapter(this,"upcoming");
        recyclerViewUpcoming.setAdapter(upcomingListAdapter);

        RecyclerView recyclerViewAttempted = findViewById(R.id.recyclerViewAttempted);
        RecyclerView.LayoutManager layoutManagerAttempted = new LinearLayoutManager(this);
        recyclerViewAttempted.setLayoutManager(layoutManagerAttempted);
        recyclerViewAttempted.setHasFixedSize(true);
        attemptedListAdapter = new QuestionPaperListAdapter(this,"attempted");
        recyclerViewAttempted.setAdapter(attemptedListAdapter);

        RecyclerView recyclerViewNotAttempted = findViewById(R.id.recyclerViewNotAttempted);
        RecyclerView.LayoutManager layoutManagerNotAttempted = new LinearLayoutManager(this);
        recyclerViewNotAttempted.setLayoutManager(layoutManagerNotAttempted);
        recyclerViewNotAttempted.setHasFixedSize(true);
        notAttemptedListAdapter = new QuestionPaperListAdapter(this,"not_attempted");
        recyclerViewNotAttempted.setAdapter(notAttemptedListAdapter);


        mViewPager = findViewById(R.id.viewPager);


        textColorSelectedTab = ContextCompat.getColor(this, R.color.primary);
        textColorUnSelectedTab = ContextCompat.getColor(this, R.color.material_grey_400);

        indicatorColorSelectedTab = ContextCompat.getColor(this, R.color.primary);
        indicatorColorUnSelectedTab = ContextCompat.getColor(this, R.color.material_grey_400);

        tabPending = findViewById(R.id.tab_pending);
        tabPending.setOnClickListener(this);
        tabUpcoming = findViewById(R.id.tab_upcoming);
        tabUpcoming.setOnClickListener(this);
        tabAttempted = findViewById(R.id.tab_attempted);
        tabAttempted.setOnClickListener(this);
        tabNotAttempted = findViewById(R.id.tab_notattempted);
        tabNotAttempted.setOnClickListener(this);

        tabSelectorPending = findViewById(R.id.tv_tab_selector_pending);
        tabSelectorUpcoming = findViewById(R.id.tv_tab_selector_upcoming);
        tabSelectorAttempted = findViewById(R.id.tv_tab_selector_attempted);
        tabSelectorNotAttempted = findViewById(R.id.tv_tab_selector_notattempted);

        tabTextPending = findViewById(R.id.tab_text_pending);
        tabTextUpcoming = findViewById(R.id.tab_text_upcoming);
        tabTextAttempted = findViewById(R.id.tab_text_attempted);
        tabTextNotAttempted = findViewById(R.id.tab_text_notattempted);

        // Pending starts highlighted to match setCurrentItem(0) below; changeActiveTab is not
        // called during setup.
        tabSelectorPending.setBackgroundColor(indicatorColorSelectedTab);
        tabTextPending.setTextColor(textColorSelectedTab);


        mAdapter = new QuestionPaperTabAdapter();
        mViewPager.setAdapter(mAdapter);

        // With four pages, a limit of 3 or more keeps every page alive, so the pager never calls
        // destroyItem, which this adapter does not override; hidden tabs also keep their lists in
        // place.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Swiping keeps the tab strip in step.
            public void onPageSelected(int position) {
                changeActiveTab(position);
            }
        });

        mViewPager.setCurrentItem(0);
        setTitle("Question Papers");
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every return to the screen, so coming back from the detail or attempt screen
        // reloads all four groups.
        callApi();
    }

    public void callApi(){
        // When offline, only a toast is shown and the four lists keep whatever they held before.
        if(isConnectedToInternet()) {
            getQuestionPapers();
        }else{
            Toast.makeText(QuestionPaperListActivity.this,"No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void getQuestionPapers() {
        AppService appService = ServiceLoader.createService(AppService.class);
        appService.questionPapers(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(this,true,false) {
            @Override
            protected void failure(Response<JsonObject> response) {
            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject json = response.body();
                // A null body changes nothing.
                if(json!=null && !json.isJsonNull()) {
                    try {
                        // json.get("papers") returns null when the key is missing, and
                        // getAsJsonObject throws when the value is not an object; either case ends
                        // in the catch below. The object is written to text and parsed back before
                        // use.
                        JsonObject papers = Util.convert(Util.json(json.get("papers").getAsJsonObject()), JsonObject.class);
                        // An empty papers object is skipped, so the lists keep their previous
                        // contents.
                        if (papers != null && !papers.isJsonNull() && papers.size() > 0) {
                            Paper paperResult = Util.convert(Util.json(papers), Paper.class);
                            // The timezone is read after the papers parse; if it is missing, the
                            // throw happens before any adapter is updated.
                            String timezone = json.get("timezone").getAsString();
                            addToQuestionPaperLists(paperResult,timezone);
                        }
                    }catch(Exception e){
                        Log.e("Exception",String.valueOf(e.getMessage()));
                        status="failed";
                    }

                }
            }

            @Override
            protected void failure(Throwable t) {

            }
        });
    }


    /**
     * All four groups must be present. Arrays.asList on a null array throws NullPointerException,
     * which the try in getQuestionPapers catches. In that case the earlier adapters are already
     * updated and the later ones are not.
     */
    public void addToQuestionPaperLists(Paper paperResult,String timezone) {
        QuestionPaper[] pending = paperResult.getPending();
        QuestionPaper[] upcoming = paperResult.getUpcoming();
        QuestionPaper[] attempted = paperResult.getAttempted();
        QuestionPaper[] not_attempted = paperResult.getNot_attempted();

        pendingListAdapter.setList(Arrays.asList(pending),timezone);
        upcomingListAdapter.setList(Arrays.asList(upcoming),timezone);
        attemptedListAdapter.setList(Arrays.asList(attempted),timezone);
        notAttemptedListAdapter.setList(Arrays.asList(not_attempted),timezone);
    }

    /**
     * Header ids map to the same indices 0 to 3 that instantiateItem uses for pages; other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_pending:
                changeActiveTab(0);
                break;
            case R.id.tab_upcoming:
                changeActiveTab(1);
                break;
            case R.id.tab_attempted:
                changeActiveTab(2);
                break;
            case R.id.tab_notattempted:
                changeActiveTab(3);
                break;
        }
    }


    /**
     * Pager over four pages that already live in the activity layout: instantiateItem finds a page
     * by id and returns that view as the page key, and isViewFromObject matches it by identity.
     */
    class QuestionPaperTabAdapter extends PagerAdapter {
        Context context;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {

            int resource=0;
            switch (position){
                case 0:
                    resource = R.id.tab_layout_pending;
                    break;
                case 1:
                    resource = R.id.tab_layout_upcoming;
                    break;
                case 2:
                    resource = R.id.tab_layout_attempted;
                    break;
                case 3:
                    resource = R.id.tab_layout_notattempted;
                    break;
            }
            // The found view is returned without being added to the container, since it is already
            // part of the layout.
            return findViewById(resource);
        }

        @Override
        public int getCount() {

            // Must stay equal to the number of cases in instantiateItem, onClick and
            // changeActiveTab.
            return 4;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged; the
            // set of pages here never changes.
            return PagerAdapter.POSITION_NONE;
        }

    }

    /**
     * Called from header clicks and from onPageSelected. A click on the attempted header runs
     * changeActiveTab(2), and when setCurrentItem(2) changes the page, onPageSelected(2) runs this
     * method again and sets the same colours.
     */
    private void changeActiveTab(int position) {
        // All four headers are reset first so only the chosen one ends up coloured; a position
        // outside 0 to 3 leaves every header grey but is still passed to the pager.
        unselectedTabs();
        mViewPager.setCurrentItem(position);
        if (position == 0) {
            tabSelectorPending.setBackgroundColor(indicatorColorSelectedTab);
            tabTextPending.setTextColor(textColorSelectedTab);
        } else if (position == 1) {
            tabSelectorUpcoming.setBackgroundColor(indicatorColorSelectedTab);
            tabTextUpcoming.setTextColor(textColorSelectedTab);
        } else if (position == 2) {
            tabSelectorAttempted.setBackgroundColor(indicatorColorSelectedTab);
            tabTextAttempted.setTextColor(textColorSelectedTab);
        }else if (position == 3) {
            tabSelectorNotAttempted.setBackgroundColor(indicatorColorSelectedTab);
            tabTextNotAttempted.setTextColor(textColorSelectedTab);
        }
        mActiveTab = position;
    }

    /**
     * Paints every tab text and indicator in the unselected grey; changeActiveTab then recolours
     * one of them.
     */
    private void unselectedTabs() {
        tabTextPending.setTextColor(textColorUnSelectedTab);
        tabTextUpcoming.setTextColor(textColorUnSelectedTab);
        tabTextAttempted.setTextColor(textColorUnSelectedTab);
        tabTextNotAttempted.setTextColor(textColorUnSelectedTab);

        tabSelectorPending.setBackgroundColor(indicatorColorUnSelectedTab);
        tabSelectorUpcoming.setBackgroundColor(indicatorColorUnSelectedTab);
        tabSelectorAttempted.setBackgroundColor(indicatorColorUnSelectedTab);
        tabSelectorNotAttempted.setBackgroundColor(indicatorColorUnSelectedTab);
    }
}
