/*
 * Shows the list of card records from a view model, with an empty-state placeholder and a
 * multi-select delete mode. Each list emission goes through updateListData, which copies every
 * item's selection from the previous list by id before replacing itemList, so selections survive a
 * refresh. The recording LiveData swaps the record button icons and refetches the list whenever
 * recording is not active, and onResume also refetches. Selection mode is entered from the delete
 * icon and left through cancel, back or a confirmed batch delete. Every selection change recounts
 * the selected items to update the title, the select-all label and whether delete is enabled.
 */
package com.selviro.ai.ui;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.data.CardRecordListItem;
import com.selviro.ai.databinding.AiActivityCardRecordListBinding;
import com.selviro.ai.ui.adapter.CardRecordListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.CardRecordListViewModel;

import java.util.ArrayList;
import java.util.List;

public class CardRecordListActivity extends BaseActivity<AiActivityCardRecordListBinding> {
    private static final String TAG = "CardRecordListActivity";

    /**
     * Single and batch delete share this one dialog, so its isAdded check keeps a second
     * confirmation from opening while one is still showing.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    private CardRecordListViewModel viewModel;

    private CardRecordListAdapter cardRecordListAdapter;

    /**
     * Holds the items as last handed to the adapter, and is the source for every selection count.
     * It starts empty so the delete-icon check and the counts work before the first emission, and
     * each update replaces it as a whole.
     */
    private List<CardRecordListItem> itemList = new ArrayList<>();


