/*
 * Shows a bottom sheet with a three-column grid of templates and a generate-title toggle, and
 * hands the chosen template and the toggle state to a listener. onCreateView reads the toggle's
 * stored value from SpUtil (default true) and paints three views from it. onViewCreated then
 * builds the fixed template list, preselects its first entry and wires the toggle and confirm
 * clicks. Each toggle tap writes straight back to SpUtil, so the choice persists even when the
 * sheet is cancelled. Confirm calls onConfirm only when both a listener and a selection exist,
 * then dismisses; onCancel reports a cancel only if confirm has not run.
 */
package com.selviro.ai.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selviro.ai.R;
import com.selviro.ai.data.TemplateItem;
import com.selviro.ai.databinding.AiBottomSheetItemSelectMubanBinding;
import com.selviro.ai.ui.adapter.TemplateSelectAdapter;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplateSelectBottomSheet extends BottomSheetDialogFragment {

	private AiBottomSheetItemSelectMubanBinding binding;
	private OnDialogClickListener listener;

	/**
	 * Current pick. initTemplateList sets it to the first list entry and each grid click replaces
	 * it, so it is non-null once the view exists.
	 */
	private TemplateItem selectedTemplate;
	private List<TemplateItem> templateList;
	private TemplateSelectAdapter adapter;
	/**
	 * Set just before onConfirm so that onCancel can tell a confirmed close from a user cancel.
	 */
	private boolean isConfirmed = false;
	/**
	 * The initial true is overwritten from SpUtil in onCreateView before anything reads it.
	 */
	private boolean generateTitle = true;

	/**
	 * Preference key under which the toggle state is stored and read back on the next showing.
	 */
	private String SP_LYZJ_GENERATE_TITLE="com.selviro.ai.ui.dialog.SP_LYZJ_GENERATE_TITLE";

	public static TemplateSelectBottomSheet newInstance() {
		return new TemplateSelectBottomSheet();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run before the dialog is built, which is why the theme is applied in
		// onCreate rather than in onCreateView.
		setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = AiBottomSheetItemSelectMubanBinding.inflate(inflater, container, false);
		binding.tvTitle.setText(R.string.ysai_template_selection);
		// The default is true, so on first use the toggle shows as on.
		generateTitle= SpUtil.getInstance().getBoolean(SP_LYZJ_GENERATE_TITLE, true);
		// true shows the _sel drawable and marks both text views selected; false shows _nor and
		// clears their selected state.
		binding.ivGenerateTitleSel.setImageResource(generateTitle?R.drawable.ai_lyzj_generate_title_sel:R.drawable.ai_lyzj_generate_title_nor);
		binding.stvGenerateTitle.setSelected(generateTitle);
		binding.sclGenerateTitle.setSelected(generateTitle);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTemplateList();
		binding.ivGenerateTitleSel.setOnClickListener(v -> {
			// Flips the flag, saves it at once and repaints the same three views the way
			// onCreateView does, so the stored value and the UI stay in step.
			generateTitle=!this.generateTitle;
			SpUtil.getInstance().putBoolean(SP_LYZJ_GENERATE_TITLE, generateTitle);
			binding.ivGenerateTitleSel.setImageResource(generateTitle?R.drawable.ai_lyzj_generate_title_sel:R.drawable.ai_lyzj_generate_title_nor);
			binding.stvGenerateTitle.setSelected(generateTitle);
			binding.sclGenerateTitle.setSelected(generateTitle);
		});
		binding.tvConfirm.setOnClickListener(v -> {
			// With no listener or no selection the tap still closes the sheet, but it makes no
			// callback.
			if (listener != null && selectedTemplate != null) {
				isConfirmed = true;
				listener.onConfirm(selectedTemplate, generateTitle);
			}
			dismiss();
		});
	}

	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
		super.onCancel(dialog);
		// 只有在不是因为确认按钮导致的关闭时，才触发取消回调
		if (listener != null && !isConfirmed) {
			listener.onCancel();
		}
	}


	private void initTemplateList() {
		// The list is rebuilt on every view creation, so each showing starts again with the first
		// template selected.
		templateList = new ArrayList<>();

		// Insertion order is grid order, not id order; for example id 1010 is added ninth, after
		// 1090.
		templateList.add(new TemplateItem(1000, getString(R.string.ysai_general)));
		templateList.add(new TemplateItem(1030, getString(R.string.ysai_interview)));
		templateList.add(new TemplateItem(1040, getString(R.string.ysai_lecture)));
		templateList.add(new TemplateItem(1050, getString(R.string.ysai_speech)));
		templateList.add(new TemplateItem(1060, getString(R.string.ysai_course)));
		templateList.add(new TemplateItem(1070, getString(R.string.ysai_video)));
		templateList.add(new TemplateItem(1080, getString(R.string.ysai_report)));
		templateList.add(new TemplateItem(1090, getString(R.string.ysai_discussion)));
		templateList.add(new TemplateItem(1010, getString(R.string.ysai_sales)));
		templateList.add(new TemplateItem(1020, getString(R.string.ysai_weekly_meeting)));
		templateList.add(new TemplateItem(1140,  getString(R.string.ysai_formal_meeting)));
		templateList.add(new TemplateItem(1100,  getString(R.string.ysai_after_sales_support)));
		templateList.add(new TemplateItem(1120,  getString(R.string.ysai_supplier_interview)));
		templateList.add(new TemplateItem(5824,  getString(R.string.ysai_lyzj_muban_14)));
		templateList.add(new TemplateItem(5826,  getString(R.string.ysai_lyzj_muban_15)));
		templateList.add(new TemplateItem(5827,  getString(R.string.ysai_lyzj_muban_16)));
		templateList.add(new TemplateItem(5828,  getString(R.string.ysai_lyzj_muban_17)));
		templateList.add(new TemplateItem(5829,  getString(R.string.ysai_lyzj_muban_18)));
		templateList.add(new TemplateItem(5830,  getString(R.string.ysai_lyzj_muban_19)));
		templateList.add(new TemplateItem(5831,  getString(R.string.ysai_lyzj_muban_20)));
		templateList.add(new TemplateItem(5832,  getString(R.string.ysai_lyzj_muban_21)));
		templateList.add(new TemplateItem(5833,  getString(R.string.ysai_lyzj_muban_22)));
		templateList.add(new TemplateItem(5834,  getString(R.string.ysai_lyzj_muban_23)));

		// 默认选中第一项
		if (!templateList.isEmpty()) {
			// The list always has 23 entries at this point, so the first one is always
			// preselected.
			templateList.get(0).setSelect(true);
			selectedTemplate = templateList.get(0);
		}

		adapter = new TemplateSelectAdapter();
		binding.rvItems.setLayoutManager(new GridLayoutManager(requireContext(), 3));
		binding.rvItems.setAdapter(adapter);

		// Passes a new list that holds the same TemplateItem objects. Flags changed on
		// templateList items are therefore seen by the adapter once notifyDataSetChanged runs.
		adapter.submitList(new ArrayList<>(templateList));

		adapter.setOnItemClickListener(item -> {
			selectedTemplate = item;
			for (TemplateItem t : templateList) {
				// Matches by templateId, so only the clicked id ends up selected while ids stay
				// unique; clicking 1040 sets that item true and every other item false.
				t.setSelect(t.getTemplateId() == item.getTemplateId());
			}
			// A full refresh redraws both the old and the new selected cell.
			adapter.notifyDataSetChanged();
		});
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped so the destroyed view hierarchy is not kept; binding must not be used after this
		// point.
		binding = null;
	}

	/**
	 * onConfirm receives the template and the toggle state; onCancel is called only for a cancel
	 * that happens without a confirm.
	 */
	public interface OnDialogClickListener {
		void onConfirm(TemplateItem templateItem,boolean generateTitle);
		void onCancel();
	}
}
