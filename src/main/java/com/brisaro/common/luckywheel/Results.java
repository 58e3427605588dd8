/*
 * Wraps a TextView and writes a coin amount into it as "+" followed by the abbreviated money
 * format.
 */
package com.brisaro.common.luckywheel;

import android.widget.TextView;

import com.brisaro.common.util.FormatMoney;

public class Results {
    public TextView label;

    public Results(TextView label){
        this.label=label;
    }

    public TextView getLabel(){
        return label;
    }

    /**
     * coins is unboxed, so a null value throws.
     */
    public void showAmount(Long coins){
        label.setText("+"+FormatMoney.formatAbbreviatedStartingAt10K(coins.longValue()));
    }
}
