package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.CallTransInfoListItem;
import com.selviro.ai.databinding.AiItemCallTransRecordBinding;
import com.selviro.ai.util.DateUtil;

/**
 * 通话记录
 */
public class CallTransInfoListAdapter extends ListAdapter<CallTransInfoListItem, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(CallTransInfoListItem item);

        void onDelete(CallTransInfoListItem item);

        void onSel(CallTransInfoListItem item);
    }

    private boolean showDeleteSel = false;

    public void setShowDeleteSel(boolean isShow) {
        this.showDeleteSel = isShow;
        // Every row's icon visibility depends on the flag, so everything is rebound.
        notifyDataSetChanged();
    }

    public CallTransInfoListAdapter() {
        super(new DiffUtil.ItemCallback<CallTransInfoListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull CallTransInfoListItem oldItem, @NonNull CallTransInfoListItem newItem) {
                // Rows are matched by id.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull CallTransInfoListItem oldItem, @NonNull CallTransInfoListItem newItem) {
                // Contents never compare equal, so each matched row is rebound on submitList, and
                // isSel changes appear.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemCallTransRecordBinding binding = AiItemCallTransRecordBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        CallTransInfoListItem item = getItem(position);
        itemViewHolder.binding.tvTitle.setText(item.getTitle());
        itemViewHolder.binding.tvDuration.setText(DateUtil.convertMillisecondsToHHMMSS(item.getDuration()));
        // The date is shown with the pattern yyyy-MM-dd.
        itemViewHolder.binding.tvTime.setText(DateUtil.convertAbsoluteTime(item.getAddTime(), "yyyy-MM-dd"));

        itemViewHolder.binding.ivDeleteSel.setVisibility(showDeleteSel ? View.VISIBLE : View.GONE);
        itemViewHolder.binding.ivDeleteSel.setImageResource(item.isSel() ? R.drawable.ai_lyzj_delete_sel : R.drawable.ai_lyzj_delete_nor);

        itemViewHolder.binding.getRoot().setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            if (showDeleteSel) {
                onItemClickListener.onSel(item);
            } else {
                onItemClickListener.onClick(item);

            }
        });

        itemViewHolder.binding.getRoot().setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed, so Android still performs the
            // click when the finger lifts. In selection mode a long press therefore acts like a
            // tap and calls onSel.
            if (onItemClickListener == null) return false;
            if (!showDeleteSel) {
                onItemClickListener.onDelete(item);
                return true;
            } else {
                return false;
            }
        });

    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemCallTransRecordBinding binding;

        public ItemViewHolder(@NonNull AiItemCallTransRecordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Puts the listener on the row's root view.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            this.binding.getRoot().setOnClickListener(listener);
        }
    }


}
