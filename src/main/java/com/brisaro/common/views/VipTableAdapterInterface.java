/*
 * Table adapter contract addressed by row and column: recycled cell views, row and column counts
 * and sizes, cell types, and data-set observers.
 */
package com.brisaro.common.views;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter contract for the VIP table.
 */
public interface VipTableAdapterInterface {
    View getView(int row, int col, View convertView, ViewGroup parent);
    int getColumnCount();
    int getRowCount();
    int getRowHeight(int row);
    int getColumnWidth(int column);
    int getCellType(int row, int col);
    int getViewTypeCount();
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
}
