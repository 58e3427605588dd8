/*
 * Shows a two-column grid of other games, either released apps or pals apps, with a coloured
 * summary line that counts installed games and the bonus percentage they earn. onCreate binds the
 * views, fills in the package manager and builds the grid adapter, so showReleasedApps or
 * showPalsApps must be called after it. Each of those copies the given list, drops the entry for
 * the running game, gives the adapter the list and a click handler, and then writes the summary
 * text. Released-app clicks open the item's URL for certain game sub ids. Pals-app clicks either
 * open the link at once or first ask the user to accept terms and pass the result to the
 * PalsAppListener.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;

import com.brisaro.common.dialogs.GeneralMessageDialog;
import com.brisaro.common.interfaces.GeneralMessageDialogListener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.PalsUserAppResponse;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreGamesDialog extends GeneralBigDialog {

    public FrameLayout container;
    /**
     * Grid of games. Its adapter is only set in setupGrid, so it has none until onCreate has run.
     */
    public RecyclerView gamesList;
    /**
     * Summary line that updateReleasedSummary and updatePalsSummary rewrite.
     */
    public MyTextView bonusText;
    /**
     * Created in setupGrid. Both populate methods use it, so calling them before onCreate fails on
     * a null adapter.
     */
    public MoreGamesAdapter adapter;
    /**
     * Used to check released packages for installation. It is public and is only filled in
     * onCreate when still null, so a value set beforehand is kept.
     */
    public PackageManager packageManager;
    /**
     * May stay null. The confirm path checks it before calling.
     */
    public PalsAppListener palsAppListener;

    /**
     * Receives the tapped pals app's id and the view intent built for it. That intent has no data
     * when the item's linkUrl was null.
     */
    public interface PalsAppListener {
        public void onPalsAppSelected(String palsAppId, Intent url);
    }

    /**
     * The adapter reports the tapped row's position in the list it was last given.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    public MoreGamesDialog(Context context) {
        // The layout resource id is passed to the base dialog, and views are bound from it later
        // in onCreate.
        super(context, LayoutIds.more_games_dialog);
    }

    public final void __bindViews() {
        container = (FrameLayout) this.findViewById(ViewIds.more_games_container);
        gamesList = (RecyclerView) this.findViewById(ViewIds.more_games_list);
        bonusText = (MyTextView) this.findViewById(ViewIds.more_games_bonus_text);
    }

    public void setPalsAppListener(PalsAppListener palsAppListener) {
        this.palsAppListener = palsAppListener;
    }

    public final void applyTextShadow(MyTextView textButton)
    {
        // Radius and both offsets are 7% of the text size, truncated to whole pixels. A 40px text
        // gives 2.8, which becomes 2.
        textButton.setShadowLayer((int)(textButton.getTextSize() * 0.07f) , (int)(textButton.getTextSize() * 0.07f) , (int)(textButton.getTextSize() * 0.07f), ResourcesCompat.getColor(wContext.getResources(), Colors.bonus_text_shadow, null));
    }

    public void populate() {
        setupGrid();
        applyTextShadow(bonusText);
    }

    public final void setupGrid() {
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext() , 2);
        gamesList.setLayoutManager(layoutManager);
        gamesList.setHasFixedSize(true);
        adapter = new MoreGamesAdapter(wContext);

        gamesList.setAdapter(adapter);
    }

    /**
     * The installed count comes from asking the application about each item's package. Bonus
     * strings are built only when bonusMax is positive.
     */
    public final void updateReleasedSummary(ArrayList<ReleasedAppResponse> items , int bonusAchievements , int bonusMax) {
        int installedGames = 0;
        for(ReleasedAppResponse item : items) {
            try {
                // A RuntimeException while checking a package is logged, and that game is left out
                // of the installed count.
                if(CommonApplication.getInstance().isPackageInstalled(item.released_game_package, packageManager))
                    installedGames++;
            }
            catch (RuntimeException e) {
                CommonApplication.getInstance().logException(e);
            }
        }

        // A bonusMax of zero or below shows the no-bonus text instead, which also keeps the
        // division below from seeing zero.
        if(bonusMax>0) {
            String joinString = " " + wContext.getString(StringIds.bonus_separator) + " ";
            // This uses integer division before multiplying. With bonusAchievements 10 and
            // bonusMax 4, the per-game share is 2, so three installed games show "6%". When
            // bonusAchievements is below bonusMax, the result is always 0%.
            String showBonusString = installedGames * (bonusAchievements / bonusMax) + "%\n";
            String totalBonusString = bonusAchievements + "%";
            String pageInfo = installedGames + "/" + items.size();
            // The text runs count, separator, per-install bonus, label and total. The spans below
            // colour those pieces in turn, using offsets summed from each piece's length.
            final String totalString = pageInfo + joinString + showBonusString + " Maximum Bonus: " + totalBonusString;
            Spannable summarySpannable = new SpannableString(totalString);
            summarySpannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), Colors.bonus_highlight, null)), 0, pageInfo.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summarySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), pageInfo.length(), pageInfo.length() + joinString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summarySpannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), Colors.bonus_highlight, null)), (pageInfo.length() + joinString.length()), pageInfo.length() + joinString.length() + showBonusString.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 16 is the length of " Maximum Bonus: ", so this white span covers exactly that
            // label. If the label changes, this number and the next span's offsets must change
            // with it.
            summarySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), (pageInfo.length() + joinString.length() + showBonusString.length()), pageInfo.length() + joinString.length() + showBonusString.length() + 16 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summarySpannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), Colors.bonus_highlight, null)), (pageInfo.length() + joinString.length() + showBonusString.length() + 16), pageInfo.length() + joinString.length() + showBonusString.length() + 16 + totalBonusString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bonusText.setText(summarySpannable);
        }
        else {
            bonusText.setText(wContext.getString(StringIds.no_bonus_text));
        }
    }

    public final void updatePalsSummary(ArrayList<PalsUserAppResponse> items , int bonusAchievements , int bonusMax) {
        // Installation state is read from each item's localInstalled flag, not from the package
        // manager.
        int installedGames = 0;
        for(PalsUserAppResponse item : items) {
            if(item.localInstalled)
                installedGames++;
        }

        // Unlike the released summary, a bonusAchievements of zero also falls through to the
        // no-bonus text.
        if(bonusAchievements > 0 && bonusMax > 0) {

            String joinString = " " + wContext.getString(StringIds.bonus_separator) + " ";
            // Both values are checked above, so the division never sees a bonusMax of 0. With 12
            // and 3, two installed games show "8%
            // |".
            String showBonusString = installedGames * (bonusAchievements / bonusMax) + "% |";
            String totalBonusString = bonusAchievements + "%";
            String pageInfo = installedGames + "/" + items.size();
            final String totalString = pageInfo + joinString + showBonusString + " Max Bonus: " + totalBonusString;
            Spannable summarySpannable = new SpannableString(totalString);
            summarySpannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), Colors.bonus_highlight, null)), 0, pageInfo.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summarySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), pageInfo.length(), pageInfo.length() + joinString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summarySpannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), Colors.bonus_highlight, null)), (pageInfo.length() + joinString.length()), pageInfo.length() + joinString.length() + showBonusString.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 12 is the length of " Max Bonus: ", so this span and the next depend on that label
            // staying the same.
            summarySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), (pageInfo.length() + joinString.length() + showBonusString.length()), pageInfo.length() + joinString.length() + showBonusString.length() + 12 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summarySpannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), Colors.bonus_highlight, null)), (pageInfo.length() + joinString.length() + showBonusString.length() + 12), pageInfo.length() + joinString.length() + showBonusString.length() + 12 + totalBonusString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bonusText.setText(summarySpannable);
        }
        else {
            bonusText.setText(wContext.getString(StringIds.no_bonus_text));
        }

    }

    public void showReleasedApps(final List<ReleasedAppResponse> gameList , int bonusAchievements , int bonusMax) {
        // A bonusMax of -1 is replaced by the number of released apps in the login response minus
        // one. Five apps give 4, and a single app gives 0, which then leads to the no-bonus text.
        if (bonusMax == -1)
            bonusMax = CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size() - 1;

        // The list is copied so that removing the current game does not change the caller's list.
        ArrayList<ReleasedAppResponse> games = new ArrayList<ReleasedAppResponse>(gameList);

        int currentGameId = Constants.GAME_ID.getGameId(Constants.GAME_ID);

        // exclude current game
        for (Iterator<ReleasedAppResponse> it = games.iterator(); it.hasNext();) {
            ReleasedAppResponse item = it.next();
            if (item.released_game_id == currentGameId)
                it.remove();
        }

        populateReleasedGames(games, bonusAchievements, bonusMax);
        updateReleasedSummary(games, bonusAchievements, bonusMax);
    }

    public void showPalsApps(final List<PalsUserAppResponse> appList , int bonusAchievements , int bonusMax) {
        ArrayList<PalsUserAppResponse> apps = new ArrayList<PalsUserAppResponse>(appList);

        for (Iterator<PalsUserAppResponse> it = apps.iterator(); it.hasNext();) {
            PalsUserAppResponse item = it.next();
            // gameId is checked for null first, so entries without an id are kept and never
            // compared.
            if (item.gameId != null && item.gameId == Constants.GAME_ID.getGameId(Constants.GAME_ID))
                it.remove();
        }

        populatePalsGames(apps, bonusAchievements, bonusMax);
        updatePalsSummary(apps, bonusAchievements, bonusMax);
    }

    public final void populateReleasedGames(final ArrayList<ReleasedAppResponse> games , int bonusAchievements , int bonusMax) {
        // The adapter's data and click handler are replaced together, then refreshItems redraws
        // the grid.
        adapter.setReleasedApps(games, bonusAchievements , bonusMax);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click does nothing unless the item has a URL and the build's sub id is one of
                // these five.
                if (games.get(position).url!= null &&
                        (Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID
                        || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC
                        || Constants.GAME_SUB_ID == GameSubId.TANGO
                        || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON 
                        || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)) { // open the app link
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(games.get(position).url));
                    try {
                        wContext.startActivity(i);
                    }
                    catch (ActivityNotFoundException e) {
                        // When no app can handle the URL, the failure is only logged and the
                        // dialog stays as it is.
                        AppLog.d("MoreGamesDialog", "onItemClick: " + games.get(position).url, e);
                    }
                }
            }
        });
        adapter.refreshItems();
    }

    public final void populatePalsGames(final ArrayList<PalsUserAppResponse> appList , int bonusAchievements , int bonusMax) {
        adapter.setPalsApps(appList, bonusAchievements, bonusMax);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The data is set only when linkUrl is present; a null linkUrl leaves the intent
                // without data. Every "http:" is turned into
                // "https:".
                if (appList.get(position).linkUrl != null)
                    i.setData(Uri.parse(appList.get(position).linkUrl.replace("http:", "https:")));
                // Items with a game id or with terms already accepted try to open the link at
                // once. All other items go through the terms prompt first.
                if (appList.get(position).gameId != null || appList.get(position).gtcAccepted) {
                    try {
                        if ((appList.get(position).linkUrl!= null &&
                                Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID
                                || Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC
                                || Constants.GAME_SUB_ID == GameSubId.TANGO
                                || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON
                                || Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO)) { // open the app link
                            try {
                                wContext.startActivity(i);
                            }
                            catch (ActivityNotFoundException e) {
                                AppLog.d("MoreGamesDialog", "onItemClick: " + appList.get(position).linkUrl, e);
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any other failure while opening the link shows an error toast and logs
                        // the exception.
                        CommonApplication.getInstance().showToast(wContext.getString(StringIds.link_open_error), false);
                        CommonApplication.getInstance().logException(e);
                    }
                }
                else {
                    // "$1" in the prompt text is replaced by the item's title. The two button
                    // layouts and labels are given in matching order.
                    final GeneralMessageDialog choiceDialog = new GeneralMessageDialog(wContext, wContext.getString(StringIds.pals_app_terms_prompt).replace("$1", appList.get(position).title),
                            new int[] { LayoutIds.choice_button_negative, LayoutIds.choice_button_positive },
                            new int[] { StringIds.choice_negative_label, StringIds.choice_positive_label });
                    choiceDialog.addListener(new GeneralMessageDialogListener() {
                        @Override
                        public void onButtonClick(int action) {
                            // The prompt is dismissed before the action is checked, so it closes
                            // whichever button is pressed.
                            choiceDialog.dismiss();
                            // Only an action of 1 forwards the app id and the prepared intent to
                            // the listener. Any other action just closes the prompt.
                            if (action == 1) {
                                if (palsAppListener != null)
                                    palsAppListener.onPalsAppSelected(appList.get(position).palsAppId, i);
                            }
                        }
                    });
                    choiceDialog.show();
                }
            }
        });
        adapter.refreshItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before populate, because setupGrid and applyTextShadow use gamesList
        // and bonusText.
        __bindViews();
        if (packageManager == null)
            packageManager = wContext.getPackageManager();

        // Builds the adapter and styles the summary text. The show methods depend on this, because
        // they use the adapter it creates.
        populate();
    }



}
