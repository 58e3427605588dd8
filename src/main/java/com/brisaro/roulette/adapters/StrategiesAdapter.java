/*
 * Binds a list of strategy records to rows that show the name, gain range, risk, unlock level, and
 * either a bought mark or a purchase price. Data arrives through setStrategies, which refreshes
 * the list; until then the adapter reports no rows. getView inflates a row once, caches its child
 * views in a ViewHolder stored as the row's tag, and on each bind resets shared visibility before
 * applying the locked or unlocked state, because recycled rows keep whatever an earlier bind left.
 * Taps are reported to the StrategyAdapterListener: unlocked rows report a selection and locked
 * rows a purchase.
 */
package com.brisaro.roulette.adapters;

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

public class StrategiesAdapter extends BaseAdapter {

    /**
     * Used to build a new gain bar view on each bind.
     */
    public Context context;

    /**
     * Null until setStrategies is called. The list is held by reference, so changes made to it
     * elsewhere show only after notifyDataSetChanged.
     */
    public List<StrategyResponse> strategies;

    public LayoutInflater inflater;

    /**
     * Receives both the selection and the purchase callbacks from click handlers created in
     * getView.
     */
    public StrategyAdapterListener listener;

    public StrategiesAdapter(final Context context, final StrategyAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Requires setStrategies to have been called with a list that covers position; otherwise this
     * throws.
     */
    @Override
    public StrategyResponse getItem(final int position) {
        return this.strategies.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * A null list is accepted and makes getCount() return 0. The refresh rebinds visible rows
     * through getView.
     */
    public void setStrategies(final List<StrategyResponse> strategies) {
        this.strategies = strategies;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.strategies == null ? 0 : this.strategies.size();
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated. Each
     * static setter stores the view in the given holder and returns it, and each getter reads it
     * back.
     */
    public static class ViewHolder {

        public LinearLayout container;

        public Button infoButton;

        public ImageView lockImage, boughtImage;

        public FrameLayout winSpreadLayout, buyButton;

        public RelativeLayout lockerLayout, betAmountLayout, betNotHighEnoughLayout;

        public MyTextView nameText, gainText, riskText, levelUnlocksText, diamondsPriceText;

        public ProgressBar riskBar;

        public LinearLayout playButtonLayout;

        public MyTextView seekText, betAmountText;

        public static MyTextView getNameText(final ViewHolder holder) {
            return holder.nameText;
        }

        public static MyTextView setNameText(final ViewHolder holder, final MyTextView nameText) {
            holder.nameText = nameText;
            return nameText;
        }

        public static MyTextView getGainText(final ViewHolder holder) {
            return holder.gainText;
        }

        public static MyTextView setGainText(final ViewHolder holder, final MyTextView gainText) {
            holder.gainText = gainText;
            return gainText;
        }

        public static MyTextView getRiskText(final ViewHolder holder) {
            return holder.riskText;
        }

        public static MyTextView setRiskText(final ViewHolder holder, final MyTextView riskText) {
            holder.riskText = riskText;
            return riskText;
        }

        public static ProgressBar getRiskBar(final ViewHolder holder) {
            return holder.riskBar;
        }

        public static ProgressBar setRiskBar(final ViewHolder holder, final ProgressBar riskBar) {
            holder.riskBar = riskBar;
            return riskBar;
        }

        public static LinearLayout getContainer(final ViewHolder holder) {
            return holder.container;
        }

        public static LinearLayout setContainer(final ViewHolder holder, final LinearLayout container) {
            holder.container = container;
            return container;
        }

        public static Button getInfoButton(final ViewHolder holder) {
            return holder.infoButton;
        }

        public static MyTextView getLevelUnlocksText(final ViewHolder holder) {
            return holder.levelUnlocksText;
        }

        public static MyTextView setLevelUnlocksText(final ViewHolder holder, final MyTextView levelUnlocksText) {
            holder.levelUnlocksText = levelUnlocksText;
            return levelUnlocksText;
        }

        public static Button setInfoButton(final ViewHolder holder, final Button infoButton) {
            holder.infoButton = infoButton;
            return infoButton;
        }

        public static MyTextView getDiamondsPriceText(final ViewHolder holder) {
            return holder.diamondsPriceText;
        }

        public static MyTextView setDiamondsPriceText(final ViewHolder holder, final MyTextView diamondsPriceText) {
            holder.diamondsPriceText = diamondsPriceText;
            return diamondsPriceText;
        }

        public static LinearLayout getPlayButtonLayout(final ViewHolder holder) {
            return holder.playButtonLayout;
        }

        public static LinearLayout setPlayButtonLayout(final ViewHolder holder, final LinearLayout playButtonLayout) {
            holder.playButtonLayout = playButtonLayout;
            return playButtonLayout;
        }

        public static MyTextView setSeekText(final ViewHolder holder, final MyTextView seekText) {
            holder.seekText = seekText;
            return seekText;
        }

        public static RelativeLayout getBetNotHighEnoughLayout(final ViewHolder holder) {
            return holder.betNotHighEnoughLayout;
        }

        public static RelativeLayout setBetNotHighEnoughLayout(final ViewHolder holder, final RelativeLayout betNotHighEnoughLayout) {
            holder.betNotHighEnoughLayout = betNotHighEnoughLayout;
            return betNotHighEnoughLayout;
        }

        public static RelativeLayout getBetAmountLayout(final ViewHolder holder) {
            return holder.betAmountLayout;
        }

        public static RelativeLayout setBetAmountLayout(final ViewHolder holder, final RelativeLayout betAmountLayout) {
            holder.betAmountLayout = betAmountLayout;
            return betAmountLayout;
        }

        public static RelativeLayout getLockerLayout(final ViewHolder holder) {
            return holder.lockerLayout;
        }

        public static RelativeLayout setLockerLayout(final ViewHolder holder, final RelativeLayout lockerLayout) {
            holder.lockerLayout = lockerLayout;
            return lockerLayout;
        }

        public static MyTextView setBetAmountText(final ViewHolder holder, final MyTextView betAmountText) {
            holder.betAmountText = betAmountText;
            return betAmountText;
        }

        public static FrameLayout getWinSpreadLayout(final ViewHolder holder) {
            return holder.winSpreadLayout;
        }

        public static FrameLayout setWinSpreadLayout(final ViewHolder holder, final FrameLayout winSpreadLayout) {
            holder.winSpreadLayout = winSpreadLayout;
            return winSpreadLayout;
        }

        public static FrameLayout getBuyButton(final ViewHolder holder) {
            return holder.buyButton;
        }

        public static FrameLayout setBuyButton(final ViewHolder holder, final FrameLayout buyButton) {
            holder.buyButton = buyButton;
            return buyButton;
        }

        public static ImageView getLockImage(final ViewHolder holder) {
            return holder.lockImage;
        }

        public static ImageView setLockImage(final ViewHolder holder, final ImageView lockImage) {
            holder.lockImage = lockImage;
            return lockImage;
        }

        public static ImageView getBoughtImage(final ViewHolder holder) {
            return holder.boughtImage;
        }

        public static ImageView setBoughtImage(final ViewHolder holder, final ImageView boughtImage) {
            holder.boughtImage = boughtImage;
            return boughtImage;
        }

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder;

        // New rows are inflated without being attached to parent, because the list adds the
        // returned row itself.
        if (convertView == null) {

            convertView = this.inflater.inflate(R.layout.stratedy_list_item, parent, false);

            viewHolder = new ViewHolder();

            final LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.lvStrategyListItem);
            ViewHolder.setContainer(viewHolder, linearLayout);

            final Button infoButton = (Button) convertView.findViewById(R.id.infoButton);
            ViewHolder.setInfoButton(viewHolder, infoButton);

            final FrameLayout winSpreadLayout = (FrameLayout) convertView.findViewById(R.id.winspreadlayout);
            ViewHolder.setWinSpreadLayout(viewHolder, winSpreadLayout);

            final FrameLayout buyButton = (FrameLayout) convertView.findViewById(R.id.buyButton);
            ViewHolder.setBuyButton(viewHolder, buyButton);

            final ImageView lockImage = (ImageView) convertView.findViewById(R.id.imLocker);
            ViewHolder.setLockImage(viewHolder, lockImage);

            final ImageView boughtImg = (ImageView) convertView.findViewById(R.id.boughtImg);
            ViewHolder.setBoughtImage(viewHolder, boughtImg);

            final MyTextView nameText = (MyTextView) convertView.findViewById(R.id.msg_inbox_name);
            ViewHolder.setNameText(viewHolder, nameText);

            final MyTextView gainText = (MyTextView) convertView.findViewById(R.id.gain);
            ViewHolder.setGainText(viewHolder, gainText);

            final MyTextView riskText = (MyTextView) convertView.findViewById(R.id.risk);
            ViewHolder.setRiskText(viewHolder, riskText);

            final ProgressBar riskBar = (ProgressBar) convertView.findViewById(R.id.riskBar);
            ViewHolder.setRiskBar(viewHolder, riskBar);

            final MyTextView levelUnlocksText = (MyTextView) convertView.findViewById(R.id.level_unlocks);
            ViewHolder.setLevelUnlocksText(viewHolder, levelUnlocksText);

            final MyTextView diamondsPriceText = (MyTextView) convertView.findViewById(R.id.diamondsPrice);
            ViewHolder.setDiamondsPriceText(viewHolder, diamondsPriceText);

            final LinearLayout playButtonLayout = (LinearLayout) convertView.findViewById(R.id.playButton);
            ViewHolder.setPlayButtonLayout(viewHolder, playButtonLayout);

            final MyTextView seekText = (MyTextView) convertView.findViewById(R.id.seekText);
            ViewHolder.setSeekText(viewHolder, seekText);

            final SeekBar seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);

            final RelativeLayout betNotHighEnoughLayout = (RelativeLayout) convertView.findViewById(R.id.rlBetNotHighEnough);
            ViewHolder.setBetNotHighEnoughLayout(viewHolder, betNotHighEnoughLayout);

            final RelativeLayout betAmountLayout = (RelativeLayout) convertView.findViewById(R.id.rlBetAmount);
            ViewHolder.setBetAmountLayout(viewHolder, betAmountLayout);

            final RelativeLayout lockerLayout = (RelativeLayout) convertView.findViewById(R.id.rlLocker);
            ViewHolder.setLockerLayout(viewHolder, lockerLayout);

            final MyTextView betAmountText = (MyTextView) convertView.findViewById(R.id.txtBetAmount);
            ViewHolder.setBetAmountText(viewHolder, betAmountText);

            // The tag lets a recycled row skip all the lookups above.
            convertView.setTag(viewHolder);

        } else {

            // Relies on every row passed back here having been inflated by this method, so its tag
            // is a ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();

        }

        final StrategyResponse strategy = this.getItem(position);

        // Baseline for every bind: play area, bought mark, bet amount and bet-too-low layouts
        // hidden, locker layout shown. The branch below then changes only the info button, lock
        // image, buy button, bought mark and price text.
        ViewHolder.getPlayButtonLayout(viewHolder).setVisibility(View.GONE);
        ViewHolder.getBoughtImage(viewHolder).setVisibility(View.GONE);
        ViewHolder.getBetAmountLayout(viewHolder).setVisibility(View.GONE);
        ViewHolder.getLockerLayout(viewHolder).setVisibility(View.VISIBLE);
        ViewHolder.getBetNotHighEnoughLayout(viewHolder).setVisibility(View.GONE);

        // String.valueOf turns a null name into the text "null" instead of throwing.
        ViewHolder.getNameText(viewHolder).setText(String.valueOf(strategy.name));

        // Two decimals in the default locale's number format. Example: min 1.5 and max 3 give
        // "1.50x - 3.00x", while 2 and 2 give just "2.00x". The equality test compares raw values,
        // so 1.501 and 1.502 show "1.50x - 1.50x".
        final String minGainString = String.format("%.02f", strategy.min_gain) + "x";
        final String maxGainString = String.format("%.02f", strategy.max_gain) + "x";
        ViewHolder.getGainText(viewHolder).setText(strategy.min_gain == strategy.max_gain ? minGainString :
                minGainString + " - " + maxGainString);

        // risk is treated as a fraction, scaled to percent and truncated: 0.257 gives 25, shown as
        // "25%" and as bar progress 25 of 100. A value above 1 shows more than 100% in the text,
        // while the bar stops at full.
        ViewHolder.getRiskText(viewHolder).setText(String.valueOf(((int) (strategy.risk * 100)) + "%"));
        ViewHolder.getRiskBar(viewHolder).setMax(100);
        ViewHolder.getRiskBar(viewHolder).setProgress((int) (strategy.risk * 100));
        ViewHolder.getRiskBar(viewHolder).invalidate();

        // Shown as the raw number with no formatting.
        ViewHolder.getLevelUnlocksText(viewHolder).setText(String.valueOf(strategy.level_unlocks));
        // The bar is sized from the spread layout's layout parameters, which are the sizes
        // declared for it rather than its measured size.
        final DrawGainBarView drawGainBarView = new DrawGainBarView(context, strategy.min_gain, strategy.max_gain, ViewHolder.getWinSpreadLayout(viewHolder).getLayoutParams().width,
                ViewHolder.getWinSpreadLayout(viewHolder).getLayoutParams().height, 8.3F);
        // A new bar is added on each bind, after the bars of earlier binds are removed from the
        // recycled row.
        for (int i = ViewHolder.getWinSpreadLayout(viewHolder).getChildCount() - 1; i >= 0; i--) {
            // Walking from the last child keeps indexes valid while removing; children of other
            // types stay in the layout.
            if (ViewHolder.getWinSpreadLayout(viewHolder).getChildAt(i) instanceof DrawGainBarView) {
                ViewHolder.getWinSpreadLayout(viewHolder).removeViewAt(i);
            }
        }
        ViewHolder.getWinSpreadLayout(viewHolder).addView(drawGainBarView);
        ViewHolder.getWinSpreadLayout(viewHolder).invalidate();

        // 0 is the only unlocked value; any other value takes the locked branch.
        if (strategy.locked == 0) {

            ViewHolder.getInfoButton(viewHolder).setEnabled(true);

            ViewHolder.getBuyButton(viewHolder).setVisibility(View.GONE);
            ViewHolder.getBoughtImage(viewHolder).setVisibility(View.VISIBLE);

            // Both branches set the lock image, so a recycled row never keeps the image chosen by
            // the other branch.
            ViewHolder.getLockImage(viewHolder).setImageResource(2131166085);

            // These listeners are replaced on each unlocked bind and capture this row's strategy.
            // The locked branch does not replace them, so a recycled row may keep an earlier
            // strategy's listeners; the isEnabled check at click time makes those do nothing once
            // the info button has been disabled.
            ViewHolder.getInfoButton(viewHolder).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    if (ViewHolder.getInfoButton(viewHolder).isEnabled()) {
                        // The id is narrowed to int for selection, while the purchase callback
                        // gets the full long. The tapped button and its parent are passed along as
                        // views.
                        listener.onStrategySelected(strategy.name, strategy.description, (int) strategy.id, view, (View) view.getParent());
                    }
                }

            });

