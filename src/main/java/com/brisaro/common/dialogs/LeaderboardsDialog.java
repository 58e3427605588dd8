/*
 * Shows a leaderboards dialog with six tab states: weekly series and tournaments, each for this
 * week or the previous week, plus hall of fame and trophies. The host listener fetches data and
 * pushes it in through the set* and add* methods. Those methods install adapters on two list views
 * and call setCurrentTabCombination, which sets tab selection and panel visibility. Tab clicks
 * either switch the tab directly or defer to the listener. PagingScrollListener records the page
 * to load in wZeroIndex_currentPage, and the listener reads it back through
 * getZeroIndex_currentPage. dismiss clears the views and the listener, and show restores them, so
 * data setters must run between show and dismiss.
 */
package com.brisaro.common.dialogs;

import com.brisaro.common.util.Utilities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.adapters.GeneralUserListAdapter;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameId;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.brisaro.common.platform.responses.RegularLeaderboardEntry;
import com.brisaro.common.platform.responses.enumerations.LeaderboardEntry;
import com.brisaro.common.platform.responses.enumerations.LeaderboardPrize;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import com.brisaro.common.util.FormatMoney;
import unnamed.DrawableIds;
import unnamed.EaseInterpolator;
import unnamed.LayoutIds;
import com.brisaro.common.adapters.LeaderboardAdapter;
import unnamed.LeaderboardsListener;
import com.brisaro.common.interfaces.GeneralUserListAdapterListener;
import unnamed.StringIds;
import com.brisaro.common.adapters.LeaderboardTrophiesAdapter;
import com.brisaro.common.util.UserName;
import unnamed.ViewIds;
import unnamed.ScreenUtils;

/**
 * The hosting listener drives every fetch. The dialog only renders what it is handed and reports
 * taps, tab switches and page requests back.
 */
public class LeaderboardsDialog extends BaseDialog
{
    //--------
    //variables
    //--------
    private LeaderboardAdapter thisWeekAdapter;
    /**
     * Holds the previous week's data for either weekly series or tournaments, whichever set* call
     * ran last. The add* methods and askPreviousWeekAdapterCount read it without a null check, so
     * one of those set* calls must come first.
     */
    private LeaderboardAdapter previousWeekAdapter;
    private GeneralUserListAdapter generalUserListAdapter;
    private LeaderboardTrophiesAdapter w_LeaderboardTrophiesAdapter;
    
    /**
     * The listener that is actually called. dismiss sets it to null and show copies it back from
     * wIListenerGiven, so callbacks that arrive while the dialog is dismissed see null.
     */
    private LeaderboardsListener wIListenerLeaderboardsDialog;
    /**
     * A final copy of the constructor's listener that survives dismiss, so show can reattach it.
     */
    private final LeaderboardsListener wIListenerGiven;
    private Context wContext;
    /**
     * Kept so the info overlay can build its prize table from this week's prizes when it is opened
     * later.
     */
    private LeaderboardResponse wLeaderboardresponse_thisWeek;

    /**
     * Each constant is one combination of a top tab and a secondary tab. Its value equals its
     * declaration position, 0 to 5.
     */
    public enum enumTAB_COMBINATIONS
    {
        WEEKLY_SERIES_THIS_WEEK (0), 
        WEEKLY_SERIES_PREVIOUS_WEEK (1), 
        HALL_OFF_FAME (2), 
        TOURNAMENTS_THIS_WEEK (3), 
        TOURNAMENTS_PREVIOUS_WEEK (4), 
        TROPHIES (5);

        /**
         * Assigned in the constructor and not read anywhere in this class.
         */
        private int value;

        enumTAB_COMBINATIONS(int value)
        {
            this.value = value;
        }

        /**
         * Returns a new array in declaration order each call, so callers may modify it without
         * affecting other callers.
         */
        public static enumTAB_COMBINATIONS[] getAll()
        {
            return new enumTAB_COMBINATIONS[] { WEEKLY_SERIES_THIS_WEEK, WEEKLY_SERIES_PREVIOUS_WEEK, HALL_OFF_FAME, TOURNAMENTS_THIS_WEEK, TOURNAMENTS_PREVIOUS_WEEK, TROPHIES };
        }
    }
    
    /**
     * Null before the first tab switch and again after dismiss. A null value makes the next
     * setCurrentTabCombination run its switch whatever tab is requested.
     */
    private enumTAB_COMBINATIONS wCurrentTabCombination;
    
    /**
     * Written by PagingScrollListener just before it asks for more data. The listener reads it
     * back to know which page to fetch, where page 1 is the second batch.
     */
    private int wZeroIndex_currentPage;
    /**
     * Handed out through getLock for callers that need a shared monitor. This class never
     * synchronizes on it itself.
     */
    private Object wLock = new Object();
    /**
     * The highest page index the paging listener will request. With BATCH at 50, pages 0 through 9
     * give 10 × 50 = 500 rows, which equals ALL.
     */
    private static final int MAX_I = 9;
    /**
     * Page size that callers can use for fetches. Together with MAX_I it bounds a paged list at
     * 500 rows.
     */
    public static final int BATCH = 50;
    
    /**
     * Equals BATCH × (MAX_I + 1), that is 50 × 10.
     */
    private static final int ALL = 500;

    LinearLayout wContainer_tabAmazon;
    LinearLayout wContainer_prizepool;
    LinearLayout wContainer_secondaryTabs;
    LinearLayout wContainer_infoDialog;
    LinearLayout wContainer_titlesOfViewlist;
    FrameLayout wContainer_sticky;
    FrameLayout wContainer_stickyBottom;
    
    /**
     * Holds this week's list. setListViewHeightBasedOnChildren stretches it to full height so that
     * observableScrollView does the scrolling, which lets the sticky footer follow the user's row.
     */
    ListView wListView_sticky;
    /**
     * Shared by the previous-week, hall of fame and trophies tabs. Each set* call swaps in its own
     * adapter and a fresh paging listener.
     */
    ListView wListView_simple;

    MyTextView wTV_tabWeeklySeries;
    MyTextView wTV_tabTournaments;
    MyTextView wTV_tabHallOfFame;
    MyTextView wTV_tabTrophies;
    MyTextView wTV_prizepoolValue;
    MyTextView wTV_timeUntilPrizepoolEndsValue;
    MyTextView wTV_currentWeekSecondaryTab;
    MyTextView wTV_previousWeekSecondaryTab;
    MyTextView wTV_awardTitle;
    MyTextView wTV_pointsTitle;


    ScrollView wScrollView_infoDialog;
    View wBTN_closeDialog;
    
    //--------
    //constructor
    //--------
    public LeaderboardsDialog(Context pContext, LeaderboardsListener pIListenerLeaderboardsDialog)
    {
        // The layout id passes to BaseDialog, which inflates it. Views are looked up in onCreate
        // and again in show.
        super(pContext, LayoutIds.dialog_leaderboards);
        wContext=pContext;
        wIListenerLeaderboardsDialog = pIListenerLeaderboardsDialog;
        wIListenerGiven = pIListenerLeaderboardsDialog;
    }

