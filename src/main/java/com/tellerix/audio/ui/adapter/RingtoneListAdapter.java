/*
 * Shows ringtone names with one checked row, tracked as a 0-based position where -1 means none. A
 * tap stores the tapped position and rebinds all rows so the mark moves. There is no click
 * listener, so callers read the choice back through getSelectedPosition.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.R;
import com.tellerix.audio.data.response.RingtonesData;

import java.util.ArrayList;
import java.util.List;

/**
 * Ringtones with one checked row; tapping a row checks it. Positions are 0-based.
 */
public class RingtoneListAdapter extends RecyclerView.Adapter<RingtoneListAdapter.ItemViewHolder> {

    private List<RingtonesData> dataList = new ArrayList<>();
    private int selectedPosition = -1;

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivArrow;
        final TextView tvName;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivArrow = itemView.findViewById(R.id.iv_ringtone_click_arrow);
            tvName = itemView.findViewById(R.id.tv_ringtone_name);
        }
    }

    public void setDataList(List<RingtonesData> dataList) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        // selectedPosition is kept across data changes; if the new list is shorter, a position
        // past its end leaves no row checked.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind clears the old check mark and sets the new one in one pass.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtone, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.tvName.setText(dataList.get(position).getName());
        holder.ivArrow.setSelected(position == selectedPosition);
        // The position is read at tap time rather than captured at bind, so it stays correct after
        // rows move. A holder with no position yields RecyclerView.NO_POSITION (-1), which checks
        // nothing.
        holder.itemView.setOnClickListener(v -> setSelectedPosition(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
