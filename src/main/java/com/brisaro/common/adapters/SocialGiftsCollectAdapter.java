/*
 * Feeds a ListView with the social gifts in one SocialGiftsResponse, one row per gift. Each row
 * shows the sender's avatar, name and value, plus either a collect button or the time left.
 * setGiftsResponse swaps the data and refreshes the list, and getView reuses rows through a
 * ViewHolder stored in the view tag. Collect clicks pass the gift to the listener, and the adapter
 * itself changes no state on collect.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.common.platform.responses.SocialGiftResponse;
import com.brisaro.common.platform.responses.SocialGiftsResponse;
import unnamed.ScreenUtils;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class SocialGiftsCollectAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public final Context context;
    public SocialGiftsResponse giftsResponse;
    public final SocialGiftsAdapterListener listener;

    public SocialGiftsCollectAdapter(Context context, SocialGiftsAdapterListener listener) {
        this.context = context;
        this.listener = listener;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {

        public ImageView avatarImage;
        public MyTextView fromName;
        public MyButton collectButton;
        public MyTextView value;
        public MyTextView timeLeft;

    }

    public interface SocialGiftsAdapterListener
    {
        public void onCollect(SocialGiftResponse response);
    }

    @Override
    public int getCount() {
        // A missing response and a missing gift list both count as zero rows, so getItem is only
        // reached with a valid index.
        return giftsResponse == null ? 0 : giftsResponse.socialGiftsResponse == null ? 0 : giftsResponse.socialGiftsResponse.size();
    }

    @Override
    public SocialGiftResponse getItem(int position) {

        return giftsResponse.socialGiftsResponse.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    /**
     * Sums social_gift_value over all gifts, or returns 0 when there is no list. giftsResponse
     * itself must be set first.
     */
    public long getTotalGiftValue() {

        long value = 0;

        if(giftsResponse.socialGiftsResponse != null)
        {
            for(SocialGiftResponse response : giftsResponse.socialGiftsResponse)
            {
                value += response.social_gift_value;
            }
        }

        return value;

    }

    public void setGiftsResponse(SocialGiftsResponse giftsResponse) {

        this.giftsResponse = giftsResponse;
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        // Rows are inflated once and then recycled. Every field below is rebound each time because
        // a recycled row still holds the previous gift's data.
        if (view == null) {
            view = inflater.inflate(R.layout.z0, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.avatarImage = view.findViewById(R.id.x4);
            viewHolder.fromName = view.findViewById(R.id.z4);
            viewHolder.value = view.findViewById(R.id.w4);
            viewHolder.collectButton = view.findViewById(R.id.y4);
            viewHolder.timeLeft = view.findViewById(R.id.A4);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final SocialGiftResponse response = getItem(position);

        long from_uid = response.from_general_uid;
        int width = viewHolder.avatarImage.getWidth();
        // Before layout the view reports width 0, so a 28dp fallback is used. At density 2.0 that
        // is 56 pixels, with a corner radius of 28.
        if(width == 0)
        {
            width = (int) (28 * CommonApplication.getInstance().getDisplayMetrics().density);
        }
        ScreenUtils.loadRounded(context, viewHolder.avatarImage, new GetGeneralUserProfileImageRequest(from_uid, width), (int) (width * 0.5f));

        viewHolder.fromName.setText(response.from_name);

        viewHolder.value.setText(context.getString(R.string.k1) + " " + FormatMoney.formatAbbreviated(response.social_gift_value) + " " + context.getString(R.string.d0));

        long now = System.currentTimeMillis();
        long collectTime = response.date_to_collect.getTime();
        // This is positive once the collect date has passed; a date 90000 ms ahead gives -90000.
        long timeToCollect = now - collectTime;

        // Either the server flag or the local clock can make a gift collectable.
        boolean collect = response.is_ready_to_collect == 1 || timeToCollect > 0;

        viewHolder.collectButton.setVisibility(collect ? View.VISIBLE : View.GONE);
        viewHolder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCollect(response);
            }
        });

        viewHolder.timeLeft.setVisibility(collect ? View.GONE : View.VISIBLE);
        // The remaining time has the opposite sign of timeToCollect, so the 90000 ms example shows
        // a duration of 90000.
        String timeString = collect ? "" : Utilities.formatDuration(collectTime - now);
        viewHolder.timeLeft.setText(timeString);

        return view;
    }
}
