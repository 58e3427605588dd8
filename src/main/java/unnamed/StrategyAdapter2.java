/*
 * Supplies strategy rows to an AdapterView through BaseAdapter. Each row shows the name, gain
 * range, risk, unlock level and a gain-spread bar, plus either a bought mark or a price with a buy
 * button. getView follows the view-holder pattern: a new row is inflated once and its child views
 * are cached in a ViewHolder stored as the row's tag, which recycled rows reuse. setStrategies
 * replaces the data and refreshes the view, and getCount treats a missing list as empty. User
 * actions leave through StrategyListener: unlocked rows report clicks, and locked rows report
 * unlock requests.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.roulette.views.DrawGainBarView;

import java.util.List;

public class StrategyAdapter2 extends BaseAdapter {
    public StrategyListener listener;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Null until setStrategies runs. The list is held as given, so later outside changes show only
     * after another setStrategies or a refresh.
     */
    public List<StrategyResponse> strategies;

    public interface StrategyListener {
        void onUnlockRequested(long strategyId, int price);

        void onStrategyClicked(String name, String description, int strategyId, View button, View ll);
    }

    public StrategyAdapter2(Context context, StrategyListener listener) {
        this.context = context;
        this.listener = listener;
        // The inflater is fetched once from the context and reused for every row.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public StrategyResponse getItem(int index) {
        // Throws when no list is set or the index is out of range; getCount keeps callers inside
        // the list.
        return (StrategyResponse)this.strategies.get(index);
    }

    public void setStrategies(List<StrategyResponse> strategies) {
        this.strategies = strategies;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.strategies == null ? 0 : this.strategies.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced or reordered.
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. A new row is inflated without being
        // attached to root, and its child views are cached in a holder stored as the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.stratedy_list_item, root, false);
            holder = new ViewHolder();
            holder.listItemLayout = convertView.findViewById(R.id.lvStrategyListItem);
            holder.infoButton = convertView.findViewById(R.id.infoButton);
            holder.winSpreadLayout = convertView.findViewById(R.id.winspreadlayout);
            holder.buyButton = convertView.findViewById(R.id.buyButton);
            holder.lockerImage = convertView.findViewById(R.id.imLocker);
            holder.boughtImage = convertView.findViewById(R.id.boughtImg);
            holder.nameText = convertView.findViewById(R.id.msg_inbox_name);
            holder.gainText = convertView.findViewById(R.id.gain);
            holder.riskText = convertView.findViewById(R.id.risk);
            holder.riskBar = convertView.findViewById(R.id.riskBar);
            holder.levelUnlocksText = convertView.findViewById(R.id.level_unlocks);
            holder.diamondsPriceText = convertView.findViewById(R.id.diamondsPrice);
            holder.playButton = convertView.findViewById(R.id.playButton);
            holder.seekText = convertView.findViewById(R.id.seekText);
            holder.seekBar = convertView.findViewById(R.id.seekBar);
            holder.betNotHighEnoughLayout = convertView.findViewById(R.id.rlBetNotHighEnough);
            holder.betAmountLayout = convertView.findViewById(R.id.rlBetAmount);
            holder.lockerLayout = convertView.findViewById(R.id.rlLocker);
            holder.betAmountText = convertView.findViewById(R.id.txtBetAmount);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated, so no lookups are
            // repeated.
            holder = (ViewHolder)convertView.getTag();
        }

        StrategyResponse strategy = this.getItem(position);
        // Every toggled view is reset before binding, because a recycled row may still show
        // another strategy's state. 8 is View.GONE and 0 is View.VISIBLE. The play button and bet
        // layouts are always hidden here.
        holder.playButton.setVisibility(8);
        holder.boughtImage.setVisibility(8);
        holder.betAmountLayout.setVisibility(8);
        holder.lockerLayout.setVisibility(0);
        holder.betNotHighEnoughLayout.setVisibility(8);
        holder.nameText.setText(String.valueOf(strategy.name));

        // Gains are printed with two decimals in the default locale and followed by x, e.g. 1.5
        // and 3 give "1.50x - 3.00x". Equal gains are shown once.
        final String gainText = String.format("%.02f", strategy.min_gain) + "x";
        final String gainText2 = String.format("%.02f", strategy.max_gain) + "x";
        if (strategy.min_gain != strategy.max_gain) {
            holder.gainText.setText(gainText + " - " + gainText2);
        } else {
            holder.gainText.setText(gainText);
        }

        // Risk is treated as a fraction, scaled to percent and truncated: 0.456 shows 45% and sets
        // the bar to 45 of 100.
        holder.riskText.setText(String.valueOf((int)(strategy.risk * 100.0f) + "%"));
        holder.riskBar.setMax(100);
        holder.riskBar.setProgress((int)(strategy.risk * 100.0f));
        holder.riskBar.invalidate();
        holder.levelUnlocksText.setText(String.valueOf(strategy.level_unlocks));
        // Removes gain bars added when this recycled row was bound earlier, so they do not pile
        // up. Walking backwards keeps the indices still to be visited unchanged after each
        // removal.
        for (int i = holder.winSpreadLayout.getChildCount() - 1; i >= 0; i--) {
            if (holder.winSpreadLayout.getChildAt(i) instanceof DrawGainBarView) {
                holder.winSpreadLayout.removeViewAt(i);
            }
        }
        // The new bar takes the frame's layout-param width and height as given.
        DrawGainBarView gainView = new DrawGainBarView(this.context, strategy.min_gain, strategy.max_gain, holder.winSpreadLayout.getLayoutParams().width, holder.winSpreadLayout.getLayoutParams().height, 8.3f);
        holder.winSpreadLayout.addView((View)gainView);
        holder.winSpreadLayout.invalidate();

        // locked equal to 0 marks an unlocked strategy, which can be opened from the info button
        // or the row. Any other value shows the price and the buy button.
        if (strategy.locked == 0) {
            holder.infoButton.setEnabled(true);
            holder.buyButton.setVisibility(8);
            holder.boughtImage.setVisibility(0);
            holder.lockerImage.setImageResource(2131231609);
            // A final copy lets the click listeners reach this row's holder.
            final ViewHolder currentHolder = holder;
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reads the info button's enabled state at click time. If this row is later
                    // bound as locked, that bind disables the button and these listeners stop
                    // reporting.
                    if (currentHolder.infoButton.isEnabled()) {
                        listener.onStrategyClicked(strategy.name, strategy.description, (int)strategy.id, view, (View)view.getParent());
                    }

                }
            });
            holder.listItemLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (currentHolder.infoButton.isEnabled()) {
                        // A row click passes the info button and its parent, the same views an
                        // info-button click would pass.
                        listener.onStrategyClicked(strategy.name, strategy.description, (int)strategy.id, currentHolder.infoButton, (View)currentHolder.infoButton.getParent());
                    }

                }
            });
        } else {
            holder.infoButton.setEnabled(false);
            holder.lockerImage.setImageResource(2131231608);
            holder.diamondsPriceText.setText(String.valueOf(strategy.price));
            holder.buyButton.setVisibility(0);
            holder.boughtImage.setVisibility(8);
            // A new listener is set on each locked bind so a click reports this row's id and
            // price. On unlocked binds the button is hidden, so an old listener left on it cannot
            // be clicked.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUnlockRequested(strategy.id, strategy.price);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches child views found once at inflation, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public LinearLayout listItemLayout;
        public Button infoButton;
        public FrameLayout winSpreadLayout;
        public ImageView lockerImage;
        public ImageView boughtImage;
        public FrameLayout buyButton;
        public ProgressBar riskBar;
        public LinearLayout playButton;
        public SeekBar seekBar;
        public RelativeLayout betNotHighEnoughLayout;
        public RelativeLayout betAmountLayout;
        public RelativeLayout lockerLayout;
        public MyTextView nameText;
        public MyTextView gainText;
        public MyTextView riskText;
        public MyTextView levelUnlocksText;
        public MyTextView diamondsPriceText;
        public MyTextView seekText;
        public MyTextView betAmountText;
    }
}
