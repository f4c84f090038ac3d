/*
 * Lists sleep audio items by name, and a play icon is selected when an item's status is PLAY. Row
 * taps are forwarded to an optional listener. DiffUtil identifies rows by index and rebinds a row
 * when its tone id, name or play state changes. The play check is written both in isPlaying and
 * inline in binding, and the two versions must stay the same.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.SleepAudioStatus;
import com.tellerix.audio.data.SleepAudioStatusInfo;
import com.tellerix.audio.databinding.ItemEarphoneAudioBinding;

import java.util.Objects;

public class EarphoneAudioListAdapter extends ListAdapter<SleepAudioItem, RecyclerView.ViewHolder> {

    private OnItemClickListener listener;

    public EarphoneAudioListAdapter() {
        super(new DiffUtil.ItemCallback<SleepAudioItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SleepAudioItem oldItem, @NonNull SleepAudioItem newItem) {
                // The index is compared with equals, not ==, so separate objects holding an equal
                // index count as the same row.
                return oldItem.getIndex().equals(newItem.getIndex());
            }

            @Override
            public boolean areContentsTheSame(@NonNull SleepAudioItem oldItem, @NonNull SleepAudioItem newItem) {
                // toneId, name and play status are compared, so a change in any of them rebinds the row.
                return oldItem.getToneId() == newItem.getToneId()
                        && Objects.equals(oldItem.getName(), newItem.getName())
                        && isPlaying(oldItem) == isPlaying(newItem);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemEarphoneAudioBinding binding = ItemEarphoneAudioBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        SleepAudioItem item = getItem(position);
        holder.binding.tvAudioName.setText(item.getName());
        SleepAudioStatusInfo sleepAudioStatusInfo = item.getSleepAudioStatusInfo();
        // A missing status info counts as not playing, the same rule as isPlaying.
        holder.binding.ivPlay.setSelected(sleepAudioStatusInfo != null
                && sleepAudioStatusInfo.getStatus() == SleepAudioStatus.PLAY);
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.binding.getRoot().setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when the item has no status info; otherwise true only for PLAY.
     */
    private static boolean isPlaying(SleepAudioItem item) {
        SleepAudioStatusInfo info = item.getSleepAudioStatusInfo();
        return info != null && info.getStatus() == SleepAudioStatus.PLAY;
    }

    public interface OnItemClickListener {
        void onItemClick(SleepAudioItem data);
    }

    /**
     * Wraps the row binding so that onBindViewHolder can reach its views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemEarphoneAudioBinding binding;

        public ViewHolder(ItemEarphoneAudioBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