            ViewHolder.getContainer(viewHolder).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    if (ViewHolder.getInfoButton(viewHolder).isEnabled()) {
                        // A container tap reports the info button and its parent, the same views
                        // as a direct info-button tap, so the listener cannot tell which one was
                        // pressed.
                        listener.onStrategySelected(strategy.name, strategy.description, (int) strategy.id, ViewHolder.getInfoButton(viewHolder),
                                (View) ViewHolder.getInfoButton(viewHolder).getParent());
                    }
                }

            });

        } else {

            ViewHolder.getInfoButton(viewHolder).setEnabled(false);
            ViewHolder.getLockImage(viewHolder).setImageResource(2131166084);

            // Only locked rows refresh the price text; unlocked rows leave it as it was and hide
            // the buy button.
            ViewHolder.getDiamondsPriceText(viewHolder).setText(String.valueOf(strategy.price));

            ViewHolder.getBuyButton(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getBoughtImage(viewHolder).setVisibility(View.GONE);
            // This listener stays on a recycled row that is later bound as unlocked, but the buy
            // button is GONE then and receives no clicks.
            ViewHolder.getBuyButton(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    listener.onStrategyPurchase(strategy.id, strategy.price);
                }
            });

        }

        return convertView;
    }

    /**
     * Both callbacks come from view click handlers and so run on the UI thread. onStrategySelected
     * fires only while the row's info button is enabled, which happens only on unlocked rows.
     * onStrategyPurchase fires only from the buy button, which is visible only on locked rows.
     */
    public interface StrategyAdapterListener {

        public void onStrategyPurchase(final long id, final int price);

        public void onStrategySelected(final String strategyName, final String description, final int strategyId, final View v, final View parentView);
    }

}
