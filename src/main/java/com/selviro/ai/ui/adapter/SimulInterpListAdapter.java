/*
 * Shows each interpretation segment with its timestamp, source text and translation, hiding the
 * translation line while it is empty. Rows are keyed by id and rebound on every submitList because
 * items are changed in place. The adapter has no click handling.
 */
package com.selviro.ai.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.databinding.AiItemVideoTranslaitonBinding;
import com.selviro.ai.util.DateUtil;

/**
 * Segments of a simultaneous interpretation: time, recognised text and its translation.
 */
public class SimulInterpListAdapter extends ListAdapter<SimulInterpListItem, SimulInterpListAdapter.ItemViewHolder> {

    public SimulInterpListAdapter() {
        super(new DiffUtil.ItemCallback<SimulInterpListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SimulInterpListItem oldItem, @NonNull SimulInterpListItem newItem) {
                // The same id means the same row, so an updated segment is rebound where it stands
                // instead of being removed and inserted.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull SimulInterpListItem oldItem, @NonNull SimulInterpListItem newItem) {
                // The view model changes items in place, so the text is always rebound.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(AiItemVideoTranslaitonBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        SimulInterpListItem item = getItem(position);
        // Formats the segment time with the full date-and-seconds pattern; the other two text
        // views take the item's strings as they are.
        holder.binding.tvTime.setText(DateUtil.convertAbsoluteTime(item.getTime(), "yyyy.MM.dd HH:mm:ss"));
        holder.binding.tvSrc.setText(item.getSrc());
        holder.binding.tvTrans.setText(item.getTran());
        // Visibility is set both ways because holders are recycled: a row that hid an empty
        // translation must show the next segment's translation when it has text.
        holder.binding.tvTrans.setVisibility(TextUtils.isEmpty(item.getTran()) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Generated view binding of the row layout, holding the three text views that each bind
         * fills.
         */
        final AiItemVideoTranslaitonBinding binding;

        ItemViewHolder(@NonNull AiItemVideoTranslaitonBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
