/*
 * Displays a chat as a list of Markdown-rendered messages, using layout B for items with role 1
 * and layout A for all others. Lists are diffed by sid, and a row is rebound only when its message
 * text or playing flag changes. A sid-to-position map, rebuilt whenever the list size changes,
 * lets updateItemPlayState refresh one row. B rows send play and stop taps to an optional
 * OnItemClickListener.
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

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.databinding.ItemChatABinding;
import com.selviro.ai.databinding.ItemChatBBinding;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;

import io.noties.markwon.Markwon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIChatListAdapter extends ListAdapter<AIChatListItem, RecyclerView.ViewHolder> {

    private static final String TAG = "AIChatListAdapter";

    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;

    /**
     * One Markwon instance is built lazily in onCreateViewHolder from the first parent's context
     * and shared by all rows; the bind methods rely on onCreateViewHolder having run first.
     */
    private Markwon markwon;

    // 哈希索引
    private Map<String, Integer> sidIndexMap = new HashMap<>();

    public AIChatListAdapter() {
        super(new DiffUtil.ItemCallback<AIChatListItem>() {
            // Identity is the sid, which must be non-null on the old item because equals is called
            // on it.
            @Override
            public boolean areItemsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                // 检查两个对象是否代表相同的实体。这里使用ID来判断是否是同一个对象
                return oldItem.getSid().equals(newItem.getSid());
            }

            // Only msg and isPlaying are compared, so a change to any other field of an item with
            // the same sid does not rebind its row.
            @Override
            public boolean areContentsTheSame(@NonNull AIChatListItem oldItem, @NonNull AIChatListItem newItem) {
                // 如果 areItemsTheSame 返回 true，这里就会被调用
                // 比较这两个对象的内容是否相同。你可以根据需要来实现这个方法

                // 比较消息内容和播放状态的变化
                return TextUtils.equals(oldItem.getMsg(), newItem.getMsg()) &&
                        oldItem.isPlaying() == newItem.isPlaying();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        AIChatListItem chatListItem = getItem(position);
        if (chatListItem.getRole() == 1) {
            return VIEW_TYPE_B;
        }
        // 其余角色均使用 A 布局
        return VIEW_TYPE_A;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (markwon == null) {
            markwon = Markwon.create(parent.getContext());
        }

        // Any view type other than B inflates the A layout.
        if (viewType == VIEW_TYPE_B) {
            ItemChatBBinding binding = ItemChatBBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false
            );
            return new ItemAIChatBViewHolder(binding);
        } else {
            ItemChatABinding binding = ItemChatABinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false
            );
            return new ItemAIChatAViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        AIChatListItem entity = getItem(position);

        if (type == VIEW_TYPE_B) {
            bindTypeBViewData((ItemAIChatBViewHolder) holder, entity);
        } else {
            bindTypeAViewData((ItemAIChatAViewHolder) holder, entity);
        }
    }

    private void bindTypeAViewData(@NonNull ItemAIChatAViewHolder holder, AIChatListItem chatListItem) {
        ItemChatABinding binding = holder.binding;
        // A rows show only the rendered message and set no click listeners.
        markwon.setMarkdown(binding.tvSrc, chatListItem.getMsg());
    }

    private void bindTypeBViewData(@NonNull ItemAIChatBViewHolder holder, AIChatListItem chatListItem) {
        ItemChatBBinding binding = holder.binding;

        // Renders msg as Markdown into the text view, replacing whatever a reused holder showed
        // before.
        markwon.setMarkdown(binding.tvSrc, chatListItem.getMsg());

        // 播放状态动画
        binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        // 播放按钮
        binding.ivPlay.setVisibility(chatListItem.isPlaying() ? View.INVISIBLE : View.VISIBLE);
        // Both icons' visibility follows isPlaying alone, so exactly one of them is visible. Each
        // bind sets new DebounceListener instances that capture this item, and the listener field
        // is read only when the click fires.
        binding.ivPlay.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (onItemClickListener == null) return;
                onItemClickListener.onPlay(chatListItem);
            }
        });
        binding.ivPlaying.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                if (onItemClickListener == null) return;
                onItemClickListener.onStop(chatListItem);
            }
        });
    }

    @Override
    public void onCurrentListChanged(@NonNull List<AIChatListItem> previousList, @NonNull List<AIChatListItem> currentList) {
        super.onCurrentListChanged(previousList, currentList);

        // A null list counts as size 0.
        int previousSize = previousList == null ? 0 : previousList.size();
        int currentSize = currentList == null ? 0 : currentList.size();
        // Only a size change rebuilds the map. Same-size changes keep it, and updateItemPlayState
        // checks stored positions against the current list.
        LogUtil.debug(TAG, "onCurrentListChanged ----->" + "previousSize:" + previousSize + "currentSize:" + currentSize);

        // 增量修改才需要更新
        if (previousSize != currentSize) {
            // 重建索引
            buildSidIndexMap(currentList);
        }
    }

    private void buildSidIndexMap(List<AIChatListItem> list) {
        // Clearing first drops sids from the earlier list; a duplicated sid keeps its last
        // position.
        sidIndexMap.clear();
        if (list == null || list.isEmpty()) return;

        for (int i = 0; i < list.size(); i++) {
            AIChatListItem item = list.get(i);
            sidIndexMap.put(item.getSid(), i);
        }
    }

    /**
     * Asks the RecyclerView to rebind the row whose item has this sid, so its icons reflect the
     * item's current isPlaying; an empty sid, an empty list or a sid found nowhere does nothing.
     */
    public void updateItemPlayState(String sid) {
        // 参数校验
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        List<AIChatListItem> currentList = getCurrentList();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }

        // A miss, out-of-range or mismatched position falls back to a linear scan for the first equal sid.
        Integer position = sidIndexMap.get(sid);
        // With map {a:0, b:1} and current list [c, b], sid b hits index 1 directly, while c is not
        // in the map and the scan finds it at index 0.
        if (position == null || position < 0 || position >= currentList.size()
                || !TextUtils.equals(currentList.get(position).getSid(), sid)) {
            LogUtil.debug(TAG, "updateItemPlayState ----->" + "哈希表没有找到，降级使用线性查找");
            // 降级：线性查找
            for (int i = 0; i < currentList.size(); i++) {
                if (TextUtils.equals(currentList.get(i).getSid(), sid)) {
                    position = i;
                    break;
                }
            }
        }
        if (position != null && position >= 0 && position < currentList.size()) {
            notifyItemChanged(position);
        }
    }

    private static class ItemAIChatAViewHolder extends RecyclerView.ViewHolder {
        ItemChatABinding binding;

        public ItemAIChatAViewHolder(ItemChatABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            binding.getRoot().setOnClickListener(clickListener);
        }
    }

    private static class ItemAIChatBViewHolder extends RecyclerView.ViewHolder {
        ItemChatBBinding binding;

        public ItemAIChatBViewHolder(ItemChatBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            binding.getRoot().setOnClickListener(clickListener);
        }
    }

    /**
     * Callbacks for the B row's play and stop icons.
     */
    public interface OnItemClickListener {
        /**
         * 播放
         *
         * @param chatListItem item
         */
        void onPlay(AIChatListItem chatListItem);

        /**
         * 停止播放
         *
         * @param chatListItem item
         */
        void onStop(AIChatListItem chatListItem);
    }

    /**
     * Optional; while null, the icon handlers return without doing anything.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
