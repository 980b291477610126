/*
 * Feeds a list of Permit items to a RecyclerView, one list_permit row per permit, telling each row
 * whether it is the last.
 */
package com.fensanix.features.permits.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.features.permits.api.Permit;
import com.fensanix.features.permits.ui.adapter.viewholder.PermitViewHolder;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.puffin.R;

import java.util.ArrayList;
import java.util.List;

public class PermitsAdapter extends RecyclerView.Adapter<PermitViewHolder> {

    private List<Permit> permits = new ArrayList<>();

    /**
     * Keeps the caller's list reference as is and redraws every row; a later change to that list
     * appears only after another notify.
     */
    public void setPermits(List<Permit> permits) {
        this.permits = permits;
        notifyDataSetChanged();
    }

    @Override
    public PermitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewExtKt.inflate(parent, R.layout.list_permit, false);
        return new PermitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PermitViewHolder holder, int position) {
        // With 3 permits, only position 2 gets true.
        holder.setPermit(permits.get(position), position == permits.size() - 1);
    }

    @Override
    public int getItemCount() {
        return permits.size();
    }
}