    //--------
    // private methods
    //--------
    private void __bindClicks()
    {
        // Each handler only forwards to a public doOnClick method, so the same actions can also be
        // started from code.
        findViewById(ViewIds.btn_close_info_dialog).setOnClickListener(v -> doOnClickBTN_closeInfoDialog());

        findViewById(ViewIds.btn_show_info_dialog).setOnClickListener(v -> doOnClickBTN_showInfoDialog());

        findViewById(ViewIds.tv_tab_weekly_series).setOnClickListener(v -> doOnClickTV_tabWeeklySeries());
        
        findViewById(ViewIds.tv_tab_tournaments).setOnClickListener(v -> doOnClickTV_tabTournaments());
        
        findViewById(ViewIds.tv_tab_hall_of_fame).setOnClickListener(v -> doOnClickTV_tabHallOfFame());
        
        findViewById(ViewIds.tv_tab_trophies).setOnClickListener(v -> doOnClickTV_tabTrophies());
        
        findViewById(ViewIds.container_tab_amazon).setOnClickListener(v -> doOnClickTV_Container_tabAmazon());
        
        // Both secondary tabs lead to the same listener callback, and that callback receives no
        // argument saying which tab was tapped.
        findViewById(ViewIds.tv_current_week_secondary_tab).setOnClickListener(v -> doOnClickTV_currentWeekSecondaryTab());
        
        findViewById(ViewIds.tv_previous_week_secondary_tab).setOnClickListener(v -> doOnClickTV_previousWeekSecondaryTab());
    }

    private void __bindViews()
    {
        // Every cast here assumes the layout uses these exact view types. show calls this again
        // because dismiss sets some of these fields to null.
        wTV_tabWeeklySeries = (MyTextView) findViewById(ViewIds.tv_tab_weekly_series);
        wTV_tabTournaments = (MyTextView) findViewById(ViewIds.tv_tab_tournaments);
        wTV_tabHallOfFame = (MyTextView) findViewById(ViewIds.tv_tab_hall_of_fame);
        wTV_tabTrophies = (MyTextView) findViewById(ViewIds.tv_tab_trophies);
        
        wContainer_tabAmazon = (LinearLayout) findViewById(ViewIds.container_tab_amazon);
        wContainer_prizepool = (LinearLayout) findViewById(ViewIds.container_prizepool);
        
        wTV_prizepoolValue = (MyTextView) findViewById(ViewIds.tv_prizepool_value);
        wTV_timeUntilPrizepoolEndsValue = (MyTextView) findViewById(ViewIds.tv_time_until_prizepool_ends_value);

        wContainer_secondaryTabs = (LinearLayout) findViewById(ViewIds.container_secondary_tabs);
        wTV_currentWeekSecondaryTab = (MyTextView) findViewById(ViewIds.tv_current_week_secondary_tab);
        wTV_previousWeekSecondaryTab = (MyTextView) findViewById(ViewIds.tv_previous_week_secondary_tab);

        wContainer_titlesOfViewlist = (LinearLayout) findViewById(ViewIds.container_titles_of_viewlist);
        wTV_awardTitle = (MyTextView) findViewById(ViewIds.tv_award_title);
        wTV_pointsTitle = (MyTextView) findViewById(ViewIds.tv_points_title);

        // The simple list and the sticky container are swapped by visibility in
        // setCurrentTabCombination. Only one of them is visible in any tab state.
        wListView_simple = (ListView) findViewById(ViewIds.listview_simple);
        
        wContainer_sticky = (FrameLayout) findViewById(ViewIds.container_sticky);
        wListView_sticky = (ListView) findViewById(ViewIds.listview_sticky);
        wContainer_stickyBottom = (FrameLayout) findViewById(ViewIds.container_sticky_bottom);

        wContainer_infoDialog = (LinearLayout) findViewById(ViewIds.container_info_dialog);

        wScrollView_infoDialog = (ScrollView) findViewById(ViewIds.scrollview_info_dialog);
        wBTN_closeDialog = findViewById(ViewIds.btn_close_dialog);
    }

    /**
     * Looked up lazily in show and set to null in onStop. setThisWeekLeaderboardResponse
     * dereferences it, so that method must run after show.
     */
    private ObservableScrollView observableScrollView;
    /**
     * Attached to the scroll view in setThisWeekLeaderboardResponse, after thisWeekAdapter has
     * been assigned. It calls getCurrentUserView on that adapter each time it fires.
     */
    private ObservableScrollView.Callbacks observableScrollViewCallbacks = new  ObservableScrollView.Callbacks() {
        @Override
        public void onScrollChanged(int scrollY) {
            // Index 1 of the window location is the top edge's y coordinate in pixels. Only y is
            // compared below.
            int[] ab_rect_map = new int[] { 0, 0 };
            wContainer_stickyBottom.getLocationInWindow(ab_rect_map);

            int[] rect_sticky_working_container = new int[] { 0, 0 };
            // Finds where the user's own row currently sits in the window, so the footer can hide
            // when that row scrolls up to it. Example: footer top at y 1500 and the row at y 900
            // gives 1500 >= 900, so the footer hides. With the row at y 2400 the footer shows.
            thisWeekAdapter.getCurrentUserView().getLocationInWindow(rect_sticky_working_container);

            // hide the sticky footer once the user's row in the list reaches it
            if (ab_rect_map[1] >= rect_sticky_working_container[1])
            {
                wContainer_stickyBottom.setVisibility(View.GONE);
            }
            else
            {
                wContainer_stickyBottom.setVisibility(View.VISIBLE);
            }
        }
    };

