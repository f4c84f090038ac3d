/*
 * Shows a voice-assistant chat as a RecyclerView list of AIChatListItem, rendering each message's
 * text as Markdown through a single Markwon instance that is created lazily. Items whose role is 1
 * use the ItemChatBBinding layout with play and stop icons, and all other items use
 * ItemChatABinding with text only. The DiffUtil callback turns a text-only change into a partial
 * rebind that redraws just the message, while a change in playing state causes a full bind. A
 * sid-to-position map is rebuilt whenever the submitted list changes, so setItemPlaying and
 * updateItemPlayState can find a row by sid and refresh it with notifyItemChanged.
 */
package com.selviro.ai.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.databinding.ItemChatABinding;
import com.selviro.ai.databinding.ItemChatBBinding;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;

import io.noties.markwon.Markwon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 声音助手的列表adapter
 */
public class VoiceAssistantChatAdapter extends ListAdapter<AIChatListItem, RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_USER = 1;
    public static final int VIEW_TYPE_AI = 2;

    /**
     * Receives play and stop taps from AI rows; it may stay null, and then those taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Built on the first onCreateViewHolder call from the parent's context; every bind path uses
     * it, which works because RecyclerView creates a holder before it binds one.
     */
    private Markwon markwon;


    public VoiceAssistantChatAdapter() {
        // Items are matched by sid, so the old item's getSid must be non-null or equals throws.
        super(new DiffUtil.ItemCallback<AIChatListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                return oldItem.getSid().equals(newItem.getSid());
            }

            // Only the message text and the playing flag count as content; other fields changing
            // on their own cause no rebind. If setItemPlaying has already changed an object that
            // both lists share, old and new compare equal here, which is why that method calls
            // notifyItemChanged itself.
            @Override
            public boolean areContentsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                boolean ansContentEquals = TextUtils.equals(oldItem.getMsg(),newItem.getMsg());
                boolean isPlayingEquals = oldItem.isPlaying()==(newItem.isPlaying());
                return ansContentEquals&&isPlayingEquals;
            }

            // A null result makes RecyclerView fall back to a full bind. For example, a reply
            // growing from "Hi" to "Hi there" with isPlaying false in both yields
            // PAYLOAD_TEXT_ONLY, while a flip of isPlaying yields null even if the text changed as
            // well.
            @Override
            public @Nullable Object getChangePayload(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {

                boolean ansContentEquals = TextUtils.equals(oldItem.getMsg(),newItem.getMsg());
                boolean isPlayingEquals = oldItem.isPlaying()==(newItem.isPlaying());

                // 只有文本变化、播放状态不变时才做局部刷新
                if (!ansContentEquals && isPlayingEquals){
                    return PAYLOAD_TEXT_ONLY;
                }
                return null;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {

        AIChatListItem item = getItem(position);

        // Role 1 is the only value drawn as an AI row; any other role falls to the user layout.
        if (item.getRole() == 1) {
            return VIEW_TYPE_AI;
        } else {
            return VIEW_TYPE_USER;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        if (markwon == null) {
            markwon = Markwon.create(parent.getContext());
        }


        if (viewType == VIEW_TYPE_AI) {

            ItemChatBBinding itemAiChatBBinding = ItemChatBBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new AIViewHolder(itemAiChatBBinding);
        } else {
            ItemChatABinding itemAiChatABinding = ItemChatABinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new UserViewHolder(itemAiChatABinding);
        }

    }

    // 仅更新文本内容的holder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        // Only the first payload is checked. When it is text_only, only tvSrc is redrawn, and the
        // icons and click listeners from the earlier bind stay. An empty list or any other payload
        // falls back to the full bind.
        if (!payloads.isEmpty() && PAYLOAD_TEXT_ONLY.equals(payloads.get(0))) {

            AIChatListItem aiChatListItem = getItem(position);

            // Decides by holder class rather than by view type; both bindings expose tvSrc, so
            // either kind can take the text.
            if (holder instanceof AIViewHolder) {

                AIViewHolder aiViewHolder = (AIViewHolder) holder;
                ItemChatBBinding binding = aiViewHolder.binding;
                markwon.setMarkdown(binding.tvSrc, aiChatListItem.getMsg());
            } else if (holder instanceof UserViewHolder) {

                UserViewHolder userViewHolder = (UserViewHolder) holder;
                ItemChatABinding binding = userViewHolder.binding;
                markwon.setMarkdown(binding.tvSrc, aiChatListItem.getMsg());
            }

        } else {
            onBindViewHolder(holder, position);
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The view type is recomputed from the item's role, so the cast below matches the holder
        // that onCreateViewHolder built for the same type.
        int itemViewType = getItemViewType(position);
        AIChatListItem chatListItem = getItem(position);

        if (itemViewType == VIEW_TYPE_AI) {
            AIViewHolder aiViewHolder = (AIViewHolder) holder;
            bindTypeAIViewData(aiViewHolder, chatListItem);
        } else {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            bindTypeUserViewData(userViewHolder, chatListItem);
        }

    }

    /**
     * User rows only show the message; no avatar or play controls are set here.
     */
    private void bindTypeUserViewData(UserViewHolder userViewHolder, AIChatListItem chatListItem) {

        ItemChatABinding itemAIChatABinding = userViewHolder.binding;

        markwon.setMarkdown(itemAIChatABinding.tvSrc, chatListItem.getMsg());
    }

    private void bindTypeAIViewData(AIViewHolder aiViewHolder, AIChatListItem chatListItem) {

        ItemChatBBinding binding = aiViewHolder.binding;

        // Set on every bind because the holder may be recycled from another row.
        binding.ivRole.setImageResource(R.drawable.ai_voice_assistant_avatar);

        // 设置消息内容，支持markdown
        markwon.setMarkdown(binding.tvSrc, chatListItem.getMsg());

        // Exactly one of the two icons is visible: a playing item shows ivPlaying and an idle one
        // shows ivPlay. INVISIBLE keeps the space, so the row does not shift when the state
        // toggles.
        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        binding.ivPlay.setVisibility(chatListItem.isPlaying() ? View.INVISIBLE : View.VISIBLE);

        // Listeners are replaced on each bind, so a recycled holder reports the item it currently
        // shows, captured here as chatListItem.
        binding.ivPlay.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onPlay(chatListItem);
            }
        });

        binding.ivPlaying.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onStop(chatListItem);
            }
        });
    }

    @Override
    public void onCurrentListChanged(@Nullable List<AIChatListItem> previousList, @Nullable List<AIChatListItem> currentList) {
        super.onCurrentListChanged(previousList, currentList);

        int previousSize = previousList == null ? 0 : previousList.size();
        int currentSize = currentList == null ? 0 : currentList.size();

        LogUtil.debug(TAG, "onCurrentListChanged ----->" + "previousSize:" + previousSize + "currentSize:" + currentSize);

        // 列表变化时重建索引
        if (previousList != currentList) {
            // Rebuilt only when a different list object arrives; the same instance passed again
            // leaves the map unchanged.
            buildSidIndexMap(currentList);
        }
    }

    /**
     * 构建sid到索引的映射
     */
    private void buildSidIndexMap(List<AIChatListItem> list) {
        // Cleared first so sids from the previous list never linger; a null or empty list leaves
        // the map empty.
        sidIndexMap.clear();

        if (list == null || list.isEmpty()) {
            return;
        }

        // With duplicate sids, the later index wins. For example, [a, b, c] gives {a=0, b=1, c=2}.
        for (int i = 0; i < list.size(); i++) {
            AIChatListItem item = list.get(i);
            sidIndexMap.put(item.getSid(), i);
        }

    }

    /**
     * 对目标项进行更新
     * @param tag
     * @param isPlaying
     */
    public void setItemPlaying(String tag, boolean isPlaying) {

        // An empty tag or an empty list makes this a no-op.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        List<AIChatListItem> currentList = getCurrentList();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }

        // 优先从索引表中获取位置，降级为线性查找
        Integer position = sidIndexMap.get(tag);

        // 验证索引有效性
        if (position == null || position < 0 || position >= currentList.size()) {

            // Reached when the sid is missing from the map or its index is out of range. An
            // in-range index from the map is used as is, without checking its sid again. The scan
            // takes the first matching item.
            LogUtil.debug(TAG, "setItemPlaying ----->" + "哈希表没有找到，降级使用线性查找");

            for (int i = 0; i < currentList.size(); i++) {
                if (TextUtils.equals(currentList.get(i).getSid(), tag)) {
                    position = i;
                    break;
                }
            }
        }

        // If no match is found, the call returns with nothing changed. Otherwise the flag is set
        // on the object in the adapter's current list, which DiffUtil cannot see, so
        // notifyItemChanged forces a full bind that redraws the icons. Example: with {a=0, b=1,
        // c=2}, setItemPlaying("b", true) marks item 1 as playing and refreshes row 1.
        if (position == null || position < 0 || position >= currentList.size()) {
            return;
        }

        // 更新数据
        currentList.get(position).setPlaying(isPlaying);

        // 直接更新原列表
        notifyItemChanged(position);
    }

    /**
     * 对目标项进行更新
     * @param tag
     */
    public void updateItemPlayState(String tag) {

        // Uses the same lookup as setItemPlaying but changes no data. It only redraws the row, so
        // any change to the item must already be made on the object in the current list.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        List<AIChatListItem> currentList = getCurrentList();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }

        // 优先从索引表中获取位置，降级为线性查找
        Integer position = sidIndexMap.get(tag);

        // 验证索引有效性
        if (position == null || position < 0 || position >= currentList.size()) {

          LogUtil.debug(TAG, "updateItemPlayState ----->" + "哈希表没有找到，降级使用线性查找");

            for (int i = 0; i < currentList.size(); i++) {
                if (TextUtils.equals(currentList.get(i).getSid(), tag)) {
                    position = i;
                    break;
                }
            }
        }

        if (position == null || position < 0 || position >= currentList.size()) {
            return;
        }

        // 直接更新原列表
        notifyItemChanged(position);
    }



    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onPlay comes from the idle ivPlay icon and onStop from the ivPlaying icon, and each receives
     * the item bound when the row was tapped.
     */
    public interface OnItemClickListener {
        void onPlay(AIChatListItem item);

        void onStop(AIChatListItem item);
    }

    /**
     * Holder for user rows, keeping the ItemChatABinding so binds can reach tvSrc without
     * findViewById.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        final ItemChatABinding binding;

        UserViewHolder(ItemChatABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holder for AI rows, keeping the ItemChatBBinding with avatar, text and both play icons.
     */
    static class AIViewHolder extends RecyclerView.ViewHolder {
        final ItemChatBBinding binding;

        AIViewHolder(ItemChatBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }



    /**
     * Marker returned by getChangePayload and compared in the payload-aware onBindViewHolder.
     */
    private static final String PAYLOAD_TEXT_ONLY = "text_only";
    /**
     * Maps sid to adapter position for the current list. It is valid only until the next list swap
     * and is refilled in onCurrentListChanged.
     */
    private Map<String, Integer> sidIndexMap = new HashMap<>();

    private static final String TAG = "VoiceAssistantChatAdapter";
}
