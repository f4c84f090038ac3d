/*
 * Supplies one fixed header row that only inflates its placeholder layout and binds no data.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.databinding.AiItemHomeLanguageHeaderBinding;

/**
 * 只有一项的占位 header
 */
public class AIHomeLanguageHeaderAdapter extends RecyclerView.Adapter<AIHomeLanguageHeaderAdapter.ViewHolder> {
    /**
     * 作用：创建ViewHolder（充气布局）。
     * 这个方法就是把 XML布局文件（出来图纸）真正“变”成屏幕上的View对象（建成房子）
     * 调用时机：当LayoutManager（布局管理器）决定需要显示新的列表项时调用。
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                AiItemHomeLanguageHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        );
    }

    /**
     * 作用：绑定ViewHolder（填充数据）。
     * 这个方法负责把具体的数据显示到ViewHolder持有的View上
     * 调用时机：每当需要显示一行数据时调用（包括初始填充和滚动时重用ViewHolder）。
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    /**
     * 作用：返回列表中总共有多少项数据。
     * LayoutManager需要知道这个数字来确定滚动范围等。
     * RecyclerView会调用这个方法来知道列表的总长度。
     */
    @Override
    public int getItemCount() {
        // Always exactly one row, whatever other lists show.
        return 1;
    }

    // 静态ViewHolder，只使用占位布局的根视图
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The binding is used only for its root view and is not kept.
         */
        ViewHolder(AiItemHomeLanguageHeaderBinding binding) {
            super(binding.getRoot());
        }
    }
}
