/*
 * Connects an ExploreTablesDialog to its layout with Butter Knife. The constructor looks up each
 * required view, stores the typed ones in the dialog's fields, and wires clicks and checkbox
 * changes to the dialog's handler methods. Views that carry a listener are also kept in this
 * object's own fields so unbind can detach them later. unbind must run once, after construction;
 * it clears both the dialog's fields and the listeners, and a second call throws.
 */
package com.brisaro.roulette.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.R;

public class ExploreTablesDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    public ExploreTablesDialog target;
    /**
     * Views that hold a listener, kept only so unbind can remove it; each is set once in the
     * constructor.
     */
    public View headerTablesView;
    public View headerPlayersView;
    public View headerMinMaxView;
    public View autoSitCheckboxView;
    public View playNowView;
    public View filterTablesView;
    public View findMeSeatView;
    public View closeBuyInDialogView;

    public ExploreTablesDialog_ViewBinding(final ExploreTablesDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type, and its message includes the quoted description. A layout change that drops or
        // retypes a view therefore fails here, at construction, rather than later.
        target.wContainer_MainDialog = Utils.findRequiredViewAsType(source, R.id.tables_Container_MainDialog, "field 'wContainer_MainDialog'", RelativeLayout.class);
        target.wMTV_minMaxBuyInValue = Utils.findRequiredViewAsType(source, R.id.tables_tvMinMaxBuyInValue, "field 'wMTV_minMaxBuyInValue'", MyTextView.class);

        // One lookup serves both the field and the click handler, which is why the description
        // names both.
        view = Utils.findRequiredView(source, R.id.tables_tvHeader01_Tables, "field 'wTV_header01_Tables' and method 'doOnClickTV_header01_Tables'");
        target.wTV_header01_Tables = Utils.castView(view, R.id.tables_tvHeader01_Tables, "field 'wTV_header01_Tables'", MyTextView.class);
        headerTablesView = view;
        // A debouncing listener ignores clicks that arrive before the previous debounced click is
        // re-enabled on the next main-thread turn, so a quick double tap usually calls the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doOnClickTV_header01_Tables();
            }
        });

        view = Utils.findRequiredView(source, R.id.tables_tvHeader02_Players, "field 'wTV_header02_Players' and method 'doOnClickTV_header02_Players'");
        target.wTV_header02_Players = Utils.castView(view, R.id.tables_tvHeader02_Players, "field 'wTV_header02_Players'", MyTextView.class);
        headerPlayersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doOnClickTV_header02_Players();
            }
        });

        view = Utils.findRequiredView(source, R.id.tables_tvHeader03_MinMax, "field 'wTV_header03_MinMax' and method 'doOnClickTV_header03_MinMax'");
        target.wTV_header03_MinMax = Utils.castView(view, R.id.tables_tvHeader03_MinMax, "field 'wTV_header03_MinMax'", MyTextView.class);
        headerMinMaxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doOnClickTV_header03_MinMax();
            }
        });

        target.wListView = Utils.findRequiredViewAsType(source, R.id.tables_ListView, "field 'wListView'", ListView.class);
        target.wSeekbar_filterTables = Utils.findRequiredViewAsType(source, R.id.vagCustomSeekbar_seekbar, "field 'wSeekbar_filterTables'", SeekBar.class);
        target.wContainer_BuyInDialog = Utils.findRequiredViewAsType(source, R.id.tables_Container_BuyInDialog, "field 'wContainer_BuyInDialog'", FrameLayout.class);

        // The checkbox listener passes the button and its new checked state straight through to
        // the dialog.
        view = Utils.findRequiredView(source, R.id.tables_checkboxAutoSit, "field 'wCheckbox_autoSit' and method 'doOnCheckedChange_checkboxAutoSit'");
        target.wCheckbox_autoSit = Utils.castView(view, R.id.tables_checkboxAutoSit, "field 'wCheckbox_autoSit'", CheckBox.class);
        autoSitCheckboxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.doOnCheckedChange_checkboxAutoSit(p0, p1);
            }
        });

        view = Utils.findRequiredView(source, R.id.tables_btnPlayNow, "field 'wBTN_playNow' and method 'doOnClickBTN_playNow'");
        target.wBTN_playNow = Utils.castView(view, R.id.tables_btnPlayNow, "field 'wBTN_playNow'", MyButton.class);
        playNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doOnClickBTN_playNow();
            }
        });

        // Stored as a plain View with no cast, so any view type with this id is accepted.
        target.wTV_notEnoughChipsText = Utils.findRequiredView(source, R.id.tables_tvNotEnoughChipsText, "field 'wTV_notEnoughChipsText'");

        // The filter, find-seat and close buttons bind only a click handler; the dialog gets no
        // field for them.
        view = Utils.findRequiredView(source, R.id.tables_btnFilterTables, "method 'doOnClickBTN_filterTables'");
        filterTablesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doOnClickBTN_filterTables();
            }
        });

        view = Utils.findRequiredView(source, R.id.tables_btnFindMeSeat, "method 'doOnClickBTN_findMeSeat'");
        findMeSeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doOnClickBTN_findMeSeat();
            }
        });

        view = Utils.findRequiredView(source, R.id.tables_btnCloseBuyInDialog, "method 'doOnClickBTN_closeBuyInDialog'");
        closeBuyInDialogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doOnClickBTN_closeBuyInDialog();
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local first because the field is cleared before the dialog's fields are
        // nulled.
        ExploreTablesDialog target = this.target;
        // A second call to unbind throws here instead of failing on the already-nulled views
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the dialog's view fields drops its references into the layout, so any later use
        // of them in the dialog sees null.
        target.wContainer_MainDialog = null;
        target.wMTV_minMaxBuyInValue = null;
        target.wTV_header01_Tables = null;
        target.wTV_header02_Players = null;
        target.wTV_header03_MinMax = null;
        target.wListView = null;
        target.wSeekbar_filterTables = null;
        target.wContainer_BuyInDialog = null;
        target.wCheckbox_autoSit = null;
        target.wBTN_playNow = null;
        target.wTV_notEnoughChipsText = null;

        // Removing each listener breaks the link from the view back to the dialog, which the
        // anonymous listener captured. The stored fields are nulled as well.
        headerTablesView.setOnClickListener(null);
        headerTablesView = null;
        headerPlayersView.setOnClickListener(null);
        headerPlayersView = null;
        headerMinMaxView.setOnClickListener(null);
        headerMinMaxView = null;
        ((CompoundButton) autoSitCheckboxView).setOnCheckedChangeListener(null);
        autoSitCheckboxView = null;
        playNowView.setOnClickListener(null);
        playNowView = null;
        filterTablesView.setOnClickListener(null);
        filterTablesView = null;
        findMeSeatView.setOnClickListener(null);
        findMeSeatView = null;
        closeBuyInDialogView.setOnClickListener(null);
        closeBuyInDialogView = null;
    }
}
