/*
 * Shows the sounds of one category with name, icon and a select mark driven by isPlay. Icons load
 * through Glide from the sound's icon string when there is one; otherwise the item's local image
 * resource is shown. DiffUtil matches rows only by object identity and never treats contents as
 * equal. So every row backed by the same instance is rebound on each submission, and a row built
 * from a new instance is replaced.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellerix.audio.data.WhiteNoiseDiyListItem;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.databinding.ItemWhiteNoiseDiyBinding;

/**
 * The sounds of one DIY category; a playing sound is marked. A tap goes to the listener.
 */
public class WhiteNoiseDiyListAdapter extends ListAdapter<WhiteNoiseDiyListItem, WhiteNoiseDiyListAdapter.ItemViewHolder> {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(WhiteNoiseDiyListItem listItem);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ItemWhiteNoiseDiyBinding binding;

        ItemViewHolder(ItemWhiteNoiseDiyBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public WhiteNoiseDiyListAdapter() {
        super(new DiffUtil.ItemCallback<WhiteNoiseDiyListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull WhiteNoiseDiyListItem oldItem, @NonNull WhiteNoiseDiyListItem newItem) {
                // This is a reference comparison. A list built from new instances, even with
                // identical data, counts as every old row removed and every new one inserted.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull WhiteNoiseDiyListItem oldItem, @NonNull WhiteNoiseDiyListItem newItem) {
                // Always false, so kept instances are rebound and a changed isPlay flag on the
                // same object shows up.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ItemWhiteNoiseDiyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        WhiteNoiseDiyListItem item = getItem(position);
        MusicData musicData = item.getMusicData();
        // Sets a null name when there is no MusicData, so a recycled row does not keep an old
        // name.
        holder.binding.tvWhiteNoiseDiyName.setText(musicData == null ? null : musicData.getName());
        // Null and empty icon strings both take the local-image path.
        if (musicData != null && musicData.getIcon() != null && !musicData.getIcon().isEmpty()) {
            Glide.with(holder.binding.ivWhiteNoiseDiyIcon).load(musicData.getIcon()).into(holder.binding.ivWhiteNoiseDiyIcon);
        } else {
            // Clearing cancels any Glide load still pending on this view from an earlier bind,
            // which would otherwise replace the local image when it finished.
            Glide.with(holder.binding.ivWhiteNoiseDiyIcon).clear(holder.binding.ivWhiteNoiseDiyIcon);
            holder.binding.ivWhiteNoiseDiyIcon.setImageResource(item.getImageResId());
        }
        // The selected state is set on every bind and follows isPlay exactly, so recycled rows
        // never keep a stale mark.
        holder.binding.ivWhiteNoiseDiySelect.setSelected(item.isPlay());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onClick(item);
        });
    }
}
