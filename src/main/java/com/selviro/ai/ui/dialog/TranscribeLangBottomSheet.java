/*
 * Shows a bottom sheet for choosing a transcription language from
 * LanguageHelper.getRaasrLanguageList, laid out as a three-column grid capped at 55% of the screen
 * height. onViewCreated fills the grid, clears every item's selection, preselects the first item,
 * limits the grid height and wires the confirm button. onStart then forces the sheet fully open.
 * Confirm passes the chosen language to the listener when both exist and dismisses; onCancel
 * reports a cancel only if confirm has not run.
 */
package com.selviro.ai.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selviro.ai.R;
import com.selviro.ai.databinding.AiBottomSheetItemSelectBinding;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.ui.adapter.LanguageGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class TranscribeLangBottomSheet extends BottomSheetDialogFragment {

	private AiBottomSheetItemSelectBinding binding;
	private OnDialogClickListener listener;

	private LanguageListItem selectedLanguage;
	private List<LanguageListItem> languageList;
	private LanguageGridAdapter adapter;
	/**
	 * Set before onConfirm so that onCancel skips its callback after a confirm.
	 */
	private boolean isConfirmed = false;

	public static TranscribeLangBottomSheet newInstance() {
		return new TranscribeLangBottomSheet();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = AiBottomSheetItemSelectBinding.inflate(inflater, container, false);
		binding.tvTitle.setText(R.string.ysai_language_select);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initLanguageList();
		limitLanguageListHeight();
		binding.tvConfirm.setOnClickListener(v -> {
			if (listener != null && selectedLanguage != null) {
				isConfirmed = true;
				listener.onConfirm(selectedLanguage);
			}
			dismiss();
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// 强制展开全屏
		if (getDialog() instanceof BottomSheetDialog) {
			BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
			// Finds the Material library's sheet container by its id to reach its
			// BottomSheetBehavior.
			View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
			if (bottomSheet != null) {
				BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
				// With collapsed skipped, dragging the open sheet down hides it instead of
				// stopping half-open.
				behavior.setSkipCollapsed(true);
				behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		}
	}


	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
		super.onCancel(dialog);
		// 只有在不是因为确认按钮导致的关闭时，才触发取消回调
		if (listener != null && !isConfirmed) {
			listener.onCancel();
		}
	}


	private void initLanguageList() {
		languageList = LanguageHelper.getRaasrLanguageList();

		// 默认选中第一项
		if (languageList != null && !languageList.isEmpty()) {
			// Clears every flag before marking the first one, so only one item shows as selected
			// whatever flags the returned items already carried.
			for (LanguageListItem item : languageList) {
				item.setIsSelect(false);
			}
			languageList.get(0).setIsSelect(true);
			selectedLanguage = languageList.get(0);
		}

		adapter = new LanguageGridAdapter();
		binding.rvItems.setLayoutManager(new GridLayoutManager(requireContext(), 3));
		binding.rvItems.setAdapter(adapter);

		// Passes a new list holding the same items, so flag changes made through languageList
		// appear after notifyDataSetChanged.
		adapter.submitList(new ArrayList<>(languageList));

		adapter.setOnItemClickListener(item -> {
			selectedLanguage = item;

			// 更新选中状态
			for (LanguageListItem t : languageList) {
				// Selection is matched by language code with equals, which requires every item's
				// getLang to be non-null.
				t.setIsSelect(t.getLang().equals(item.getLang()));
			}

			adapter.notifyDataSetChanged();
		});
	}

	private void limitLanguageListHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = binding.rvItems.getLayoutParams();
		// On a screen 2400 pixels tall this gives round(2400 × 0.55) = 1320 px, whatever the list
		// length.
		params.height = Math.round(dm.heightPixels * 0.55f); // 限制为屏幕高度的 55%
		binding.rvItems.setLayoutParams(params);

		// 启用嵌套滚动
		binding.rvItems.setNestedScrollingEnabled(true);
	}


	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped so the destroyed view is not kept; binding must not be used after this point.
		binding = null;
	}

	public interface OnDialogClickListener {
		void onConfirm(LanguageListItem languageListItem);
		void onCancel();
	}
}
