/*
 * A settings row with a title, a subtitle and a check box, bound to a boolean preference. setUp
 * reads the stored value, falling back to a default from a boolean resource, and installs a
 * listener. Each change is written to the preference, the check box is set to the value read back,
 * and the optional SettingsListener is notified. Both constructors store the context before
 * initViews, which needs it to inflate the layout into this view.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;

import unnamed.LayoutIds;
import unnamed.SettingsListener;
import unnamed.ViewIds;

public class SettingsCheckBox extends LinearLayout {

    public CheckBox checkBox;
    public SettingsListener listener;
    public MyTextView titleText;
    public MyTextView subtitleText;
    public Context context;

    public SettingsCheckBox(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SettingsCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * After writing, the box is set to the value read back, so it shows what was stored; the
     * listener still gets the raw isChecked.
     */
    private void onCheckedChanged(int settingsRes, CompoundButton compoundButton, boolean isChecked) {
        CommonApplication.getInstance().putBooleanPreferenceByRes(settingsRes, isChecked);
        compoundButton.setChecked(CommonApplication.getInstance().getBooleanPreference(settingsRes, false));
        if(listener != null) listener.onChanged(isChecked);
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    public final void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children directly to this layout, so the findViewById calls below
        // find them.
        if(layoutInflater != null) layoutInflater.inflate(LayoutIds.settingsCheckBox, this, true);

        titleText = (MyTextView) findViewById(ViewIds.settingsCheckBoxTitle);
        subtitleText = (MyTextView) findViewById(ViewIds.settingsCheckBoxSubtitle);
        checkBox = (CheckBox) findViewById(ViewIds.settingsCheckBox);
    }

    public boolean getChecked(){
        return checkBox.isChecked();
    }

    public MyTextView getTxtSetsCheckBoxSubtitle(){
        return subtitleText;
    }

    public void setChecked(boolean isChecked){
        checkBox.setChecked(isChecked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
        // Disabled rows dim only the check box, to 60% opacity.
        checkBox.setAlpha(enabled ? 1f : 0.6f);
    }

    public void setUp(String titleString, int settingsRes, int prefDefaultRes){
        titleText.setText(titleString);
        checkBox.setChecked(CommonApplication.getInstance().getBooleanPreference(settingsRes, context.getResources().getBoolean(prefDefaultRes)));
        // settingsRes is captured, so every later toggle writes to the same preference key.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(settingsRes, buttonView, isChecked));
    }

}
