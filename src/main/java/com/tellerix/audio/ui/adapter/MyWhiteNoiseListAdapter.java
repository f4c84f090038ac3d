/*
 * Lists saved white-noise entries by name and supports an edit mode. While editing, a marker shows
 * on checked items. The checked flag is stored on the SleepAudioData objects themselves. Leaving
 * edit mode clears that flag on every item in the current list and rebinds all rows.
 * getSelectedItemList collects the checked items, and clicks report the item with its position at
 * click time.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.data.response.SleepAudioData;
import com.tellerix.audio.databinding.ItemMyWhiteNoiseBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MyWhiteNoiseListAdapter extends ListAdapter<SleepAudioData, RecyclerView.ViewHolder> {
    private static final String TAG = "MyWhiteNoiseListAdapter";

    private static final Map<Long, Boolean> isPlayMap = new HashMap<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Read only in onBindViewHolder; setIsEditMode is the only place it changes.
     */
    private boolean isEditMode = false;


    public MyWhiteNoiseListAdapter() {
        super(new DiffUtil.ItemCallback<SleepAudioData>() {

            @Override
            public boolean areItemsTheSame(@NonNull SleepAudioData oldItem, @NonNull SleepAudioData newItem) {
                // An entry is identified by name and file path together, so a change to either
                // counts as a different item.
                return oldItem.getName().equals(newItem.getName()) && oldItem.getFilePath().equals(newItem.getFilePath());
            }

            @Override
            public boolean areContentsTheSame(@NonNull SleepAudioData oldItem, @NonNull SleepAudioData newItem) {
                // Checked and choose state are compared here, so changing either on a new list
                // rebinds the row.
                return oldItem.isChecked() == newItem.isChecked() &&
                        oldItem.getName().equals(newItem.getName()) &&
                        oldItem.isChoose() == newItem.isChoose();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ItemMyWhiteNoiseBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        SleepAudioData data = getItem(position);
        itemViewHolder.binding.tvWhiteNoiseName.setText(data.getName());
        // The marker shows only when both edit mode is on and the item is checked.
        itemViewHolder.binding.ivSelected.setVisibility(isEditMode && data.isChecked() ? View.VISIBLE : View.GONE);

        itemViewHolder.binding.slMyWhiteNoise.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            // The position is read at click time, so it stays current after items move without a
            // rebind.
            int currentPosition = itemViewHolder.getBindingAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // Passes the item captured at bind time along with the adapter position read at the
            // moment of the click.
            onItemClickListener.onClick(data, currentPosition);
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Turning edit mode on only sets the flag, and rows pick it up when they are next bound.
     * Turning it off unchecks every current item and rebinds all rows, which hides every marker.
     */
    public void setIsEditMode(boolean editMode) {
        isEditMode = editMode;

        if (!editMode) {
            for (SleepAudioData data : getCurrentList()) {
                data.setChecked(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns a new ArrayList of checked items in list order, or an empty list when none are
     * checked.
     */
    public List<SleepAudioData> getSelectedItemList() {
        return getCurrentList().stream().filter(SleepAudioData::isChecked)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Clears the flags without notifying the adapter, so visible rows keep their markers until
     * they are rebound.
     */
    public void clearChecked() {
        for (SleepAudioData data : getCurrentList()) {
            data.setChecked(false);
        }
    }

    /**
     * Holds the row binding; clicks go to slMyWhiteNoise.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        ItemMyWhiteNoiseBinding binding;

        public ItemViewHolder(ItemMyWhiteNoiseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * position is the binding adapter position at click time, never NO_POSITION.
     */
    public interface OnItemClickListener {
        void onClick(SleepAudioData data, int position);
    }
}
