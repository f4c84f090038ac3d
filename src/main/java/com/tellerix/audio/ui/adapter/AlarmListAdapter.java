/*
 * Binds alarm items to list rows, showing the time, the repeat days and an on/off switch. getWeeks
 * turns the repeat bitmask into the row's day text. Taps on the row and user-driven switch changes
 * go to optional listeners, which are read when the event fires. DiffUtil matches rows by alarm
 * index.
 */
package com.tellerix.audio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.R;
import com.tellerix.audio.data.AlarmItem;
import com.tellerix.audio.databinding.ItemAlarmBinding;

public class AlarmListAdapter extends ListAdapter<AlarmItem, RecyclerView.ViewHolder> {

    /**
     * Any of these may be null; every callback checks before calling.
     */
    private OnAlarmItemClickListener onAlarmItemClickListener;
    private OnAlarmItemSwitchClickListener onAlarmItemSwitchClickListener;
    private OnAlarmItemLongPressListener onAlarmItemLongPressListener;

    public AlarmListAdapter() {
        // Two items are the same alarm when their index values are equal.
        super(new DiffUtil.ItemCallback<AlarmItem>() {

            @Override
            public boolean areItemsTheSame(@NonNull AlarmItem oldItem, @NonNull AlarmItem newItem) {
                return oldItem.getIndex() == newItem.getIndex();
            }

            @Override
            public boolean areContentsTheSame(@NonNull AlarmItem oldItem, @NonNull AlarmItem newItem) {
                // Returning false marks every matched item as changed, so each submitted list
                // rebinds all rows whose index still exists.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        return new ItemViewHolder(ItemAlarmBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        AlarmItem alarmItem = getItem(position);
        Context context = holder.itemView.getContext();
        // Hour and minute are passed as two format arguments to the time_format resource.
        itemViewHolder.binding.tvSleepAlarmTimeTime.setText(context.getString(R.string.time_format, alarmItem.getHour(), alarmItem.getMinute()));
        // getRepeat is the day bitmask decoded by getWeeks.
        itemViewHolder.binding.tvSleepAlarmTimeDay.setText(getWeeks(context, alarmItem.getRepeat()));
        // The switch is on only when getSwitchAlarm() is exactly 1; any other value shows off.
        itemViewHolder.binding.stSleepTimeAlarm.setChecked(alarmItem.getSwitchAlarm() == 1);

        // The listener is replaced on every bind, so it always reports the item bound most
        // recently to this row.
        itemViewHolder.setOnClickListener(view -> {
            if (onAlarmItemClickListener == null) {
                return;
            }

            onAlarmItemClickListener.onClick(alarmItem);
        });
        // This new listener is attached after setChecked above, so that setChecked call reaches
        // the listener left by the previous bind.
        itemViewHolder.binding.stSleepTimeAlarm.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // isPressed is true only during a user touch. This check drops programmatic changes,
            // such as the setChecked call during binding.
            if (!compoundButton.isPressed()) {
                return;
            }
            if (onAlarmItemSwitchClickListener == null) {
                return;
            }
            onAlarmItemSwitchClickListener.onSwitchAlarmClick(alarmItem, isChecked);
        });
    }

    public void setOnAlarmItemClickListener(OnAlarmItemClickListener onAlarmItemClickListener) {
        this.onAlarmItemClickListener = onAlarmItemClickListener;
    }

    public void setOnAlarmItemSwitchClickListener(OnAlarmItemSwitchClickListener onAlarmItemSwitchClickListener) {
        this.onAlarmItemSwitchClickListener = onAlarmItemSwitchClickListener;
    }

    public void setAlarmItemLongPressListener(OnAlarmItemLongPressListener onAlarmItemLongPressListener) {
        this.onAlarmItemLongPressListener = onAlarmItemLongPressListener;
    }

    /**
     * 将根据数值获取星 期 字符串
     *
     * @param value   -通过将所有数值进行相加得到的数值
     */
    public String getWeeks(Context context, int value) {
        // Counts the set bits among the low seven bits (Monday through Sunday). For example, 0x7F
        // gives 7 and returns the everyday text, while higher bits are ignored.
        int numTrue = 0; // 用于计算true的个数
        for (int i = 0; i < 7; i++) {
            if ((value & (1 << i)) != 0) { // 如果二进制数据中的第 i 位不为0
                numTrue++; // 计算true的个数
            }
        }
        if (numTrue == 7) { //如果是7个，说明是每天都提醒
            return context.getString(R.string.sleep_time_everyday);
        }

        // Day names are appended in Monday-to-Sunday order, with a comma before every name except
        // the first.
        StringBuilder str = new StringBuilder();
        // Value 0 sets no day bits, so the result is the never text alone.
        if (value == 0) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(context.getString(R.string.sleep_time_never));
        }
        // Bit 0 (0x01) is Monday and bit 6 (0x40) is Sunday. For example, 0x05 yields the Monday
        // text, a comma, then the Wednesday text.
        if ((value & 0x01) == 0x01) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(context.getString(R.string.sleep_time_monday));
        }
        if ((value & 0x02) == 0x02) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(context.getString(R.string.sleep_time_tuesday));
        }
        if ((value & 0x04) == 0x04) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(context.getString(R.string.sleep_time_wednesday));
        }
        if ((value & 0x08) == 0x08) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(context.getString(R.string.sleep_time_thursday));
        }
        if ((value & 0x10) == 0x10) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(context.getString(R.string.sleep_time_friday));
        }
        if ((value & 0x20) == 0x20) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(context.getString(R.string.sleep_time_saturday));
        }
        if ((value & 0x40) == 0x40) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(context.getString(R.string.sleep_time_sunday));
        }

        // Returns an empty string when no low seven bits are set but value is not 0, for example
        // 0x80.
        return str.toString();
    }

    /**
     * Holds the inflated binding. Clicks are attached to slSleepTimeAlarm rather than to the root
     * view.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        ItemAlarmBinding binding;

        public ItemViewHolder(ItemAlarmBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(@Nullable View.OnClickListener listener) {
            binding.slSleepTimeAlarm.setOnClickListener(listener);
        }

        public void setOnLongClickListener(@Nullable View.OnLongClickListener listener) {
            binding.slSleepTimeAlarm.setOnLongClickListener(listener);
        }
    }

    public interface OnAlarmItemClickListener {
        void onClick(AlarmItem alarmItem);
    }

    /**
     * isChecked is the switch's new state after the user's tap.
     */
    public interface OnAlarmItemSwitchClickListener {
        void onSwitchAlarmClick(AlarmItem alarmItem, boolean isChecked);
    }

    public interface OnAlarmItemLongPressListener {
        void onClick();
    }
}
