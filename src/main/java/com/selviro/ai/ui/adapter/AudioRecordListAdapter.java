package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.AudioRecordListItem;
import com.selviro.ai.databinding.AiItemAudioRecordBinding;
import com.selviro.ai.util.DateUtil;

/**
 * 录音记录
 */
public class AudioRecordListAdapter extends ListAdapter<AudioRecordListItem, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(AudioRecordListItem item);

        void onDelete(AudioRecordListItem item);

        void onSel(AudioRecordListItem item);
    }

    /**
     * This mode flag is shared by all rows. The click lambdas read it when the tap happens, not at
     * bind time, so switching modes changes what an already bound row does at once.
     */
    private boolean showDeleteSel = false;

    public void setShowDeleteSel(boolean isShow) {
        this.showDeleteSel = isShow;
        // Every row's icon visibility depends on the flag, so all rows are refreshed.
        notifyDataSetChanged();
    }

    public AudioRecordListAdapter() {
        super(new DiffUtil.ItemCallback<AudioRecordListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AudioRecordListItem oldItem, @NonNull AudioRecordListItem newItem) {
                // Rows are matched by id.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull AudioRecordListItem oldItem, @NonNull AudioRecordListItem newItem) {
                // Contents never compare equal, so every matched row is rebound on each
                // submitList. This redraws isSel icons even when the item object looks unchanged.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemAudioRecordBinding binding = AiItemAudioRecordBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        AudioRecordListItem item = getItem(position);
        itemViewHolder.binding.tvTitle.setText(item.getTitle());
        itemViewHolder.binding.tvDuration.setText(DateUtil.convertMillisecondsToHHMMSS(item.getDuration()));
        // The date is shown with the pattern yyyy-MM-dd.
        itemViewHolder.binding.tvTime.setText(DateUtil.convertAbsoluteTime(item.getAddTime(), "yyyy-MM-dd"));

        itemViewHolder.binding.ivDeleteSel.setVisibility(showDeleteSel ? View.VISIBLE : View.GONE);
        itemViewHolder.binding.ivDeleteSel.setImageResource(item.isSel() ? R.drawable.ai_lyzj_delete_sel : R.drawable.ai_lyzj_delete_nor);
        // The lambda captures the item from this bind, and a later bind of the same holder
        // replaces it.
        itemViewHolder.binding.getRoot().setOnClickListener(v -> {
            if (onItemClickListener != null) {
                if (showDeleteSel) {
                    onItemClickListener.onSel(item);
                } else {
                    onItemClickListener.onClick(item);

                }
            }
        });

        itemViewHolder.binding.getRoot().setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                if (!showDeleteSel) {
                    onItemClickListener.onDelete(item);
                }
            }
            // Returns true even when there is no listener or selection mode is on. The long press
            // is therefore always consumed, and no tap fires when the finger lifts.
            return true;
        });

    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemAudioRecordBinding binding;

        public ItemViewHolder(@NonNull AiItemAudioRecordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


}
