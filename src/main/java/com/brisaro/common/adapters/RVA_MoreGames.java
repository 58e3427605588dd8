/*
 * Feeds a RecyclerView with one of two lists, released apps or pals apps, depending on which
 * setter ran last, because each setter nulls the other list. Rows alternate between two layouts by
 * position parity. Each holder shows a title, an installed or install state, a two-color bonus
 * subtitle built from bonusTotal / bonusDivisor, and a rounded icon that is loaded once the icon
 * view has a width. Tapping a row pulses the icon and, when the pulse ends, passes the row
 * position to the contract. The setters only replace fields, so refreshing the list is left to the
 * caller.
 */
package com.brisaro.common.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.dialogs.MoreGamesDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.requests.GetGameIconRequest;
import com.brisaro.common.platform.requests.GetPalsGameIconRequest;
import com.brisaro.common.platform.responses.PalsUserAppResponse;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import unnamed.ScreenUtils;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import java.util.List;

public class RVA_MoreGames extends RecyclerView.Adapter<RVA_MoreGames.ViewHolder_MoreGames> {
    /**
     * Inner, not static, so it reads the adapter's lists, context, package manager, contract and
     * bonus fields directly.
     */
    public class ViewHolder_MoreGames extends RecyclerView.ViewHolder {
        public View rootView;
        @BindView(R.id.P6)
        public RelativeLayout wLayout_parentView;
        @BindView(R.id.N6)
        public ImageView wIV_itemBackground;
        @BindView(R.id.I6)
        public ImageView wIV_gameIcon;
        @BindView(R.id.M6)
        public MyTextView wMTV_gameTitle;
        @BindView(R.id.L6)
        public MyTextView wMTV_gameSubtitle;
        @BindView(R.id.J6)
        public ImageView wIV_gameInstalledGraphic;
        @BindView(R.id.K6)
        public MyTextView wMTV_gameInstalledText;
        @BindView(R.id.H6)
        public FrameLayout wLayout_installGame;