    @Override
    protected AiActivityCardRecordListBinding getViewBinding() {
        return AiActivityCardRecordListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        cardRecordListAdapter = new CardRecordListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setAdapter(cardRecordListAdapter);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(CardRecordListViewModel.class);

        // A null or empty list shows the no-record layout and still passes an empty list on, so
        // itemList and the adapter are cleared rather than left with the old rows.
        viewModel.getCardRecordListLiveData().observe(this, cardRecordList -> {
            if (cardRecordList != null && !cardRecordList.isEmpty()) {
                binding.rvContent.setVisibility(View.VISIBLE);
                binding.llNoRecord.setVisibility(View.INVISIBLE);

                updateListData(cardRecordList);
                // Returns to the first row after each non-empty update.
                binding.rvContent.smoothScrollToPosition(0);
            } else {
                binding.rvContent.setVisibility(View.INVISIBLE);
                binding.llNoRecord.setVisibility(View.VISIBLE);
                updateListData(new ArrayList<>());
            }
        });

        // Boolean.TRUE.equals treats a null value as not recording. The not-recording branch
        // reloads the list, so it is refreshed each time this state is observed as off.
        viewModel.getIsRecordingLiveData().observe(this, isRecording -> {
            if (Boolean.TRUE.equals(isRecording)) {
                binding.lavRecordEnd.setVisibility(View.VISIBLE);
                binding.ivRecordStart.setVisibility(View.GONE);
            } else {
                binding.ivRecordStart.setVisibility(View.VISIBLE);
                binding.lavRecordEnd.setVisibility(View.GONE);
                viewModel.fetchCardRecordList();
            }
        });

    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });

        binding.ivDeleteSel.setOnClickListener(v -> {
            // Selection mode is refused when there is nothing to select, with a toast instead.
            if (itemList.isEmpty()) {
                ToastUtil.showToast(CardRecordListActivity.this, getString(R.string.ysai_no_record));
                return;
            }
            setDeleteSelState(true);
        });

        binding.tvDeleteSelAll.setOnClickListener(v -> {
            // Toggles select-all: when every item is selected it clears them all, otherwise it
            // selects all. For example, 3 of 3 selected clears all, while 2 of 3 selects all.
            if (getSelCount() == itemList.size()) {
                setSelAll(false);
                binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_all);
            } else {
                setSelAll(true);
                binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_nor);
            }
        });

        binding.tvDeleteSelCancel.setOnClickListener(v -> {
            setDeleteSelState(false);
        });

        binding.tvDelete.setOnClickListener(v -> {
            showDeleteAllSelDialog();
        });

        cardRecordListAdapter.setOnItemClickListener(new CardRecordListAdapter.OnItemClickListener() {
            @Override
            public void onClick(CardRecordListItem recordListItem) {
                CardRecordSummaryActivity.startActivity(CardRecordListActivity.this, recordListItem.getId());
            }

            @Override
            public void onDelete(CardRecordListItem recordListItem) {
                showDeleteDialog(recordListItem.getId());
            }

            @Override
            public void onSel(CardRecordListItem recordListItem) {
                changeSelState(recordListItem);
            }
        });

        binding.flRecord.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                ActivityUtil.jump(CardRecordListActivity.this, CardRecordActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, for example after coming back from a summary or the recorder.
        // The null check skips this while the view model has not been created yet.
        if (viewModel != null) {
            viewModel.fetchCardRecordList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back icon is visible only outside selection mode, so in selection mode back leaves
        // that mode instead of closing the screen.
        if (binding.ivBack.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            setDeleteSelState(false);
        }
    }

    /**
     * Asks before deleting one record; the callback keeps the id and deletes it through the view
     * model on confirm. It returns at once if the shared dialog is already added.
     */
    private void showDeleteDialog(long id) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.deleteRecord(id);
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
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
                // Issues one delete per item still flagged in itemList when confirm is pressed,
                // then leaves selection mode.
                for (CardRecordListItem recordListItem : itemList) {
                    if (recordListItem.isSel()) {
                        viewModel.deleteRecord(recordListItem.getId());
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

    /**
     * Switches the header, footer and adapter between normal mode and selection mode. Entering
     * always clears every selection and disables delete first, so each selection session starts
     * from zero.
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
            binding.flRecord.setVisibility(View.INVISIBLE);
            binding.tvDelete.setVisibility(View.VISIBLE);
            cardRecordListAdapter.setShowDeleteSel(true);
        } else {
            binding.ivBack.setVisibility(View.VISIBLE);
            binding.tvDeleteSelAll.setVisibility(View.GONE);
            binding.tvTitle.setText(getString(R.string.ysai_record_summary));
            binding.tvDeleteSelCancel.setVisibility(View.GONE);
            binding.ivDeleteSel.setVisibility(View.VISIBLE);
            binding.flRecord.setVisibility(View.VISIBLE);
            binding.tvDelete.setVisibility(View.GONE);
            cardRecordListAdapter.setShowDeleteSel(false);
        }
    }


    /**
     * For each incoming item it scans the old list for the same id, so new ids start unselected
     * and removed ids drop out. For example, an old list [1 selected, 2] with a new list [1, 4]
     * keeps 1 selected, but with a new list [2, 3] nothing is selected. The delete button is then
     * re-enabled only if a selection remains.
     */
    private void updateListData(List<CardRecordListItem> cardRecordList) {
        // keep the selection state of items that are still in the list
        for (CardRecordListItem recordListItem : cardRecordList) {
            boolean isSel = false;
            for (CardRecordListItem item : itemList) {
                if (item.getId() == recordListItem.getId()) {
                    isSel = item.isSel();
                    break;
                }
            }
            recordListItem.setSel(isSel);
        }
        itemList = cardRecordList;
        cardRecordListAdapter.submitList(itemList);
        // The adapter both takes the list and redraws every row, so changed selection flags show
        // up.
        cardRecordListAdapter.notifyDataSetChanged();
        binding.tvDelete.setEnabled(getSelCount() > 0);
    }

    private void setSelAll(boolean isAll) {
        for (CardRecordListItem item : itemList) {
            item.setSel(isAll);
        }
        cardRecordListAdapter.submitList(itemList);
        cardRecordListAdapter.notifyDataSetChanged();
        // With zero selected the plain selection title is shown; otherwise the count-formatted
        // title is shown, for example 2 selected passes "2".
        int selCount = getSelCount();
        if (selCount == 0) {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title));
        } else {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title_tips, "" + selCount));
        }
        binding.tvDelete.setEnabled(selCount > 0);
    }

    /**
     * Counts the selected flags in itemList and returns 0 for an empty list.
     */
    private int getSelCount() {
        int count = 0;
        for (CardRecordListItem item : itemList) {
            if (item.isSel()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Flips the first item whose id matches. It then refreshes the rows, the title, the delete
     * button and the select-all label; when all n of n are selected, the label switches to its
     * deselect text.
     */
    private void changeSelState(CardRecordListItem curItem) {
        for (CardRecordListItem item : itemList) {
            if (item.getId() == curItem.getId()) {
                item.setSel(!item.isSel());
                break;
            }
        }
        cardRecordListAdapter.submitList(itemList);
        cardRecordListAdapter.notifyDataSetChanged();

        int selCount = getSelCount();
        if (selCount == 0) {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title));
            binding.tvDelete.setEnabled(false);
        } else {
            binding.tvTitle.setText(getString(R.string.ysai_lyzj_sel_title_tips, "" + selCount));
            binding.tvDelete.setEnabled(true);
        }

        if (selCount == itemList.size()) {
            binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_nor);
        } else {
            binding.tvDeleteSelAll.setText(R.string.ysai_lyzj_sel_all);
        }
    }

}
