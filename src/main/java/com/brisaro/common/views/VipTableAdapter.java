/*
 * Abstract table adapter whose subclasses supply each cell's layout, text and image. getView
 * inflates or reuses the cell view, fills it through bindCell and gives its inner container a
 * stroked two-layer background. The field named highlightedRow holds a column index:
 * setSelectedColumn stores it and notifies registered observers, and getView gives that column the
 * highlight border instead of the normal one.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.R;

/**
 * Adapter for the VIP table cells.
 */
public abstract class VipTableAdapter implements VipTableAdapterInterface {
    public final Context context;
    public final LayoutInflater inflater;


    // keeps track of the highlighted row
    public int highlightedRow = 1;

    /**
     * Observers registered through this adapter are notified by refresh.
     */
    public final DataSetObservable observable = new DataSetObservable();

    /**
     * Border width in pixels, read from a dimension resource. It is also the size of the negative
     * inset that hides a side.
     */
    public int strokeWidth;

    public VipTableAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.g);
    }

    public abstract int  getLayoutResource(int row, int col);
    public abstract String getText(int row, int col);
    public abstract int getImageResource(int row, int col);

    @Override
    public View getView(int row, int column, View view, ViewGroup parent) {
        // A null view is inflated from the subclass layout. A recycled view is rebound as it is,
        // so bindCell must set every child it relies on.
        if (view == null) {
            view = inflater.inflate(getLayoutResource(row, column), parent, false);
        }
        bindCell(view, getText(row, column), getImageResource(row, column), row, column);
        LinearLayout intv = (LinearLayout) view.findViewById(R.id.wd);
        // Because && binds before ||, a left border is drawn for every column above 0, and for
        // column 0 only when highlightedRow is 1 or more. Column -1 never gets one. No side other
        // than the left has a normal border.
        intv.setBackgroundDrawable(createNormalBackground(column > 0 || column == 0 && highlightedRow >= 1, false, false,false));

        // The highlighted column replaces that background with one bordered on the left and right.
        // With highlightedRow 1, column 1 gets the highlight color on both sides.
        if (column == highlightedRow) {
            intv.setBackgroundDrawable(createHighlightedBackground(true, false, true, false));
        }

        return view;
    }

    /**
     * Layer 0 fills the whole bounds. Layer 1 is a transparent rectangle drawn with the normal
     * border color.
     */
    public final LayerDrawable createNormalBackground(boolean withLeftStroke, boolean withTopStroke, boolean withRightStroke, boolean withBottomStroke) {

        ShapeDrawable shape = new ShapeDrawable();
        shape.getPaint().setColor(0xFFFFFF);

        GradientDrawable stroke = new GradientDrawable();
        stroke.setStroke(strokeWidth, 0x90000000);
        stroke.setColor(Color.TRANSPARENT);
        stroke.setShape(GradientDrawable.RECTANGLE);
        Drawable[] layers = new Drawable[2];
        layers[0] = shape;
        layers[1] = stroke;
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        layerDrawable.setLayerInset(0, 0, 0, 0, 0);

        // Each side without a border gets an inset of minus strokeWidth, which pushes that edge of
        // the stroke layer outside the view. With strokeWidth 3 and only the left border wanted,
        // the insets are 0, -3, -3, -3.
        int shift = strokeWidth * (-1);

        // THIS WILL REMOVES THE BOUNDARY LINES WHERE WE NEED AND FORCE THE DRAWABLE TO APPLY TO THE ENTIRE VIEW
        layerDrawable.setLayerInset(1,
                withLeftStroke ? 0 : shift,
                withTopStroke ? 0 : shift,
                withRightStroke ? 0 : shift,
                withBottomStroke ? 0 : shift);

        return layerDrawable;

    }

    /**
     * Same layering and insets as createNormalBackground; only the border color differs.
     */
    public final LayerDrawable createHighlightedBackground(boolean withLeftStroke, boolean withTopStroke, boolean withRightStroke, boolean withBottomStroke) {

        ShapeDrawable shape = new ShapeDrawable();
        shape.getPaint().setColor(0xFFFFFF);

        GradientDrawable stroke = new GradientDrawable();
        stroke.setStroke(strokeWidth, 0x9616EFFF);
        stroke.setColor(Color.TRANSPARENT);
        stroke.setShape(GradientDrawable.RECTANGLE);
        Drawable[] layers = new Drawable[2];
        layers[0] = shape;
        layers[1] = stroke;
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        layerDrawable.setLayerInset(0, 0, 0, 0, 0);

        int shift = strokeWidth * (-1);

        // THIS WILL REMOVES THE BOUNDARY LINES WHERE WE NEED AND FORCE THE DRAWABLE TO APPLY TO THE ENTIRE VIEW
        layerDrawable.setLayerInset(1,
                withLeftStroke ? 0 : shift,
                withTopStroke ? 0 : shift,
                withRightStroke ? 0 : shift,
                withBottomStroke ? 0 : shift);
        return layerDrawable;

    }


    /**
     * Notifies each observer added through registerDataSetObserver.
     */
    public void refresh() {
        observable.notifyChanged();
    }


    /**
     * A getImageResource value of -1 means no image, and column -1 is handled as its own case.
     */
    public final void bindCell(View view, String label, int iconResId, int row, int column) {
        // Any column other than -1 that has an image shows only the image view and skips the
        // label.
        if (column != -1 && iconResId != -1) {
            view.findViewById(R.id.xd).setVisibility(View.GONE);
            view.findViewById(R.id.ud).setVisibility(View.GONE);
            view.findViewById(R.id.vd).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vd).setBackgroundDrawable(context.getResources().getDrawable(iconResId));
            return;
        }

        // Column -1 with an image shows the label left-aligned beside a second image view.
        if (column == -1 && iconResId != -1) {

            // CHANGE THE GRAVITY TO LEFT
            ((MyTextView) view.findViewById(R.id.xd)).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            view.findViewById(R.id.ud).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ud).setBackgroundDrawable(context.getResources().getDrawable(iconResId));
            view.findViewById(R.id.vd).setVisibility(View.GONE);

            ((TextView) view.findViewById(R.id.xd)).setText(label);


        } else {

            // Without an image, the label shows alone and centered, in any column.
            view.findViewById(R.id.xd).setVisibility(View.VISIBLE);
            ((MyTextView) view.findViewById(R.id.xd)).setGravity(Gravity.CENTER);
            ((TextView) view.findViewById(R.id.xd)).setText(label);
            view.findViewById(R.id.ud).setVisibility(View.GONE);
            view.findViewById(R.id.vd).setVisibility(View.GONE);
        }

    }

    /**
     * Takes a column index despite the field name. Observers are told so that the table can redraw
     * with the new highlight.
     */
    public void setSelectedColumn(int highlightedRow) {
        this.highlightedRow = highlightedRow;
        this.refresh();
    }


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

}
