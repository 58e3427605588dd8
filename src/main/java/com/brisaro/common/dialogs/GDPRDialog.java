/*
 * Shows one of several consent prompts, chosen by popupType: terms acceptance (GTC), marketing
 * profiling with or without a push option, or age verification. onCreate binds views and click
 * handlers with ButterKnife and shows only the sections for that type. The Unbinder it keeps is
 * released in dismiss. Each answer handler calls the listener and then dismisses, and dismiss
 * clears the listener, so the listener call has to come first. The link texts forward to the
 * listener to open the privacy policy, the terms or the marketing terms.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.enumerations.Popup;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class GDPRDialog extends GeneralSmallDialog
{
  @BindView(R.id.gprTopParent)
  public LinearLayout gprTopParent;
  @BindView(R.id.ageTopParent)
  public LinearLayout ageTopParent;
  @BindView(R.id.policyAgreeQuestion)
  public MyTextView policyAgreeQuestion;
  @BindView(R.id.gprBtns)
  public LinearLayout gprBtns;
  @BindView(R.id.gprContinueBtn)
  public MyButton gprContinueBtn;
  @BindView(R.id.simpleTitle)
  public MyTextView simpleTitle;
  @BindView(R.id.profilingContent)
  public MyTextView profilingContent;
  @BindView(R.id.profilingBtns)
  public LinearLayout profilingBtns;
  @BindView(R.id.profilingCheckParent)
  public LinearLayout profilingCheckParent;
  @BindView(R.id.profilingPushChk)
  public CheckBox profilingPushChk;
  @BindView(R.id.acceptAgeChk)
  public CheckBox acceptAgeChk;
  /**
   * Compared with the ids of Popup values. A value matching none of them leaves every section at
   * its layout visibility.
   */
  public int popupType;
  public GDPRDialogListener listener;
  /**
   * Created in onCreate and released in dismiss, so dismiss needs onCreate to have run.
   */
  public Unbinder unbinder;
  @BindView(R.id.profilingPushTxt)
  public MyTextView profilingPushTxt;

  public GDPRDialog(Context context, int popupType)
  {
    super(context, R.layout.G);
    this.popupType = popupType;
  }

  @OnClick(R.id.acceptAgeChkTxt)
  public void acceptAgeChkTxtClick()
  {
    // performClick also fires the checkbox's change listener, so tapping the label updates the
    // continue button as well.
    acceptAgeChk.performClick();
  }

  /**
   * Builds "Read our Marketing Profiling Consent Terms" with the phrase as a ClickableSpan to
   * onMarketingTermsOpen. LinkMovementMethod is what lets the span receive taps.
   */
  public final void setPolicyLink(MyTextView popupContent)
  {
    SpannableStringBuilder regularString = new SpannableStringBuilder("Read our  ");
    SpannableString termsAndContitionsPart = new SpannableString("Marketing Profiling Consent Terms");
    termsAndContitionsPart.setSpan(new ClickableSpan()
    {
      @Override
      public void onClick(View widget)
      {
        listener.onMarketingTermsOpen();
      }
    }, 0, termsAndContitionsPart.length(), 0);
    regularString.append(termsAndContitionsPart);
    regularString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, regularString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    popupContent.setMovementMethod(LinkMovementMethod.getInstance());
    popupContent.setText(regularString, TextView.BufferType.SPANNABLE);
  }

  public void setListener(GDPRDialogListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void dismiss()
  {
    // Clearing the listener here means any handler that calls the listener after dismiss would
    // find it null. That is why every answer handler reports first and dismisses last.
    listener = null;
    unbinder.unbind();
    super.dismiss();
  }

  @OnClick(R.id.gprContinueBtn)
  public void gtcContinueBtn()
  {
    // Serves both GTC and age verification. For any other type it only dismisses.
    if (popupType == Popup.GTC.getId())
    {
      listener.onGtcAccepted();
    }
    else if (popupType == Popup.AGE_VERIFICATION.getId())
    {
      listener.onAgeVerified();
    }
    dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    unbinder = ButterKnife.bind(this);

    if (popupType == Popup.GTC.getId())
    {
      gprTopParent.setVisibility(View.VISIBLE);
      gprBtns.setVisibility(View.VISIBLE);
      gprContinueBtn.setText(R.string.c);
      gprContinueBtn.setVisibility(View.VISIBLE);
      policyAgreeQuestion.setVisibility(View.VISIBLE);

      profilingCheckParent.setVisibility(View.GONE);
      profilingContent.setVisibility(View.GONE);

      ageTopParent.setVisibility(View.GONE);
      simpleTitle.setVisibility(View.GONE);
      profilingBtns.setVisibility(View.GONE);
    } else if ((popupType == Popup.PROFILING.getId() || popupType == Popup.PROFILING_WITH_PUSH.getId())) {
      gprTopParent.setVisibility(View.GONE);
      gprBtns.setVisibility(View.GONE);
      gprContinueBtn.setVisibility(View.GONE);
      policyAgreeQuestion.setVisibility(View.GONE);
      ageTopParent.setVisibility(View.GONE);

      simpleTitle.setVisibility(View.VISIBLE);
      profilingContent.setVisibility(View.VISIBLE);
      setPolicyLink(profilingContent);
      simpleTitle.setText(wContext.getString(R.string.i1));
      profilingBtns.setVisibility(View.VISIBLE);
      if (popupType == Popup.PROFILING_WITH_PUSH.getId()) {
        profilingPushChk.setChecked(true);
        profilingCheckParent.setVisibility(View.VISIBLE);
      }
      else
      {
        profilingCheckParent.setVisibility(View.GONE);
      }
    } else if (popupType == Popup.AGE_VERIFICATION.getId())
    {
      ageTopParent.setVisibility(View.VISIBLE);
      gprContinueBtn.setText(R.string.i0);
      gprContinueBtn.setVisibility(View.VISIBLE);

      gprTopParent.setVisibility(View.GONE);
      profilingContent.setVisibility(View.GONE);
      simpleTitle.setVisibility(View.GONE);
      profilingBtns.setVisibility(View.GONE);
      gprBtns.setVisibility(View.GONE);
    }

    // Continue follows the age checkbox only in age verification; in other modes it stays enabled.
    gprContinueBtn.setEnabled(popupType != Popup.AGE_VERIFICATION.getId() || acceptAgeChk.isChecked());
    acceptAgeChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
          // Uses the same rule as the initial state, so in other modes toggling never disables
          // continue.
          gprContinueBtn.setEnabled(isChecked || popupType != Popup.AGE_VERIFICATION.getId());
      }
    });

  }

  @OnClick(R.id.privacyPolicyTxt)
  public void openPrivacyPolicy()
  {
    listener.onPrivacyPolicyOpen();
  }

  @OnClick(R.id.termsAndConditionsTxt)
  public void openTermsAndConditions()
  {
    listener.onTermsOpen();
  }

  @OnClick(R.id.profilingPushTxt)
  public void profilingChkTxtClick()
  {
    profilingPushChk.performClick();
  }

  @OnClick(R.id.profilingNoBtn)
  public void profilingNoBtn()
  {
    // PROFILING reports only the answer. PROFILING_WITH_PUSH also reports the push checkbox state.
    // Any other type just dismisses.
    if (popupType == Popup.PROFILING.getId())
    {
      listener.onProfilingAnswered(false);
    }
    else if (popupType == Popup.PROFILING_WITH_PUSH.getId()) {
      listener.onProfilingPushAnswered(false, profilingPushChk.isChecked());
    }
    dismiss();
  }

  @OnClick(R.id.profilingYesBtn)
  public void profilingYesBtn()
  {
    if (popupType == Popup.PROFILING.getId())
    {
      listener.onProfilingAnswered(true);
    }
    else if (popupType == Popup.PROFILING_WITH_PUSH.getId()) {
      listener.onProfilingPushAnswered(true, profilingPushChk.isChecked());
    }
    dismiss();
  }

  //region Inner

  public interface GDPRDialogListener
  {
    void onPrivacyPolicyOpen();
    void onMarketingTermsOpen();
    void onTermsOpen();
    void onGtcAccepted();
    /**
     * Only ever called here with literal true or false, never null.
     */
    void onProfilingAnswered(Boolean accepted);
    void onProfilingPushAnswered(boolean profilingAccepted, boolean pushAccepted);
    void onAgeVerified();
  }

  //endregion
}
