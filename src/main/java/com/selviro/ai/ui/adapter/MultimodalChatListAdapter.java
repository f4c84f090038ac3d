/*
 * Shows a chat conversation in a RecyclerView, where each item is laid out by role and drawn by
 * type. Role 0 uses the user layout and any other role uses the assistant layout. Type 1 items
 * show an image loaded from their file path and can be clicked. All other types render their
 * message text as Markdown. Rendering goes through one static Markwon instance, which
 * onCreateViewHolder creates lazily. bindContent relies on that having happened, which it always
 * has, because RecyclerView creates a holder before it can bind one.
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

import io.noties.markwon.Markwon;

public final class MultimodalChatListAdapter extends ListAdapter<AIChatListItem, RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_USER = 1;
    private static final int VIEW_TYPE_ASSISTANT = 2;

    private OnItemClickListener onItemClickListener;
    private static Markwon markwon;

    public MultimodalChatListAdapter() {
        // Items are matched by sid. Their contents are compared only on role, type, message and
        // file path, so a change to any other field of an item does not cause a rebind.
        super(new DiffUtil.ItemCallback<AIChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                return TextUtils.equals(oldItem.getSid(), newItem.getSid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                return oldItem.getRole() == newItem.getRole()
                        && oldItem.getType() == newItem.getType()
                        && TextUtils.equals(oldItem.getMsg(), newItem.getMsg())
                        && TextUtils.equals(oldItem.getFilePath(), newItem.getFilePath());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        AIChatListItem item = getItem(position);
        // Only role 0 gets the user layout; every other value, including negative ones, falls
        // through to the assistant layout.
        return item.getRole() == 0 ? VIEW_TYPE_USER : VIEW_TYPE_ASSISTANT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The field is static, so the first parent context creates the instance, and every
        // instance of this adapter then shares it.
        if (markwon == null) {
            markwon = Markwon.create(parent.getContext());
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_USER) {
            return new UserHolder(ItemAiChatImageUnderstandingABinding.inflate(inflater, parent, false));
        }
        return new AssistantHolder(ItemAiChatImageUnderstandingBBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AIChatListItem item = getItem(position);
        if (holder instanceof UserHolder) {
            UserHolder userHolder = (UserHolder) holder;
            bindContent(userHolder.binding.tvSrc, userHolder.binding.ivSrc, item);
            bindItemClick(userHolder.binding.llContent, item);
        } else {
            AssistantHolder assistantHolder = (AssistantHolder) holder;
            // The play icons are hidden on every assistant bind, so a recycled holder never shows
            // them.
            assistantHolder.binding.ivPlay.setVisibility(View.GONE);
            assistantHolder.binding.ivPlaying.setVisibility(View.GONE);
            bindContent(assistantHolder.binding.tvSrc, assistantHolder.binding.ivSrc, item);
            bindItemClick(assistantHolder.binding.linearLayout, item);
        }
    }

    /**
     * Only image items (type 1) become clickable, and only if a listener is already set at bind
     * time; rows bound before setOnItemClickListener stay unclickable until they are rebound.
     * Every other case clears both the handler and clickability, so a recycled view that once held
     * an image does not keep its old click.
     */
    private void bindItemClick(@NonNull View target, @NonNull AIChatListItem item) {
        if (item.getType() == 1 && onItemClickListener != null) {
            target.setClickable(true);
            target.setOnClickListener(v -> {
                // This is checked again at click time because the listener may have been replaced
                // with null after the row was bound.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(item);
                }
            });
            return;
        }
        target.setOnClickListener(null);
        target.setClickable(false);
    }

    /**
     * Each branch sets the visibility of both views, because one holder can be reused for image
     * items and text items in turn.
     */
    private static void bindContent(@NonNull TextView textView, @NonNull ImageView imageView, @NonNull AIChatListItem item) {
        if (item.getType() == 1) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(imageView).load(item.getFilePath()).into(imageView);
        } else {
            // Clearing cancels any pending Glide request, so an image requested for an earlier
            // item cannot arrive in a view that now shows text.
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            markwon.setMarkdown(textView, item.getMsg());
        }
    }

    /**
     * Rows that are already bound pick up the new listener only when they are rebound, because
     * bindItemClick decides clickability at bind time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static final class UserHolder extends RecyclerView.ViewHolder {
        private final ItemAiChatImageUnderstandingABinding binding;

        UserHolder(@NonNull ItemAiChatImageUnderstandingABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private static final class AssistantHolder extends RecyclerView.ViewHolder {
        private final ItemAiChatImageUnderstandingBBinding binding;

        AssistantHolder(@NonNull ItemAiChatImageUnderstandingBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface OnItemClickListener {
        void onClick(AIChatListItem item);
    }
}
