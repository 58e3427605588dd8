/*
 * Connects a GDPRDialog to its layout: the constructor looks up required views in the source tree,
 * stores them in the dialog's fields, and attaches click listeners that forward to the dialog's
 * handler methods. Seven of the clickable views are also kept in this object's own fields so
 * unbind can later detach their listeners. unbind clears every dialog field and listener and nulls
 * target, so it must follow the constructor and can run only once.
 */
package com.brisaro.common.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisaro.common.R;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class GDPRDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  public GDPRDialog target;

  /**
   * Held only so unbind can remove the listener; the other six view fields below serve the same
   * purpose.
   */
  public View continueButtonView;

  public View profilingPushTxtView;

  public View termsAndConditionsView;

  public View privacyPolicyView;

  public View profilingNoButtonView;

  public View profilingYesButtonView;

  public View acceptAgeChkTxtView;

  public GDPRDialog_ViewBinding(GDPRDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source tree or the view is not of the given
    // class, so the layout must provide every id bound here.
    target.gprTopParent = Utils.findRequiredViewAsType(source, R.id.gprTopParent, "field 'gprTopParent'", LinearLayout.class);
    target.gprBtns = Utils.findRequiredViewAsType(source, R.id.gprBtns, "field 'gprBtns'", LinearLayout.class);
    target.policyAgreeQuestion = Utils.findRequiredViewAsType(source, R.id.policyAgreeQuestion, "field 'policyAgreeQuestion'", MyTextView.class);
    target.ageTopParent = Utils.findRequiredViewAsType(source, R.id.ageTopParent, "field 'ageTopParent'", LinearLayout.class);
    target.acceptAgeChk = Utils.findRequiredViewAsType(source, R.id.acceptAgeChk, "field 'acceptAgeChk'", CheckBox.class);
    View view;
    // The raw view is fetched once and then cast, because it is needed both as the typed field and
    // as the click target kept in continueButtonView.
    target.gprContinueBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.gprContinueBtn, "field 'gprContinueBtn' and method 'gtcContinueBtn'"), R.id.gprContinueBtn, "field 'gprContinueBtn'", MyButton.class);
    continueButtonView = view;
    // The debouncing listener ignores further clicks until its posted re-enable runs on the main
    // thread, so a fast double tap calls gtcContinueBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gtcContinueBtn();
      }
    });
    target.simpleTitle = Utils.findRequiredViewAsType(source, R.id.simpleTitle, "field 'simpleTitle'", MyTextView.class);
    target.profilingContent = Utils.findRequiredViewAsType(source, R.id.profilingContent, "field 'profilingContent'", MyTextView.class);
    target.profilingBtns = Utils.findRequiredViewAsType(source, R.id.profilingBtns, "field 'profilingBtns'", LinearLayout.class);
    target.profilingCheckParent = Utils.findRequiredViewAsType(source, R.id.profilingCheckParent, "field 'profilingCheckParent'", LinearLayout.class);
    target.profilingPushChk = Utils.findRequiredViewAsType(source, R.id.profilingPushChk, "field 'profilingPushChk'", CheckBox.class);
    View view2;
    target.profilingPushTxt = Utils.castView(view2 = Utils.findRequiredView(source, R.id.profilingPushTxt, "field 'profilingPushTxt' and method 'profilingChkTxtClick'"), R.id.profilingPushTxt, "field 'profilingPushTxt'", MyTextView.class);
    profilingPushTxtView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profilingChkTxtClick();
      }
    });

    // The terms, privacy, yes, no and age-text views are bound only for their clicks and never
    // stored on the dialog; view2 is reused for each.
    termsAndConditionsView = view2 = Utils.findRequiredView(source, R.id.termsAndConditionsTxt, "method 'openTermsAndConditions'");
    view2.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View p0) {
          target.openTermsAndConditions();
        }
      });
  privacyPolicyView = view2 = Utils.findRequiredView(source, R.id.privacyPolicyTxt, "method 'openPrivacyPolicy'");
    view2.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View p0) {
          target.openPrivacyPolicy();
        }
      });

  profilingNoButtonView = view2 = Utils.findRequiredView(source, R.id.profilingNoBtn, "method 'profilingNoBtn'");
    view2.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View p0) {
          target.profilingNoBtn();
        }
      });

    profilingYesButtonView = view2 = Utils.findRequiredView(source, R.id.profilingYesBtn, "method 'profilingYesBtn'");
    view2.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View p0) {
          target.profilingYesBtn();
        }
      });

    acceptAgeChkTxtView = view2 = Utils.findRequiredView(source, R.id.acceptAgeChkTxt, "method 'acceptAgeChkTxtClick'");
    view2.setOnClickListener(new DebouncingOnClickListener() {
       @Override
      public void doClick(View p0) {
        target.acceptAgeChkTxtClick();
      }
     });

  }

  @Override
  public void unbind() {
    GDPRDialog target = this.target;
    // Calling unbind a second time fails here rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's view fields drops its references to the layout once the bindings end.
    target.gprTopParent = null;
    target.gprBtns = null;
    target.policyAgreeQuestion = null;
    target.ageTopParent = null;
    target.acceptAgeChk = null;
    target.gprContinueBtn = null;
    target.simpleTitle = null;
    target.profilingContent = null;
    target.profilingBtns = null;
    target.profilingCheckParent = null;
    target.profilingPushChk = null;
    target.profilingPushTxt = null;

    // Each listener captures the dialog, so detaching it stops these views from keeping the dialog
    // reachable after unbinding.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;

    profilingPushTxtView.setOnClickListener(null);
    profilingPushTxtView = null;

    termsAndConditionsView.setOnClickListener(null);
    termsAndConditionsView = null;

    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;

    profilingNoButtonView.setOnClickListener(null);
    profilingNoButtonView = null;

    profilingYesButtonView.setOnClickListener(null);
    profilingYesButtonView = null;

    acceptAgeChkTxtView.setOnClickListener(null);
    acceptAgeChkTxtView = null;

  }
}
