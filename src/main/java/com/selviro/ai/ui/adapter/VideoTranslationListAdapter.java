/*
 * Lists video translation records, each showing its absolute timestamp, source text and translated
 * text. Rows are diffed by id and by a set of fields. A tap on a row forwards that row's item to
 * the listener, which is read when the click happens.
 */
package com.selviro.ai.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.VideoTranslationListItem;
import com.selviro.ai.databinding.AiItemVideoTranslaitonBinding;
import com.selviro.ai.util.DateUtil;

public class VideoTranslationListAdapter extends ListAdapter<VideoTranslationListItem, RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    public VideoTranslationListAdapter() {
        super(new DiffUtil.ItemCallback<VideoTranslationListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull VideoTranslationListItem oldItem, @NonNull VideoTranslationListItem newItem) {
                // Items are matched by id alone, so a record with a new id is treated as a
                // different row.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull VideoTranslationListItem oldItem, @NonNull VideoTranslationListItem newItem) {
                // Contents are compared on id, time, duration, both texts and both language codes.
                // A change in duration or language therefore rebinds the row, even though neither
                // is displayed.
                return oldItem.getId() == newItem.getId()
                        && oldItem.getTime() == newItem.getTime()
                        && oldItem.getDuration() == newItem.getDuration()
                        && TextUtils.equals(oldItem.getSrc(), newItem.getSrc())
                        && TextUtils.equals(oldItem.getTran(), newItem.getTran())
                        && TextUtils.equals(oldItem.getSrcLang(), newItem.getSrcLang())
                        && TextUtils.equals(oldItem.getTranLang(), newItem.getTranLang());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemVideoTranslaitonBinding binding = AiItemVideoTranslaitonBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        VideoTranslationListItem item = getItem(position);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // The time is formatted with the pattern yyyy.MM.dd HH:mm:ss, which gives a dotted date
        // followed by a 24-hour clock time.
        holder.binding.tvTime.setText(DateUtil.convertAbsoluteTime(item.getTime(), "yyyy.MM.dd HH:mm:ss"));
        holder.binding.tvSrc.setText(item.getSrc());
        holder.binding.tvTrans.setText(item.getTran());
        // The click handler is replaced on each bind, so it always forwards the item currently
        // bound rather than one from an earlier bind.
        holder.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onClick(item);
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(VideoTranslationListItem item);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemVideoTranslaitonBinding binding;

        public ItemViewHolder(AiItemVideoTranslaitonBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The listener goes on the row's root view, so a tap anywhere on the row that child views
         * do not consume triggers it.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }
}
