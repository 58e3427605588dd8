/*
 * Binds a list of betting strategies to rows of a list view, reusing row views through a cached
 * ViewHolder. Each row shows name, gain range, risk, unlock level and a gain bar. Unlocked
 * strategies get a computed stake and a play button; locked ones get a buy button with their
 * price. The stake comes from computeBet, which reads baseBet and balance from setBetLimits and
 * budget and multiplier from setBudget. Before those are set baseBet is 0, computeBet fails on
 * division and rows show the not-high-enough notice. Row actions go to StrategyActionListener, and
 * playing is allowed only while the scene permits it.
 */
package unnamed;

import com.brisaro.common.util.FormatMoney;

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

import com.brisaro.common.CommonApplication;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.responses.StrategyBetResponse;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.roulette.views.DrawGainBarView;

import java.util.List;

public class StrategyAdapter extends BaseAdapter {

    /**
     * Rows in display order; null until setStrategies is called, which getCount treats as an empty
     * list.
     */
    public List<StrategyResponse> strategies;

    public LayoutInflater inflater;
    public Context context;

    public StrategyActionListener listener;

    public RouletteScene scene;
    /**
     * Largest single bet value across every list passed to setStrategies; it is never lowered,
     * even when a new list replaces the old one.
     */
    public int maxValue = 0;


    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row view's tag.
     */
    public class ViewHolder{
        public LinearLayout itemLayout;
        public Button infoButton;
        public MyTextView nameText;
        public MyTextView gainText;
        public MyTextView riskText;
        public MyTextView levelUnlocksText;
        public ProgressBar riskBar;
        public MyTextView priceText;
        public LinearLayout playButton;
        public MyTextView seekText;
        public SeekBar seekBar;
        public RelativeLayout notHighEnoughLayout;
        public RelativeLayout betAmountLayout;
        public MyTextView betAmountText;
        public RelativeLayout lockerLayout;
        public ImageView boughtImage;
        public ImageView imLocker;

        public FrameLayout winSpreadLayout;
        public FrameLayout buyButtonLayout;
    }

