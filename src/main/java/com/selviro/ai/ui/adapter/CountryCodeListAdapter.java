/*
 * Shows each country as one plain text row holding its name in the chosen language followed by its
 * phone code, and reports the tapped entry to the listener. The language is fixed at construction,
 * so showing the other language needs a new adapter.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.CountryCodeAndPhoneCode;

/**
 * Country list with phone codes, named in Chinese or English by the app language.
 */
public class CountryCodeListAdapter extends ListAdapter<CountryCodeAndPhoneCode, RecyclerView.ViewHolder> {
    /**
     * Set once in the constructor: true picks getChineseName and false picks getEnglishName, for
     * every row.
     */
    private final boolean isChinese;
    private OnItemClickListener onItemClickListener;

    public CountryCodeListAdapter(boolean isChinese) {
        super(new DiffUtil.ItemCallback<CountryCodeAndPhoneCode>() {
            @Override
            public boolean areItemsTheSame(@NonNull CountryCodeAndPhoneCode oldItem, @NonNull CountryCodeAndPhoneCode newItem) {
                // Identity comparison: only the very same object instance counts as the same row,
                // so an equal entry from a newly built list is treated as removed and re-inserted.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull CountryCodeAndPhoneCode oldItem, @NonNull CountryCodeAndPhoneCode newItem) {
                // Because contents always count as equal, a row kept as the same object is not
                // rebound by a later submitList.
                return true;
            }
        });
        this.isChinese = isChinese;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast holds because the root of android.R.layout.simple_list_item_1 is a TextView;
        // onBindViewHolder relies on the same fact.
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CountryCodeAndPhoneCode item = getItem(position);
        // The row text is the name, two spaces, then the phone code; for example, name N with code
        // C shows as "N  C".
        String name = isChinese ? item.getChineseName() : item.getEnglishName();
        ((TextView) holder.itemView).setText(name + "  " + item.getPhoneCode());
        // Set on each bind so the lambda captures the item now at this position.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(item);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(CountryCodeAndPhoneCode data);
    }
}
