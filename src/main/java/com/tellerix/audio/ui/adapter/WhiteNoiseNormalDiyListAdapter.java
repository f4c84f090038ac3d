/*
 * Lists DIY white-noise tracks with a name, an icon and a selection indicator, and sends a tap on
 * a row to one OnItemClickListener. A static map records, per music id, the selection state each
 * row last displayed. onBindViewHolder fills that map, and the DiffUtil callback compares a new
 * item's isSelect() against it to decide whether a row needs rebinding. Items count as the same
 * when their MusicData ids are equal.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.data.WhiteNoiseDiyListItem;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.databinding.ItemWhiteNoiseDiyNormalBinding;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class WhiteNoiseNormalDiyListAdapter extends ListAdapter<WhiteNoiseDiyListItem, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    /**
     * Static and shared by all instances. It maps a MusicData id to the isSelect() value last
     * bound for it, starts empty and only gains or overwrites entries.
     */
    private static Map<String, Boolean> selectedMap = new HashMap<>();

    public interface OnItemClickListener {

        void onClick(WhiteNoiseDiyListItem whiteNoiseDiyListItem);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemWhiteNoiseDiyNormalBinding binding;

        public ItemViewHolder(ItemWhiteNoiseDiyNormalBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public WhiteNoiseNormalDiyListAdapter() {
        super(new DiffUtil.ItemCallback<WhiteNoiseDiyListItem>() {
            @Override
            public boolean areItemsTheSame(WhiteNoiseDiyListItem oldItem, WhiteNoiseDiyListItem newItem) {
                MusicData musicData = oldItem.getMusicData();
                MusicData newMusicData = newItem.getMusicData();
                // An item with no MusicData never matches, so areContentsTheSame is reached only
                // when both MusicData objects are non-null.
                if (musicData == null || newMusicData == null) {
                    return false;
                }
                return musicData.getId().equals(newMusicData.getId());

            }

            @Override
            public boolean areContentsTheSame(WhiteNoiseDiyListItem oldItem, WhiteNoiseDiyListItem newItem) {
                // A changed name or icon URL always counts as changed and is rebound.
                MusicData oldMusicData = oldItem.getMusicData();
                MusicData newMusicData = newItem.getMusicData();
                if (!Objects.equals(oldMusicData.getName(), newMusicData.getName())
                        || !Objects.equals(oldMusicData.getIcon(), newMusicData.getIcon())) return false;
                // Before any row has been bound, every matched item counts as changed.
                if (selectedMap.isEmpty()) return false;
                // Compares the selection a row last showed with the new flag. A row bound as
                // unselected stored false; a new item with isSelect() true gives false == true,
                // which is false, so the row is rebound. An id missing from the map reads as
                // false, so it counts as unchanged only for an unselected item.
                return Boolean.TRUE.equals(selectedMap.get(newItem.getMusicData().getId())) == newItem.isSelect();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemWhiteNoiseDiyNormalBinding binding = ItemWhiteNoiseDiyNormalBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        WhiteNoiseDiyListItem whiteNoiseDiyListItem = getItem(position);
        MusicData musicData = whiteNoiseDiyListItem.getMusicData();
        if (musicData == null) {
            return;
        }
        ItemWhiteNoiseDiyNormalBinding binding = itemViewHolder.binding;
        binding.tvWhiteNoiseDiyName.setText(musicData.getName());

        // A null or empty icon URL falls back to the item's local drawable resource.
        if (musicData.getIcon() != null && !musicData.getIcon().isEmpty()) {
            Glide.with(binding.ivWhiteNoiseDiyIcon)
                    .load(musicData.getIcon())
                    .apply(new RequestOptions().transform(new RoundedCorners(DisplayUtil.dpToPx(ContextUtil.getAppContext(), 8))))
                    .into(binding.ivWhiteNoiseDiyIcon);
        } else {
            // Cancels any Glide load still pending for this recycled view, so an earlier item's
            // icon cannot arrive after the local image is set.
            Glide.with(binding.ivWhiteNoiseDiyIcon).clear(binding.ivWhiteNoiseDiyIcon);
            binding.ivWhiteNoiseDiyIcon.setImageResource(whiteNoiseDiyListItem.getImageResId());
        }

        binding.ivWhiteNoiseDiySelect.setSelected(whiteNoiseDiyListItem.isSelect());
        // Recorded after the indicator is set, so the diff callback compares new data with what
        // this row actually displays.
        selectedMap.put(musicData.getId(), whiteNoiseDiyListItem.isSelect());
        binding.llItem.setOnClickListener(view -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onClick(whiteNoiseDiyListItem);
        });
    }
}
