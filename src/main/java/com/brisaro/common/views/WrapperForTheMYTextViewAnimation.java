/*
 * Holds a Long for one or two MyTextView instances and rewrites each view's text whenever its
 * value is set: as abbreviated money by default, or with thousands separators when the flag is
 * false. Every constructor starts its values at zero and shows them at once.
 */
package com.brisaro.common.views;

import com.brisaro.common.util.FormatMoney;

public class WrapperForTheMYTextViewAnimation {

	private MyTextView tv1, tv2;

	private Long tv1Value, tv2Value;

	private boolean useFormatMoney = true;
	
	public WrapperForTheMYTextViewAnimation(MyTextView tv1) {
		this.tv1 = tv1;
		this.tv1Value = 0l;
		// Pushes the zero to the view so its text matches the stored value from construction
		// onward.
		setTv1Value(tv1Value);
	}

	public Long getTv1Value() {
		return tv1Value;
	}

	public Long getTv2Value() {
		return tv2Value;
	}

	public void setTv1Value(Long value) {
		this.tv1Value = value;
		tv1.setText(useFormatMoney ? FormatMoney.formatAbbreviated(value)
				: FormatMoney.addThousandsSeparators(value));
	}

	/**
	 * Only the two-view constructors assign tv2, so call this only on a wrapper built with two
	 * views.
	 */
	public void setTv2Value(Long value) {
		this.tv2Value = value;
		tv2.setText(useFormatMoney ? FormatMoney.formatAbbreviated(value)
				: FormatMoney.addThousandsSeparators(value));
	}

	public WrapperForTheMYTextViewAnimation(MyTextView tv1, boolean useFormatMoney) {
		this.tv1 = tv1;
		// Set before the first display so the initial zero already uses the chosen format.
		this.useFormatMoney = useFormatMoney;
		this.tv1Value = 0l;
		setTv1Value(tv1Value);
	}
	
	public WrapperForTheMYTextViewAnimation(MyTextView tv1, MyTextView tv2) {
		this.tv1 = tv1;
		this.tv2 = tv2;
		this.tv1Value = 0l;
		this.tv2Value = 0l;
		setTv1Value(tv1Value);
		setTv2Value(tv2Value);
	}
	
	public WrapperForTheMYTextViewAnimation(MyTextView tv1, MyTextView tv2, boolean useFormatMoney) {
		this.tv1 = tv1;
		this.tv2 = tv2;
		this.useFormatMoney = useFormatMoney;
		this.tv1Value = 0l;
		this.tv2Value = 0l;
		setTv1Value(tv1Value);
		setTv2Value(tv2Value);
	}

	// Name of the property backed by getTv1Value/setTv1Value
	public String getPropertyName1 (){
		return "tv1Value";
	}
	
	// Name of the property backed by getTv2Value/setTv2Value
	public String getPropertyName2 (){
		return "tv2Value";
	}
}
