/*
 * Binds a list of roulette strategies to rows that either offer a locked strategy for purchase or
 * let the player play an unlocked one at a computed stake. The host supplies data through
 * setStrategies, setBetLimits and setBudget. getView reads chipValue, bankroll, budget and
 * multiplier through computeStake each time a row is bound, and since all of them start at zero,
 * every stake is 0 until those setters have run. Clicks go out through
 * StrategyInGameAdapterListener: info and buy requests are sent straight away, while a play
 * request is forwarded only when the scene allows it and is followed by onStrategyPlayed.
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

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.responses.StrategyBetResponse;
import com.brisaro.roulette.responses.StrategyResponse;
import com.brisaro.roulette.views.DrawGainBarView;

import java.util.List;

public class StrategiesInGameAdapter extends BaseAdapter {

 /**
  * Callbacks fired from the click listeners that getView attaches to each row.
  */
 public interface StrategyInGameAdapterListener {
    void onShowStrategyInfo(String name, String description, int strategyId, View clickedView, View parentView);

    void onBuyStrategy(long id, int price);

    /**
     * stake is the per-unit amount (chipValue times the computed multiple), not the total shown in
     * the row.
     */
    void onPlayStrategy(String name, List<StrategyBetResponse> strategyBet, long stake);

    void onStrategyPlayed();

  }

  Context context;
  List<StrategyResponse> strategies;
  LayoutInflater inflater;
  StrategyInGameAdapterListener listener;
  RouletteScene scene;
  private int maxBetValue = 0;
  /**
   * Stake inputs read by computeStake on every bind; with their zero defaults every stake comes
   * out 0.
   */
  private long bankroll;
  private long budget;
  private long chipValue;
  private int multiplier;

  public StrategiesInGameAdapter(Context ctx, RouletteScene scene, StrategyInGameAdapterListener listener) {
    super();
    this.context = ctx;
    this.listener = listener;
    this.scene = scene;
    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * The list is kept by reference and must be non-null because it is iterated here; no refresh is
   * triggered, so the caller has to notify the list itself.
   */
  public void setStrategies(List<StrategyResponse> strats) {
    this.strategies = strats;
    for (StrategyResponse s : this.strategies) {
      for (StrategyBetResponse bets : s.strategyBetsResponse) {
        if (this.maxBetValue < bets.value) this.maxBetValue = bets.value;
      }
    }
  }

  public StrategyResponse getItem(int position) {
    return strategies.get(position);
  }

  /**
   * Stores the chip value and the bankroll used to compute the stakes.
   */
  public void setBetLimits(long chipValue, long bankroll) {
    // No refresh happens here; the new limits only take effect when rows are next bound, for
    // example after setBudget changes the budget.
    this.chipValue = chipValue;
    this.bankroll = bankroll;
  }

  public void setBudget(long newBudget, int multiplier) {
    // multiplier is stored on every call, but the list refreshes only when the budget value
    // changes, so a multiplier change alone appears at the next rebind.
    this.multiplier = multiplier;
    if (budget != newBudget) {
      this.budget = newBudget;
      notifyDataSetChanged();
    }
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getCount()
   */
  public int getCount() {
    return strategies == null ? 0 : strategies.size();
  }

  /**
   * id same as position in the list.
   */
  public long getItemId(int position) {
    return position;
  }

  /**
   * Returns the largest multiple of one full strategy round that fits into a tenth of
   * the playable rounds times the multiplier and into the budget, or 0 on error.
   */
  private long computeStake(StrategyResponse strategy) {
    try {
      // sum is the total units in one round of the strategy; count is its largest single bet.
      int multi = 0, count = 0, sum = 0;
      for (StrategyBetResponse bet : strategy.strategyBetsResponse) {
        sum += bet.value;
        if (count < bet.value) count = bet.value;
      }
      // This is how many times the largest bet fits in the bankroll. A zero chipValue or all-zero
      // bet values make the divisor 0, and the ArithmeticException is caught below, returning 0.
      long allowedBetsCount = (long) Math.floor(bankroll / (chipValue * count));
      long roundStake = chipValue * sum * allowedBetsCount;
      long aux = Math.min((long) (roundStake * 0.1f * multiplier), budget);
      // Counts up to the largest multi with sum*chipValue*multi <= aux, i.e. aux divided by one
      // round's cost, rounded down. Example: chipValue 10 and bets 1 and 2 (sum 3, count 2) with
      // bankroll 1000 give 50 allowed bets, roundStake 1500, and aux = min(150, budget 500) = 150,
      // so multi is 5 and the stake is 150.
      while (!(sum * chipValue * multi <= aux && chipValue * sum * (multi + 1) > aux)) {
        multi++;
      }
      return chipValue * sum * multi;
    } catch (Exception e) {
      CommonApplication.getInstance().logException(e);
    }
    return 0;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Child views are looked up once per inflated row; recycled rows reuse the ViewHolder stored
    // in the tag.
    if (convertView == null) {

      convertView = this.inflater.inflate(R.layout.stratedy_list_item, parent, false);

      holder = new ViewHolder();
      holder.listItem = convertView.findViewById(R.id.lvStrategyListItem);
      holder.infoButton = convertView.findViewById(R.id.infoButton);
      holder.winSpreadLayout = (FrameLayout) convertView.findViewById(R.id.winspreadlayout);
      holder.buyButton = (FrameLayout) convertView.findViewById(R.id.buyButton);
      holder.imLocker = (ImageView) convertView.findViewById(R.id.imLocker);
      holder.boughtImg = (ImageView) convertView.findViewById(R.id.boughtImg);
      holder.name = (MyTextView) convertView.findViewById(R.id.name);
      holder.gain = (MyTextView) convertView.findViewById(R.id.gain);
      holder.risk = (MyTextView) convertView.findViewById(R.id.risk);
      holder.riskBar = (ProgressBar) convertView.findViewById(R.id.riskBar);
      holder.levelUnlocks = convertView.findViewById(R.id.level_unlocks);
      holder.diamondsPrice = convertView.findViewById(R.id.diamondsPrice);
      holder.playButton =  convertView.findViewById(R.id.playButton);
      holder.seekText =convertView.findViewById(R.id.seekText);
      holder.seekBar =  convertView.findViewById(R.id.seekBar);
      holder.rlBetNotHighEnough =  convertView.findViewById(R.id.rlBetNotHighEnough);
      holder.rlBetAmount = convertView.findViewById(R.id.rlBetAmount);
      holder.rlLocker =  convertView.findViewById(R.id.rlLocker);
      holder.betAmountText =  convertView.findViewById(R.id.txtBetAmount);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }


    final StrategyResponse strategy = getItem(position);
    holder.boughtImg.setVisibility(View.GONE);
    holder.name.setText(String.valueOf(strategy.name));
    String minGain = String.format("%.02f", strategy.min_gain) + "x";
    String maxGain = String.format("%.02f", strategy.max_gain) + "x";
    // Shows a range only when min and max differ, e.g. "1.50x - 3.00x", otherwise just "1.50x".
    String win = strategy.min_gain != strategy.max_gain ? minGain + " - " + maxGain : minGain;
    holder.gain.setText(win);
    // risk is scaled to a percent and truncated, e.g. 0.256 shows as 25%, and the bar uses the
    // same value against a maximum of 100.
    holder.risk.setText(String.valueOf((int) (strategy.risk * 100) + "%"));
    holder.riskBar.setMax(100);
    holder.riskBar.setProgress((int) (strategy.risk * 100));
    holder.levelUnlocks.setText(String.valueOf(strategy.level_unlocks));
    // Removes the gain bar drawn for the strategy that last used this recycled row, so bars don't
    // pile up.
    holder.winSpreadLayout.removeAllViews();
    holder.winSpreadLayout.addView(new DrawGainBarView(context, strategy.min_gain, strategy.max_gain
        , holder.winSpreadLayout.getLayoutParams().width
        , holder.winSpreadLayout.getLayoutParams().height, 8.3f));
    // holder is assigned in both branches above and so isn't effectively final; the anonymous
    // listeners need this final copy.
    final ViewHolder holderCopy = holder;
    if (strategy.locked == 0) {
      holder.infoButton.setEnabled(true);
      holder.buyButton.setVisibility(View.GONE);
      holder.playButton.setVisibility(View.VISIBLE);
      holder.infoButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // A recycled row keeps these listeners after it is rebound to a locked strategy. The
          // locked branch disables infoButton, which makes both listeners return here.
          if (!holderCopy.infoButton.isEnabled()) return;
          // The strategy id is passed in the int strategyId parameter, narrowed from long.
          listener.onShowStrategyInfo(strategy.name, strategy.description, (int) strategy.id, v, (View) v.getParent());
        }
      });
      holder.listItem.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (!holderCopy.infoButton.isEnabled()) return;
          listener.onShowStrategyInfo(strategy.name, strategy.description, (int) strategy.id, holderCopy.infoButton, (View) holderCopy.infoButton.getParent());
        }
      });
      // Same round total as sum in computeStake, used below to turn the total stake back into a
      // unit stake.
      int strategySum = 0;
      for (StrategyBetResponse sb : strategy.strategyBetsResponse)
        strategySum += sb.value;

      final long bet = computeStake(strategy);

      holder.rlLocker.setVisibility(View.GONE);

      // A zero stake covers both a budget too small for a single round and a failure inside
      // computeStake.
      if (bet == 0) {
        holder.playButton.setEnabled(false);//disable play strategy button
        holder.rlBetNotHighEnough.setVisibility(View.VISIBLE);//show message
        holder.rlBetAmount.setVisibility(View.GONE);//hide bet amount
      } else {
        // This division is exact because bet is chipValue*sum*multi, leaving chipValue*multi; in
        // the example above, 150 / 3 = 50.
        final long unitaricStake = bet / strategySum;
        holder.playButton.setEnabled(true);//enable play strategy button

        holder.betAmountText.setText(FormatMoney.formatAbbreviated(bet));//set amount

        holder.rlBetNotHighEnough.setVisibility(View.GONE);// hide message
        holder.rlBetAmount.setVisibility(View.VISIBLE);//show bet

        holder.playButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // While the scene disallows betting, the click only shows a message and neither
            // callback fires.
            if (scene.isCanPlayStrategy()) {
              listener.onPlayStrategy(String.valueOf(strategy.name), strategy.strategyBetsResponse, unitaricStake);
              listener.onStrategyPlayed();
            } else {
              CommonApplication.getInstance().showMessage("Betting not allowed at this phase.\nPlease wait for the next round", false);
            }
          }
        });
      }

    } else {
      // Locked rows show the price and a buy button instead of play, and disabling infoButton
      // silences any info listeners left from an earlier binding.
      holder.infoButton.setEnabled(false);
      holder.rlLocker.setVisibility(View.VISIBLE);
      holder.rlBetNotHighEnough.setVisibility(View.GONE);
      holder.rlBetAmount.setVisibility(View.GONE);

      holder.diamondsPrice.setText(String.valueOf(strategy.price));//set price
      holder.buyButton.setVisibility(View.VISIBLE);
      holder.playButton.setVisibility(View.GONE);
      holder.buyButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          listener.onBuyStrategy(strategy.id, strategy.price);
        }
      });
    }

    return convertView;
  }

  private static class ViewHolder {

    LinearLayout listItem;
    Button infoButton;
    FrameLayout winSpreadLayout;
    FrameLayout buyButton;
    ImageView imLocker;
    ImageView boughtImg;
    MyTextView name;
    MyTextView gain;
    MyTextView risk;
    ProgressBar riskBar;
    MyTextView levelUnlocks;
    MyTextView diamondsPrice;
    LinearLayout playButton;
    MyTextView seekText;
    SeekBar seekBar;
    RelativeLayout rlBetNotHighEnough;
    RelativeLayout rlBetAmount;
    RelativeLayout rlLocker;
    MyTextView betAmountText;
  }
}
