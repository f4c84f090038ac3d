/*
 * Bottom-anchored dialog in which the user picks one language for "our side" and one for "other
 * side", on two tabs of a ViewPager, each tab holding its own RecyclerView list. setLanguageList
 * clones the given items, flags the current language in each list and records it as the selection.
 * initCommonStyle submits those lists when the dialog is created. Tapping a row updates the
 * matching selection field and resubmits that list with fresh select flags. OK dismisses the
 * dialog and passes both selections to OnDialogClick.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayoutMediator;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiDialogBilingualLangSelectBinding;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.ui.adapter.LangSelectListAdapter;
import com.selviro.ai.ui.base.SafeDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BilingualLangSelectDialogFragment extends SafeDialogFragment {
    private static final String TAG = "BilingualLangSelectDialogFragment";

    /**
     * Point at elements of the cloned lists below, not at the caller's items.
     */
    private LanguageListItem selectedOurItem;
    private LanguageListItem selectedOtherItem;

    /**
     * Start empty and are replaced only by setLanguageList with non-empty input.
     */
    private List<LanguageListItem> ourLanguageList   = new ArrayList<>();
    private List<LanguageListItem> otherLanguageList = new ArrayList<>();

    private LangSelectListAdapter ourLanguageListAdapter;
    private LangSelectListAdapter otherLanguageListAdapter;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        initCommonStyle(builder);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.4f);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Anchors the window to the screen bottom at full width, with its height wrapping the
        // content.
        if (getDialog() == null) return;
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) return;

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager  m  = requireActivity().getWindowManager();
        m.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams dialogWindowAttributes = dialogWindow.getAttributes();

        dialogWindowAttributes.gravity = Gravity.BOTTOM;
        dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindowAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(dialogWindowAttributes);

        // Makes sure each non-empty list has a selection before the user can press OK.
        if (ourLanguageList != null && !ourLanguageList.isEmpty() && selectedOurItem == null) {
            selectedOurItem = ourLanguageList.get(0);
        }
        if (otherLanguageList != null && !otherLanguageList.isEmpty() && selectedOtherItem == null) {
            selectedOtherItem = otherLanguageList.get(0);
        }
    }

    private void initCommonStyle(AlertDialog.Builder builder) {
        AiDialogBilingualLangSelectBinding binding = AiDialogBilingualLangSelectBinding
                .inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());
        //确定
        binding.tvOk.setOnClickListener(v -> {
            // The dialog closes first. The callback is then skipped when no listener is set or
            // when either side has no selection, e.g. when that side's list was never filled.
            dismiss();

            if (onDialogClick == null) return;

            if (selectedOurItem == null || selectedOtherItem == null) return;

            onDialogClick.onItemSelect(selectedOurItem, selectedOtherItem);
        });
        //取消
        binding.tvCancel.setOnClickListener(v -> {
            dismiss();
        });

        // Lists are submitted here at creation and again on row taps, so setLanguageList has to
        // run before the dialog is created for them to show at first.
        ourLanguageListAdapter = new LangSelectListAdapter();
        if (ourLanguageList != null && !ourLanguageList.isEmpty()) {
            ourLanguageListAdapter.submitList(ourLanguageList);
        }
        // A tap records the item as the selection and refreshes that list's check marks.
        ourLanguageListAdapter.setOnItemClickListener(data -> {
            selectedOurItem = data;
            updateOurSelectLangView(data);
        });

        otherLanguageListAdapter = new LangSelectListAdapter();
        if (otherLanguageList != null && !otherLanguageList.isEmpty()) {
            otherLanguageListAdapter.submitList(otherLanguageList);
        }
        otherLanguageListAdapter.setOnItemClickListener(data -> {
            selectedOtherItem = data;
            updateOtherSelectLangView(data);
        });

        // 设置 ViewPager
        binding.viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                              int viewType) {
                RecyclerView recyclerView = new RecyclerView(parent.getContext());
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(recyclerView) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                RecyclerView recyclerView = (RecyclerView) holder.itemView;
                if (position == 0) {
                    recyclerView.setAdapter(ourLanguageListAdapter);
                } else {
                    recyclerView.setAdapter(otherLanguageListAdapter);
                }
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });

        // Tab titles follow the same position order as the pages.
        new TabLayoutMediator(binding.tabLayout,
                              binding.viewPager,
                              (tab, position) -> {
                                  if (position == 0) {
                                      tab.setText(R.string.ysai_our_side);
                                  } else {
                                      tab.setText(R.string.ysai_other_side);
                                  }
                              }).attach();
    }

    public void setLanguageList(List<LanguageListItem> ourLanguageList,
                                List<LanguageListItem> otherLanguageList,
                                String ourCurrentLanguage,
                                String otherCurrentLanguage) {

        // Null or empty input leaves the previous list and selection unchanged.
        if (ourLanguageList != null && !ourLanguageList.isEmpty()) {
            this.ourLanguageList = new ArrayList<>();
            for (LanguageListItem item : ourLanguageList) {
                LanguageListItem clone = item.clone();
                // Matching is by exact language code. If several items match, every one is
                // flagged, but the last becomes selectedOurItem.
                clone.setIsSelect(clone.getLang().equals(ourCurrentLanguage));
                if (clone.getIsSelect()) {
                    selectedOurItem = clone;
                }
                this.ourLanguageList.add(clone);
            }
            // Falls back to the first entry, e.g. when ourCurrentLanguage is null or not in the
            // list.
            if (selectedOurItem == null) {
                this.ourLanguageList.get(0).setIsSelect(true);
                selectedOurItem = this.ourLanguageList.get(0);
            }
        }

        if (otherLanguageList != null && !otherLanguageList.isEmpty()) {
            this.otherLanguageList = new ArrayList<>();
            for (LanguageListItem item : otherLanguageList) {
                LanguageListItem clone = item.clone();
                // Same rule as the our-side loop above, applied with otherCurrentLanguage.
                clone.setIsSelect(clone.getLang().equals(otherCurrentLanguage));
                if (clone.getIsSelect()) {
                    selectedOtherItem = clone;
                }
                this.otherLanguageList.add(clone);
            }
            // Falls back to the first entry when no item matched otherCurrentLanguage.
            if (selectedOtherItem == null) {
                this.otherLanguageList.get(0).setIsSelect(true);
                selectedOtherItem = this.otherLanguageList.get(0);
            }
        }
    }

    /**
     * The listener is read only when OK is tapped, so it can be set any time before that.
     */
    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    private OnDialogClick onDialogClick;

    /**
     * Flags exactly those items whose language code equals the tapped item's. It then submits a
     * new list instance that holds the same item objects.
     */
    private void updateOurSelectLangView(LanguageListItem data) {
        if (ourLanguageList != null && !ourLanguageList.isEmpty()) {
            List<LanguageListItem> copy = new ArrayList<>(ourLanguageList);
            for (LanguageListItem item : copy) {
                item.setIsSelect(item.getLang().equals(data.getLang()));
            }
            ourLanguageListAdapter.submitList(copy);
        }
    }

    /**
     * Same as updateOurSelectLangView, for the other-side list and adapter.
     */
    private void updateOtherSelectLangView(LanguageListItem data) {
        if (otherLanguageList != null && !otherLanguageList.isEmpty()) {
            List<LanguageListItem> copy = new ArrayList<>(otherLanguageList);
            for (LanguageListItem item : copy) {
                item.setIsSelect(item.getLang().equals(data.getLang()));
            }
            otherLanguageListAdapter.submitList(copy);
        }
    }

    /**
     * Receives the our-side and other-side selections, in that order.
     */
    public interface OnDialogClick {
        void onItemSelect(LanguageListItem ourLanguageItem, LanguageListItem otherLanguageItem);
    }
}
