/*
 * Shows a bottom sheet where the user views and changes sleep-audio settings, all held by a
 * DeviceSleepViewModel shared with the host activity. onCreateDialog inflates one binding and
 * passes it to initData, initView and initListener in that order. initData registers observers and
 * asks the view model to load the keep mode, intelligent mode, auto-stop flag and audio list;
 * those observers redraw the controls. The listeners send user changes back through the view
 * model's setters. A received list is filtered into the adapter and then triggers a status
 * request, and the status reply marks the playing row on a Gson deep copy of that list.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.protocol.SleepAudioKeep;
import com.tellerix.audio.data.SleepAudioInfo;
import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.SleepAudioStatus;
import com.tellerix.audio.data.SleepAudioStatusInfo;
import com.tellerix.audio.databinding.DialogPlaySettingBinding;
import com.tellerix.audio.ui.WhiteNoiseActivity;
import com.tellerix.audio.ui.adapter.RecycleViewDivider;
import com.tellerix.audio.ui.adapter.SmartChangeListAdapter;
import com.tellerix.audio.util.CollectionUtil;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.selviro.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PlaySettingDialogFragment extends BottomSheetDialogFragment {

    /**
     * One reused tip dialog; showTipsDialog returns early while it is added, so at most one tip
     * shows at a time.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    protected final String TAG = getClass().getSimpleName();

    /**
     * Set in onCreate, which runs before onCreateDialog, so initData and the listeners can rely on
     * it being non-null.
     */
    private DeviceSleepViewModel viewModel;
    protected boolean isVisible;
    private OnDialogClick onDialogClick;
    private String sleepTimeText;
    private String sleepTimeDayText;
    private String sleepTimeAlarmText;
    private String sleepTimeAlarmWeekText;
    /**
     * The adapter's current list is the state that the delete toggle and the status marking change
     * and then resubmit.
     */
    private final SmartChangeListAdapter smartChangeListAdapter = new SmartChangeListAdapter();
    /**
     * Read once in initView: true shows the smart-change section and hides auto-stop, false does
     * the reverse, so it must be set before the dialog is created.
     */
    private boolean musicOrSleep;
    /**
     * Read once in initView to show or hide the edit row; it must also be set before the dialog is
     * created.
     */
    private boolean isShowEditBtn = false ;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this dialog and the activity share the same LiveData values.
        viewModel = new ViewModelProvider(requireActivity()).get(DeviceSleepViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.BottomSheetDialogTheme);
        DialogPlaySettingBinding binding = DialogPlaySettingBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());
        // The observers use this fragment as lifecycle owner, which is not started yet, so their
        // values arrive after initView has set the defaults and then replace them.
        initData(binding);
        initView(binding);
        initListener(binding);

        Dialog dialog = builder.create();
        // An outside tap does not close the sheet; the close icon dismisses it and reports
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.4f);
        }
        return dialog;
    }

    private void initData(DialogPlaySettingBinding binding) {

        // A null keep mode is ignored. UNTIL_AFTER_FALLING_ASLEEP selects the after-sleep option
        // with the reported hour as the bar progress, ALL_NIGHT selects all night, and any other
        // value changes nothing.
        viewModel.getSleepAudioKeepLiveData().observe(this, (sleepAudioKeepInfo -> {
            LogUtil.info("AppLog","sleepAudioKeepInfo:" + sleepAudioKeepInfo);
            SleepAudioKeep sleepAudioKeep = sleepAudioKeepInfo.getSleepAudioKeep();
            if (sleepAudioKeep == null) {
                return;
            }
            int hour = sleepAudioKeepInfo.getHour();
            switch (sleepAudioKeep){
                case UNTIL_AFTER_FALLING_ASLEEP:
                    tvAfterSleepTimeClickUI(binding,hour);
                    break;
                case ALL_NIGHT:
                    tvAllNightClickUI(binding);
                    break;
                default:
                    break;
            }
        }));

        // Setting the switches from code still fires their check listeners, but those listeners
        // ignore unpressed changes, so device values are not sent back.
        viewModel.getIntelligentModeLiveData().observe(this, binding.stSmartChange::setChecked);
        viewModel.getSleepAudioStopLiveData().observe(this, binding.stAutoStop::setChecked);
        viewModel.getSleepAudioInfoLiveData().observe(this, (sleepAudioInfo -> {
            LogUtil.info("AppLog","getSleepAudioInfoLiveData:" + sleepAudioInfo);
            updateSleepAudioInfoUI(binding, sleepAudioInfo);
         }));

        viewModel.getSleepAudioStatusInfoLiveData().observe(this, (sleepAudioStatusInfo ) -> {
            updateSleepAudioStatusInfoUI(sleepAudioStatusInfo);
        });

        // These only start the requests; the results come in through the observers above.
        viewModel.getSleepAudioKeep();
        viewModel.getIntelligentMode();
        viewModel.getSleepAudioStop();
        viewModel.getSleepAudioList();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show as well, so the list is requested twice then; it also refreshes
        // after returning from the screen opened by the add button.
        viewModel.getSleepAudioList();
    }

    private void initView(DialogPlaySettingBinding binding) {
        if (musicOrSleep){
            binding.llSmartChange.setVisibility(View.VISIBLE);
            binding.slAutoStop.setVisibility(View.GONE);
        } else {
            binding.llSmartChange.setVisibility(View.GONE);
            binding.slAutoStop.setVisibility(View.VISIBLE);
        }

        // These are placeholder values until the device replies: after-sleep selected, 0 hours, 0
        // smart-change items.
        binding.ivAfterSleep.setSelected(true);
        binding.ivAllNight.setSelected(false);
        String hour = String.valueOf(0);
        String string = getString(R.string.after_sleep_hour, hour);
        binding.tvAfterSleepTimeHour.setText(string);
        hour = String.valueOf(0);
        string = getString(R.string.smart_change, hour);
        binding.tvSmartChange.setText(string);

        binding.llEditSleepList.setVisibility(isShowEditBtn? View.VISIBLE : View.GONE);
        binding.rvSmartChange.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        binding.rvSmartChange.setAdapter(smartChangeListAdapter);
        // With no item animator, the full-list refreshes below redraw rows without change
        // animations.
        binding.rvSmartChange.setItemAnimator(null);
        Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider_line);
        if (drawable != null) {
            binding.rvSmartChange.addItemDecoration(new RecycleViewDivider(requireActivity(), RecyclerView.VERTICAL, drawable, false));
        }
    }

    private void initListener(DialogPlaySettingBinding binding) {
        // Dismisses first and then calls onCancel only if a listener was set.
        binding.ivCloseBottomSheet.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick == null)
                return;
            onDialogClick.onCancel();
        });
        // The icon and the label share one handler, and choosing after-sleep this way always
        // resets the hour to 0.
        binding.ivAfterSleep.setOnClickListener(v -> tvAfterSleepTimeClick(binding, 0));
        binding.tvAfterSleepTime.setOnClickListener(v -> tvAfterSleepTimeClick(binding, 0));
        binding.ivAllNight.setOnClickListener(v -> tvAllNightClick(binding));
        binding.tvAllNight.setOnClickListener(v -> tvAllNightClick(binding));

        binding.sbAfterSleepTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for setProgress from code as well, so the hour label follows both drags and
                // device updates.
                String hour = String.valueOf(progress);
                String string = getString(R.string.after_sleep_hour, hour);
                binding.tvAfterSleepTimeHour.setText(string);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent only when the touch ends, so a drag is sent once instead of on
                // every step. A release at 5 with after-sleep selected sends
                // setSleepAudioKeep(UNTIL_AFTER_FALLING_ASLEEP, 5). The bar is disabled in
                // all-night mode, so drags normally happen only in after-sleep mode.
                int progress = seekBar.getProgress();
                if (progress < 0 || progress > 12) return;
                SleepAudioKeep sleepAudioKeep = binding.ivAfterSleep.isSelected() ? SleepAudioKeep.UNTIL_AFTER_FALLING_ASLEEP : SleepAudioKeep.ALL_NIGHT;
                viewModel.setSleepAudioKeep(sleepAudioKeep,progress);
            }
        });

        binding.stSmartChange.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only presses by the user reach the view model; checks set from code by the observers
            // stop here.
            if (!buttonView.isPressed())
                return;
            viewModel.setIntelligentMode(isChecked);
        });

        binding.stAutoStop.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed())
                return;
            viewModel.setSleepAudioStop(isChecked);
        });

        binding.ivAddSleepAudio.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), WhiteNoiseActivity.class);
            intent.putExtra("is_upload_white_noise",true);
            requireActivity().startActivity(intent);
        });

        binding.ivDeleteSleepAudio.setOnClickListener( v -> {
            // Toggles delete mode for every row. With an empty list it only shows a tip. The first
            // row's isDeleted decides the new value: 1 clears every row to 0, 0 sets every row to
            // 1, and any other value leaves the rows unchanged.
            List<SleepAudioItem> currentList = smartChangeListAdapter.getCurrentList();
            if (currentList.isEmpty()){
                showTipsDialog(getString(R.string.no_sleep_audio_selected),null);
                return;
            }

            SleepAudioItem item = currentList.get(0);
            if (item.getIsDeleted() == 1){
                for (SleepAudioItem listItem : currentList) {
                    listItem.setIsDeleted(0);
                }
            } else if (item.getIsDeleted() == 0){
                for (SleepAudioItem listItem : currentList) {
                    listItem.setIsDeleted(1);
                }
            }



            // The rows were changed in place, so a deep copy plus a full refresh is submitted to
            // make every row redraw.
            List<SleepAudioItem> copy = CollectionUtil.deepCopyWithGson(currentList, SleepAudioItem.class);
            smartChangeListAdapter.submitList(copy);
            smartChangeListAdapter.notifyDataSetChanged();
        });

        smartChangeListAdapter.setOnSleepAudioItemClickListener(sleepAudioItem -> {
            LogUtil.info(TAG, "onClick: " + new Gson().toJson(sleepAudioItem));

            // In normal mode a tap toggles playback. A row with no status starts playing, using
            // its index string parsed as an int, so that string must be numeric. A row with a
            // status asks for PAUSE if it is PLAY, and PLAY for any other status. In delete mode
            // the tap asks for confirmation first.
            if (sleepAudioItem.getIsDeleted() == 0){
                if (sleepAudioItem.getSleepAudioStatusInfo() == null) {
                    SleepAudioStatusInfo sleepAudioStatusInfo = new SleepAudioStatusInfo(Integer.parseInt(sleepAudioItem.getIndex()), SleepAudioStatus.PLAY);
                    viewModel.setSleepAudioStatus(sleepAudioStatusInfo);
                } else {
                    SleepAudioStatusInfo sleepAudioStatusInfo = new SleepAudioStatusInfo(sleepAudioItem.getSleepAudioStatusInfo().getIndex(), sleepAudioItem.getSleepAudioStatusInfo().getStatus() == SleepAudioStatus.PLAY ? SleepAudioStatus.PAUSE : SleepAudioStatus.PLAY);
                    viewModel.setSleepAudioStatus(sleepAudioStatusInfo);
                }
            } else if(sleepAudioItem.getIsDeleted() == 1){
                    showTipsDialog(getString(R.string.is_delete_sleep_audio_tip), new MsgTitleIconDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            // Works on the view model's current SleepAudioInfo rather than the
                            // adapter's copy, and stops if it or its item list is null.
                            SleepAudioInfo sleepAudioInfo = viewModel.getSleepAudioInfoLiveData().getValue();
                            LogUtil.info("PlaySettingDialogFragment", "tvAfterSleepTimeClick: " + sleepAudioInfo);
                            if (sleepAudioInfo == null) {
                                return;
                            }

                            List<SleepAudioItem> sleepAudioItems = sleepAudioInfo.getSleepAudioItems();
                            if (sleepAudioItems == null) {
                                return;
                            }
                            // Empties the tapped slot in place: switched off, no status, no name,
                            // tone 0.
                            for (SleepAudioItem item : sleepAudioItems) {
                                if (item.getIndex().equals(sleepAudioItem.getIndex())) {
                                    item.setSwitchSleepAudio(0);
                                    item.setSleepAudioStatusInfo(null);
                                    item.setName(null);
                                    item.setToneId(0);
                                }
                            }

                            // Keeps only the slots that are still switched on, which drops the
                            // slot just emptied.
                            List<SleepAudioItem> newSleepAudioItems = new ArrayList<>();{
                                for (SleepAudioItem item : sleepAudioItems) {
                                    if (item.getSwitchSleepAudio()  == 1) {
                                        newSleepAudioItems.add(item);
                                    }
                                }
                            }

                            Set<String> existingIndices = new HashSet<>();
                            for (SleepAudioItem item : newSleepAudioItems) {
                                existingIndices.add(String.valueOf(item.getIndex()));
                            }

                            // Pads the list back to four slots. For example, if only slots 1 and 3
                            // stay on, empty items with index 2 and 4 are added, so the removed
                            // slot returns as a blank entry. Switched-on items with other indices
                            // are kept as they are.
                            String[] requiredIndices = {"1", "2", "3", "4"};

                            // 检查每个需要的index是否存在，如果不存在则添加相应的item
                            for (String index : requiredIndices) {
                                if (!existingIndices.contains(index)) {
                                    SleepAudioItem newItem = new SleepAudioItem();
                                    newItem.setIndex(index);
                                    newItem.setSwitchSleepAudio(0);
                                    newItem.setToneId(0);
                                    newItem.setName(null);
                                    newSleepAudioItems.add(newItem);
                                }
                            }

                            // Compares the index strings as text, which matches numeric order only
                            // for single-digit indices such as "1" to "4".
                            Collections.sort(newSleepAudioItems, new Comparator<SleepAudioItem>() {
                                @Override
                                public int compare(SleepAudioItem o1, SleepAudioItem o2) {
                                    return o1.getIndex().compareTo(o2.getIndex());
                                }
                            });

                            sleepAudioInfo.setSleepAudioItems(newSleepAudioItems);
                            // Sends the whole four-slot list, not just the removed item.
                            viewModel.setSleepAudioList(sleepAudioInfo);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            }
        });
    }

    /**
     * Does nothing if after-sleep is already selected. Otherwise it selects it, sets the bar
     * (which also updates the label), enables the bar and sends the new mode with the given hour.
     */
    private void tvAfterSleepTimeClick(DialogPlaySettingBinding binding, int hourProgress) {
        if (binding.ivAfterSleep.isSelected()) return;
        binding.ivAfterSleep.setSelected(true);
        binding.ivAllNight.setSelected(false);
        binding.sbAfterSleepTime.setProgress(hourProgress);
        binding.sbAfterSleepTime.setEnabled(true);
        viewModel.setSleepAudioKeep(SleepAudioKeep.UNTIL_AFTER_FALLING_ASLEEP, hourProgress);
    }
    /**
     * Applies the same UI as the click version but sends nothing and has no early return, so
     * device values always show and never loop back to the device.
     */
    private void tvAfterSleepTimeClickUI(DialogPlaySettingBinding binding, int hourProgress) {
        binding.ivAfterSleep.setSelected(true);
        binding.ivAllNight.setSelected(false);
        binding.sbAfterSleepTime.setProgress(hourProgress);
        binding.sbAfterSleepTime.setEnabled(true);
    }

    /**
     * All night fixes the bar at its top value of 12 and disables it, and is sent as ALL_NIGHT
     * with 12.
     */
    private void tvAllNightClick(DialogPlaySettingBinding binding) {
        if (binding.ivAllNight.isSelected()) return;
        binding.ivAfterSleep.setSelected(false);
        binding.ivAllNight.setSelected(true);
        binding.sbAfterSleepTime.setProgress(12);
        binding.sbAfterSleepTime.setEnabled(false);
        viewModel.setSleepAudioKeep(SleepAudioKeep.ALL_NIGHT, 12);
    }
    /**
     * Applies the all-night UI without sending anything, and skips the update if all night is
     * already selected.
     */
    private void tvAllNightClickUI(DialogPlaySettingBinding binding) {
        if (binding.ivAllNight.isSelected()) return;
        binding.ivAfterSleep.setSelected(false);
        binding.ivAllNight.setSelected(true);
        binding.sbAfterSleepTime.setProgress(12);
        binding.sbAfterSleepTime.setEnabled(false);
    }

    /**
     * A null or empty list returns early and leaves the adapter unchanged. Otherwise only
     * switched-on items are shown, and their count goes into the title; for example, four slots
     * with two switched on show 2. The status is requested after that so the playing marker lands
     * on the new list.
     */
    private void updateSleepAudioInfoUI(DialogPlaySettingBinding binding, SleepAudioInfo sleepAudioInfo) {
        if (sleepAudioInfo == null || sleepAudioInfo.getSleepAudioItems() == null)
            return;
        List<SleepAudioItem> sleepAudioItems = sleepAudioInfo.getSleepAudioItems();
        if (sleepAudioItems == null || sleepAudioItems.isEmpty())
            return;
        List<SleepAudioItem> collect = sleepAudioItems.stream()
                .filter(sleepAudioItem -> sleepAudioItem.getSwitchSleepAudio() ==1)
                .collect(Collectors.toCollection(ArrayList::new));
        smartChangeListAdapter.submitList(collect);
        String count = String.valueOf(collect.size());
        String string = getString(R.string.smart_change, count);
        binding.tvSmartChange.setText(string);

        viewModel.getSleepAudioStatus();

    }

    /**
     * First clears every row's status and then attaches the received status to the row whose
     * parsed index equals it. Because the status holds a single index, at most one row is marked
     * as playing, unless two rows share an index. The copy and full refresh then redraw the rows
     * that were changed in place.
     */
    private void updateSleepAudioStatusInfoUI(SleepAudioStatusInfo sleepAudioStatusInfo) {
        if (sleepAudioStatusInfo == null)
            return;
        List<SleepAudioItem> currentList = smartChangeListAdapter.getCurrentList();
        for (SleepAudioItem item : currentList) {
            item.setSleepAudioStatusInfo(null);
        }
        for (SleepAudioItem item : currentList) {
            int index = Integer.parseInt(item.getIndex());
            if (sleepAudioStatusInfo.getIndex() == index) {
                item.setSleepAudioStatusInfo(sleepAudioStatusInfo);
            }
        }
        // 创建新的列表实例进行深拷贝
        List<SleepAudioItem> newList = CollectionUtil.deepCopyWithGson(currentList, SleepAudioItem.class);
        smartChangeListAdapter.submitList(newList);
        smartChangeListAdapter.notifyDataSetChanged();
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }


    public void setSleepTimeText(String sleepTimeText) {
        this.sleepTimeText = sleepTimeText;
    }

    public void setSleepTimeDayText(String sleepTimeDayText) {
        this.sleepTimeDayText = sleepTimeDayText;
    }

    public void setSleepTimeAlarmText(String sleepTimeAlarmText) {
        this.sleepTimeAlarmText = sleepTimeAlarmText;
    }

    public void setSleepTimeAlarmWeekText(String sleepTimeAlarmWeekText) {
        this.sleepTimeAlarmWeekText = sleepTimeAlarmWeekText;
    }

    public void setMusicOrSleep(boolean musicOrSleep) {
        this.musicOrSleep = musicOrSleep;
    }


    public void setIsShowEditBtn(boolean isShowEditBtn) {
        this.isShowEditBtn = isShowEditBtn;
    }

    /**
     * Returns early while the tip is already added. A null listener is allowed, which the
     * empty-list tip uses. The tip is shown on the child fragment manager, so it belongs to this
     * sheet.
     */
    private void showTipsDialog(String msg, MsgTitleIconDialogFragment.OnDialogClick listener){
        if (msgDialogFragment.isAdded())
            return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(listener);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Only onCancel is called here, when the close icon is tapped.
     */
    public interface OnDialogClick {

        void onCancel();

        void onDelSleepAudio(boolean isSelected);
    }
}
