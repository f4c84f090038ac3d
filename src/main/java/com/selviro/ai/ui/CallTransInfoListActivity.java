/*
 * Shows the user's call transcription records in a list, where each record can be opened, deleted
 * on its own, or picked in a multi-select mode for batch deletion. Every onResume asks the
 * ViewModel to fetch the list. The LiveData observer switches between the list and the empty view,
 * then hands the list to updateListData, which carries over selection flags by id and stores it in
 * itemList. The selection helpers flip flags on itemList's items and then refresh the adapter, the
 * title and the delete button. initView must run before initListener, because the listeners are
 * registered on the adapter that initView creates.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.data.CallTransInfoListItem;
import com.selviro.ai.databinding.AiActivityRecordListBinding;
import com.selviro.ai.ui.adapter.CallTransInfoListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.CallTransInfoListViewModel;

import java.util.ArrayList;
import java.util.List;

public class CallTransInfoListActivity extends BaseActivity<AiActivityRecordListBinding> {
    /**
     * Created in initData and used by onResume, so initData must have run before the first resume.
     */
    private CallTransInfoListViewModel viewModel;
    private CallTransInfoListAdapter callTransInfoListAdapter;

    /**
     * A single instance serves the single-delete, batch-delete and message dialogs. Each show
     * method returns early while the fragment is added, so a second tap cannot show it twice or
     * swap its click listener while it is on screen.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();

    /**
     * Holds the list last delivered by the LiveData, and the selection flags live on its items.
     * updateListData replaces it with each new list.
     */
    private List<CallTransInfoListItem> itemList = new ArrayList<>();

    @Override
    protected AiActivityRecordListBinding getViewBinding() {
        return AiActivityRecordListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        callTransInfoListAdapter = new CallTransInfoListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setAdapter(callTransInfoListAdapter);
        // The shared record-list layout's import and record buttons belong to the recording list.
        binding.llBottomBar.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(CallTransInfoListViewModel.class);
        viewModel.getCallTransInfoListLiveData().observe(this, list -> {
            // An empty list shows llNoRecord instead of the RecyclerView. INVISIBLE keeps both
            // views' layout space.
            if (list.isEmpty()) {
                binding.rvContent.setVisibility(View.INVISIBLE);
                binding.llNoRecord.setVisibility(View.VISIBLE);
            } else {
                binding.rvContent.setVisibility(View.VISIBLE);
                binding.llNoRecord.setVisibility(View.INVISIBLE);
            }
            updateListData(list);
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> finish());
        binding.ivDeleteSel.setOnClickListener(view -> {
            // Selection mode is entered only when there is at least one record; otherwise a toast
            // is shown.
            if (itemList.isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.ysai_no_record));
                return;
            }
            setDeleteSelState(true);
        });
        binding.tvDeleteSelAll.setOnClickListener(view -> {
            // Toggles between select-all and select-none. For example, with 3 items and 2
            // selected, the counts differ, so all 3 become selected and the label switches to the
            // deselect text.
            if (getSelCount() == itemList.size()) {
                setSelAll(false);
                binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_all);
            } else {
                setSelAll(true);
                binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_nor);
            }
        });
        binding.tvDeleteSelCancel.setOnClickListener(view -> {
            setDeleteSelState(false);
        });
        binding.tvDelete.setOnClickListener(view -> {
            showDeleteAllSelDialog();
        });
        // A tap opens the record's summary, the delete action asks for confirmation of that one
        // record, and the select action toggles its flag.
        callTransInfoListAdapter.setOnItemClickListener(new CallTransInfoListAdapter.OnItemClickListener() {
            @Override
            public void onClick(CallTransInfoListItem callTransInfoListItem) {
                jumpCallSummaryActivity(callTransInfoListItem.getId());
            }

            @Override
            public void onDelete(CallTransInfoListItem callTransInfoListItem) {
                showDeleteRecordDialog(callTransInfoListItem);
            }

            @Override
            public void onSel(CallTransInfoListItem callTransInfoListItem) {
                changeSelState(callTransInfoListItem);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means the list is rebuilt whenever the user returns from the
        // summary screen.
        viewModel.fetchCallTransInfoList();
    }

    @Override
    public void onBackPressed() {
        // A hidden back arrow means selection mode is on, because setDeleteSelState(true) hides
        // it. In that case Back leaves selection mode instead of closing the screen.
        if (binding.ivBack.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            setDeleteSelState(false);
        }
    }

    private void showDeleteRecordDialog(CallTransInfoListItem item) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Only asks the ViewModel to delete the record. The shown list changes only when
                // the LiveData delivers a new list.
                viewModel.deleteRecord(item.getId());
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Shows a plain message. The last setShowCancel call decides, so only the confirm button
     * appears.
     */
    private void showMsgDialog(String msg) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showLoadingDialog() {
        // The user cannot dismiss the loading dialog with Back or by tapping outside; only
        // hideLoadingDialog closes it.
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void setLoadingDialogText(String loadingText) {
        loadingDialogFragment.setLoadingText(loadingText);
    }

    private void hideLoadingDialog() {
        loadingDialogFragment.dismiss();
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
                // Issues one deleteRecord call per selected item and then leaves selection mode.
                for (CallTransInfoListItem item : itemList) {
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

    private void jumpCallSummaryActivity(long id) {
        Intent intent = new Intent(this, CallTransSummaryActivity.class);
        // The summary screen receives the record id as a long under the extra key "id".
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Entering selection mode clears every flag, resets the select-all label, disables delete
     * until something is picked and swaps the header controls. Leaving it restores the header and
     * hides the checkboxes but keeps the flags, which the next entry clears.
     */
    private void setDeleteSelState(boolean isDeleteSel) {
        if (isDeleteSel) {
            setSelAll(false);
            binding.tvDeleteSelAll.setText(getString(R.string.ysai_lyzj_sel_all));
            binding.tvDelete.setEnabled(false);
            binding.ivBack.setVisibility(View.GONE);
            binding.tvDeleteSelAll.setVisibility(View.VISIBLE);
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title));
            binding.tvDeleteSelCancel.setVisibility(View.VISIBLE);
            binding.ivDeleteSel.setVisibility(View.GONE);
            binding.tvDelete.setVisibility(View.VISIBLE);
            callTransInfoListAdapter.setShowDeleteSel(true);
        } else {
            binding.ivBack.setVisibility(View.VISIBLE);
            binding.tvDeleteSelAll.setVisibility(View.GONE);
            binding.tvTitle.setText(getString(R.string.ysai_history));
            binding.tvDeleteSelCancel.setVisibility(View.GONE);
            binding.ivDeleteSel.setVisibility(View.VISIBLE);
            binding.tvDelete.setVisibility(View.GONE);
            callTransInfoListAdapter.setShowDeleteSel(false);
        }
    }

    /**
     * Matches old and new items by id with a nested loop, and items not found start unselected.
     * For example, if the old list held 1 (selected) and 2, and the new list holds 1 and 3, then 1
     * stays selected, 3 is unselected and delete stays enabled.
     */
    private void updateListData(List<CallTransInfoListItem> callTransInfoListItems) {
        // Keep the selection state of items that were already in the list
        for (CallTransInfoListItem item : callTransInfoListItems) {
            boolean isSel = false;
            for (CallTransInfoListItem localItem : itemList) {
                if (localItem.getId() == item.getId()) {
                    isSel = localItem.isSel();
                    break;
                }
            }
            item.setSel(isSel);
        }
        itemList = callTransInfoListItems;
        callTransInfoListAdapter.submitList(callTransInfoListItems);
        // Forces every row to rebind so the flags set in place are drawn.
        callTransInfoListAdapter.notifyDataSetChanged();
        binding.tvDelete.setEnabled(getSelCount() > 0);
    }

    /**
     * When isSel is true and there are 4 items, the title is formatted with "4". With zero
     * selected, the plain selection title is shown.
     */
    private void setSelAll(boolean isSel) {
        for (CallTransInfoListItem item : itemList) {
            item.setSel(isSel);
        }
        callTransInfoListAdapter.submitList(itemList);
        callTransInfoListAdapter.notifyDataSetChanged();
        int selCount = getSelCount();
        if (selCount == 0) {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title));
        } else {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title_tips, "" + selCount));
        }
        binding.tvDelete.setEnabled(selCount > 0);
    }

    /**
     * This count drives the title, whether delete is enabled, and the select-all toggle.
     */
    private int getSelCount() {
        int selCount = 0;
        for (CallTransInfoListItem localItem : itemList) {
            if (localItem.isSel()) {
                selCount++;
            }
        }
        return selCount;
    }

    private void changeSelState(CallTransInfoListItem item) {
        // Flips the flag on the matching itemList entry, found by id, rather than on the passed
        // object.
        for (CallTransInfoListItem localItem : itemList) {
            if (localItem.getId() == item.getId()) {
                localItem.setSel(!localItem.isSel());
                break;
            }
        }
        callTransInfoListAdapter.submitList(itemList);
        callTransInfoListAdapter.notifyDataSetChanged();
        int selCount = getSelCount();
        if (selCount == 0) {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title));
            binding.tvDelete.setEnabled(false);
        } else {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title_tips, "" + selCount));
            binding.tvDelete.setEnabled(true);
        }
        // Keeps the select-all label in step with taps one at a time. For example, with 2 of 3
        // selected, tapping the third makes the count equal the size, so the label switches to the
        // deselect text.
        if (selCount == itemList.size()) {
            binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_nor);
        } else {
            binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_all);
        }
    }
}
