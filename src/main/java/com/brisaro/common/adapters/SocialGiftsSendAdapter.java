/*
 * Shows friend profiles for gift sending in a ListView with a name filter. allProfiles holds the
 * full set and visibleProfiles the current filtered subset. setProfiles stores the full list and
 * reruns the last query, and AdapterFilter computes matches off the UI thread, then publishes them
 * by replacing visibleProfiles and refreshing. Rows show avatar, name and a checkbox reflecting
 * each profile's selected flag, and a row click reports its index to the listener, which owns any
 * selection change.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.enumerations.UserType;
import unnamed.ScreenUtils;
import com.brisaro.common.util.RoundedCornersImgTransformation;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SocialGiftsSendAdapter extends BaseAdapter implements Filterable {

    public final Context context;
    /**
     * Full unfiltered list. countSendable reads it directly, so it must be set before that method
     * is called.
     */
    public List<SendGiftProfile> allProfiles;
    /**
     * Null until the first filter result is published; until then getCount reports zero rows.
     */
    public List<SendGiftProfile> visibleProfiles;
    public LayoutInflater inflater;
    public SocialGiftsSendAdapterListener listener;
    public AdapterFilter filter;
    /**
     * Last query the filter ran with, starting empty, so setProfiles reapplies it to new data.
     */
    public CharSequence query;

    public SocialGiftsSendAdapter(Context context, SocialGiftsSendAdapterListener listener) {

        this.context = context;
        this.listener = listener;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        filter = new AdapterFilter();
        query = "";

    }

    public interface Predicate {
        boolean matches(SendGiftProfile s);
    }

    public static class ViewHolder {

        public LinearLayout layout;
        public CheckBox checkBox;
        public ImageView avatarImage;
        public MyTextView nameText;

    }

    public interface SocialGiftsSendAdapterListener {
        void onProfileSelected(int index);
    }

    @Override
    public int getCount() {
        return visibleProfiles == null ? 0 : visibleProfiles.size();
    }

    @Override
    public SendGiftProfile getItem(int position) {

        return visibleProfiles.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    /**
     * Counts profiles with no pending resend interval across the full list, ignoring the current
     * filter.
     */
    public int countSendable()
    {
        int total = 0;

        for(SendGiftProfile friend : allProfiles)
        {
            if(friend.getMillisToResendGift() == 0)
                total++;
        }

        return total;
    }

    public void setProfiles(List<SendGiftProfile> profiles) {
        long max = CommonApplication.getInstance().getMainResponse().gift_friends_interval;

        allProfiles = profiles;
        // Filtering is asynchronous, so visibleProfiles keeps the old result until publishResults
        // runs.
        getFilter().filter(query);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.B0, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.layout = view.findViewById(R.id.Q4);
            viewHolder.checkBox = view.findViewById(R.id.N4);
            viewHolder.avatarImage = view.findViewById(R.id.M4);
            viewHolder.nameText = view.findViewById(R.id.P4);
            FrameLayout frameLayout = view.findViewById(R.id.O4);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final SendGiftProfile friend = getItem(position);

        final int width = viewHolder.avatarImage.getWidth();
        // Falls back to 28dp when the avatar has not been laid out and reports width 0.
        int iconSize = width == 0 ? (int) (28 * CommonApplication.getInstance().getDisplayMetrics().density) : width;


        if (friend.getProfile().user_type != UserType.IS_FACEBOOK) {
            if(friend.getImageRequest() != null)
            {
                ScreenUtils.loadRounded(context, viewHolder.avatarImage, friend.getImageRequest(), (int) (iconSize * 0.5f));
            }
        }
        else
        {
            Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.V);
            // This radius uses the current width directly, without the 28dp fallback above, so it
            // is 0 before layout.
            int borderRadius = (int) (viewHolder.avatarImage.getWidth() * 0.5f);
            RoundedCornersImgTransformation transformation = new RoundedCornersImgTransformation(borderRadius, 0, RoundedCornersImgTransformation.CornerType.ALL);
            Bitmap dst = transformation.transform(src);
            viewHolder.avatarImage.setImageBitmap(dst);
        }

        viewHolder.nameText.setText(friend.getProfile().name);

        viewHolder.checkBox.setFocusable(false);
        viewHolder.checkBox.setChecked(friend.isSelected());

        // For TANGO the checkbox visibility is never set here, so it keeps whatever the recycled
        // or freshly inflated row had.
        if(Constants.GAME_SUB_ID != GameSubId.TANGO) {
            if (friend.getProfile().millis_to_resend_gift == 0) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only profiles with no pending resend time report a click. The index given is the
                // position in visibleProfiles, not in allProfiles.
                if(friend.getProfile().millis_to_resend_gift == 0)
                    listener.onProfileSelected(position);
            }
        });

        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Returns a new list of the items that match the predicate, in their original order. A null
     * source gives an empty list.
     */
    public static List<SendGiftProfile> filterProfiles(List<SendGiftProfile> from, Predicate predicate) {
        List<SendGiftProfile> filtered = new ArrayList<SendGiftProfile>();

        if(from != null) {
            for (SendGiftProfile item : from) {
                if (predicate.matches(item)) {
                    filtered.add(item);
                }
            }
        }

        return filtered;
    }

    public class AdapterPredicate implements Predicate {

        public final Pattern pattern;

        public AdapterPredicate(CharSequence q) {
            // Quoting makes the query literal text, so characters such as a dot or bracket match
            // themselves. Combined with find, this matches any case-insensitive substring, and an
            // empty query matches every name.
            this.pattern = Pattern.compile(Pattern.quote(q.toString()), Pattern.CASE_INSENSITIVE);
        }

        @Override
        public boolean matches(SendGiftProfile s) {

            if(s.getProfile().name == null)
            {
                // A null name is replaced by an empty string on the profile itself, so the change
                // stays on the profile beyond this match.
                s.getProfile().name = "";
            }

            return pattern.matcher(s.getProfile().name).find();
        }

    }

    public class AdapterFilter extends Filter {

        private AdapterFilter() {}

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            query = prefix;
            final FilterResults results = new FilterResults();

            final List<SendGiftProfile> list = filterProfiles(allProfiles, new AdapterPredicate(prefix));

            results.count = list.size();
            results.values = list;

            return results;
        }

        @Override
        public void publishResults(CharSequence prefix, FilterResults results) {
            // Runs on the UI thread after performFiltering, so the list swap and the refresh
            // happen together.
            visibleProfiles = (List<SendGiftProfile>) results.values;
            notifyDataSetChanged();
        }
    }

}
