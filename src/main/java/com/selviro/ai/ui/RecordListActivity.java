/*
 * Shows the saved audio recordings, lets the user start a live recording or import an audio file
 * for transcription, and offers a multi-select delete mode. The list comes from the LiveData of
 * RecordListViewModel, is fetched again on every resume, and is held in itemList, which the
 * adapter and the selection helpers all share. Importing runs through four steps in order: pick a
 * language, pick a file, run the view model's startRAASR with progress callbacks, and name the
 * result, after which the summary screen opens. Delete mode is shown only by swapping toolbar
 * widgets, and the visibility of ivBack doubles as the flag that says whether the mode is active.
 */
package com.selviro.ai.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.permissionx.guolindev.PermissionX;
import com.selviro.ai.R;
import com.selviro.ai.data.AudioRecordListItem;
import com.selviro.ai.databinding.AiActivityRecordListBinding;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.model.RAASRModel;
import com.selviro.ai.ui.adapter.AudioRecordListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.RecordListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音列表
 */
public class RecordListActivity extends BaseActivity<AiActivityRecordListBinding> {
    /**
     * One instance serves the single-delete, delete-selected and import-error dialogs; each show
     * method returns early while it is added, so only one of these messages can be up at once, and
     * each call replaces the previous click listener.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    /**
     * Shared by the import and live-record buttons, and guarded the same way by isAdded, so a
     * second tap while the sheet is open is ignored.
     */
    private final LanguageSelectorBottomSheet selectBottomSheet = LanguageSelectorBottomSheet.newInstance();
    private AudioRecordListAdapter audioRecordListAdapter;
    private RecordListViewModel viewModel;
    /**
     * Set when a language is picked for import and read in handleSelectedAudio after the file
     * chooser returns, because the chooser result carries only the Uri.
     */
    private String importAudioFileLang;
    /**
     * Latest list from the observer, replaced by reference in updateListData; selection flags are
     * stored on these item objects, and the same list is what gets passed to the adapter.
     */
    private List<AudioRecordListItem> itemList = new ArrayList<>();
    /**
     * Registered as a field so it exists before the activity starts; only a RESULT_OK result with
     * a non-null data intent goes on, so a cancelled chooser does nothing.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    handleSelectedAudio(result.getData().getData());
                }
            }
    );

    @Override
    protected AiActivityRecordListBinding getViewBinding() {
        return AiActivityRecordListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setHasFixedSize(true);

        audioRecordListAdapter = new AudioRecordListAdapter();
        binding.rvContent.setAdapter(audioRecordListAdapter);

        // Import is hidden only when the app is oversea and not using Ms translation, e.g. oversea
        // true and Ms false gives GONE, while Ms true always shows it; setDeleteSelState repeats
        // this rule when leaving delete mode.
        boolean hideImportAudio = !SettingsManager.getInstance().isUseMsTranslation() && SettingsManager.getInstance().isOversea();
        binding.tvImportAudio.setVisibility(hideImportAudio ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportRecordingSummaryEnter();

        viewModel = new ViewModelProvider(this).get(RecordListViewModel.class);
        // An empty list shows the no-record view; INVISIBLE rather than GONE keeps both views'
        // layout space.
        viewModel.getAudioRecordListLiveData().observe(this, audioRecordListItems -> {
            binding.rvContent.setVisibility(audioRecordListItems.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            binding.llNoRecord.setVisibility(audioRecordListItems.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            updateListData(audioRecordListItems);
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });

        // 显示删除选择按钮
        binding.ivDeleteSel.setOnClickListener(v -> {
            // Delete mode cannot be entered with nothing listed; a toast appears instead.
            if (itemList.isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.ysai_no_record));
                return;
            }

            setDeleteSelState(true);
        });

        // 设置是否全部选中
        binding.tvDeleteSelAll.setOnClickListener(v -> {
            // Acts as a toggle: when every item is already selected it clears all, otherwise it
            // selects all, and the label then offers the opposite action.
            if (getSelCount() == itemList.size()) {
                setSelAll(false);
                binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_all);
            } else {
                setSelAll(true);
                binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_nor);
            }
        });

        // 删除选择取消
        binding.tvDeleteSelCancel.setOnClickListener(v -> {
            setDeleteSelState(false);
        });

        // 导入录音
        binding.tvImportAudio.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                DataReportManager.getInstance().reportRecordingSummaryUseLocal();

                // All flags are cleared and the first entry marked, so the sheet always opens with
                // the first language as default; an empty list would throw on get(0).
                List<LanguageListItem> languageList = LanguageHelper.getRaasrLanguageList();
                for (LanguageListItem item : languageList) {
                    item.setIsSelect(false);
                }
                languageList.get(0).setIsSelect(true);

                // A null language ends the flow without opening the chooser.
                showLangSelectDialog(languageList, language -> {
                    if (null == language) {
                        return;
                    }
                    importAudioFileLang = language.getLang();
                    openAudioFileChooser();
                });
            }
        });

        // 开始录音
        binding.tvStartRecord.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                DataReportManager.getInstance().reportRecordingSummaryUseRealtime();

                List<LanguageListItem> languageList = LanguageHelper.getRtasrLanguageList();
                for (LanguageListItem item : languageList) {
                    item.setIsSelect(false);
                }
                languageList.get(0).setIsSelect(true);

                // Live recording skips the file step and hands the chosen code straight to
                // RecordActivity.
                showLangSelectDialog(languageList, language -> {
                    if (null == language) {
                        return;
                    }
                    jumpRecordActivity(language.getLang());
                });
            }
        });

        // 删除多条选中录音
        binding.tvDelete.setOnClickListener(v -> {
            showDeleteAllSelDialog();
        });

        // Row taps open the summary, the row delete asks for confirmation, and the select callback
        // toggles that row's flag in itemList.
        audioRecordListAdapter.setOnItemClickListener(new AudioRecordListAdapter.OnItemClickListener() {
            @Override
            public void onClick(AudioRecordListItem audioRecordListItem) {
                jumpRecordDetailActivity(audioRecordListItem.getId());
            }

            @Override
            public void onDelete(AudioRecordListItem audioRecordListItem) {
                showDeleteRecordDialog(audioRecordListItem);
            }

            @Override
            public void onSel(AudioRecordListItem audioRecordListItem) {
                changeSelState(audioRecordListItem);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 获取录音列表
        viewModel.fetchAudioRecordList();
    }

    @Override
    public void onBackPressed() {
        // ivBack is GONE only in delete mode, so Back leaves that mode instead of closing the
        // screen.
        if (binding.ivBack.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            setDeleteSelState(false);
        }
    }

    private void openAudioFileChooser() {
        // On API level S_V2 and above the chooser opens with no storage permission; below it,
        // READ_EXTERNAL_STORAGE must be granted first, and a denial silently skips the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            activityResultLauncher.launch(intent);
        } else {
            PermissionX.init(this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("audio/*");
                            activityResultLauncher.launch(intent);
                        }
                    });
        }
    }

    private void handleSelectedAudio(Uri audioUri) {
        // Without a language the import cannot start, so it stops here after logging.
        if (StringUtil.isNullOrEmpty(importAudioFileLang)) {
            LogUtil.error(TAG, "importAudioFileLang is null");
            return;
        }

        LogUtil.info(TAG, "Selected audio URI: " + audioUri);
        // The callbacks drive the loading dialog: onStart shows it, onEstimatedCost updates its
        // text, and success or failure hides it before the name prompt or the error message.
        viewModel.startRAASR(audioUri, importAudioFileLang, new RAASRModel.IProgressCallback() {
            @Override
            public void onStart() {
                setLoadingDialogText(getString(R.string.ysai_audio_file_trans_tip));
                showLoadingDialog();
            }

            @Override
            public void onSuccess() {
                hideLoadingDialog();
                showRecordNameDialog();
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                showMsgDialog(getString(R.string.ysai_import_failed) + msg);
            }

            @Override
            public void onEstimatedCost(int ms) {
                // The whole text is replaced on each estimate, keeping the tip as the first line
                // and the remaining time, formatted from ms by DateUtil, on the second.
                setLoadingDialogText(getString(R.string.ysai_audio_file_trans_tip) + "\n" + getString(R.string.ysai_time_left, DateUtil.convertMillisecondsToHHMMSS(ms)));
            }
        });
    }

    private void showDeleteRecordDialog(AudioRecordListItem audioRecordListItem) {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // itemList is not edited here; the screen changes only when a new list reaches the
                // observer set in initData.
                viewModel.deleteRecord(audioRecordListItem.getId());
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showMsgDialog(String str) {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(str);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        // Applied after the earlier setShowCancel(true), so this message ends up with only the
        // confirm action.
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showLangSelectDialog(List<LanguageListItem> itemList, LanguageSelectorBottomSheet.OnLanguageSelectListener listener) {
        if (selectBottomSheet.isAdded()) {
            return;
        }
        selectBottomSheet.setLanguageList(itemList);
        selectBottomSheet.setOnLanguageSelectListener(listener);
        selectBottomSheet.show(getSupportFragmentManager(), TAG);
    }

    private void showLoadingDialog() {
        // Not cancelable, so the user cannot dismiss it while transcription is running; only the
        // callbacks hide it.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void setLoadingDialogText(String loadingText) {
        loadingDialogFragment.setLoadingText(loadingText);
    }

    private void hideLoadingDialog() {
        loadingDialogFragment.dismiss();
    }

    private void showRecordNameDialog() {
        if (editDialogFragment.isAdded()) {
            return;
        }

        editDialogFragment.setTitle(getString(R.string.ysai_record_name));
        editDialogFragment.setHintText(getString(R.string.ysai_please_input_record_name));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String text) {
                // saveData reports the new record's id, which opens its summary screen straight
                // away.
                viewModel.saveData(text, id -> {
                    LogUtil.debug(TAG, "数据已保存 id = " + id);
                    jumpRecordDetailActivity(id);
                });
            }

            @Override
            public void onCancel() {
            }
        });
        // The name prompt can be closed only through its own buttons; Cancel does nothing further.
        editDialogFragment.setCancelable(false);
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showDeleteAllSelDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(getString(R.string.ysai_lyzj_sel_delete_tips));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // One deleteRecord call is made per selected item, e.g. 3 of 5 selected gives 3
                // calls, and then the screen leaves delete mode.
                for (AudioRecordListItem item : itemList) {
                    if (item.isSel()) {
                        viewModel.deleteRecord(item.getId());
                    }
                }
                setDeleteSelState(false);
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void jumpRecordDetailActivity(long id) {
        Intent intent = new Intent(this, RecordSummaryActivity.class);
        // RecordSummaryActivity receives the record id as a long under the key "id".
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void jumpRecordActivity(String language) {
        if (StringUtil.isNullOrEmpty(language)) {
            return;
        }

        Intent intent = new Intent(this, RecordActivity.class);
        // RecordActivity receives the language code under the key "lang"; an empty code opens
        // nothing.
        intent.putExtra("lang", language);
        startActivity(intent);
    }

    private void setDeleteSelState(boolean isSel) {
        // Entering the mode clears every selection first, so the delete button starts disabled and
        // the title shows no count.
        if (isSel) {
            setSelAll(false);
            binding.tvDeleteSelAll.setText(getString(R.string.ysai_lyzj_sel_all));
            binding.tvDelete.setEnabled(false);
            binding.ivBack.setVisibility(View.GONE);
            binding.tvDeleteSelAll.setVisibility(View.VISIBLE);
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title));
            binding.tvDeleteSelCancel.setVisibility(View.VISIBLE);
            binding.ivDeleteSel.setVisibility(View.GONE);
            binding.tvImportAudio.setVisibility(View.GONE);
            binding.tvStartRecord.setVisibility(View.GONE);
            binding.tvDelete.setVisibility(View.VISIBLE);
            audioRecordListAdapter.setShowDeleteSel(true);
        } else {
            binding.ivBack.setVisibility(View.VISIBLE);
            binding.tvDeleteSelAll.setVisibility(View.GONE);
            binding.tvTitle.setText(getString(R.string.ysai_record_summary));
            binding.tvDeleteSelCancel.setVisibility(View.GONE);
            binding.ivDeleteSel.setVisibility(View.VISIBLE);

            boolean hideImportAudio = !SettingsManager.getInstance().isUseMsTranslation() && SettingsManager.getInstance().isOversea();
            binding.tvImportAudio.setVisibility(hideImportAudio ? View.GONE : View.VISIBLE);
            binding.tvStartRecord.setVisibility(View.VISIBLE);
            binding.tvDelete.setVisibility(View.GONE);

            audioRecordListAdapter.setShowDeleteSel(false);
        }
    }

    private void updateListData(List<AudioRecordListItem> dataList) {
        // Keeps selection across refreshes by matching ids: if id 7 was selected in the old
        // itemList and is still present, it stays selected, while new ids start unselected.
        for (AudioRecordListItem item : dataList) {
            boolean isSel = false;
            for (AudioRecordListItem sourceItem : itemList) {
                if (sourceItem.getId() == item.getId()) {
                    isSel = sourceItem.isSel();
                    break;
                }
            }
            item.setSel(isSel);
        }

        // Must be assigned before getSelCount, which counts over itemList, so the delete button
        // reflects the new list.
        itemList = dataList;
        audioRecordListAdapter.submitList(dataList);
        // Forces a full rebind, because the flags were changed on the item objects themselves.
        audioRecordListAdapter.notifyDataSetChanged();

        binding.tvDelete.setEnabled(getSelCount() > 0);
    }

    private void setSelAll(boolean isSel) {
        for (AudioRecordListItem item : itemList) {
            item.setSel(isSel);
        }
        audioRecordListAdapter.submitList(itemList);
        audioRecordListAdapter.notifyDataSetChanged();

        // The title carries the count while anything is selected, e.g. 2 selected gives
        // sel_title_tips filled with "2", and the plain title at zero.
        int selCount = getSelCount();
        if (selCount == 0) {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title));
        } else {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title_tips, "" + selCount));
        }
        binding.tvDelete.setEnabled(selCount > 0);
    }

    private int getSelCount() {
        int count = 0;
        for (AudioRecordListItem item : itemList) {
            if (item.isSel()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Toggles the flag on the first item whose id matches, then refreshes the title, the delete
     * button and the select-all label.
     */
    private void changeSelState(AudioRecordListItem audioRecordListItem) {
        for (AudioRecordListItem item : itemList) {
            if (item.getId() == audioRecordListItem.getId()) {
                item.setSel(!item.isSel());
                break;
            }
        }
        audioRecordListAdapter.submitList(itemList);
        audioRecordListAdapter.notifyDataSetChanged();

        int selCount = getSelCount();
        if (selCount == 0) {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title));
            binding.tvDelete.setEnabled(false);
        } else {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title_tips, "" + selCount));
            binding.tvDelete.setEnabled(true);
        }

        // When every item is selected the label offers deselect-all, matching the toggle in the
        // select-all click handler.
        if (selCount == itemList.size()) {
            binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_nor);
        } else {
            binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_all);
        }
    }
}
