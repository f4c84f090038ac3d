/*
 * Binds a conversation list in which role-1 entries use the B row layout and all other roles use
 * the A layout. Each row shows either an image that Glide loads from the item's file path (type 1)
 * or the message text. Diffing keys rows by sid. The single listener set through
 * setOnItemClickListener receives taps on every row and long presses on image rows only.
 */
package com.selviro.ai.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.databinding.ItemAiChatImageUnderstandingABinding;
import com.selviro.ai.databinding.ItemAiChatImageUnderstandingBBinding;

/**
 * AI drawing conversation: prompts on the user side, and on the AI side either a text reply or,
 * for type 1, the drawn image at the item's file path. Taps and long presses go to the listener.
 */
public class AIChatImageListAdapter extends ListAdapter<AIChatListItem, RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder: role 1
     * gives VIEW_TYPE_B (2), any other role gives VIEW_TYPE_A (1).
     */
    private static final int VIEW_TYPE_A = 1;
    private static final int VIEW_TYPE_B = 2;

    /**
     * Read when a tap happens, not when a row is bound, so a listener set after rows are shown
     * still gets their events; while it is null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public AIChatImageListAdapter() {
        super(new DiffUtil.ItemCallback<AIChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                // Rows are the same entry when their sid strings match; TextUtils.equals also
                // counts two null sids as equal.
                return TextUtils.equals(oldItem.getSid(), newItem.getSid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                // A kept row is rebound only when its type, message or file path differs; any one
                // of these differences triggers onBindViewHolder.
                return oldItem.getType() == newItem.getType()
                        && TextUtils.equals(oldItem.getMsg(), newItem.getMsg())
                        && TextUtils.equals(oldItem.getFilePath(), newItem.getFilePath());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Role 1 is the AI, as in AIChatListAdapter.
        return getItem(position).getRole() == 1 ? VIEW_TYPE_B : VIEW_TYPE_A;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_B) {
            ItemAiChatImageUnderstandingBBinding b = ItemAiChatImageUnderstandingBBinding.inflate(inflater, parent, false);
            // The play icons are hidden once, when the holder is created. Bind never touches them,
            // so they stay hidden for the holder's whole life.
            b.ivPlay.setVisibility(View.GONE);
            b.ivPlaying.setVisibility(View.GONE);
            // Both layouts are reduced to the same tvSrc / ivSrc pair, so onBindViewHolder works
            // without knowing which layout it holds.
            return new ItemViewHolder(b.getRoot(), b.tvSrc, b.ivSrc);
        }
        ItemAiChatImageUnderstandingABinding a = ItemAiChatImageUnderstandingABinding.inflate(inflater, parent, false);
        return new ItemViewHolder(a.getRoot(), a.tvSrc, a.ivSrc);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder h = (ItemViewHolder) holder;
        AIChatListItem item = getItem(position);
        // Both branches set both views' visibility because holders are recycled: a holder last
        // used for an image must show text again, and the reverse.
        if (item.getType() == 1) {
            h.tvSrc.setVisibility(View.GONE);
            h.ivSrc.setVisibility(View.VISIBLE);
            Glide.with(h.ivSrc).load(item.getFilePath()).into(h.ivSrc);
        } else {
            // Cancels any Glide load still running for this recycled ImageView, so an image
            // requested for an earlier item cannot land in a text row.
            Glide.with(h.ivSrc).clear(h.ivSrc);
            h.ivSrc.setVisibility(View.GONE);
            h.tvSrc.setVisibility(View.VISIBLE);
            h.tvSrc.setText(item.getMsg());
        }
        // Listeners are set on every bind so each lambda captures the item now in this row, not
        // one from before recycling.
        h.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(item);
            }
        });
        h.itemView.setOnLongClickListener(v -> {
            // Returning false for text rows leaves the long press unconsumed; it is reported only
            // for type-1 image rows, and only while a listener is set.
            if (onItemClickListener == null || item.getType() != 1) {
                return false;
            }
            onItemClickListener.onLongClick(item);
            return true;
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(AIChatListItem item);

        void onLongClick(AIChatListItem item);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tvSrc;
        final ImageView ivSrc;

        ItemViewHolder(@NonNull View root, TextView tvSrc, ImageView ivSrc) {
            super(root);
            this.tvSrc = tvSrc;
            this.ivSrc = ivSrc;
        }
    }
}
