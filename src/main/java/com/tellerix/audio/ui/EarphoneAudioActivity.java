/*
 * Shows the earphone's sleep audio list and a sleep volume slider, all fed by LiveData from
 * DeviceSleepViewModel. initData registers the observers and then requests the connection status,
 * volume, volume range and audio list. After the list handler submits a non-empty list, it
 * requests the play status, and that handler marks the matching item. The slider uses a fixed
 * 0–100 scale that is converted to and from device levels using maxVolume. A disconnect or the
 * back arrow closes the screen.
 */
package com.tellerix.audio.ui;

import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.data.SleepAudioInfo;
import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.SleepAudioStatusInfo;
import com.tellerix.audio.data.SleepVolumeScopeInfo;
import com.tellerix.audio.databinding.ActivityEarphoneAudioBinding;
import com.tellerix.audio.ui.adapter.EarphoneAudioListAdapter;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.util.CollectionUtil;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.selviro.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class EarphoneAudioActivity extends BaseActivity<ActivityEarphoneAudioBinding> {

    private EarphoneAudioListAdapter adapter;

    private DeviceSleepViewModel viewModel;

    /**
     * Number of device volume levels. The value 5 is used until updateSleepVolumeScopeInfoUI
     * stores the device's value, and both slider conversions divide by it.
     */
    private int maxVolume = 5;

    private static final int MAX_PROGRESS = 100;

    @Override
    protected ActivityEarphoneAudioBinding getViewBinding() {
        return ActivityEarphoneAudioBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        adapter = new EarphoneAudioListAdapter();
        binding.rvEarphoneAudio.setAdapter(adapter);
        binding.sbVolume.setMax(MAX_PROGRESS);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(DeviceSleepViewModel.class);

        viewModel.getConnectStatusLiveData().observe(this, connectStatus -> {
            if (!connectStatus) {
                //连接断开，关闭页面
                finish();
            }
        });
        viewModel.getSleepVolumeLiveData().observe(this, this::updateSleepVolumeUI);
        viewModel.getSleepVolumeScopeInfoLiveData().observe(this, this::updateSleepVolumeScopeInfoUI);
        viewModel.getSleepAudioInfoLiveData().observe(this, this::updateSleepAudioListUI);
        viewModel.getSleepAudioStatusInfoLiveData().observe(this, this::updateSleepAudioStatusInfoUI);

        // Observers are registered before these requests so that the answers reach the handlers.
        // Play status is not requested here, only after a list has been shown.
        viewModel.getConnectStatus();
        viewModel.getSleepVolume();
        viewModel.getSleepVolumeScopeInfo();
        viewModel.getSleepAudioList();
    }

    @Override
    protected void initListener() {
        binding.ivArrow.setOnClickListener(v -> finish());

        binding.sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the released position to the level whose interval (level*step,
                // (level+1)*step] contains it. With maxVolume 5, step is 20: progress 45 falls in
                // (40, 60] and sends level 3, progress 100 sends 5, and progress 0 matches no
                // interval, so level 0 is sent.
                float step = MAX_PROGRESS / (float) maxVolume;
                int progress = seekBar.getProgress();
                int targetLevel = 0;

                for (int level = 0; level < maxVolume; level++) {
                    if (progress > level * step && progress <= (level + 1) * step) {
                        targetLevel = level + 1;
                        break;
                    }
                }
                viewModel.setSleepVolume(targetLevel);
            }
        });

        adapter.setOnItemClickListener(audioItem -> {
            viewModel.setSleepItemPlayOrPause(audioItem);
        });
    }



    private void updateSleepVolumeUI(Integer volume) {
        if (volume == null){
            return;
        }

        // Reverses the drag mapping with integer division: volume 3 of 5 gives 60, and volume 1 of
        // 3 gives 33, which a drag maps back to level 1.
        int progress = (volume * MAX_PROGRESS) / maxVolume;
        binding.sbVolume.setProgress(progress);
    }

    private void updateSleepVolumeScopeInfoUI(SleepVolumeScopeInfo sleepVolumeScopeInfo)  {
        if (sleepVolumeScopeInfo == null) {
            return;
        }
        // Later volume updates and drags use this value, and the bar position already shown is
        // recomputed from the last known volume.
        maxVolume = sleepVolumeScopeInfo.getMaxVolume();
        // The stored value may still be null if no volume has arrived, and updateSleepVolumeUI
        // ignores null.
        updateSleepVolumeUI(viewModel.getSleepVolumeLiveData().getValue());
    }

    private void updateSleepAudioListUI(SleepAudioInfo sleepAudioInfo) {
        LogUtil.info(TAG, "getSleepAudioInfoLiveData:" + sleepAudioInfo);
        if (sleepAudioInfo == null || sleepAudioInfo.getSleepAudioItems() == null) {
            return;
        }

        List<SleepAudioItem> sleepAudioItems = sleepAudioInfo.getSleepAudioItems();
        if (sleepAudioItems != null && !sleepAudioItems.isEmpty()) {
            // Only items whose switch flag is 1 are listed. An empty source list leaves the
            // adapter's current list untouched and sends no status request.
            List<SleepAudioItem> newSleepAudioItems = sleepAudioItems.stream()
                    .filter(item -> item.getSwitchSleepAudio() == 1)
                    .collect(Collectors.toCollection(ArrayList::new));
            adapter.submitList(newSleepAudioItems);
            viewModel.getSleepAudioStatus();
        }
    }

    private void updateSleepAudioStatusInfoUI(SleepAudioStatusInfo sleepAudioStatusInfo) {
        if (sleepAudioStatusInfo == null) {
            return;
        }

        // Every item's status is cleared first, so only the item whose parsed index equals the
        // status index keeps one. Integer.parseInt throws if an item index is not a number.
        List<SleepAudioItem> sleepAudioItems = adapter.getCurrentList();
        for (SleepAudioItem sleepAudioItem : sleepAudioItems) {
            sleepAudioItem.setSleepAudioStatusInfo(null);
        }

        for (SleepAudioItem sleepAudioItem : sleepAudioItems) {
            if (sleepAudioStatusInfo.getIndex() == Integer.parseInt(sleepAudioItem.getIndex())){
                sleepAudioItem.setSleepAudioStatusInfo(sleepAudioStatusInfo);
            }
        }

        // The mutated items are copied through CollectionUtil's Gson-based helper, so the adapter
        // is handed a different list from the one it holds. notifyDataSetChanged then rebinds
        // every row.
        List<SleepAudioItem> copiedItems = CollectionUtil.deepCopyWithGson(sleepAudioItems, SleepAudioItem.class);
        adapter.submitList(copiedItems);
        adapter.notifyDataSetChanged();
    }
}
