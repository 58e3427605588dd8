/*
 * Shows a Long in a TextView as prefix, formatted number and suffix, rebuilding the text on every
 * set so an animator can drive it through the "tvValue" property.
 */
package com.brisaro.common.util.animation;

import android.widget.TextView;

import com.brisaro.common.util.FormatMoney;

public class WrapperForTextViewAnimation {
    private TextView tv;
    /**
     * A null value is stored, but the displayed text keeps its previous content.
     */
    private Long tvValue;
    private String prefix = "";
    private String suffixMany = "";
    private String suffixOne = "";
    /**
     * True gives abbreviated formatting; false only adds thousands separators.
     */
    private boolean useFormatMoney = true;

    public WrapperForTextViewAnimation(TextView tv) {
        this.tv = tv;
        tvValue = 0l;
        prefix = "";
        // Renders the starting zero at once, so the view shows formatted text before any animation
        // runs.
        setTvValue(tvValue);
    }

    public Long getTvValue() {
        return tvValue;
    }

    public void setTvValue(Long tvValue) {
        this.tvValue = tvValue;
        if (tv != null && tvValue != null) {
            // The singular suffix is used only for a value of exactly one.
            tv.setText(prefix + (useFormatMoney ? FormatMoney.formatAbbreviated(tvValue) : FormatMoney.addThousandsSeparators(tvValue)) + (tvValue == 1 ? suffixOne : suffixMany));
        }
    }

    public WrapperForTextViewAnimation(TextView tv, boolean useFormatMoney) {
        this.tv = tv;
        this.useFormatMoney = useFormatMoney;
        tvValue = 0l;
        setTvValue(tvValue);
    }

    public WrapperForTextViewAnimation(TextView tv, boolean useFormatMoney, String prefix) {
        this.tv = tv;
        this.useFormatMoney = useFormatMoney;
        this.prefix=prefix;
        tvValue = 0l;
        setTvValue(tvValue);
    }

    public WrapperForTextViewAnimation(TextView tv, boolean useFormatMoney, String suffixMany, String suffixOne) {
        this.tv = tv;
        this.useFormatMoney = useFormatMoney;
        this.suffixMany = suffixMany;
        this.suffixOne = suffixOne;
        // Starting at zero shows suffixMany, since suffixOne applies only to exactly one.
        tvValue = 0l;
        setTvValue(tvValue);
    }

    /**
     * This name must match the getTvValue/setTvValue pair, which an animator resolves from it.
     */
    public String getPropertyName() {
        return "tvValue";
    }
}