        public ViewHolder_MoreGames(View itemView) {
            super(itemView);
            rootView = itemView;
            // Fills the @BindView fields below from itemView. It must run before bind touches any
            // of them.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Used by pals rows. It does nothing when no contract is set. Otherwise it scales the icon
         * from 1.0 to 1.2 and back over 333 ms, and reports the position only after the animation
         * ends.
         */
        private void animateAndSelect(final int position, final View anchor) {
            if (RVA_MoreGames.this.contract != null) {
                AnimatorSet animations = new AnimatorSet();

                ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(wIV_gameIcon, "scaleX", new float[] {1.0f, 1.2f, 1.0f}).setDuration(333);
                scaleXUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(wIV_gameIcon, "scaleY", new float[] {1.0f, 1.2f, 1.0f}).setDuration(333);
                scaleYUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                animations.playTogether(scaleXUp, scaleYUp);
                animations.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // position is the value captured when the row was bound, not re-read from
                        // the holder.
                        contract.onItemClick(position);
                    }
                });
                animations.start();
            }
        }

        /**
         * If the released list is non-null it takes priority, even if palsApps was also assigned
         * directly through its public field. getItemCount makes the same choice, so position stays
         * within the list being shown.
         */
        public void bind(final int position) {
            if (RVA_MoreGames.this.hasReleasedApps()) {
                bindReleasedGame(position);
            } else {
                bindPalsGame(position);
            }
        }

        public final void bindReleasedGame(final int position) {
            wMTV_gameTitle.setText(RVA_MoreGames.this.getReleasedApps().get(position).title);

            // Starts as false, so a failed lookup leaves the row in the not-installed state with
            // the install button showing.
            Boolean isInstalled = false;
            try {
                isInstalled = CommonApplication.getInstance().isPackageInstalled(RVA_MoreGames.this.getReleasedApps().get(position).released_game_package, packageManager);
            } catch (RuntimeException re) {
                CommonApplication.getInstance().logException(re);
            }

            String preStr;
            // The installed graphic and text, and the install layout, are always set as an
            // opposite pair. A recycled holder therefore never keeps the previous row's state.
            if (!isInstalled) {
                wIV_gameInstalledGraphic.setVisibility(View.GONE);
                wMTV_gameInstalledText.setVisibility(View.GONE);
                wLayout_installGame.setVisibility(View.VISIBLE);
                preStr = "Boost your bonus by ";
            } else {
                wIV_gameInstalledGraphic.setVisibility(View.VISIBLE);
                wMTV_gameInstalledText.setVisibility(View.VISIBLE);
                wLayout_installGame.setVisibility(View.GONE);
                preStr = "Daily bonus ";
            }

            // Example: bonusTotal 150 and bonusDivisor 10 give "15%". For an installed game the
            // text is "Daily bonus 15%", with white over characters 0 to 12 and color R.color.e
            // over 12 to 15.
            String bonusStr = getBonusPercent() + "%";
            Spannable description = new SpannableString(preStr + bonusStr);
            // The span ends at preStr.length(): 20 for "Boost your bonus by " and 12 for "Daily
            // bonus ".
            description.setSpan(new ForegroundColorSpan(Color.WHITE), 0, preStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            description.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(RVA_MoreGames.this.context.getResources(), R.color.e, null)),
                                preStr.length(), preStr.length() + bonusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wMTV_gameSubtitle.setText(description);

            // A percent of -1 (total or divisor not positive) replaces the text just built, such
            // as "Daily bonus -1%", with an empty string. A percent of 0 still shows as "... 0%".
            if (getBonusPercent() < 0) {
                wMTV_gameSubtitle.setText("");
            }

            // getWidth is read inside the Runnable, so the last argument is a quarter of the
            // icon's width at run time. At bind time the view may not be measured yet.
            Utilities.runAfterLayout(wIV_gameIcon, new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.loadRounded(RVA_MoreGames.this.context, wIV_gameIcon, new GetGameIconRequest(RVA_MoreGames.this.getReleasedApps().get(position).released_game_id, RVA_MoreGames.this.getReleasedApps().get(position).released_game_sub_id, RVA_MoreGames.this.getReleasedApps().get(position).released_platform), (int) (wIV_gameIcon.getWidth() * 0.25f));
                }
            });

            // The same listener instance goes on the parent layout and, while it is visible, on
            // the install layout and the icon. A tap anywhere on these gives one pulse and one
            // onItemClick.
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (RVA_MoreGames.this.contract != null) {
                        AnimatorSet animations = new AnimatorSet();

                        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(wIV_gameIcon, "scaleX", new float[] {1.0f, 1.2f, 1.0f}).setDuration(333);
                        scaleXUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(wIV_gameIcon, "scaleY", new float[] {1.0f, 1.2f, 1.0f}).setDuration(333);
                        scaleYUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                        animations.playTogether(scaleXUp, scaleYUp);
                        animations.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                contract.onItemClick(position);
                            }
                        });
                        animations.start();
                    }
                }
            };
            wLayout_parentView.setOnClickListener(onClick);
            // Listeners are only added while the install button is visible. When the button is
            // hidden, any listeners set on a recycled holder during an earlier bind are
            // cleared.
            if (wLayout_installGame.getVisibility() == View.VISIBLE) {
                wLayout_installGame.setOnClickListener(onClick);
                wIV_gameIcon.setOnClickListener(onClick);
            } else {
                wLayout_installGame.setOnClickListener(null);
                wIV_gameIcon.setOnClickListener(null);
                // A null listener does not reset clickable, which setOnClickListener turned on in
                // an earlier bind. Turning it off here lets taps on the icon fall through to the
                // parent row.
                wIV_gameIcon.setClickable(false);
            }

            // Shadows are reapplied on every bind, and each one is sized from that view's own text
            // size.
            applyTextShadow(wMTV_gameTitle);
            applyTextShadow(wMTV_gameSubtitle);
            applyTextShadow(wMTV_gameInstalledText);
        }

        /**
         * Unlike the released path, the installed state comes from the entry's localInstalled
         * flag, not from a package lookup.
         */
        public final void bindPalsGame(final int position) {
            wMTV_gameTitle.setText(RVA_MoreGames.this.getPalsApps().get(position).title);

            if (!RVA_MoreGames.this.getPalsApps().get(position).localInstalled) {
                wIV_gameInstalledGraphic.setVisibility(View.GONE);
                wMTV_gameInstalledText.setVisibility(View.GONE);
                wLayout_installGame.setVisibility(View.VISIBLE);
            } else {
                wIV_gameInstalledGraphic.setVisibility(View.VISIBLE);
                wMTV_gameInstalledText.setVisibility(View.VISIBLE);
                wLayout_installGame.setVisibility(View.GONE);
            }

            // Only a positive percent builds the bonus text. Otherwise the entry's own description
            // is shown if it has one. If it has none, the subtitle is cleared.
            if (getBonusPercent() > 0) {
                String preStr;
                if (!RVA_MoreGames.this.getPalsApps().get(position).localInstalled) {
                    preStr = "Boost your bonus by ";
                } else {
                    preStr = "Daily bonus ";
                }
                String bonusStr = getBonusPercent() + "%";
                Spannable description = new SpannableString(preStr + bonusStr);
                description.setSpan(new ForegroundColorSpan(Color.WHITE), 0, preStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(RVA_MoreGames.this.context.getResources(), R.color.e, null)),
                        preStr.length(), preStr.length() + bonusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wMTV_gameSubtitle.setText(description);
            } else if (RVA_MoreGames.this.getPalsApps().get(position).description != null) {
                wMTV_gameSubtitle.setText(RVA_MoreGames.this.getPalsApps().get(position).description);
            } else {
                wMTV_gameSubtitle.setText("");
            }

            if (RVA_MoreGames.this.getPalsApps().get(position).gameId == null
                    && RVA_MoreGames.this.getPalsApps().get(position).iconUrl != null) { // Icon from the entry's URL
                Utilities.runAfterLayout(wIV_gameIcon, new Runnable() {
                    @Override
                    public void run() {
                        ScreenUtils.loadRounded(RVA_MoreGames.this.context, wIV_gameIcon, new GetPalsGameIconRequest(RVA_MoreGames.this.getPalsApps().get(position).iconUrl), (int) (wIV_gameIcon.getWidth() * 0.25f));
                    }
                });
            } else { // Icon by game id
                // This branch also runs when gameId and iconUrl are both null, and then the
                // request is built with a null id. The 0 and 1 are fixed request arguments.
                Utilities.runAfterLayout(wIV_gameIcon, new Runnable() {
                    @Override
                    public void run() {
                        ScreenUtils.loadRounded(RVA_MoreGames.this.context, wIV_gameIcon, new GetGameIconRequest(RVA_MoreGames.this.getPalsApps().get(position).gameId, 0, 1), (int) (wIV_gameIcon.getWidth() * 0.25f));
                    }
                });
            }

            // Delegates to animateAndSelect, which behaves the same as the inline listener in
            // bindReleasedGame.
            View.OnClickListener onClick = view -> animateAndSelect(position, view);
            wLayout_parentView.setOnClickListener(onClick);
            if (wLayout_installGame.getVisibility() == View.VISIBLE) {
                wLayout_installGame.setOnClickListener(onClick);
                wIV_gameIcon.setOnClickListener(onClick);
            } else {
                wLayout_installGame.setOnClickListener(null);
                wIV_gameIcon.setOnClickListener(null);
                wIV_gameIcon.setClickable(false);
            }

            applyTextShadow(wMTV_gameTitle);
            applyTextShadow(wMTV_gameSubtitle);
            applyTextShadow(wMTV_gameInstalledText);
        }

        /**
         * Returns -1 unless bonusTotal and bonusDivisor are positive, and integer division
         * truncates the result, so 25 / 10 gives 2.
         */
        public final int getBonusPercent() {
            // -1 is a sentinel. bindReleasedGame checks for values below 0, and bindPalsGame
            // builds bonus text only above 0.
            int bonusPercent = -1;
            if (RVA_MoreGames.this.bonusTotal > 0 && RVA_MoreGames.this.bonusDivisor > 0) {
                bonusPercent = RVA_MoreGames.this.bonusTotal / RVA_MoreGames.this.bonusDivisor;
            }
            return bonusPercent;
        }

        /**
         * setShadowLayer takes radius, dx, dy and color. For a text size of 40 px, each of the
         * three is (int) 2.8 = 2, in color R.color.f.
         */
        public final void applyTextShadow(MyTextView view) {
            view.setShadowLayer((int) (view.getTextSize() * 0.07f),
                                (int) (view.getTextSize() * 0.07f),
                                (int) (view.getTextSize() * 0.07f),
                                ResourcesCompat.getColor(RVA_MoreGames.this.context.getResources(), R.color.f, null));
        }
    }

    /**
     * View type 0 inflates this layout and view type 1 inflates the next one. getItemViewType
     * decides which by position.
     */
    public static final int layoutEvenItem = R.layout.i0;
    public static final int layoutOddItem = R.layout.j0;
    public Context context;
    /**
     * Taken from the context once, in the constructor, and used for every installed-package check.
     */
    public PackageManager packageManager;

    /**
     * After either setter, at most one of these lists is non-null. When both are null,
     * getItemCount returns 0 and no rows are bound.
     */
    public List<ReleasedAppResponse> releasedApps;
    public List<PalsUserAppResponse> palsApps;
    /**
     * Used only through getBonusPercent, which divides bonusTotal by bonusDivisor when both are
     * positive.
     */
    public int bonusTotal;
    public int bonusDivisor;

    /**
     * Set by setContract and read again when each pulse animation ends. If it is null, taps do
     * nothing.
     */
    public MoreGamesDialog.IMoreGamesDialog_Contract contract;

    public RVA_MoreGames(Context context) {
        super();
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    public final boolean hasReleasedApps() {
        return getReleasedApps() != null;
    }

    public final List<ReleasedAppResponse> getReleasedApps() {
        return releasedApps;
    }

    public final List<PalsUserAppResponse> getPalsApps() {
        return palsApps;
    }

    @Override
    public void onBindViewHolder(ViewHolder_MoreGames holder, int position) {
        holder.bind(position);
    }

    @Override
    public ViewHolder_MoreGames onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(this.context);

        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(layoutEvenItem, parent, false);
                break;
            case 1:
                itemView = inflater.inflate(layoutOddItem, parent, false);
                break;
            default:
                // Reached only for view types other than 0 and 1, which getItemViewType never
                // returns.
                throw new RuntimeException("Illegal ViewType for RV item (93138)");
        }
        return new RVA_MoreGames.ViewHolder_MoreGames(itemView);
    }

    /*
     * Set either of these to flag whether we're using released or pals apps
     */

    public void setReleasedApps(List<ReleasedAppResponse> releasedApps, int bonusTotal, int bonusDivisor) {
        this.releasedApps = releasedApps;
        // Clearing palsApps makes released mode win in bind and getItemCount.
        this.palsApps = null;
        this.bonusTotal = bonusTotal;
        this.bonusDivisor = bonusDivisor;
    }
    public void setPalsApps(List<PalsUserAppResponse> palsApps, int bonusTotal, int bonusDivisor) {
        // Clearing releasedApps is what switches bind over to bindPalsGame.
        this.releasedApps = null;
        this.palsApps = palsApps;
        this.bonusTotal = bonusTotal;
        this.bonusDivisor = bonusDivisor;
    }

    public void setContract(MoreGamesDialog.IMoreGamesDialog_Contract contract) {
        this.contract = contract;
    }

    @Override
    public int getItemCount() {
        // Counts the same list that bind chooses: released first, then pals, and 0 when neither is
        // set.
        int count = 0;
        if (getReleasedApps() != null) {
            count = getReleasedApps().size();
        } else if (getPalsApps() != null) {
            count = getPalsApps().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 gives (3 + 2) % 2 = 1, so layoutOddItem. Position 4 gives 0, so
        // layoutEvenItem.
        if (((position + 2) % 2) == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
