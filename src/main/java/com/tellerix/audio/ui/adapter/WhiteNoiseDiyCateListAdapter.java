/*
 * Lists sound categories with one highlighted row, kept as a position in selectedPoi. A tap stores
 * the tapped row's position and rebinds every row so the highlight moves. It then passes the
 * category to the listener, which can read the new position with getSelectedPoi. DiffUtil matches
 * categories by id and rebinds only on a name change.
 */
package com.tellerix.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.data.response.CateData;
import com.tellerix.audio.databinding.ItemWhiteNoiseDiyCateBinding;

import java.util.Objects;

/**
 * The sound categories of the DIY mixer; a tap selects the category (getSelectedPoi) and then goes
 * to the listener.
 */
public class WhiteNoiseDiyCateListAdapter extends ListAdapter<CateData, WhiteNoiseDiyCateListAdapter.ItemViewHolder> {

    /**
     * Starts at 0 by Java's default, so the first category is highlighted before any tap. Because
     * it is a position, the highlight stays at the same index after a submitted list reorders
     * rows, rather than following the category.
     */
    private int selectedPoi;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(CateData cateData);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ItemWhiteNoiseDiyCateBinding binding;

        ItemViewHolder(ItemWhiteNoiseDiyCateBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public WhiteNoiseDiyCateListAdapter() {
        super(new DiffUtil.ItemCallback<CateData>() {
            @Override
            public boolean areItemsTheSame(@NonNull CateData oldItem, @NonNull CateData newItem) {
                return Objects.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull CateData oldItem, @NonNull CateData newItem) {
                return Objects.equals(oldItem.getName(), newItem.getName());
            }
        });
    }

    public int getSelectedPoi() {
        return selectedPoi;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ItemWhiteNoiseDiyCateBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        CateData cateData = getItem(position);
        holder.binding.tvWhiteNoiseDiyCate.setText(cateData.getName());
        holder.binding.tvWhiteNoiseDiyCate.setSelected(position == selectedPoi);
        holder.itemView.setOnClickListener(v -> {
            // Set before the listener is called, so getSelectedPoi already returns the new
            // position inside the callback.
            selectedPoi = holder.getBindingAdapterPosition();
            // Rebinding all rows clears the previous highlight and sets the new one.
            notifyDataSetChanged();
            if (onItemClickListener != null) onItemClickListener.onClick(cateData);
        });
    }
}
