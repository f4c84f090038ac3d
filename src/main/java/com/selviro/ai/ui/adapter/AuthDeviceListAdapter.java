package com.selviro.ai.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.AuthDeviceInfoListItem;
import com.selviro.ai.databinding.AiItemDeviceAuthInfoBinding;
import com.selviro.ai.util.SpanColorUtil;

/**
 * 授权设备列表
 */
public class AuthDeviceListAdapter extends ListAdapter<AuthDeviceInfoListItem, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(AuthDeviceInfoListItem item);
    }


    public AuthDeviceListAdapter() {
        super(new DiffUtil.ItemCallback<AuthDeviceInfoListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AuthDeviceInfoListItem oldItem, @NonNull AuthDeviceInfoListItem newItem) {
                // No two items ever count as the same. After each submitList, DiffUtil therefore
                // removes every old row and inserts every new one instead of updating rows in
                // place.
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull AuthDeviceInfoListItem oldItem, @NonNull AuthDeviceInfoListItem newItem) {
                // Never reached for matching rows, because areItemsTheSame never matches.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemDeviceAuthInfoBinding binding = AiItemDeviceAuthInfoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        AuthDeviceInfoListItem item = getItem(position);
        AiItemDeviceAuthInfoBinding binding = itemViewHolder.binding;
        Context context = binding.getRoot().getContext();
        binding.tvDeviceName.setText(item.getName());
        // The MAC is placed into a localized format string.
        binding.tvDeviceMac.setText(String.format(context.getString(R.string.ysai_mac_format), item.getMac()));
        // The same chosen word (activated or expired) is inserted into the status template and
        // also passed as the keyword, along with the matching color. For an activated device, the
        // activated string is colored with ai_color_activated, and the rest of the sentence keeps
        // its default color.
        SpannableStringBuilder activationStatusStyle = SpanColorUtil.colorizeKeyword(String.format(context.getString(R.string.ysai_activation_format), context.getString(item.isActivation() ? R.string.ysai_activated : R.string.ysai_expired)), context.getString(item.isActivation() ? R.string.ysai_activated : R.string.ysai_expired), context.getColor(item.isActivation() ? R.color.ai_color_activated : R.color.ai_color_expired));
        binding.tvActivationStatus.setText(activationStatusStyle);
        // A permanent device shows the permanent string instead of getValidity.
        binding.tvValidity.setText(String.format(context.getString(R.string.ysai_validity_format), item.isPermanent() ? context.getString(R.string.ysai_permanent) : item.getValidity()));
        itemViewHolder.setOnClickListener(v -> {
            // The listener is read at tap time, so it can be set after rows are bound.
            if (onItemClickListener == null) return;
            onItemClickListener.onClick(item);
        });

    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemDeviceAuthInfoBinding binding;

        public ItemViewHolder(@NonNull AiItemDeviceAuthInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Puts the listener on the whole row's root view.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            this.binding.getRoot().setOnClickListener(listener);
        }
    }


}
