/*
 * Holds two pages, collect and send, each with its own list adapter, and passes every action to
 * the SocialGiftsDialogListener given at construction. The tabs only ask the listener to reload;
 * setTab and the setters then fill and show a page. Selection for sending is kept on the
 * SendGiftProfile objects and counted when send is pressed.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.brisaro.common.R;
import com.brisaro.common.adapters.SendGiftProfile;
import com.brisaro.common.adapters.SocialGiftsCollectAdapter;
import com.brisaro.common.adapters.SocialGiftsSendAdapter;
import com.brisaro.common.platform.responses.SocialGiftsResponse;

import java.util.List;

import com.brisaro.common.interfaces.SocialGiftsDialogListener;

/**
 * Gifts from friends to collect, one by one or all at once, and the friends to send a gift to.
 * A player with no friend to send to is offered to connect with Facebook.
 */
public class SocialGiftsDialog extends BaseDialog {

    public enum Tab {
        COLLECT_GIFTS, SEND_GIFTS
    }

    public final SocialGiftsDialogListener listener;
    public SocialGiftsCollectAdapter collectAdapter;
    public SocialGiftsSendAdapter sendAdapter;
    public final View collectPage;
    public final View sendPage;
    public final View noFriendsPanel;
    public final View collectTab;
    public final View sendTab;

    public SocialGiftsDialog(Context context, SocialGiftsDialogListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.social_gifts_dialog);
        collectPage = findViewById(R.id.collect_page);
        sendPage = findViewById(R.id.send_page);
        noFriendsPanel = findViewById(R.id.no_friends_panel);
        collectTab = findViewById(R.id.collect_tab);
        sendTab = findViewById(R.id.send_tab);

        // The second argument is true when the gift collected is the last one in the list.
        collectAdapter = new SocialGiftsCollectAdapter(context,
                gift -> listener.onSingleGiftCollect(gift, collectAdapter.getCount() == 1));
        ((ListView) findViewById(R.id.collect_list)).setAdapter(collectAdapter);
        // A tap flips the profile's selected flag and redraws the list; nothing is sent until the
        // send button is pressed.
        sendAdapter = new SocialGiftsSendAdapter(context, index -> {
            SendGiftProfile profile = sendAdapter.getItem(index);
            profile.setSelected(!profile.isSelected());
            sendAdapter.notifyDataSetChanged();
        });
        ((ListView) findViewById(R.id.send_list)).setAdapter(sendAdapter);

        collectTab.setOnClickListener(v -> listener.onGiftsRetry());
        sendTab.setOnClickListener(v -> listener.onGiftsRefresh());
        // Collect all does nothing when there are no gifts; otherwise the listener gets the count
        // first, then the whole response.
        findViewById(R.id.collect_all_button).setOnClickListener(v -> {
            SocialGiftsResponse gifts = collectAdapter.giftsResponse;
            if (gifts != null && gifts.socialGiftsResponse != null && !gifts.socialGiftsResponse.isEmpty()) {
                listener.onGiftsCollectedCount(gifts.socialGiftsResponse.size());
                listener.onGiftsReceived(gifts);
            }
        });
        findViewById(R.id.send_button).setOnClickListener(v -> {
            // Counts the selected profiles across allProfiles; for example, 3 ticked out of 8
            // gives 3.
            int selected = 0;
            if (sendAdapter.allProfiles != null) {
                for (SendGiftProfile profile : sendAdapter.allProfiles) {
                    if (profile.isSelected()) {
                        selected++;
                    }
                }
            }
            // With no one selected, the list is passed as null and the count as 0.
            listener.onSendGiftsResult(selected > 0 ? sendAdapter.allProfiles : null, selected);
        });
        findViewById(R.id.connect_facebook_button).setOnClickListener(v -> listener.onConnectFacebook());
        findViewById(R.id.close_button).setOnClickListener(v -> dismiss());
        // Any dismissal, by the close button or otherwise, tells the listener.
        setOnDismissListener(d -> listener.onClose());
    }

    public void setTab(Tab tab) {
        View shown = tab == Tab.COLLECT_GIFTS ? collectPage : sendPage;
        collectTab.setSelected(tab == Tab.COLLECT_GIFTS);
        sendTab.setSelected(tab == Tab.SEND_GIFTS);
        collectPage.setVisibility(tab == Tab.COLLECT_GIFTS ? View.VISIBLE : View.GONE);
        sendPage.setVisibility(tab == Tab.SEND_GIFTS ? View.VISIBLE : View.GONE);
        // The page being shown fades in from transparent over 250 ms; destroyAnimations cancels
        // the fade.
        shown.setAlpha(0f);
        shown.animate().alpha(1f).setDuration(250);
    }

    public void setCollectGiftsResponse(SocialGiftsResponse response) {
        collectAdapter.setGiftsResponse(response);
    }

    /** selectAll starts with every friend that can be sent a gift now selected. */
    public void setSendGiftProfiles(List<SendGiftProfile> profiles, boolean selectAll) {
        // Each profile's flag is overwritten, so earlier selections are lost.
        for (SendGiftProfile profile : profiles) {
            profile.setSelected(selectAll);
        }
        sendAdapter.setProfiles(profiles);
        // Receiving profiles hides the no-friends panel; it is shown only through
        // showHaveNoFriendsToGiftPanel(true).
        showHaveNoFriendsToGiftPanel(false);
    }

    public void showHaveNoFriendsToGiftPanel(boolean show) {
        noFriendsPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void destroyAnimations() {
        collectPage.animate().cancel();
        sendPage.animate().cancel();
    }
}
