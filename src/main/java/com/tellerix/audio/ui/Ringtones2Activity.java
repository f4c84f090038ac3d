/*
 * Shows a ringtone list and hands the user's choice back to the caller as a result. The incoming
 * and outgoing numbers are 1-based, while adapter positions are 0-based, so the value is converted
 * in both directions. The view model loads the list, and its LiveData observer fills the adapter.
 * The back arrow and the system back action both return the current selection.
 */
package com.tellerix.audio.ui;

import android.content.Intent;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.constant.BundleConstant;
import com.tellerix.audio.databinding.ActivityRingtones2Binding;
import com.tellerix.audio.ui.adapter.RingtoneListAdapter;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.viewmodel.Ringtones2ViewModel;
import com.selviro.lib.util.LogUtil;

public class Ringtones2Activity extends BaseActivity<ActivityRingtones2Binding> {

    private RingtoneListAdapter adapter;
    private Ringtones2ViewModel viewModel;

    @Override
    protected ActivityRingtones2Binding getViewBinding() {
        return ActivityRingtones2Binding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        adapter = new RingtoneListAdapter();
        binding.rvRingtones.setAdapter(adapter);

        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra defaults to 1, which selects position 0; for example, key 3 selects
            // position 2.
            int key = intent.getIntExtra("ringtones_request_key", 1);
            adapter.setSelectedPosition(key - 1);
        }
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(Ringtones2ViewModel.class);
        viewModel.getRingtonesDataListLiveData().observe(this, ringtonesDataList -> {
            LogUtil.info(TAG, "ringtonesDataList = " +  ringtonesDataList);
            // A null or empty list is ignored, so the adapter keeps whatever it already showed.
            if (null == ringtonesDataList || ringtonesDataList.isEmpty()) return;
            adapter.setDataList(ringtonesDataList);
        });

        // The load is triggered after the observer is registered, so the result reaches the
        // adapter.
        viewModel.getRingtonesDataList();
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> backToForeActivity());
        // Replaces the default back behaviour so that system back also delivers the result instead
        // of just closing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backToForeActivity();
            }
        });
    }

    private void backToForeActivity() {
        Intent intent = new Intent(this, AlarmSettingActivity.class);
        // Converts back to 1-based, for example position 2 becomes 3.
        intent.putExtra("ringtones_response_key", adapter.getSelectedPosition() + 1);
        // Uses a custom result code rather than RESULT_OK, so the caller must check for
        // BundleConstant.RINGTONES_RESULT_CODE.
        setResult(BundleConstant.RINGTONES_RESULT_CODE, intent);
        finish();
    }
}
