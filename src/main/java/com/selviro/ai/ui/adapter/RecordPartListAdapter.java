/*
 * Lists timed transcript segments, each with a formatted time, an optional speaker icon, a mark
 * toggle and the segment text. Two pieces of adapter state change how every row is drawn.
 * playingPosition picks the row whose text gets the primary color, and markVisible controls the
 * mark icon and the highlight of marked text. A click on the row goes to onClick, and a click on
 * the mark icon goes to onMark.
 */
package com.selviro.ai.ui.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.databinding.AiItemRecordPartBinding;
import com.selviro.ai.util.DateUtil;

import java.util.Objects;

public class RecordPartListAdapter extends ListAdapter<RecordPartListItem, RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means no row is playing; setPlayingPosition treats any negative value the same way.
     */
    private int playingPosition = -1;
    private boolean markVisible = true;

    /**
     * A changed id appears as a removal plus an insertion rather than an in-place update.
     */
    public RecordPartListAdapter() {
        super(new DiffUtil.ItemCallback<RecordPartListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull RecordPartListItem oldItem, @NonNull RecordPartListItem newItem) {
                return Objects.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull RecordPartListItem oldItem, @NonNull RecordPartListItem newItem) {
                // This always returns false, so every item still present after submitList is
                // rebound. Mark changes therefore show even when the same item object was changed
                // in place.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AiItemRecordPartBinding binding = AiItemRecordPartBinding.inflate(inflater, parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordPartListItem item = getItem(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The item's time is in milliseconds and is shown as hours, minutes and seconds.
        viewHolder.binding.tvTime.setText(DateUtil.convertMillisecondsToHHMMSS(item.getTime()));
        if (item.getRole() > 0) {
            // 设置发言人
            int resId = holder.itemView.getContext().getResources().getIdentifier("ai_ic_speaker_" + item.getRole(), "drawable", holder.itemView.getContext().getPackageName());
            if (resId == 0) {
                viewHolder.binding.ivSpeaker.setVisibility(View.GONE);
            } else {
                viewHolder.binding.ivSpeaker.setImageResource(resId);
                viewHolder.binding.ivSpeaker.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.binding.ivSpeaker.setVisibility(View.GONE);
        }
        viewHolder.binding.ivMark.setVisibility(markVisible ? View.VISIBLE : View.GONE);
        viewHolder.binding.ivMark.setImageResource(item.isMarked() ? R.drawable.ai_lyzj_mark_sel : R.drawable.ai_lyzj_mark_nor);
        if (markVisible && item.isMarked()) {
            // 需要显示 & 是mark状态
            SpannableString spannableString = new SpannableString(item.getData());
            // The span covers the whole text, from 0 to its length, so the full segment is
            // highlighted.
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(holder.itemView.getContext().getColor(R.color.ai_record_summary_bg_mark));
            spannableString.setSpan(backgroundColorSpan, 0, item.getData().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.binding.tvSrc.setText(spannableString);
        } else {
            // 不需要显示 或 没有mark。都是普通状态
            viewHolder.binding.tvSrc.setText(item.getData());
            viewHolder.binding.tvSrc.setBackgroundColor(Color.TRANSPARENT);
        }
        // Text color is chosen by priority: playing, then marked, then plain. For example, a
        // marked segment at playingPosition gets the primary color, not the mark color.
        if (position == playingPosition) {
            // 设置播放状态
            viewHolder.binding.tvSrc.setTextColor(holder.itemView.getContext().getColor(R.color.ai_primary_color));
        } else if (markVisible && item.isMarked()) {
            // mark
            viewHolder.binding.tvSrc.setTextColor(holder.itemView.getContext().getColor(R.color.ai_record_summary_text_mark));
        } else {
            // 普通状态
            viewHolder.binding.tvSrc.setTextColor(holder.itemView.getContext().getColor(R.color.ai_hint_text_color));
        }
        // Both listeners are set again on every bind and capture this bind's item. The null check
        // runs at click time, so a listener set later still works.
        viewHolder.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(item);
            }
        });
        viewHolder.binding.ivMark.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMark(item);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only the old and new rows are rebound, and negative positions are skipped. For example,
     * moving from 2 to 5 notifies rows 2 and 5. Moving from 5 to -1 notifies only row 5, which
     * clears its highlight. Passing the current value does nothing.
     */
    public void setPlayingPosition(int playingPosition) {
        if (this.playingPosition != playingPosition) {
            int oldPlayingPosition = this.playingPosition;
            this.playingPosition = playingPosition;
            if (oldPlayingPosition >= 0) {
                notifyItemChanged(oldPlayingPosition);
            }
            if (this.playingPosition >= 0) {
                notifyItemChanged(this.playingPosition);
            }
        }
    }

    /**
     * This does not notify the adapter, so rows on screen keep their old mark display until they
     * are rebound, for example after submitList.
     */
    public void setMarkVisible(boolean markVisible) {
        this.markVisible = markVisible;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemRecordPartBinding binding;

        public ItemViewHolder(AiItemRecordPartBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public interface OnItemClickListener {
        void onClick(RecordPartListItem item);

        void onMark(RecordPartListItem item);
    }
}
