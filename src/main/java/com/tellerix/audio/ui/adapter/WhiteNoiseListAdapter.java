/*
 * Shows white-noise tracks in a RecyclerView and binds each WhiteNoiseListItem's cover image, play
 * state and edit-mode check mark. Lists arrive through ListAdapter, whose DiffUtil callback
 * matches items by MusicData id and rebinds every matched item. Taps on the card and on the play
 * button go to the single OnItemClickListener, and the adapter changes no play state itself. The
 * caller turns edit mode on and off with setIsEditMode. Leaving edit mode clears every check mark,
 * and getSelectedItemList collects the items that are checked.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.data.WhiteNoiseListItem;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.databinding.ItemWhiteNoiseBinding;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class WhiteNoiseListAdapter extends ListAdapter<WhiteNoiseListItem, RecyclerView.ViewHolder> {
    /**
     * Static, so every adapter instance shares it. onBindViewHolder overwrites it with the id of
     * the most recently bound item whose isPlay() is true, and nothing here resets it when
     * playback stops.
     */
    private static String lastPlayId = "";

    private OnItemClickListener onItemClickListener;

    /**
     * Starts false and is read only during binding, so a new value shows only after rows are
     * rebound. setIsEditMode requests that rebind only when the mode is switched off.
     */
    private boolean isEditMode;


    public interface OnItemClickListener {
        void onPlay(MusicData musicData);

        void onPause(MusicData musicData);

        void onClick(WhiteNoiseListItem whiteNoiseListItem, int position);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemWhiteNoiseBinding binding;

        public ItemViewHolder(ItemWhiteNoiseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Puts the listener on the whole row root. onBindViewHolder wires slNextAlarm and the play
         * button directly instead.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public WhiteNoiseListAdapter() {
        super(new DiffUtil.ItemCallback<WhiteNoiseListItem>() {
            @Override
            public boolean areItemsTheSame(WhiteNoiseListItem oldItem, WhiteNoiseListItem newItem) {
                MusicData musicData = oldItem.getMusicData();
                MusicData newMusicData = newItem.getMusicData();
                // An item without MusicData never matches, so DiffUtil treats it as a removal plus
                // an insertion rather than an update.
                if (musicData == null || newMusicData == null) {
                    return false;
                }
                return musicData.getId().equals(newMusicData.getId());

            }

            @Override
            public boolean areContentsTheSame(WhiteNoiseListItem oldItem, WhiteNoiseListItem newItem) {
                // This always returns false, so every item kept in place by id is rebound on each
                // submitList. Play and check flags mutated on the same objects therefore still
                // reach the views.
                return false;

            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemWhiteNoiseBinding binding = ItemWhiteNoiseBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        WhiteNoiseListItem whiteNoiseListItem = getItem(position);
        MusicData musicData = whiteNoiseListItem.getMusicData();
        // Returning early leaves a recycled view showing whatever it was last bound to, including
        // its old click listeners.
        if (musicData == null) {
            return;
        }
        ItemWhiteNoiseBinding binding = itemViewHolder.binding;
        binding.tvWhiteNoiseName.setText(musicData.getName());
        // The name text is set but then hidden, together with the shade, so the card shows only
        // the image.
        binding.tvWhiteNoiseName.setVisibility(View.GONE);
        binding.viewShade.setVisibility(View.GONE);
        // The play button's selected state mirrors isPlay(), and the click handler below reads it
        // back to choose between pause and play.
        binding.ivWhiteNoisePlay.setSelected(whiteNoiseListItem.isPlay());
        if (whiteNoiseListItem.isPlay()) {
            lastPlayId = musicData.getId();
        }
        // The corner radius is 8dp, converted to pixels with the application context, so the
        // result does not depend on the row's context.
        Glide.with(binding.ivWhiteNoise)
                .load(musicData.getImage())
                .apply(new RequestOptions().transform(new RoundedCorners(DisplayUtil.dpToPx(ContextUtil.getAppContext(), 8))))
                .into(binding.ivWhiteNoise);
        // The check mark appears only in edit mode on a checked item. For example, edit mode with
        // isChecked() false gives GONE, and outside edit mode it is always GONE.
        if (!isEditMode) {
            binding.ivSelected.setVisibility(View.GONE);
        } else {
            binding.ivSelected.setVisibility((!isEditMode || !whiteNoiseListItem.isChecked()) ? View.GONE : View.VISIBLE);
        }

        // Passes the item and the position captured when this row was bound.
        binding.slNextAlarm.setOnClickListener(view -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onClick(whiteNoiseListItem, position);
        });

        binding.ivWhiteNoisePlay.setOnClickListener(view -> {
            if (onItemClickListener == null) return;
            // Selected means playing, so a tap on a playing item asks for pause. The icon does not
            // flip here and changes only after a rebind.
            if (binding.ivWhiteNoisePlay.isSelected()) {
                onItemClickListener.onPause(musicData);
            } else {
                onItemClickListener.onPlay(musicData);
            }
        });
    }

    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (!isEditMode) {
            // Flags are mutated in place on the current list objects, so a diff would see no
            // change. notifyDataSetChanged is what redraws every row without its check mark.
            getCurrentList().forEach(it -> it.setChecked(false));
            notifyDataSetChanged();
        }
    }

    public List<WhiteNoiseListItem> getSelectedItemList() {
        // Builds a new ArrayList of the checked items in list order, or an empty list when none
        // are checked. Changing the returned list does not change the adapter's list.
        return getCurrentList().stream().filter(WhiteNoiseListItem::isChecked).collect(Collectors.toCollection(ArrayList::new));
    }

    public void clearChecked() {
        // Clears the flags without notifying, so rows still show check marks until they are next
        // bound.
        getCurrentList().forEach(it -> it.setChecked(false));
    }
}
