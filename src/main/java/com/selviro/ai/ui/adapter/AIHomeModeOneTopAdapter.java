/*
 * Shows a header list that always holds exactly one row: a user avatar plus translation and chat
 * entries, with each tap passed to a Listener. The setters change the avatar URL or whether two of
 * the entries are visible, and then notify item 0. An avatar change carries a payload, so only the
 * avatar is rebound through the three-argument onBindViewHolder. A visibility change carries no
 * payload, so bind reapplies the whole row. The avatar loads through Glide, with a default
 * drawable used as the placeholder and the error image.
 */
package com.selviro.ai.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiItemHomeModeOneTopBinding;

import java.util.List;

public class AIHomeModeOneTopAdapter extends RecyclerView.Adapter<AIHomeModeOneTopAdapter.ViewHolder> {

    /**
     * setAvatarUrl passes this with notifyItemChanged, so the payload-aware onBindViewHolder gets
     * a non-empty list and redraws only the avatar.
     */
    private static final String PAYLOAD_AVATAR = "avatar";

    public interface Listener {
        void onUserAvatarClick();

        void onTextTranslationClick();

        void onAiChatClick();

        void onConversationTranslationClick();
    }

    private final Listener listener;
    /**
     * Null or empty shows the default avatar drawable instead of starting a load.
     */
    private String avatarUrl;
    /**
     * Both toggleable entries start visible; the conversation entry has no toggle.
     */
    private boolean textTranslationVisible = true;
    private boolean aiChatVisible = true;

    public AIHomeModeOneTopAdapter(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(AiItemHomeModeOneTopBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bind(holder);
    }

    /**
     * Any non-empty payload list counts as an avatar-only update. An empty list, as after
     * setAiChatVisible, falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            bind(holder);
            return;
        }
        bindAvatar(holder);
    }

    /**
     * Reattaches all four click handlers on every full bind. Each handler checks listener for null
     * at tap time. GONE removes a hidden entry from the layout instead of leaving a gap.
     */
    private void bind(ViewHolder holder) {
        bindAvatar(holder);
        holder.binding.ivUserAvatar.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserAvatarClick();
            }
        });
        holder.binding.llConversationTranslation.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConversationTranslationClick();
            }
        });
        holder.binding.llTextTranslation.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTextTranslationClick();
            }
        });
        holder.binding.llAiChat.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAiChatClick();
            }
        });
        holder.binding.llTextTranslation.setVisibility(textTranslationVisible ? View.VISIBLE : View.GONE);
        holder.binding.llAiChat.setVisibility(aiChatVisible ? View.VISIBLE : View.GONE);
    }

    private void bindAvatar(ViewHolder holder) {
        // The view's Glide request is cleared first, so a load still running for an earlier URL
        // cannot replace the default image afterwards.
        if (TextUtils.isEmpty(avatarUrl)) {
            Glide.with(holder.binding.ivUserAvatar).clear(holder.binding.ivUserAvatar);
            holder.binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
        } else {
            // The default drawable appears while loading and stays if the load fails.
            Glide.with(holder.binding.ivUserAvatar)
                    .load(avatarUrl)
                    .placeholder(R.drawable.ai_ic_avatar)
                    .error(R.drawable.ai_ic_avatar)
                    .into(holder.binding.ivUserAvatar);
        }
    }

    public void setAvatarUrl(String avatarUrl) {
        // TextUtils.equals treats two nulls as equal, so setting the same URL twice causes no
        // rebind. Null then "" still rebinds, but both show the default image.
        if (TextUtils.equals(this.avatarUrl, avatarUrl)) {
            return;
        }
        this.avatarUrl = avatarUrl;
        // Position 0 is the only row.
        notifyItemChanged(0, PAYLOAD_AVATAR);
    }

    public void setTextTranslationVisible(boolean visible) {
        if (textTranslationVisible == visible) {
            return;
        }
        textTranslationVisible = visible;
        // No payload here, so the full bind runs and reapplies the new visibility.
        notifyItemChanged(0);
    }

    public void setAiChatVisible(boolean visible) {
        if (aiChatVisible == visible) {
            return;
        }
        aiChatVisible = visible;
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one row no matter what state the adapter holds.
        return 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AiItemHomeModeOneTopBinding binding;

        ViewHolder(@NonNull AiItemHomeModeOneTopBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
