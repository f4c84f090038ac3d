/*
 * Shows the entries for one record whose id comes in the launching intent, and lets the user
 * delete that record after confirming. initData reads the id, gets the view model, passes each
 * list it emits to the adapter, and then asks it to fetch. The clear button reads the same live
 * data to decide between a "no record" toast and the confirm dialog. If the intent has no id, no
 * view model is created, so the list stays empty and clear only shows the toast.
 */
package com.selviro.ai.ui;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.databinding.ActivitySimulInterpShowBinding;
import com.selviro.ai.ui.adapter.SimulInterpListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.SimulInterpShowViewModel;

import java.util.List;

public class SimulInterpShowActivity extends BaseActivity<ActivitySimulInterpShowBinding> {

    /**
     * One dialog instance is reused across taps; the isAdded check below stops a second tap from
     * showing it twice.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    private SimulInterpListAdapter simulInterpListAdapter;
    private SimulInterpShowViewModel viewModel;
    /**
     * Kept from the intent so the confirm callback can delete the same record that was fetched.
     */
    private long dataId;

    @Override
    protected ActivitySimulInterpShowBinding getViewBinding() {
        return ActivitySimulInterpShowBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        simulInterpListAdapter = new SimulInterpListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(simulInterpListAdapter);
    }

    @Override
    protected void initData() {
        // -1 is the default when the "id" extra is absent, and it is treated as no record to show.
        long dataId = getIntent().getLongExtra("id", -1);
        if (dataId == -1) {
            return;
        }
        this.dataId = dataId;

        viewModel = new ViewModelProvider(this).get(SimulInterpShowViewModel.class);
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        viewModel.getSimulInterpListLiveData().observe(this, tempList -> {
            simulInterpListAdapter.submitList(tempList);
        });
        viewModel.fetchData(dataId);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivClear.setOnClickListener(v -> {
            showDeleteDialog();
        });
    }

    private void showDeleteDialog() {
        // viewModel stays null when initData returned early for a missing id, so it must be
        // checked before its live data is read.
        List<SimulInterpListItem> list = viewModel == null ? null : viewModel.getSimulInterpListLiveData().getValue();
        if (list == null || list.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.ysai_no_record));
            return;
        }

        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // The delete request is sent and the screen closes at once, without waiting for
                // the result.
                viewModel.deleteData(dataId);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
