/*
 * Stand-in for the TableFixHeaders library (com.inqbarna:tablefixheaders), which no registry serves
 * here: only the members the app calls, written for this project.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the cells of a TableFixHeaders. Row -1 is the fixed header row and column -1 the fixed
 * header column; (-1, -1) is the top-left corner.
 */
public interface TableAdapter {

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    int getRowCount();

    int getColumnCount();

    View getView(int row, int column, View convertView, ViewGroup parent);

    int getWidth(int column);

    int getHeight(int row);

    int getItemViewType(int row, int column);

    int getViewTypeCount();
}
