/*
 * Lists the user's uploaded sleep audio from a view model scoped to this fragment, and reloads it
 * on every resume unless the current product lacks sleep support. The host WhiteNoiseActivity
 * drives the mode through setIsEditMode and setIsUpload, and reads haveListData and the selected
 * items back. In edit mode, tapping a row toggles its check. In upload mode the combined selection
 * is capped at the product's upload limit. Selected items are deleted one by one after a confirm
 * dialog. One dialog instance serves the delete, limit and not-supported messages, and each is
 * skipped while that dialog is already added.
 */
package com.tellerix.audio.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.response.SleepAudioData;
import com.tellerix.audio.databinding.FragmentMyWhiteNoiseBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.WhiteNoiseActivity;
import com.tellerix.audio.ui.adapter.MyWhiteNoiseListAdapter;
import com.tellerix.audio.ui.base.BaseFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.SleepAudioViewModel;

import java.util.List;

public class MyWhiteNoiseFragment extends BaseFragment<FragmentMyWhiteNoiseBinding> {

    private MyWhiteNoiseListAdapter adapter;
    private SleepAudioViewModel viewModel;
    private WhiteNoiseActivity activity;
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private boolean isUpload = false;
    private boolean isEditMode = false;
    /**
     * Default cap, used only when no current product is set in initView.
     */
    private int maxUploadAudioCount = 3;
    private boolean haveListData = false;

    @Override
    protected FragmentMyWhiteNoiseBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentMyWhiteNoiseBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initView() {
        adapter = new MyWhiteNoiseListAdapter();
        binding.rvMyWhiteNoiseList.setAdapter(adapter);
        binding.rvMyWhiteNoiseList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        binding.rvMyWhiteNoiseList.setHasFixedSize(true);
        binding.rvMyWhiteNoiseList.setItemAnimator(null);
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product != null) {
            maxUploadAudioCount = product.getMaxUploadAudioCount();
        }
        // The host must be a WhiteNoiseActivity, or this cast throws ClassCastException.
        activity = (WhiteNoiseActivity) getActivity();
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(SleepAudioViewModel.class);
        viewModel.getSleepAudioListLiveData().observe(this, list -> {
            // Set before the activity is told to refresh its top-right button, so a call to
            // haveListData() from there sees the new value.
            haveListData = list != null && !list.isEmpty();
            activity.updateRightTopButtonUI();
            adapter.submitList(list);
            // Forces every row to rebind after the new list is submitted.
            adapter.notifyDataSetChanged();
        });
    }


    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new MyWhiteNoiseListAdapter.OnItemClickListener() {
            @Override
            public void onClick(SleepAudioData sleepAudioData, int position) {
                // Outside edit mode, row taps do nothing.
                if (!isEditMode) {
                    return;
                }
                if (activity == null) return;
                int currentSelectedCount = activity.getWhiteNoiseListSelectedCount();
                List<SleepAudioData> selectedItemList = adapter.getSelectedItemList();
                // The cap applies only when checking an unchecked item while the activity reports
                // upload mode, and it counts the activity's selection plus this adapter's. For
                // example, with a cap of 3, 1 selected in the activity and 2 here, 1 + 2 >= 3
                // shows the tip. Unchecking is always allowed.
                if (activity.isUpload() && !sleepAudioData.isChecked() && (currentSelectedCount + selectedItemList.size()) >= maxUploadAudioCount) {
                    showTipDialog(maxUploadAudioCount);
                    return;
                }
                sleepAudioData.setChecked(!sleepAudioData.isChecked());

                // Only the tapped row is redrawn.
                adapter.notifyItemChanged(position);
            }
        });

        binding.ivDeleteMy.setOnClickListener(v -> {
            List<SleepAudioData> selectedItemList = adapter.getSelectedItemList();
            // With nothing checked, no dialog is shown.
            if (selectedItemList.isEmpty()) return;
            showDeleteDialog(selectedItemList);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Product product = DeviceManager.getInstance().getCurrentProduct();
        // A null product counts as supported and loads the list.
        if (product != null && !product.isSupportSleep()) {
            showNotSupportDialog();
        } else {
            viewModel.loadDiyAudioList();
        }
    }


    private void showDeleteDialog(List<SleepAudioData> list) {
        // The dialog is shared, so while it is showing, a new request is dropped rather than
        // queued.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.delete_device));
        msgDialogFragment.setMsg(getString(R.string.delete_white_noise_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // The list was captured when the delete button was tapped, and each item gets its
                // own delete call.
                for (SleepAudioData sleepAudioData : list) {
                    viewModel.deleteDiyAudio(sleepAudioData);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    public void setIsEditMode(boolean editMode) {
        isEditMode = editMode;
        // The delete button shows only in edit mode outside upload mode. setIsUpload must be
        // called first for its value to count here.
        binding.ivDeleteMy.setVisibility(isUpload || !isEditMode ? View.GONE : View.VISIBLE);
        adapter.setIsEditMode(isEditMode);
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public List<SleepAudioData> getAdapterSelectedList() {
        return adapter.getSelectedItemList();
    }

    private void showTipDialog(int max) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.max_selected_content, max));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    private void showNotSupportDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.not_support_function));
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the check marks held by the adapter when the view is torn down.
        adapter.clearChecked();
    }

    /**
     * Reflects the last list delivered, and is false until the first delivery.
     */
    public boolean haveListData() {
        return haveListData;
    }
}
