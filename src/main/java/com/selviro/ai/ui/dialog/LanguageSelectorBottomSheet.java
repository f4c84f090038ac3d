/*
 * Shows the given languages in a bottom-sheet list and narrows the list as the user types, by
 * localized name or by language code. A tapped item closes the sheet and then goes to the
 * selection listener. The back and confirm buttons just close the sheet, and every dismissal is
 * forwarded to the optional dismiss listener. setLanguageList must be called before the view is
 * created, because the full list is submitted once in onViewCreated.
 */
package com.selviro.ai.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiBottomSheetLanguageSelectorBinding;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.ui.adapter.LanguageListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing languages with a search field. Tapping a language reports it and closes the
 * sheet; the caller marks the current language with setIsSelect before showing it.
 */
public class LanguageSelectorBottomSheet extends BottomSheetDialogFragment {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private AiBottomSheetLanguageSelectorBinding binding;
    /**
     * Created with the fragment and kept across view recreation; each new view attaches it again
     * in onCreateView.
     */
    private final LanguageListAdapter adapter = new LanguageListAdapter();
    /**
     * The full, unfiltered list. filter always searches this list, never the subset now shown, so
     * deleting search text brings hidden items back.
     */
    private List<LanguageListItem> languageList = new ArrayList<>();
    private OnLanguageSelectListener onLanguageSelectListener;
    private DialogInterface.OnDismissListener onDismissListener;

    public static LanguageSelectorBottomSheet newInstance() {
        return new LanguageSelectorBottomSheet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it is called here rather than in
        // onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = AiBottomSheetLanguageSelectorBinding.inflate(inflater, container, false);
        binding.rvList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvList.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new list object is submitted because ListAdapter ignores a submitList of the exact
        // list instance it already holds.
        adapter.submitList(new ArrayList<>(languageList));
        adapter.setOnItemClickListener(item -> {
            // dismiss() runs first and the selection is delivered after it, so the listener runs
            // while the sheet is already closing.
            dismiss();
            if (onLanguageSelectListener != null) {
                onLanguageSelectListener.onLanguageSelect(item);
            }
        });
        binding.ivBack.setOnClickListener(v -> dismiss());
        binding.tvConfirm.setOnClickListener(v -> dismiss());
        // Clearing the field fires afterTextChanged with an empty string, which restores the whole
        // list.
        binding.ivClear.setOnClickListener(v -> binding.etSearch.setText(""));
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed and lower-cased before matching; for example, " EN "
                // becomes "en".
                filter(s.toString().trim().toLowerCase());
            }
        });
    }

    /**
     * Keeps the languages whose shown name or code contains the text.
     */
    private void filter(String text) {
        List<LanguageListItem> result = new ArrayList<>();
        for (LanguageListItem item : languageList) {
            // Names come from string resources, so matching uses the names in the current app
            // language.
            String name = getString(item.getLangNameResId()).toLowerCase();
            // An empty query keeps every item, and the code check skips items whose code is null.
            if (text.isEmpty() || name.contains(text) || (item.getLang() != null && item.getLang().toLowerCase().contains(text))) {
                result.add(item);
            }
        }
        // Each call builds a new list, so ListAdapter diffs it against what is shown and animates
        // only the items that appear or vanish.
        adapter.submitList(result);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public void setLanguageList(List<LanguageListItem> languageList) {
        // The caller's list is stored, not copied, so later changes to it show up in the next
        // filter pass.
        this.languageList = languageList;
    }

    public void setOnLanguageSelectListener(OnLanguageSelectListener onLanguageSelectListener) {
        this.onLanguageSelectListener = onLanguageSelectListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnLanguageSelectListener {
        void onLanguageSelect(LanguageListItem item);
    }
}