    private void prepareInfoWindowsElements(LeaderboardResponse pLeaderboardResponse)
    {
        LinearLayout.LayoutParams _param;

        // One density-independent pixel in pixels, used as the spacing unit. For example, at
        // density 3 it is 3 px, so the title's bottom margin below is 30 px.
        int marginMin = (int) Utilities.dpToPx(wContext, 1);
        // The cast to int rounds the 10 dp size down to whole pixels before it is stored as a
        // float. The title uses 1.7 times this size.
        float regularFontSize = (int) Utilities.dpToPx(wContext, 10);

        LinearLayout _infoDialogLayout = (LinearLayout) findViewById(ViewIds.container_info_elements);
        // The overlay is rebuilt from scratch each time it opens. Removing the old children first
        // makes the count check below always pass.
        _infoDialogLayout.removeAllViews();

        // After removeAllViews the count is always zero, so this block runs on every call.
        if(_infoDialogLayout.getChildCount() == 0)
        {
            // Collects heading and text pairs for the current tab. They are rendered after the
            // prize table in the second try block.
            List<InfoItem> prepareInfoData = new ArrayList<InfoItem>(new ArrayList<InfoItem>());
            View space = null;

            try
            {
                LayoutInflater _layoutInflater = (LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
                // Sized from the prize count, and filled by index in the loop below. The row loop
                // then reads items i and i + 5 from it.
                View[] viewItems_prizePool = new View[pLeaderboardResponse.prizes.size()];
                
                // Full-width row parameters for the title. The bottom margin is ten units, so the
                // first content sits clear of the heading.
                LayoutParams _paramRL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                _paramRL.gravity = Gravity.CENTER_HORIZONTAL;
                _paramRL.setMargins(0, marginMin, 0, 10 * marginMin);
                
                // Zero width with weight 1 makes the two prize cells in a row share its width
                // equally.
                _param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                _param.gravity = Gravity.CENTER_HORIZONTAL;
                
                //the title view
                TextView titleView = new TextView(wContext);
                titleView.setTextColor(Color.WHITE);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, regularFontSize * 1.7f);
                titleView.setTypeface(CommonApplication.getInstance().getBoldFont());
                
                _infoDialogLayout.addView(titleView, _paramRL);


                // Only weekly series and tournament tabs get info texts. For hall of fame,
                // trophies or a null tab, the list stays empty and the title view has no text.
                if (wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK ||wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK)
                {
                    //----------------------------------------
                    //leagues weekly series
                    //----------------------------------------
                    titleView.setText(StringIds.weekly_series_info_title);
                    
                    InfoItem _temp__infoItem = new InfoItem(wContext.getString(StringIds.weekly_series_info_heading_1),wContext.getString(StringIds.weekly_series_info_text_1));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.weekly_series_info_heading_2),wContext.getString(StringIds.weekly_series_info_text_2));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.weekly_series_info_heading_3),wContext.getString(StringIds.weekly_series_info_text_3));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.weekly_series_info_heading_4),wContext.getString(StringIds.weekly_series_info_text_4));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.weekly_series_info_heading_5),wContext.getString(StringIds.weekly_series_info_text_5));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.weekly_series_info_heading_6),wContext.getString(StringIds.weekly_series_info_text_6));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.weekly_series_info_heading_7),wContext.getString(StringIds.weekly_series_info_text_7));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.weekly_series_info_heading_8),wContext.getString(StringIds.weekly_series_info_text_8));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.weekly_series_info_heading_9),wContext.getString(StringIds.weekly_series_info_text_9));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.weekly_series_info_heading_10),wContext.getString(StringIds.weekly_series_info_text_10));
                    prepareInfoData.add(_temp__infoItem);
                    
                }
                else if (wCurrentTabCombination == enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK ||wCurrentTabCombination == enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK)
                {
                    //----------------------------------------
                    //tournaments
                    //----------------------------------------
                    titleView.setText(StringIds.tournaments_info_title);
                    
                    InfoItem _temp__infoItem = new InfoItem(wContext.getString(StringIds.tournaments_info_heading_1),wContext.getString(StringIds.tournaments_info_text_1));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.tournaments_info_heading_2),wContext.getString(StringIds.tournaments_info_text_2));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.tournaments_info_heading_3),wContext.getString(StringIds.tournaments_info_text_3));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.tournaments_info_heading_4),wContext.getString(StringIds.tournaments_info_text_4));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.tournaments_info_heading_5),wContext.getString(StringIds.tournaments_info_text_5));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.tournaments_info_heading_6),wContext.getString(StringIds.tournaments_info_text_6));
                    prepareInfoData.add(_temp__infoItem);
                    
                    _temp__infoItem = new InfoItem(wContext.getString(StringIds.tournaments_info_heading_7),wContext.getString(StringIds.tournaments_info_text_7));
                    prepareInfoData.add(_temp__infoItem);
                }

                
                // Each prize becomes one inflated cell. Its position label is one-based, and it
                // shows the abbreviated chip amount and the diamond count.
                if(pLeaderboardResponse.prizes != null)
                {
                    for (int i = 0; i < pLeaderboardResponse.prizes.size(); i++)
                    {
                        LeaderboardPrize _tempPrize = pLeaderboardResponse.prizes.get(i);
                        
                        // Inflated with no parent because the cell is added to a row later with
                        // its own layout parameters.
                        viewItems_prizePool[i] = _layoutInflater.inflate(LayoutIds.leaderboard_prize_item, null);
                        View __tempRelLayout = viewItems_prizePool[i].findViewById(ViewIds.prize_item_background);
                        Drawable background = wContext.getResources().getDrawable(DrawableIds.prize_item_background);
                        __tempRelLayout.setBackgroundDrawable(background);
                        TextView tempTV_one = (TextView) viewItems_prizePool[i].findViewById(ViewIds.prize_item_position);
                        // The list order is taken as the rank, so the prize at index 0 is shown as
                        // position 1.
                        tempTV_one.setText(String.valueOf(i + 1));

                        tempTV_one = (TextView) viewItems_prizePool[i].findViewById(ViewIds.prize_item_chips);
                        tempTV_one.setText(String.valueOf(FormatMoney.formatAbbreviated(_tempPrize.chips)));

                        tempTV_one = (TextView) viewItems_prizePool[i].findViewById(ViewIds.prize_item_diamonds);
                        tempTV_one.setText(String.valueOf(_tempPrize.diamonds));

                        ImageView tempIV_one = (ImageView) viewItems_prizePool[i].findViewById(ViewIds.prize_item_icon);

                        // The first three ranks get medal images and ranks 6 to 10 hide the icon.
                        // Indexes 3 and 4 have no case and keep whatever icon the item layout
                        // defines.
                        switch (i)
                        {
                            case 0:
                                tempIV_one.setImageResource(DrawableIds.prize_rank_1);
                                break;
                            case 1:
                                tempIV_one.setImageResource(DrawableIds.prize_rank_2);
                                break;
                            case 2:
                                tempIV_one.setImageResource(DrawableIds.prize_rank_3);
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                tempIV_one.setVisibility(View.GONE);
                                break;
                        }

                        //if one of the mid values or the last element => set last blue line invisible
                        if (i == pLeaderboardResponse.prizes.size() - 1 || i == (pLeaderboardResponse.prizes.size() - 1) / 2)
                        {
                            viewItems_prizePool[i].findViewById(ViewIds.prize_item_divider).setVisibility(View.GONE);
                        }
                    }

                    //two columns
                    int maxRowCount = pLeaderboardResponse.prizes.size() / 2;
                    // Rows are built fresh on each call and owned by the overlay layout once
                    // added.
                    LinearLayout[] linearLayoutRow = new LinearLayout[maxRowCount];

                    _paramRL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    _paramRL.gravity = Gravity.CENTER_HORIZONTAL;
                    _paramRL.setMargins(0, marginMin, 0, marginMin);

                    // The bottom margin is 15 units, used only for the row picked out in the check
                    // below to separate the table from what follows.
                    LayoutParams __paramWaterLine = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    __paramWaterLine.gravity = Gravity.CENTER_HORIZONTAL;
                    __paramWaterLine.setMargins(0, marginMin, 0, marginMin * 15);

                    // Row i puts prize i on the left and prize i + 5 on the right. With 10 prizes
                    // this gives the pairs (0,5), (1,6), (2,7), (3,8), (4,9), so ranks 1 to 5 read
                    // down the left column and 6 to 10 down the right.
                    for (int i = 0; i < maxRowCount; i++)
                    {
                        linearLayoutRow[i] = new LinearLayout(wContext);
                        linearLayoutRow[i].setOrientation(LinearLayout.HORIZONTAL);

                        linearLayoutRow[i].addView(viewItems_prizePool[i], _param);
                        linearLayoutRow[i].addView(viewItems_prizePool[i + 5], _param);

                        // The same test as the divider check, applied to the row index. With 10
                        // prizes, i reaches 4 = (10 - 1) / 2 on the last row, so only that row
                        // gets the large bottom margin. i never reaches 9.
                        if (i == pLeaderboardResponse.prizes.size() - 1 || i == (pLeaderboardResponse.prizes.size() - 1) / 2)
                        {
                            _infoDialogLayout.addView(linearLayoutRow[i], __paramWaterLine);
                        }
                        else
                        {
                            _infoDialogLayout.addView(linearLayoutRow[i], _paramRL);
                        }
                    }
                }

            }
            catch (Exception e)
            {
                // ignored: the spacer and the info texts are still added
            }
            finally
            {
                // Runs even when building the prize table throws, so a small gap of two units
                // always follows the title area before the text items.
                space = new View(wContext);
                space.setMinimumHeight(marginMin * 2);
                _infoDialogLayout.addView(space);
            }


            //prepare hard coded layout elements
            try
            {
                // Each item becomes a bold white heading, a grey regular-weight text and a spacer.
                // They are added in the order the items were collected.
                for (InfoItem infoData : prepareInfoData)
                {
                    AppLog.info("LeaderboardsDialog", "InfoData " + infoData.title);

                    TextView _title = new TextView(wContext);
                    _title.setText(infoData.title);
                    _title.setTextColor(Color.WHITE);
                    _title.setTextSize(TypedValue.COMPLEX_UNIT_PX, regularFontSize);
                    _title.setTypeface(CommonApplication.getInstance().getBoldFont());


                    TextView _value = new TextView(wContext);
                    // The four leading spaces indent the body text under its heading.
                    _value.setText("    " + infoData.value);
                    _value.setTextColor(0xFFC8C8C8);
                    _value.setTextSize(TypedValue.COMPLEX_UNIT_PX, regularFontSize);
                    _value.setTypeface(CommonApplication.getInstance().getRegularFont());


                    _infoDialogLayout.addView(_title);
                    _infoDialogLayout.addView(_value);

                    //empty space after each item
                    space = new View(wContext);
                    // The gap is 2% of the device screen height. For example, a 1920 px high
                    // screen gives (int) 38.4 = 38 px between items.
                    int multiplier = (int)(0.02f * Constants.DEVICE_SCREEN_HEIGHT);
                    space.setMinimumHeight(multiplier);
                    _infoDialogLayout.addView(space);
                }

            }
            catch (Exception e)
            {
                AppLog.error("LeaderboardsDialog", "prepareInfoWindowsElements: ", e);
                CommonApplication.getInstance().logException(e);
            }
        }
    }
    //--------
    // getters/setters
    //--------
    public enumTAB_COMBINATIONS getCurrentTabCombination()
    {
        return wCurrentTabCombination;
    }

    public void setCurrentTabCombination(enumTAB_COMBINATIONS pCurrentTabCombination)
    {
        // Selecting the current tab again does nothing. This prevents repeated listener calls and
        // repeated adapter resets when the data setters confirm the tab they already show.
        if (wCurrentTabCombination == pCurrentTabCombination)
        {
            return;
        }

        // Every case sets selection on all top tabs and sets visibility on the same group of
        // containers, so no state is left over from the previous tab.
        switch (pCurrentTabCombination)
        {
            case WEEKLY_SERIES_THIS_WEEK:
                //------------
                //top tabs
                //------------
                wTV_tabWeeklySeries.setSelected(true);
                wTV_tabTournaments.setSelected(false);
                wTV_tabHallOfFame.setSelected(false);
                wTV_tabTrophies.setSelected(false);
                
                //------------
                //secondary tabs
                //------------

                wTV_currentWeekSecondaryTab.setSelected(true);
                wTV_previousWeekSecondaryTab.setSelected(false);

                //------------
                //visibility of elements
                //------------
                wListView_simple.setVisibility(View.GONE);
                wContainer_sticky.setVisibility(View.VISIBLE);
                wContainer_secondaryTabs.setVisibility(View.VISIBLE);
                wContainer_prizepool.setVisibility(View.VISIBLE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.GONE);
                wTV_pointsTitle.setVisibility(View.VISIBLE);

                break;

            case WEEKLY_SERIES_PREVIOUS_WEEK:
                //------------
                //top tabs
                //------------
                wTV_tabWeeklySeries.setSelected(true);
                wTV_tabTournaments.setSelected(false);
                wTV_tabHallOfFame.setSelected(false);
                wTV_tabTrophies.setSelected(false);
                
                //------------
                //secondary tabs
                //------------

                wTV_currentWeekSecondaryTab.setSelected(false);
                wTV_previousWeekSecondaryTab.setSelected(true);

                //------------
                //visibility of elements
                //------------
                wListView_simple.setVisibility(View.VISIBLE);
                // Previous weeks use the paged simple list. The sticky container with its footer
                // is hidden.
                wContainer_sticky.setVisibility(View.GONE);
                wContainer_secondaryTabs.setVisibility(View.VISIBLE);
                wContainer_prizepool.setVisibility(View.VISIBLE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                // The award column heading appears only for previous weeks, where final results
                // are shown.
                wTV_awardTitle.setVisibility(View.VISIBLE);
                wTV_pointsTitle.setVisibility(View.VISIBLE);

                break;
            case TOURNAMENTS_THIS_WEEK:

                //------------
                //top tabs
                //------------
                wTV_tabWeeklySeries.setSelected(false);
                wTV_tabTournaments.setSelected(true);
                wTV_tabHallOfFame.setSelected(false);
                wTV_tabTrophies.setSelected(false);

                //------------
                //secondary tabs
                //------------

                wTV_currentWeekSecondaryTab.setSelected(true);
                wTV_previousWeekSecondaryTab.setSelected(false);

                //------------
                //visibility of elements
                //------------
                wListView_simple.setVisibility(View.GONE);
                wContainer_sticky.setVisibility(View.VISIBLE);
                wContainer_secondaryTabs.setVisibility(View.VISIBLE);
                wContainer_prizepool.setVisibility(View.VISIBLE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.GONE);
                wTV_pointsTitle.setVisibility(View.VISIBLE);
                

                break;
            case TOURNAMENTS_PREVIOUS_WEEK:
                //------------
                //top tabs
                //------------
                wTV_tabWeeklySeries.setSelected(false);
                wTV_tabTournaments.setSelected(true);
                wTV_tabHallOfFame.setSelected(false);
                wTV_tabTrophies.setSelected(false);

                //------------
                //secondary tabs
                //------------

                wTV_currentWeekSecondaryTab.setSelected(false);
                wTV_previousWeekSecondaryTab.setSelected(true);

                //------------
                //visibility of elements
                //------------
                wListView_simple.setVisibility(View.VISIBLE);
                wContainer_sticky.setVisibility(View.GONE);
                wContainer_secondaryTabs.setVisibility(View.VISIBLE);
                wContainer_prizepool.setVisibility(View.VISIBLE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.VISIBLE);
                wTV_pointsTitle.setVisibility(View.VISIBLE);

                break;

            case HALL_OFF_FAME:
                //------------
                //top tabs
                //------------
                wTV_tabWeeklySeries.setSelected(false);
                wTV_tabTournaments.setSelected(false);
                wTV_tabHallOfFame.setSelected(true);
                wTV_tabTrophies.setSelected(false);

                //------------
                //visibility of elements
                //------------
                //no secondary tabs in HOF
                wListView_simple.setAdapter(null);
                wListView_simple.setVisibility(View.VISIBLE);
                wContainer_sticky.setVisibility(View.GONE);
                wContainer_secondaryTabs.setVisibility(View.GONE);
                wContainer_prizepool.setVisibility(View.GONE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.INVISIBLE);
                wTV_pointsTitle.setVisibility(View.INVISIBLE);

                // The listener is told after the views change, but before wCurrentTabCombination
                // is assigned, so during this callback the field still holds the previous tab.
                wIListenerLeaderboardsDialog.onHallOfFameSelected();
                
                break;

            case TROPHIES:

                wTV_tabWeeklySeries.setSelected(false);
                wTV_tabTournaments.setSelected(false);
                wTV_tabHallOfFame.setSelected(false);
                wTV_tabTrophies.setSelected(true);

                //------------
                //visibility of elements
                //------------
                //no secondary tabs in trophies
                wListView_simple.setAdapter(null);
                wListView_simple.setVisibility(View.VISIBLE);
                wContainer_sticky.setVisibility(View.GONE);
                wContainer_secondaryTabs.setVisibility(View.GONE);
                wContainer_prizepool.setVisibility(View.GONE);
                wContainer_titlesOfViewlist.setVisibility(View.GONE);
                wTV_awardTitle.setVisibility(View.INVISIBLE);
                wTV_pointsTitle.setVisibility(View.INVISIBLE);

                // As with hall of fame, this notifies the listener after the views change and
                // before the new tab is stored.
                wIListenerLeaderboardsDialog.onTrophiesSelected();
                
                break;
        }

        // Assigned last, after any listener callback has returned.
        wCurrentTabCombination = pCurrentTabCombination;
    }

    public int getZeroIndex_currentPage()
    {
        return wZeroIndex_currentPage;
    }

    public void setThisWeekLeaderboardResponse(final LeaderboardResponse pLeaderboardResponse, boolean isTournament)
    {
        // The response object is stored and also changed in place below, so the info overlay later
        // sees the list with the extra entry.
        wLeaderboardresponse_thisWeek = pLeaderboardResponse;

        // Stays 0 when the user is not in the list, so the footer then shows the first entry. The
        // list must have at least one entry for the lookups below.
        int indexUser = 0;

        // The whole list is scanned without stopping early, so if the user's id appears more than
        // once, the last match wins.
        for(int i = 0; i < pLeaderboardResponse.entries.size(); i++)
        {
            LeaderboardEntry entry = pLeaderboardResponse.entries.get(i);
            if(entry.generalUserLightResponse.id == CommonApplication.getInstance().getMainResponse().general_uid)
                indexUser = i;
        }

        // an empty entry is inserted after the first ten
        if(pLeaderboardResponse.entries.size() > 10)
        {
            // Shifts the user's index by one when the user was at or after the insertion point.
            // Example: 25 entries with the user at 12 become 26 entries with the user at 13.
            pLeaderboardResponse.entries.add(10, new LeaderboardEntry());
            if (indexUser >= 10)
                indexUser++;
        }

        //---------
        //setup footer of listview
        //---------

        LayoutInflater _layoutInflater = (LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The sticky footer repeats the user's name, points, rank and avatar, so they stay visible
        // while the user's own row is out of view.
        View tempView = _layoutInflater.inflate(LayoutIds.leaderboard_sticky_player, null);

        com.brisaro.common.views.MyTextView __tempTV_playerName = (com.brisaro.common.views.MyTextView) tempView.findViewById(ViewIds.sticky_player_name);
        __tempTV_playerName.setText(UserName.getDisplayName(pLeaderboardResponse.entries.get(indexUser).generalUserLightResponse));

        com.brisaro.common.views.MyTextView tempTV_one = (com.brisaro.common.views.MyTextView) tempView.findViewById(ViewIds.sticky_player_points);
        tempTV_one.setText(FormatMoney.addThousandsSeparators(pLeaderboardResponse.entries.get(indexUser).points) + " pts");

        View __tempView = tempView.findViewById(ViewIds.sticky_player_background);
        Drawable background = wContext.getResources().getDrawable(DrawableIds.sticky_player_background);
        __tempView.setBackgroundDrawable(background);

        tempTV_one = (com.brisaro.common.views.MyTextView) tempView.findViewById(ViewIds.sticky_player_rank);
        tempTV_one.setText(String.valueOf(pLeaderboardResponse.entries.get(indexUser).rank));

        final ImageView avatarImageView = (ImageView) tempView.findViewById(ViewIds.sticky_player_avatar);

        final int finalIndexUser = indexUser;
        // The ImageView has no width until it has been laid out. Waiting lets the request ask for
        // an image of the displayed size.
        Utilities.runAfterLayout(avatarImageView, new Runnable()
        {
            @Override
            public void run()
            {
                int associatedAvatarSize = avatarImageView.getWidth();
                // The corner radius is 26% of the avatar width, multiplied twice by wScaleFactor.
                // Example: with a width of 100 and a factor of 1, the radius is 26 px.
                ScreenUtils.loadRounded(wContext, avatarImageView, new GetGeneralUserProfileImageRequest(pLeaderboardResponse.entries.get(finalIndexUser).generalUserLightResponse.id, associatedAvatarSize), (int) (associatedAvatarSize * 0.26f * wScaleFactor * wScaleFactor));

            }
        });


        // Each call adds another footer view. dismiss removes every child of this container.
        wContainer_stickyBottom.addView(tempView);

        //---------
        //listview
        //---------
        thisWeekAdapter = new LeaderboardAdapter(wContext, wIListenerLeaderboardsDialog);

        if (!isTournament)
        {
            thisWeekAdapter.setLeaderboard(pLeaderboardResponse, enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK);
        }
        else
        {
            thisWeekAdapter.setLeaderboard(pLeaderboardResponse, enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK);

        }

        

        wListView_sticky.setAdapter(thisWeekAdapter);

        // Must run after setAdapter, because it measures every row that the adapter produces.
        setListViewHeightBasedOnChildren(wListView_sticky);

        //---------
        //prize pool
        //---------
        long maxPrizePool = 0 ;

        for (LeaderboardPrize _prize : pLeaderboardResponse.prizes)
        {
            maxPrizePool += ((long) _prize.chips);
        }

        // The template's $1 and $2 become a white label and a cyan value. Any B or M in the
        // abbreviated amount is spelled out as a word.
        wTV_prizepoolValue.setText(Html.fromHtml("<font color=#ffffff>$1</font> <font color=#16efff>$2</font>".replace("$1", "Prize Pool: ").replace("$2", FormatMoney.formatAbbreviated(maxPrizePool).replace("B", " Billion").replace("M", " Million"))));

        //---------
        //time until prize money
        //---------
        long remainingTime = pLeaderboardResponse.currentLeaderboardEnds - CommonApplication.getServerTimeMillis();
        // Indexes 0, 1 and 2 of the result are shown as days, hours and minutes.
        long[] dhm = Utilities.toDaysHoursMinutes(remainingTime);

        wTV_timeUntilPrizepoolEndsValue.setText(Html.fromHtml("<font color=#ffffff>$1</font> <font color=#16efff>$2</font>".replace("$1", "Ends in: ").replace("$2", dhm[0] + "d " + dhm[1] + "h " + dhm[2] + "m")));

        //OBSERVABLE SCROLLVIEW
        observableScrollView.setCallbacks(observableScrollViewCallbacks);
        ViewTreeObserver vto = observableScrollView.getViewTreeObserver();
        // Every layout pass runs the scroll callback again, so the footer's visibility is right
        // before the user scrolls at all. This method registers a new listener each time it is
        // called.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (observableScrollViewCallbacks != null && observableScrollView != null)
                {
                    observableScrollViewCallbacks.onScrollChanged(observableScrollView.getScrollY());
                }
            }
        });

        //scroll simple view if necessary
        observableScrollView.scrollTo(0, 0);

        // Switching the tab last means the views are only made visible once the adapter, footer
        // and headers are all ready.
        if (!isTournament)
        {
            setCurrentTabCombination(enumTAB_COMBINATIONS.WEEKLY_SERIES_THIS_WEEK);
        }
        else
        {
            setCurrentTabCombination(enumTAB_COMBINATIONS.TOURNAMENTS_THIS_WEEK);

        }
    }

    public void setPreviousWeekLeaderboardResponse(LeaderboardResponse pLeaderboardResponse)
    {
        // A new adapter and a new PagingScrollListener on each call reset the page count, so
        // paging starts again from page 1.
        previousWeekAdapter = new LeaderboardAdapter(wContext, wIListenerLeaderboardsDialog);
        previousWeekAdapter.setLeaderboard(pLeaderboardResponse, enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK);
    
        wListView_simple.setAdapter(previousWeekAdapter);
        wListView_simple.setOnScrollListener(new PagingScrollListener());
    
        //---------
        //current user rank
        //---------
        wTV_timeUntilPrizepoolEndsValue.setText(Html.fromHtml("<font color=#ffffff>$1</font> <font color=#16efff>$2</font>".replace("$1", "Your Rank: ").replace("$2", pLeaderboardResponse.userRank == 0 ? "-" : String.valueOf(pLeaderboardResponse.userRank))));
    
        // The rank text above overwrites the countdown text in the shared view, so the
        // previous-week tab shows the user's rank there instead, or a dash when the rank is 0.
        setCurrentTabCombination(enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK);
    }

    public void setBjPreviousWeekLeaderboardResponse(LeaderboardResponse pLeaderboardResponse)
    {
        // The same steps as the weekly previous week, but with the tournament tab type.
        // PagingScrollListener does not act on TOURNAMENTS_PREVIOUS_WEEK, so this list is never
        // paged.
        previousWeekAdapter = new LeaderboardAdapter(wContext, wIListenerLeaderboardsDialog);
        previousWeekAdapter.setLeaderboard(pLeaderboardResponse, enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK);

        wListView_simple.setAdapter(previousWeekAdapter);
        wListView_simple.setOnScrollListener(new PagingScrollListener());

        //---------
        //current user rank
        //---------
        wTV_timeUntilPrizepoolEndsValue.setText(Html.fromHtml("<font color=#ffffff>$1</font> <font color=#16efff>$2</font>".replace("$1", "Your Rank: ").replace("$2", pLeaderboardResponse.userRank == 0 ? "-" : String.valueOf(pLeaderboardResponse.userRank))));

        setCurrentTabCombination(enumTAB_COMBINATIONS.TOURNAMENTS_PREVIOUS_WEEK);
    }
    
    public void setHallOfFameResponse(List<GeneralUserProfileResponse> pGeneralUserListResponseList)
    {
        // Only a tap on a user is forwarded, as a profile request. Message and friend actions are
        // empty here.
        GeneralUserListAdapterListener dialogListener = new GeneralUserListAdapterListener() {
            @Override
            public void onUserClicked(final GeneralUserProfileResponse pGeneralUserProfileResponse)
            {
                wIListenerLeaderboardsDialog.onUserProfileRequested(pGeneralUserProfileResponse.generalUserLightResponse.id);
            }

            @Override
            public void onMessageUser(GeneralUserProfileResponse pGeneralUserProfileResponse) {

            }

            @Override
            public void onAddFriend(GeneralUserProfileResponse pGeneralUserProfileResponse) {

            }

            @Override
            public void onRemoveFriend(GeneralUserProfileResponse pGeneralUserProfileResponse) {

            }
        };

        generalUserListAdapter = new GeneralUserListAdapter(wContext, dialogListener);
        generalUserListAdapter.type = GeneralUserListAdapter.Type.LEADERBOARD;
        // The LEADERBOARD type is set before setUsers, so the rows are created in that style.
        generalUserListAdapter.setUsers(pGeneralUserListResponseList);

        wListView_simple.setAdapter(generalUserListAdapter);
        wListView_simple.setOnScrollListener(new PagingScrollListener());

        // When hall of fame is already the current tab, this returns at once and keeps the adapter
        // just installed.
        setCurrentTabCombination(enumTAB_COMBINATIONS.HALL_OFF_FAME);
    }
    
    public void setTrophiesResponse(List<RegularLeaderboardEntry> pLeaderboardOfTrophysList)
    {
        // A null list is only logged. The current adapter and tab are left as they were.
        if(pLeaderboardOfTrophysList != null)
        {
            w_LeaderboardTrophiesAdapter= new LeaderboardTrophiesAdapter(wContext, new LeaderboardTrophiesAdapter.IListener_BaseAdapter_LeaderboardTrophies()
            {
                @Override
                public void onEntrySelected(final RegularLeaderboardEntry pHolder)
                {
                    // A tap on a trophy row asks the listener to open that user's profile by id.
                    wIListenerLeaderboardsDialog.onUserProfileRequested(pHolder.getGuid());
                }
            });
            w_LeaderboardTrophiesAdapter.setEntries(pLeaderboardOfTrophysList);

            wListView_simple.setAdapter(w_LeaderboardTrophiesAdapter);
            wListView_simple.setOnScrollListener(new PagingScrollListener());
            // Switching the tab after the adapter is set follows the same order as the other set*
            // methods.
            setCurrentTabCombination(enumTAB_COMBINATIONS.TROPHIES);
        }
        else
            AppLog.debug("leagues", "response list is null!!!!!!!!");
    }

    public void addHallOfFameResponse(List<GeneralUserProfileResponse> pGeneralUserListResponseList)
    {
        // Does nothing when hall of fame was never loaded, so a late page arriving before
        // setHallOfFameResponse is dropped.
        if (generalUserListAdapter != null)
        {
            generalUserListAdapter.addUsers(pGeneralUserListResponseList);
        }
    }
    
    public void addPreviousWeekLeaderboardResponse(LeaderboardResponse pLeaderboardResponse)
    {
        // The rows are appended to the current previous-week adapter, so
        // setPreviousWeekLeaderboardResponse must have run first.
        previousWeekAdapter.addEntries(pLeaderboardResponse);
    }
    
    public void addBjPreviousWeekLeaderboardResponse(LeaderboardResponse pLeaderboardResponse)
    {
        // Writes to the same adapter field as the weekly method, so the rows go to whichever
        // previous-week list was set last.
        previousWeekAdapter.addEntries(pLeaderboardResponse);
    }
    
    public void addTrophiesResponse(List<RegularLeaderboardEntry> pLeaderboardOfTrophysList)
    {
        // Ignored until setTrophiesResponse has created the adapter.
        if (w_LeaderboardTrophiesAdapter != null)
        {
            w_LeaderboardTrophiesAdapter.addEntries(pLeaderboardOfTrophysList);
        }
    }
    
    public int askPreviousWeekAdapterCount()
    {
        // Callers can compare this count with the number of rows they expected, to tell whether
        // another page can be asked for.
        return previousWeekAdapter.getCount();
    }
    
    public Object getLock()
    {
        // The same object is returned on every call for the life of the dialog.
        return wLock;
    }
    
    //--------
    //methods
    //--------
    /**
     * Method that set the height of the listview
     * relative to the number of items contained.
     * @param pListView ListView
     */
    private void setListViewHeightBasedOnChildren(ListView pListView)
    {
        // Without an adapter there are no rows to measure, so the height is left unchanged.
        ListAdapter listAdapter = pListView.getAdapter();
        if (listAdapter == null)
        {
            // pre-condition
            return;
        }

        // The height starts from the list's own padding, then adds the measured height of each
        // row.
        int totalHeight = pListView.getPaddingTop() + pListView.getPaddingBottom();
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            // Each row is created fresh with no view to reuse, only to be measured. These views
            // are not kept.
            View listItem = listAdapter.getView(i, null, pListView);

            if (listItem instanceof ViewGroup)
            {
                // measure needs layout parameters on a view group, so each one gets wrap-content
                // parameters first.
                listItem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            // Passing 0 for both dimensions means UNSPECIFIED, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = pListView.getLayoutParams();
        // Adds one divider between each pair of rows. Example: three 100 px rows, padding of 10 at
        // top and bottom, and a 2 px divider give 20 + 300 + 2 × 2 = 324 px.
        params.height = totalHeight + (pListView.getDividerHeight() * (listAdapter.getCount() - 1));
        
        pListView.setLayoutParams(params);

    }
    
    public void doOnClickTV_tabWeeklySeries()
    {
        // The dialog does not switch tabs itself here. It waits for the listener to load data and
        // call a set* method.
        wIListenerLeaderboardsDialog.onWeeklySeriesTabClicked();

    }
    
    public void doOnClickTV_tabTournaments()
    {
        // Like weekly series, this switch happens only once the listener delivers tournament data.
        wIListenerLeaderboardsDialog.onTournamentsTabClicked();
    }

    public void doOnClickTV_tabHallOfFame()
    {
        // Switches at once, which clears the list and calls onHallOfFameSelected so the listener
        // can fetch the data.
        setCurrentTabCombination(enumTAB_COMBINATIONS.HALL_OFF_FAME);
    }
    
    public void doOnClickTV_tabTrophies()
    {
        setCurrentTabCombination(enumTAB_COMBINATIONS.TROPHIES);
    }
    
    public void doOnClickTV_Container_tabAmazon()
    {
        // Only forwards the tap. onCreate shows this tab only for the Amazon sub ids.
        wIListenerLeaderboardsDialog.onAmazonTabClicked();

    }
    
    public void doOnClickTV_currentWeekSecondaryTab()
    {
        // The listener must work out which week to load from its own state, such as
        // getCurrentTabCombination.
        wIListenerLeaderboardsDialog.onWeekSecondaryTabClicked();

    }
    
    public void doOnClickTV_previousWeekSecondaryTab()
    {
        // The same callback as the current-week tab.
        wIListenerLeaderboardsDialog.onWeekSecondaryTabClicked();
    }

    public void doOnClickBTN_closeInfoDialog()
    {
        View infoDialogView = wContainer_infoDialog;

        // A null check, since the container is looked up again in show.
        if (infoDialogView != null)
        {
            // Only a fully shown overlay fades out. A tap during the fade-in, while alpha is below
            // 1, is ignored.
            if (infoDialogView.getAlpha() == 1.0f)
            {
                // Fades alpha to 0 over 333 ms with a sine ease-out.
                ObjectAnimator animator = ObjectAnimator.ofFloat(wContainer_infoDialog, "alpha", 0.0f).setDuration(333);
                animator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
                animator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // Set to GONE at the end of the fade so the invisible overlay no longer
                        // takes touches.
                        wContainer_infoDialog.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }
        }
    }

    public void doOnClickBTN_showInfoDialog()
    {
        // Rebuilds the contents for the current tab each time the overlay opens, using this week's
        // response.
        prepareInfoWindowsElements(wLeaderboardresponse_thisWeek);

        // Starting from alpha 0 keeps the overlay from flashing when it becomes visible at
        // animation start.
        wContainer_infoDialog.setAlpha(0.0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(wContainer_infoDialog, "alpha", 1.0f).setDuration(333);
        animator.setInterpolator(new EaseInterpolator(Ease.SINE_OUT));
        
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Made visible only once the fade begins, and reset to the top so each opening
                // starts at the title.
                wContainer_infoDialog.setVisibility(View.VISIBLE);

                wScrollView_infoDialog.scrollTo(0, 0);
            }
        });

        animator.start();
    }
    //--------
    //overriding default methods
    //--------
    @Override
    public void dismiss()
    {
        // The references are cleared after the base class closes the dialog. show binds views and
        // restores the listener again for the next opening.
        super.dismiss();

        // A null tab makes the next setCurrentTabCombination apply its full view setup.
        wCurrentTabCombination = null;
        wIListenerLeaderboardsDialog = null;
        wLeaderboardresponse_thisWeek = null;
        
        // Removes every sticky footer that setThisWeekLeaderboardResponse has added.
        if(wContainer_stickyBottom != null)
            wContainer_stickyBottom.removeAllViews();
        wContainer_stickyBottom = null;
        
        // Set to null here and found again by __bindViews in show.
        wListView_simple = null;
        wListView_sticky = null;

    }
    
    @Override
    public void onBackPressed()
    {
        // Back does not close the dialog. The listener decides, and after dismiss, when the
        // listener is null, the key is ignored.
        if(wIListenerLeaderboardsDialog != null)
        {
            wIListenerLeaderboardsDialog.onCloseRequested();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // Views must be bound before the visibility calls below use the fields.
        super.onCreate(savedInstanceState);

        __bindViews();
        __bindClicks();
        
        // The tournaments tab is shown only when the game id is BLACKJACK.
        wTV_tabTournaments.setVisibility(Constants.GAME_ID ==  GameId.BLACKJACK ? View.VISIBLE : View.GONE);
        wContainer_infoDialog.setVisibility(View.GONE);

        // The Amazon tab is shown only for the two Amazon sub ids.
        if (Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)
        {
            wContainer_tabAmazon.setVisibility(View.VISIBLE);
        }
        else
        {
            wContainer_tabAmazon.setVisibility(View.GONE);
        }

        // Like back, the close button asks the listener rather than dismissing directly.
        wBTN_closeDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(wIListenerLeaderboardsDialog != null)
                {
                    wIListenerLeaderboardsDialog.onCloseRequested();
                }
            }
        });
    }

    @Override
    public void show()
    {
        // The views are bound again after super.show, so the fields point to the views that are
        // now shown.
        super.show();

        // Views and the listener are set again on every show, since dismiss clears them.
        __bindViews();
        // Undoes the null that dismiss set, so callbacks work again.
        wIListenerLeaderboardsDialog = wIListenerGiven;

        // The scroll view is null on the first show and after each onStop, so the lookup and the
        // analytics event run once per such cycle.
        if (observableScrollView == null)
        {
            observableScrollView = (ObservableScrollView) findViewById(ViewIds.observable_scrollview);
            

            AnalyticsUtils.logCustomEvent(AnalyticsUtils.AnalyticsEvents.LEADERBOARDS_OPEN);
        }

    }
    
    @Override
    public void onStop()
    {
        // Releases the data held by the adapters while the dialog is stopped. The adapter objects
        // themselves stay assigned.
        super.onStop();
        
        // The trophies adapter has no matching release here.
        if(thisWeekAdapter != null)
        {
            thisWeekAdapter.clearLeaderboard();
        }

        if(previousWeekAdapter != null)
        {
            previousWeekAdapter.clearLeaderboard();
        }
    
        if(generalUserListAdapter != null)
        {
            generalUserListAdapter.release();
        }

        // Setting it to null makes the next show look the scroll view up again.
        if(observableScrollView != null)
        {
            observableScrollView= null;
        }

    }
    
    /**
     * A heading and its body text for the info overlay. The text is shown indented by four spaces.
     */
    public class InfoItem
    {
        public String title;
        public String value;
        
        public InfoItem(String pTitle, String pValue)
        {
            title = pTitle;
            value = pValue;
        }
    }

    /**
     * Asks for the next page when the list reaches its end after it has grown. A new instance
     * comes with each set* call, so the page state starts fresh.
     */
    public class PagingScrollListener  implements AbsListView.OnScrollListener
    {
        /**
         * Counts how many times the list has grown. It becomes 1 on the first call with rows and
         * is copied to wZeroIndex_currentPage for the request.
         */
        public int pageIndex = 0;
        /**
         * The row count seen at the last increase. The list must grow past it before the next page
         * can be armed.
         */
        public int lastTotalCount = 0;
        /**
         * Cleared when growth arms a request and set again once the request has been sent, so each
         * growth leads to at most one request.
         */
        public boolean loadAllowed = true;
        
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState)
        {
            
        }
    
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // Paging covers only hall of fame, weekly previous week and trophies. The other tab
            // states fall through with no effect.
            if (wCurrentTabCombination == enumTAB_COMBINATIONS.HALL_OFF_FAME || wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK || wCurrentTabCombination == enumTAB_COMBINATIONS.TROPHIES)
            {
                boolean needMoreData = false;
            
                // Example: on the first call with 50 rows, 50 > 0, so loading is armed,
                // lastTotalCount becomes 50 and pageIndex becomes 1. Later calls with 50 rows do
                // not arm again until a new page makes the total larger than 50.
                if (loadAllowed && (totalItemCount > lastTotalCount))
                {
                    loadAllowed = false;
                    lastTotalCount = totalItemCount;
                    pageIndex++;
                }
            
                // True when the last visible row is the last row, and the page index has not
                // passed 9.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && (pageIndex <= MAX_I))
                {
                    needMoreData = true;
                }
            
    
                // Fires only when growth has armed a request and the end is in view. If the list
                // grew while the user was higher up, the request waits until they scroll to the
                // bottom.
                if (!loadAllowed && needMoreData)
                {
    
                    // Stored before the callback so the listener can read the page to fetch with
                    // getZeroIndex_currentPage.
                    wZeroIndex_currentPage = pageIndex;
                
                    if(wCurrentTabCombination == enumTAB_COMBINATIONS.HALL_OFF_FAME)
                    {
                        wIListenerLeaderboardsDialog.onLoadMoreHallOfFame();
                    }
                    else if(wCurrentTabCombination == enumTAB_COMBINATIONS.WEEKLY_SERIES_PREVIOUS_WEEK)
                    {
                        wIListenerLeaderboardsDialog.onLoadMorePreviousWeek();
                    }
                    else if(wCurrentTabCombination == enumTAB_COMBINATIONS.TROPHIES)
                    {
                        wIListenerLeaderboardsDialog.onLoadMoreTrophies();
                    }
    
    
                    // Set once the callback returns, so further end-of-list calls send nothing
                    // until the list grows again.
                    loadAllowed = true;
        
                }
            }
        }
    }
}
