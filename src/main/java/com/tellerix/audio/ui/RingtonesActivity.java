/*
 * Offers four ringtones from raw resources as four rows, each with an arrow that marks the
 * selected one. The selected ringtone's 1-based number lives in the view model's LiveData, which
 * the back arrow returns to the caller as a result. On start, a per-key map from the view model
 * decides which arrows are selected and which sounds preview. Tapping an unselected row moves the
 * selection and plays its sound after pausing current playback. Playback pauses in onPause and
 * stops in onDestroy.
 */
package com.tellerix.audio.ui;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.BundleConstant;
import com.tellerix.audio.data.response.RingtonesData;
import com.tellerix.audio.databinding.ActivityRingtonesBinding;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.viewmodel.RingtonesViewModel;
import com.selviro.lib.util.LogUtil;

import java.util.Map;

public class RingtonesActivity extends BaseActivity<ActivityRingtonesBinding> {

    private RingtonesViewModel viewModel;

    @Override
    protected ActivityRingtonesBinding getViewBinding() {
        return ActivityRingtonesBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(RingtonesViewModel.class);
        // This observer only logs the value, also in binary form.
        viewModel.getAlarmItemRingtonesLiveData().observe(this, alarmItemRingtones -> LogUtil.info(TAG, "alarmItemRingtones = " + alarmItemRingtones + "    " + Integer.toBinaryString(alarmItemRingtones)));
        viewModel.getRingtonesDataListLiveData().observe(this, ringtonesDataList -> LogUtil.info(TAG, "ringtonesDataList = " + ringtonesDataList));

        // Requests the list with the activity as context; its observer only logs the result.
        viewModel.getRingtonesDataList(this);

        Intent intent = getIntent();
        // Without an intent, the selection defaults to 1 and no arrow is set or sound previewed.
        if (null == intent) {
            viewModel.getAlarmItemRingtonesLiveData().postValue(1);
            return;
        }

        int key = intent.getIntExtra("ringtones_request_key", 1);
        // Boolean.TRUE.equals treats a missing or null map entry as not selected.
        Map<String, Boolean> ringtones = viewModel.getRingtones(key);
        if (Boolean.TRUE.equals(ringtones.get("ringtones_1_key"))) {
            binding.ivRingtones1ClickArrow.setSelected(true);
            // Pausing before each play keeps previews from overlapping. If several entries are
            // true, each plays in turn and the last one started keeps playing.
            viewModel.pauseMusic();
            viewModel.playMusic(new RingtonesData(String.valueOf(R.raw.dingding), null, null, true));
        } else {
            binding.ivRingtones1ClickArrow.setSelected(false);
        }
        if (Boolean.TRUE.equals(ringtones.get("ringtones_2_key"))) {
            binding.ivRingtones2ClickArrow.setSelected(true);
            viewModel.pauseMusic();
            viewModel.playMusic(new RingtonesData(String.valueOf(R.raw.quanfei), null, null, true));
        } else {
            binding.ivRingtones2ClickArrow.setSelected(false);
        }
        if (Boolean.TRUE.equals(ringtones.get("ringtones_3_key"))) {
            binding.ivRingtones3ClickArrow.setSelected(true);
            viewModel.pauseMusic();
            viewModel.playMusic(new RingtonesData(String.valueOf(R.raw.maopao), null, null, true));
        } else {
            binding.ivRingtones3ClickArrow.setSelected(false);
        }
        if (Boolean.TRUE.equals(ringtones.get("ringtones_4_key"))) {
            binding.ivRingtones4ClickArrow.setSelected(true);
            viewModel.pauseMusic();
            viewModel.playMusic(new RingtonesData(String.valueOf(R.raw.qidi), null, null, true));
        } else {
            binding.ivRingtones4ClickArrow.setSelected(false);
        }

        // postValue applies asynchronously on the main thread. The key is stored as given even if
        // no map entry was true.
        viewModel.getAlarmItemRingtonesLiveData().postValue(key);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            Intent intent = new Intent(this, AlarmSettingActivity.class);
            // Returns whatever number the LiveData holds: the last row tapped, or the starting
            // key.
            intent.putExtra("ringtones_response_key", viewModel.getAlarmItemRingtonesLiveData().getValue());
            setResult(BundleConstant.RINGTONES_RESULT_CODE, intent);
            finish();
        });
        binding.slRingtones1Click.setOnClickListener(v -> {
            // Tapping the row that is already selected does nothing, so its preview does not
            // restart.
            if (!binding.ivRingtones1ClickArrow.isSelected()) {
                ringtones(1);
                viewModel.pauseMusic();
                viewModel.playMusic(new RingtonesData(String.valueOf(R.raw.dingding), null, null, true));
            }
        });
        binding.slRingtones2Click.setOnClickListener(v -> {
            if (!binding.ivRingtones2ClickArrow.isSelected()) {
                ringtones(2);
                viewModel.pauseMusic();
                viewModel.playMusic(new RingtonesData(String.valueOf(R.raw.quanfei), null, null, true));
            }
        });
        binding.slRingtones3Click.setOnClickListener(v -> {
            if (!binding.ivRingtones3ClickArrow.isSelected()) {
                ringtones(3);
                viewModel.pauseMusic();
                viewModel.playMusic(new RingtonesData(String.valueOf(R.raw.maopao), null, null, true));
            }
        });
        binding.slRingtones4Click.setOnClickListener(v -> {
            if (!binding.ivRingtones4ClickArrow.isSelected()) {
                ringtones(4);
                viewModel.pauseMusic();
                viewModel.playMusic(new RingtonesData(String.valueOf(R.raw.qidi), null, null, true));
            }
        });
    }

    /**
     * Leaves exactly one arrow selected when position is 1 to 4. setValue is synchronous, so a
     * back tap right afterwards reads the new number.
     */
    private void ringtones(int position) {
        binding.ivRingtones1ClickArrow.setSelected(position == 1);
        binding.ivRingtones2ClickArrow.setSelected(position == 2);
        binding.ivRingtones3ClickArrow.setSelected(position == 3);
        binding.ivRingtones4ClickArrow.setSelected(position == 4);
        viewModel.getAlarmItemRingtonesLiveData().setValue(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause");
        // Guards against the case where viewModel has not been assigned yet.
        if (null == viewModel) return;
        viewModel.pauseMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.info(TAG, "onDestroy");
        if (null == viewModel) return;
        // Stopping needs the activity as context, and it runs after super.onDestroy here.
        viewModel.stopMusic(this);
    }
}
