/*
 * Full-screen, bottom-anchored dialog for choosing a country dialing code. onCreateDialog inflates
 * the binding, then initView wires the list adapter, the search box and the row-tap handler, and
 * initData parses the phoneCode.json asset with Gson and shows the whole list. Searching filters
 * the parsed list into a new list for the adapter. Tapping a row dismisses the dialog and hands
 * that entry's phone code to ICodeCallBack.onResult.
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
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.CountryCodeAndPhoneCode;
import com.selviro.ai.databinding.AiDialogCountryCodeBinding;
import com.selviro.ai.ui.adapter.CountryCodeListAdapter;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.AssetUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 区号选择器
 */
public class CodePickerDialogFragment extends SafeDialogFragment {

    /**
     * Asset read by AssetUtil.getJson in initData.
     */
    private static final String DATA_FILE_NAME = "phoneCode.json";

    private AiDialogCountryCodeBinding binding;

    private CountryCodeListAdapter adapter;

    public CodePickerDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        binding = AiDialogCountryCodeBinding.inflate(requireActivity().getLayoutInflater());

        initView();

        initData();

        binding.ivBack.setOnClickListener(v -> {
            dismiss();
        });

        builder.setView(binding.getRoot());

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.4f);

        return dialog;
    }

    /**
     * Full parsed list, kept so that every search filters from all entries rather than from the
     * last result.
     */
    private List<CountryCodeAndPhoneCode> dataList;

    private void initView() {
        //展开搜索框，让它一直存在
        binding.svSearch.onActionViewExpanded();
        //清除搜索框焦点
        binding.svSearch.clearFocus();
        //线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        binding.rvCode.setLayoutManager(layoutManager);
        // The flag from MultiLanguageUtil.isChinese is handed to the adapter at construction.
        adapter = new CountryCodeListAdapter(MultiLanguageUtil.isChinese(requireContext()));
        binding.rvCode.setAdapter(adapter);
        binding.svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            /**
             * 搜索提交时调用
             */
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Filtering runs when the query is submitted.
                search(newText);
                return true;
            }

            /**
             * 搜索内容改变时调用
             */
            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box restores the full list at once. Other edits return false and
                // wait for a submit.
                if (StringUtil.isNullOrEmpty(newText)) {
                    search("");
                    return true;
                }
                return false;
            }
        });
        // The dialog closes before the callback, and only the phone code is passed on.
        adapter.setOnItemClickListener((data)-> {
            dismiss();
            if (callBack != null) {
                callBack.onResult(data.getPhoneCode());
            }
        });
    }

    private void initData() {
        String json = AssetUtil.getJson(DATA_FILE_NAME, requireContext());

        Type type = new TypeToken<ArrayList<CountryCodeAndPhoneCode>>() {
        }.getType();

        // Parsed as an ArrayList of CountryCodeAndPhoneCode through the TypeToken's generic type.
        dataList = GsonUtil.fromJson(json, type);

        adapter.submitList(dataList);
    }

    private void search(String code) {
        List<CountryCodeAndPhoneCode> result = new ArrayList<>();

        // Submits the full list right away. The loop below still runs, and its submit is the one
        // that takes effect.
        if (StringUtil.isNullOrEmpty(code)) {
            adapter.submitList(dataList);
        }

        // The Chinese name and phone code match as case-sensitive substrings, and the English name
        // matches case-insensitively, e.g. "chi" matches an English name "China".
        for (CountryCodeAndPhoneCode data : dataList) {
            if (data.getChineseName().contains(code)
                    || data.getEnglishName().toLowerCase().contains(code.toLowerCase())
                    || data.getPhoneCode().contains(code)) {
                result.add(data);
            }
        }

        adapter.submitList(result);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null) return;
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) return;

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager  m  = requireActivity().getWindowManager();
        m.getDefaultDisplay().getMetrics(dm);

        // Bottom gravity with both dimensions at MATCH_PARENT makes the dialog fill the screen.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    private ICodeCallBack callBack;

    public void setCallBack(ICodeCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives results from the row-tap handler, which calls onResult with the tapped entry's
     * phone code.
     */
    public interface ICodeCallBack {
        /**
         * 结果
         */
        void onResult(String phoneCode);

        void onFail();

    }
}
