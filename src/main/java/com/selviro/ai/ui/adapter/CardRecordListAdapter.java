/*
 * Shows card records in a RecyclerView with title, formatted add time and tag, and switches every
 * row between a normal mode and a delete-selection mode. The caller submits lists through
 * ListAdapter's submitList, flips the mode with setShowDeleteSel and receives taps through
 * OnItemClickListener. The mode flag is shared by all rows and is not part of any item, so
 * changing it rebinds every row instead of going through the diff.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.CardRecordListItem;
import com.selviro.ai.databinding.AiItemCardRecordBinding;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.StringUtil;

public class CardRecordListAdapter extends ListAdapter<CardRecordListItem, RecyclerView.ViewHolder> {
    /**
     * Read when a tap happens, not at bind time, so a listener set after rows are bound still
     * receives taps; while null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * When true, rows show the selection marker and route row taps to onSel; when false, they show
     * the delete button and route row taps to onClick.
     */
    private boolean showDeleteSel = false;

    public CardRecordListAdapter() {
        super(new DiffUtil.ItemCallback<CardRecordListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull CardRecordListItem oldItem, @NonNull CardRecordListItem newItem) {
                // Rows are matched by record id, so an updated record with the same id keeps its
                // row.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull CardRecordListItem oldItem, @NonNull CardRecordListItem newItem) {
                // Always false, so every matched record is rebound on each submitted list, which
                // is how a change such as its sel flag reaches the marker image.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemCardRecordBinding binding = AiItemCardRecordBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        CardRecordListItem item = getItem(position);

        itemHolder.binding.tvTitle.setText(item.getTitle());
        itemHolder.binding.tvDateTime.setText(DateUtil.convertAbsoluteTime(item.getAddTime(), "yyyy-MM-dd HH:mm:ss"));

        final String tag = item.getTag();
        // A null or empty tag shows a fixed placeholder label instead of blank text.
        if (StringUtil.isNullOrEmpty(tag)) {
            itemHolder.binding.tvTag.setText("无标签");
        } else {
            itemHolder.binding.tvTag.setText(tag);
        }

        // The marker and the delete button never show together: in selection mode the marker shows
        // with an image chosen by item.isSel(), otherwise only the delete button shows.
        itemHolder.binding.ivDeleteSel.setVisibility(showDeleteSel ? View.VISIBLE : View.GONE);
        itemHolder.binding.ivDeleteSel.setImageResource(item.isSel() ? R.drawable.ai_lyzj_delete_sel : R.drawable.ai_lyzj_delete_nor);
        itemHolder.binding.ivDelete.setVisibility(showDeleteSel ? View.GONE : View.VISIBLE);

        itemHolder.binding.getRoot().setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            if (showDeleteSel) {
                onItemClickListener.onSel(item);
            } else {
                onItemClickListener.onClick(item);
            }
        });
        itemHolder.binding.ivDelete.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            // The delete button is hidden in selection mode; this check also ignores a tap that
            // arrives while the mode is on.
            if (!showDeleteSel) {
                onItemClickListener.onDelete(item);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setShowDeleteSel(boolean isShow) {
        this.showDeleteSel = isShow;
        // The mode is not stored in any item, so a diff would find no change; a full rebind is
        // needed for every row to switch its visible controls and click routing.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onSel(CardRecordListItem item);
        void onDelete(CardRecordListItem item);

        void onClick(CardRecordListItem item);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemCardRecordBinding binding;

        public ItemViewHolder(@NonNull AiItemCardRecordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