    /**
     * Inputs to computeBet: multiplier and budget come from setBudget, baseBet and balance from
     * setBetLimits.
     */
    public int multiplier;
    public long budget;
    public long baseBet;
    public long balance;
    /**
     * The inflater is fetched once here and used for every newly created row.
     */
    public StrategyAdapter(Context context,RouletteScene scene,StrategyActionListener listener){
        this.context = context;
        this.listener = listener;
        this.scene = scene;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list and each strategy's strategyBetsResponse must be non-null or the scan throws.
     * Observers are not notified here.
     */
    public void setStrategies(List<StrategyResponse> strategies){
        this.strategies = strategies;
        //Get the maximum value in a single bet
        for (StrategyResponse respons : strategies) {
            for (StrategyBetResponse singleResponse : respons.strategyBetsResponse) {
                if ( maxValue < singleResponse.value)
                    maxValue = singleResponse.value;
            }
        }
    }

    /**
     * The values are stored without notifying observers, so the new limits appear only when rows
     * are next bound.
     */
    public void setBetLimits(long minimumBet, long balance){
        baseBet = minimumBet;
        this.balance = balance;
    }
    /**
     * The multiplier is always stored, but a redraw happens only when the budget changes; a call
     * that changes only the multiplier shows at the next rebind.
     */
    public void setBudget(long newBudget,int multiplier) {
        this.multiplier = multiplier;
        if(budget != newBudget) {
            budget = newBudget;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return strategies == null ? 0 : strategies.size();
    }

    @Override
    public StrategyResponse getItem(int position) {
        return strategies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position, not the strategy,
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views cached in a new holder; otherwise the cached holder is reused.
        if(v == null){
            v = inflater.inflate(R.layout.stratedy_list_item, parent, false);

            holder = new ViewHolder();

            holder.itemLayout = (LinearLayout) v.findViewById(R.id.lvStrategyListItem);
            holder.infoButton = (Button) v.findViewById(R.id.infoButton);
            holder.winSpreadLayout = (FrameLayout) v.findViewById(R.id.winspreadlayout);
            holder.buyButtonLayout = (FrameLayout) v.findViewById(R.id.buyButton);
            holder.imLocker = (ImageView)v.findViewById(R.id.imLocker);
            holder.boughtImage = (ImageView)v.findViewById(R.id.boughtImg);
            holder.nameText = (MyTextView) v.findViewById(R.id.name);
            holder.gainText = (MyTextView) v.findViewById(R.id.gain);
            holder.riskText = (MyTextView) v.findViewById(R.id.risk);
            holder.riskBar = (ProgressBar) v.findViewById(R.id.riskBar);
            holder.levelUnlocksText = (MyTextView) v.findViewById(R.id.level_unlocks);
            holder.priceText = (MyTextView) v.findViewById(R.id.diamondsPrice);
            holder.playButton = (LinearLayout) v.findViewById(R.id.playButton);
            holder.seekText =  (MyTextView)v.findViewById(R.id.seekText);
            holder.seekBar = (SeekBar)v.findViewById(R.id.seekBar);
            holder.notHighEnoughLayout = (RelativeLayout)v.findViewById(R.id.rlBetNotHighEnough);
            holder.betAmountLayout = (RelativeLayout)v.findViewById(R.id.rlBetAmount);

            holder.lockerLayout = (RelativeLayout)v.findViewById(R.id.rlLocker);
            holder.betAmountText = (MyTextView)v.findViewById(R.id.txtBetAmount);

            v.setTag(holder);
        }else {
            holder = (ViewHolder)v.getTag();
        }



        final StrategyResponse strategy = getItem(position);
        // Hidden on every bind, recycled rows included.
        holder.boughtImage.setVisibility(View.GONE);
        holder.nameText.setText(String.valueOf(strategy.name));

        // Two decimals in the default locale. Min 1.5 and max 3 give "1.50x - 3.00x"; equal values
        // give just "1.50x".
        String min_gain = String.format("%.02f", strategy.min_gain) + "x";
        String max_gain = String.format("%.02f", strategy.max_gain) + "x";
        String gain = strategy.min_gain == strategy.max_gain ? min_gain : min_gain + " - " + max_gain;
        holder.gainText.setText(gain);

        // Risk is a fraction turned into a whole percentage by truncation: 0.375 shows as 37%,
        // with the bar at 37 of 100.
        holder.riskText.setText(String.valueOf((int)(strategy.risk * 100) + "%"));
        holder.riskBar.setMax(100);
        holder.riskBar.setProgress((int)(strategy.risk * 100));

        holder.levelUnlocksText.setText(String.valueOf(strategy.level_unlocks));

        // A new gain bar is added on every bind, including when the row view is recycled; any
        // gain bar left from an earlier bind is removed first.
        for (int i = holder.winSpreadLayout.getChildCount() - 1; i >= 0; i--) {
            if (holder.winSpreadLayout.getChildAt(i) instanceof DrawGainBarView) {
                holder.winSpreadLayout.removeViewAt(i);
            }
        }
        // The bar takes its width and height from the container's layout params.
        DrawGainBarView gainBarView = new DrawGainBarView(context, strategy.min_gain, strategy.max_gain, holder.winSpreadLayout.getLayoutParams().width,holder.winSpreadLayout.getLayoutParams().height,8.3f);
        holder.winSpreadLayout.addView(gainBarView);

        // A locked value of 0 means the strategy is usable; any other value shows the locker and
        // the buy button.
        if(strategy.locked == 0) {
            holder.infoButton.setEnabled(true);
            holder.buyButtonLayout.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);

            // A final copy lets the click listeners read the holder. They check the info button's
            // enabled state at click time, not bind time.
            final ViewHolder clickHolder = holder;
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickHolder.infoButton.isEnabled()){
                        listener.onStrategyInfo(strategy.name, strategy.description, (int)strategy.id, view, (View) view.getParent());
                    }
                }
            });

            // A tap on the row reports the same details as the info button and passes the info
            // button and its parent as the anchor views.
            clickHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clickHolder.infoButton.isEnabled()){
                        listener.onStrategyInfo(strategy.name, strategy.description, (int)strategy.id, clickHolder.infoButton, (View) clickHolder.infoButton.getParent());
                    }
                }
            });

            // Total bet units for the strategy, the same sum computeBet uses as its line count.
            int numberOfBets = 0;
            for (StrategyBetResponse strategyBet : strategy.strategyBetsResponse) {
                numberOfBets += strategyBet.value;
            }

            // 0 when the stake cannot cover one full round of the strategy or when the calculation
            // fails.
            final long betAmount = computeBet(strategy);
            holder.lockerLayout.setVisibility(View.GONE);
            // A zero stake disables play and shows the not-high-enough notice instead of the
            // amount.
            if(betAmount==0) {
                holder.playButton.setEnabled(false);
                holder.notHighEnoughLayout.setVisibility(View.VISIBLE);
                holder.betAmountLayout.setVisibility(View.GONE);
            }else {
                // numberOfBets is non-zero here, since with no units computeBet divides by zero
                // and returns 0. The stake is a multiple of numberOfBets × baseBet, so the
                // division is exact: a 2000 stake over 4 units gives 500 per unit.
                final long betPerLine = betAmount/numberOfBets;
                holder.playButton.setEnabled(true);
                holder.betAmountText.setText(FormatMoney.formatAbbreviated(betAmount));
                holder.notHighEnoughLayout.setVisibility(View.GONE);
                holder.betAmountLayout.setVisibility(View.VISIBLE);

                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Bets go through only while the scene allows them, and onPlaceBet is
                        // always followed at once by onConfirmBet; otherwise a centred toast asks
                        // the user to wait.
                        if (scene.isCanPlayStrategy()) {
                            listener.onPlaceBet(String.valueOf(strategy.name), strategy.strategyBetsResponse, betPerLine);
                            listener.onConfirmBet();
                        } else {
                            CommonApplication.getInstance().showCenteredToast("Betting not allowed at this phase.\nPlease wait for the next round", false);
                        }

                    }
                });
            }


        }else{
            // Disabling the info button also blocks any row click listener left from an earlier
            // unlocked bind, because that listener checks isEnabled first.
            holder.infoButton.setEnabled(false);
            holder.lockerLayout.setVisibility(View.VISIBLE);
            holder.notHighEnoughLayout.setVisibility(View.GONE);
            holder.betAmountLayout.setVisibility(View.GONE);

            holder.priceText.setText(String.valueOf(strategy.price));
            holder.buyButtonLayout.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            holder.buyButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the strategy's id and price to the listener.
                    listener.onBuyStrategy(strategy.id, strategy.price);
                }
            });
        }

        return v;

    }

    /**
     * Receives row actions; onStrategyInfo gets the strategy id cast to int in its position
     * argument.
     */
    public interface StrategyActionListener {

        public void onStrategyInfo(String strategyName, String description, final int position, View v, View parent);
        public void onBuyStrategy(long id, int price);
        public void onPlaceBet(String strategyName, List<StrategyBetResponse> bets, long betPerLine);
        public void onConfirmBet();

    }

    /**
     * Finds the largest multiple of one full round (numberOfLines × baseBet) that fits under
     * maxBet. maxBet is 10% of the affordable rounds times multiplier, capped by budget. Example:
     * bet values 1, 2, 1 give 4 lines and biggest bet 2. Balance 10000 and baseBet 10 give 500
     * plays, so maxBet = min(10 × 4 × 500 × 0.1 × 1, budget 5000) = 2000. The loop stops at 50
     * rounds and returns 2000.
     */
    public final long computeBet(StrategyResponse strategy) {
        try {
            //num bets for strategy
            int numberOfLines = 0;
            long biggestBet = 0;
            for (StrategyBetResponse response : strategy.strategyBetsResponse) {
                if (biggestBet < response.value) biggestBet = response.value;
                numberOfLines += response.value;
            }
            // Long division already truncates, so floor leaves the count unchanged. A baseBet or
            // biggestBet of 0 throws ArithmeticException here, which the catch below handles.
            long maxAmountPlayed = (long) Math.floor(balance / (baseBet * biggestBet));

            // The 0.1f factor makes the product a float, and the cast back to long drops any
            // fraction.
            long maxBet = Math.min((long) (baseBet * numberOfLines * maxAmountPlayed * 0.1f * multiplier), budget);

            int multById = 0;
            // Multiples are tried one at a time, so the loop runs about maxBet / (numberOfLines ×
            // baseBet) times. If maxBet is below one round it returns 0 on the first pass.
            while (true) {
                long bet = (long) numberOfLines * baseBet * multById;
                if (bet <= maxBet && baseBet * numberOfLines * (multById + 1) > maxBet) {
                    return bet;
                }
                multById++;
            }
        } catch (Exception e) {
            // A failure is logged and yields 0, which the row shows as not high enough.
            CommonApplication.getInstance().logException(e);
        }
        return 0;
    }

}
