/*
 * Shows an image-and-text chat as a list with two row layouts, chosen by item role, where each row
 * holds either a text view or an image loaded from a file path. Lists arrive through ListAdapter's
 * submitList and are diffed by sid. Whenever the list size changes, onCurrentListChanged rebuilds
 * sidIndexMap from sid to position. updateItemPlayState uses that map, checked against the live
 * list, to refresh one row, and the query methods read the current list from its end. Row taps and
 * the play and stop icons go to one optional OnItemClickListener, which is read at click time.
 */
package com.selviro.ai.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.AIChatImageUnderstandingListItem;
import com.selviro.ai.databinding.ItemAiChatImageUnderstandingABinding;
import com.selviro.ai.databinding.ItemAiChatImageUnderstandingBBinding;
import com.selviro.ai.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIChatImageUnderstandingListAdapter extends ListAdapter<AIChatImageUnderstandingListItem, RecyclerView.ViewHolder> {

    public static final String TAG = "AIChatImageUnderstandingListAdapter";

    /**
     * Row view types returned by getItemViewType: B for items with role 1, A for every other role.
     */
    public static final int VIEW_TYPE_A = 1;
    public static final int VIEW_TYPE_B = 2;

    // 哈希索引
    private Map<String, Integer> sidIndexMap = new HashMap<>();

    public AIChatImageUnderstandingListAdapter() {
        super(new DiffUtil.ItemCallback<AIChatImageUnderstandingListItem>() {
            // Rows are matched by sid, so the old item's sid must be non-null, because equals is
            // called on it.
            @Override
            public boolean areItemsTheSame(@NonNull AIChatImageUnderstandingListItem oldItem, @NonNull AIChatImageUnderstandingListItem newItem) {
                // 检查两个对象是否代表相同的实体。这里使用ID来判断是否是同一个对象
                return oldItem.getSid().equals(newItem.getSid());
            }

            // Message text, playing flag, status, type and file path are compared, so a change to
            // any of them rebinds the row on submitList.
            @Override
            public boolean areContentsTheSame(@NonNull AIChatImageUnderstandingListItem oldItem, @NonNull AIChatImageUnderstandingListItem newItem) {
                // 如果 areItemsTheSame 返回 true，这里就会被调用
                // 比较这两个对象的内容是否相同。你可以根据需要来实现这个方法

                // 比较消息内容和播放状态的变化
                return TextUtils.equals(oldItem.getMsg(), newItem.getMsg()) &&
                        oldItem.isPlaying() == newItem.isPlaying() &&
                        oldItem.getStatus() == newItem.getStatus() &&
                        oldItem.getType() == newItem.getType() &&
                        TextUtils.equals(oldItem.getFilePath(), newItem.getFilePath());
            }
        });
    }

    /**
     * 获取最后一条图片消息
     *
     * @return 图片消息
     */
    public AIChatImageUnderstandingListItem getLastImageItem() {
        // Walks from the last row back and returns the newest item with role 0, type 1 and a
        // non-empty file path, or null when there is none; for rows [role 0 type 1 with a path,
        // role 1 type 0] it skips index 1 and returns index 0.
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return null;
        }

        // 从后往前遍历，避免不必要的遍历
        for (int i = itemCount - 1; i >= 0; i--) {
            AIChatImageUnderstandingListItem item = getItem(i);
            if (item.getRole() == 0
                    && item.getType() == 1
                    && !TextUtils.isEmpty(item.getFilePath())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns the row at the end of the current list, or null when the list is empty.
     */
    public AIChatImageUnderstandingListItem getLastItem() {
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return null;
        }
        return getItem(itemCount - 1);
    }

    /**
     * 是否可以发送文本消息
     *
     * @return true 可以发送 false 不可以发送
     */
    public boolean canSendText() {
        // Allows a text send only when the list is non-empty and its last row has role 1 and
        // status 0; an empty list gives false, as does a last row with any other role or status.
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return false;
        }

        AIChatImageUnderstandingListItem lastItem = getItem(itemCount - 1);
        return lastItem.getRole() == 1
                && lastItem.getStatus() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The same role test decides both the holder class made in onCreateViewHolder and the cast
        // in onBindViewHolder, so the two stay matched.
        AIChatImageUnderstandingListItem chatListItem = getItem(position);
        if (chatListItem.getRole() == 1) {
            return VIEW_TYPE_B;
        }
        // 其余角色均使用 A 布局
        return VIEW_TYPE_A;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than B, including unknown values, inflates the A layout.
        if (viewType == VIEW_TYPE_B) {
            ItemAiChatImageUnderstandingBBinding binding = ItemAiChatImageUnderstandingBBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false
            );
            return new ItemAIChatImageBViewHolder(binding);
        } else {
            ItemAiChatImageUnderstandingABinding binding = ItemAiChatImageUnderstandingABinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false
            );
            return new ItemAIChatImageAViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputing the view type from the item keeps the cast below in step with the holder
        // class created for this position.
        int type = getItemViewType(position);
        AIChatImageUnderstandingListItem entity = getItem(position);

        if (type == VIEW_TYPE_B) {
            bindTypeBViewData((ItemAIChatImageBViewHolder) holder, entity);
        } else {
            bindTypeAViewData((ItemAIChatImageAViewHolder) holder, entity);
        }
    }

    private void bindTypeAViewData(@NonNull ItemAIChatImageAViewHolder viewHolder, AIChatImageUnderstandingListItem chatListItem) {
        String text = chatListItem.getMsg();
        // Concatenating with an empty string means a null path reaches File as the text "null", so
        // File is never given null.
        String filePath = "" + chatListItem.getFilePath();

        // Type 0 shows only the text view; every other type hides it and loads the image from the
        // path. Both views' visibility is set on every bind because holders are reused across
        // rows.
        if (chatListItem.getType() == 0) {
            viewHolder.binding.tvSrc.setVisibility(View.VISIBLE);
            viewHolder.binding.ivSrc.setVisibility(View.GONE);
            viewHolder.binding.tvSrc.setText(text);
        } else {
            viewHolder.binding.tvSrc.setVisibility(View.GONE);
            viewHolder.binding.ivSrc.setVisibility(View.VISIBLE);
            viewHolder.binding.ivSrc.setImageURI(Uri.fromFile(new File(filePath)));
        }

        // The lambda captures the item bound now, and each rebind replaces it. The null check runs
        // at click time, so a listener set after binding still gets clicks.
        viewHolder.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onClick(chatListItem);
        });
    }

    private void bindTypeBViewData(@NonNull ItemAIChatImageBViewHolder viewHolder, AIChatImageUnderstandingListItem chatListItem) {
        String text = chatListItem.getMsg();
        String filePath = "" + chatListItem.getFilePath();

        // Same text-or-image choice as bindTypeAViewData.
        if (chatListItem.getType() == 0) {
            viewHolder.binding.tvSrc.setVisibility(View.VISIBLE);
            viewHolder.binding.ivSrc.setVisibility(View.GONE);
            viewHolder.binding.tvSrc.setText(text);
        } else {
            viewHolder.binding.tvSrc.setVisibility(View.GONE);
            viewHolder.binding.ivSrc.setVisibility(View.VISIBLE);
            viewHolder.binding.ivSrc.setImageURI(Uri.fromFile(new File(filePath)));
        }

        // 播放状态动画
        viewHolder.binding.ivPlaying.setVisibility(chatListItem.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        // 播放按钮
        viewHolder.binding.ivPlay.setVisibility(chatListItem.isPlaying() || chatListItem.getStatus() != 0 ? View.INVISIBLE : View.VISIBLE);
        // The play icon is hidden while playing or when status is not 0. For example, isPlaying
        // false with status 2 gives INVISIBLE, which keeps its layout space; only a non-playing
        // row with status 0 shows it. The play and playing icons then report onPlay and onStop for
        // the item bound here.
        viewHolder.binding.ivPlay.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onPlay(chatListItem);
        });

        viewHolder.binding.ivPlaying.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onStop(chatListItem);
        });

        // Taps on the whole row go to onClick, apart from the two icons.
        viewHolder.setOnClickListener(v -> {
            if (onItemClickListener == null) return;
            onItemClickListener.onClick(chatListItem);
        });
    }

    @Override
    public void onCurrentListChanged(@NonNull List<AIChatImageUnderstandingListItem> previousList, @NonNull List<AIChatImageUnderstandingListItem> currentList) {
        super.onCurrentListChanged(previousList, currentList);

        // A null list counts as size 0.
        int previousSize = previousList == null ? 0 : previousList.size();
        int currentSize = currentList == null ? 0 : currentList.size();
        // Only a change in size rebuilds sidIndexMap. A same-size change, such as a replaced or
        // reordered row, keeps the old map, so updateItemPlayState checks a stored position
        // against the live list before using it.
        LogUtil.debug(TAG, "onCurrentListChanged ----->" + "previousSize:" + previousSize + "currentSize:" + currentSize);

        // 增量修改才需要更新
        if (previousSize != currentSize) {
            // 重建索引
            buildSidIndexMap(currentList);
        }
    }

    private void buildSidIndexMap(List<AIChatImageUnderstandingListItem> list) {
        // Clearing first drops sids from the earlier list; a sid that occurs twice keeps its last
        // position, because later puts overwrite.
        sidIndexMap.clear();
        if (list == null || list.isEmpty()) return;

        for (int i = 0; i < list.size(); i++) {
            AIChatImageUnderstandingListItem item = list.get(i);
            sidIndexMap.put(item.getSid(), i);
        }
    }

    /**
     * 根据 sid 更新 item 播放状态
     *
     * @param sid sid
     */
    public void updateItemPlayState(String sid) {
        // 参数校验
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        // Reads the list now shown, which is the one sidIndexMap was built from only if its size
        // last changed.
        List<AIChatImageUnderstandingListItem> currentList = getCurrentList();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }

        // A missing, out-of-range or stale index falls back to a linear scan, which takes the first
        // row with an equal sid.
        Integer position = sidIndexMap.get(sid);
        // With map {a:0, b:1} and current list [x, b], sid b hits position 1 and its sid matches,
        // so no scan runs. Sid x is absent from the map, so the scan finds it at 0. A sid absent
        // from both leaves position null, and nothing is notified.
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
        // notifyItemChanged only asks the RecyclerView to rebind the row; the row then shows
        // whatever isPlaying and status the stored item holds.
        if (position != null && position >= 0 && position < currentList.size()) {
            notifyItemChanged(position);
        }
    }

    private static class ItemAIChatImageAViewHolder extends RecyclerView.ViewHolder {
        ItemAiChatImageUnderstandingABinding binding;

        public ItemAIChatImageAViewHolder(ItemAiChatImageUnderstandingABinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            binding.getRoot().setOnClickListener(clickListener);
        }
    }

    private static class ItemAIChatImageBViewHolder extends RecyclerView.ViewHolder {
        ItemAiChatImageUnderstandingBBinding binding;

        public ItemAIChatImageBViewHolder(ItemAiChatImageUnderstandingBBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            binding.getRoot().setOnClickListener(clickListener);
        }

        public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
            binding.getRoot().setOnLongClickListener(onLongClickListener);
        }
    }

    /**
     * Callbacks for row taps and the B layout's play and stop icons; A rows report only onClick.
     */
    public interface OnItemClickListener {
        /**
         * 点击 item
         *
         * @param chatListItem item
         */
        void onClick(AIChatImageUnderstandingListItem chatListItem);

        /**
         * 播放
         *
         * @param chatListItem item
         */
        void onPlay(AIChatImageUnderstandingListItem chatListItem);

        /**
         * 停止播放
         *
         * @param chatListItem item
         */
        void onStop(AIChatImageUnderstandingListItem chatListItem);
    }

    /**
     * Optional; while null, every click handler returns without doing anything.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
