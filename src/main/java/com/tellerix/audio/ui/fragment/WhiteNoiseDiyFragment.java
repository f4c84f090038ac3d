/*
 * A screen for picking up to three white-noise sounds from category tabs, playing them together,
 * saving the mix under a name, or having the sounds chosen at random. A category row and a
 * four-column grid are fed by the activity-scoped WhiteNoiseDiyViewModel, whose item list holds
 * one sub-list per category position. Taps on the grid start or release a sound and update the
 * static diyItemList, which drives three icon slots in order. Saving goes through a name dialog, a
 * confirm dialog, then a mix request whose progress events close the loading dialog. A random pick
 * clears the current selection, then adds sounds after a 300 ms main-thread delay that is
 * cancelled when the view is destroyed.
 */
package com.tellerix.audio.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.WhiteNoiseDiyListItem;
import com.tellerix.audio.databinding.FragmentWhiteNoiseDiyBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.adapter.WhiteNoiseDiyCateListAdapter;
import com.tellerix.audio.ui.adapter.WhiteNoiseDiyListAdapter;
import com.tellerix.audio.ui.base.BaseFragment;
import com.tellerix.audio.ui.dialog.EditDialogFragment;
import com.tellerix.audio.ui.dialog.LoadingDialogFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.util.AudioCommand;
import com.tellerix.audio.util.DiyHandlerUtil;
import com.tellerix.audio.util.HandlerUtil;
import com.tellerix.audio.util.MusicPauserUtil;
import com.tellerix.audio.viewmodel.SleepAudioViewModel;
import com.tellerix.audio.viewmodel.WhiteNoiseDiyViewModel;
import com.bumptech.glide.Glide;
import com.selviro.lib.util.StringUtil;
import com.selviro.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhiteNoiseDiyFragment extends BaseFragment<FragmentWhiteNoiseDiyBinding> {

    private final static int ALL = 0;
    private final static int MEDITATION = 1;
    private final static int LIFE = 2;
    private final static int RAIN_SOUND = 3;//雨声
    private final static int NATURE = 4;//自然

    private WhiteNoiseDiyViewModel viewModel;
    private SleepAudioViewModel sleepAudioViewModel;
    private WhiteNoiseDiyListAdapter diyListAdapter;
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * Static, so the selection is shared by every instance of this fragment and outlives its view;
     * resumeLastInfo clears and rebuilds it when a new instance first gets list data. At most
     * three items are held, which the grid click handler and the random pick both enforce.
     */
    private static final List<WhiteNoiseDiyListItem> diyItemList = new ArrayList<>();//组合列表
    private WhiteNoiseDiyCateListAdapter diyCateListAdapter;
    private int currentCate = ALL;
    /**
     * Id of the last saved mix as reported by the view model; every change to the selection sets
     * it back to 0, so it only ever refers to the mix currently shown.
     */
    private long lastSaveId = 0;
    /**
     * Lets resumeLastInfo run only once per fragment instance, on the first non-null list
     * emission.
     */
    private boolean needResume = true;

    /**
     * Makes the first category emission request a layout once.
     */
    private boolean needRequestLayout = true;
    private Handler handler;
    /**
     * The pending random pick, kept so it can be removed before a newer pick is posted or the view
     * is destroyed.
     */
    private Runnable runnable;
    private int replaceIndex = 0;

    public WhiteNoiseDiyFragment() {
        // Bound to the main looper so the delayed random pick can touch views and the binding.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected FragmentWhiteNoiseDiyBinding getViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        return FragmentWhiteNoiseDiyBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    protected void initView() {
        diyListAdapter = new WhiteNoiseDiyListAdapter();
        diyCateListAdapter = new WhiteNoiseDiyCateListAdapter();

        binding.rvWhiteNoiseDiyCate.setAdapter(diyCateListAdapter);
        binding.rvWhiteNoiseDiyCate.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.rvWhiteNoiseDiyCate.setHasFixedSize(true);

        binding.rvWhiteNoiseDiyList.setAdapter(diyListAdapter);
        // Four columns, so the sounds of one category fill rows of four.
        binding.rvWhiteNoiseDiyList.setLayoutManager(new GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false));
        binding.rvWhiteNoiseDiyList.setHasFixedSize(true);

        Product product = DeviceManager.getInstance().getCurrentProduct();

        // The bottom bar is shown only when there is a current product and it reports upload
        // support; with no product it is hidden.
        binding.slBottomFunction.setVisibility(product != null && product.isSupportSleepAudioUpload() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        // Scoped to the activity, so the selection, play state and save id are shared with other
        // fragments of the same activity. The audio-list model below is scoped to this fragment
        // only.
        viewModel = new ViewModelProvider(requireActivity()).get(WhiteNoiseDiyViewModel.class);
        sleepAudioViewModel = new ViewModelProvider(this).get(SleepAudioViewModel.class);
        viewModel.getDiyCategoryListLiveData().observe(this, cateDataList -> {
            diyCateListAdapter.submitList(cateDataList);
            if (needRequestLayout) {
                needRequestLayout = false;
                binding.rvWhiteNoiseDiyCate.requestLayout();
            }
        });

        viewModel.getDiyListLiveData().observe(this, listItemList -> {
            if (listItemList == null) {
                return;
            }
            // The outer list is indexed by category position, so the grid shows the sub-list at
            // the selected tab; an out-of-range position leaves the grid as it was.
            int selectedPoi = diyCateListAdapter.getSelectedPoi();
            if (listItemList.size() > selectedPoi) {
                List<WhiteNoiseDiyListItem> list = listItemList.get(selectedPoi);
                diyListAdapter.submitList(list);
                // Forces every visible cell to rebind even when submitList sees no change, so
                // play-state changes inside an unchanged list still redraw.
                diyListAdapter.notifyDataSetChanged();
            }

            if (needResume) {
                resumeLastInfo();
            }
        });

        viewModel.getIsPlayLiveData().observe(this, isPlay -> {

        });

        viewModel.getSaveIdLiveData().observe(this, saveId -> {
            lastSaveId = saveId;
        });

        viewModel.getDiyMixNoiseLiveData().observe(this, this::handleDiyEvent);

        // Called after all observers are registered, so the first emissions reach them.
        viewModel.getCateList();
    }

    @Override
    protected void initListener() {
        diyCateListAdapter.setOnItemClickListener(cateData -> {
            // Reads the current value instead of waiting for an emission, so switching tabs swaps
            // the grid at once; with no data yet the tap does nothing.
            List<List<WhiteNoiseDiyListItem>> list = viewModel.getDiyListLiveData().getValue();
            if (list == null) {
                return;
            }
            int selectedPoi = diyCateListAdapter.getSelectedPoi();
            if (list.size() > selectedPoi) {
                diyListAdapter.submitList(list.get(selectedPoi));
            }
        });

        diyListAdapter.setOnItemClickListener(listItem -> {
            // A playing item is released and dropped from the selection; anything else is started
            // only while fewer than three are selected. Example: with three playing, a fourth tap
            // shows the limit toast and returns before any state changes.
            if (listItem.isPlay()) {
                replaceIndex = 0;
                viewModel.releaseById(listItem.getMusicData().getId());
                diyItemList.remove(listItem);
            } else {
                if (diyItemList.size() == 3) {
                    ToastUtil.showToast(requireContext(), getString(R.string.max_selected_content, 3));
                    return;
                }
                viewModel.startById(listItem.getMusicData().getFilePath(), listItem.getMusicData().getId());
                diyItemList.add(listItem);
            }
            // Icon slots follow diyItemList order. Example: with A, B and C selected, releasing A
            // leaves B and C, which move to slots 1 and 2.
            if (diyItemList.size() == 1) {
                Glide.with(requireContext()).load(diyItemList.get(0).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon1);
                Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon2);
                Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon3);
            } else if (diyItemList.size() == 2) {
                Glide.with(requireContext()).load(diyItemList.get(0).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon1);
                Glide.with(requireContext()).load(diyItemList.get(1).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon2);
                Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon3);
            } else if (diyItemList.size() == 3) {
                Glide.with(requireContext()).load(diyItemList.get(0).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon1);
                Glide.with(requireContext()).load(diyItemList.get(1).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon2);
                Glide.with(requireContext()).load(diyItemList.get(2).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon3);
            } else if (diyItemList.isEmpty()) {
                Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon1);
                Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon2);
                Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon3);
            }
            // The list update runs on the shared handler thread, while the start or release call
            // above runs on the main thread.
            HandlerUtil.getInstance().runTaskOnHandlerThread(() -> viewModel.updateDiyList(listItem));
            lastSaveId = 0;
        });

        binding.ivWhiteNoiseDiySave.setOnClickListener(v -> {
            // Nothing to save without a selection.
            if (diyItemList.isEmpty()) {
                return;
            }
            showEditNameDialog();
        });

        binding.ivWhiteNoiseRandom.setOnClickListener(v -> randomAudio());
    }

    @Override
    public void onResume() {
        super.onResume();
        // When getPlayState123 reports false, any selection left from before is released and its
        // icons are cleared each time the fragment resumes.
        if (!viewModel.getPlayState123()) {
            cleanPlayItems();
        }
    }

    @Override
    public void onDestroyView() {
        if (runnable != null) {
            // Removes a pending random pick so it cannot run against the binding after the view is
            // gone.
            handler.removeCallbacks(runnable);
        }
        super.onDestroyView();
    }

    private void deleteDiy() {
        // Passes the id of the last save. It is 0 once the selection has changed since that save.
        viewModel.deleteDiyWhiteNoise(lastSaveId);
    }

    private void showEditNameDialog() {
        // The dialog is a single reused instance, so a second tap while it is showing is ignored.
        if (editDialogFragment.isAdded()) {
            return;
        }
        editDialogFragment.setTitle(getString(R.string.rename_white_noise_diy));
        editDialogFragment.setLastEditText(getString(R.string.white_noise));
        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String name) {
                // An empty name leaves the dialog open for another try.
                if (StringUtil.isNullOrEmpty(name)) {
                    return;
                }

                editDialogFragment.dismiss();

                // The limit is in bytes of the platform charset, UTF-8 on Android, not in
                // characters. Example: an 11-letter ASCII name passes, but four CJK characters
                // take 12 bytes and are rejected.
                if (name.getBytes().length > 11) {
                    showFailNameTip();
                    return;
                }

                showSaveAudioDialog(name);
            }

            @Override
            public void onCancel() {

            }
        });
        editDialogFragment.show(getChildFragmentManager(), TAG);
    }

    private void showFailNameTip() {
        // Shares its dialog instance with the save confirmation, so neither is shown while the
        // other is up.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.name_too_long_tip));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    private void showSaveAudioDialog(final String name) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.save));
        msgDialogFragment.setMsg(getString(R.string.save_white_noise_diy));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                setMixAudioName(name);
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    private void setMixAudioName(final String name) {
        // The view model turns the typed name into a unique file name before the mix starts.
        String mixAudioName = viewModel.generateUniqueFileName(name, 0);
        mixAudio(mixAudioName);
    }

    private void mixAudio(final String name) {
        // Passes the static list itself, not a copy, to the mix request.
        List<WhiteNoiseDiyListItem> itemList = diyItemList;
        if (ObjectUtils.isNotEmpty(itemList)) {
            // The loading dialog is shown before the request, so the events handled in
            // handleDiyEvent have a dialog to close.
            showMixProgressDialog();
            viewModel.mixDiyNoise(itemList, name);
        }
    }

    private void resumeLastInfo() {
        needResume = false;
        List<List<WhiteNoiseDiyListItem>> list = viewModel.getDiyListLiveData().getValue();
        WhiteNoiseDiyListItem lastItem1 = null;
        WhiteNoiseDiyListItem lastItem2 = null;
        WhiteNoiseDiyListItem lastItem3 = null;
        if (list != null) {
            // Scans every category's sub-list for the three last-played ids. When an id occurs in
            // several sub-lists, the last match found wins. The else-if chain means one item can
            // fill only the first id it matches.
            for (List<WhiteNoiseDiyListItem> itemList : list) {
                for (WhiteNoiseDiyListItem diyItem : itemList) {
                    if (diyItem.getMusicData().getId().equals(viewModel.getLastPlayId1())) {
                        lastItem1 = diyItem;
                    } else if (diyItem.getMusicData().getId().equals(viewModel.getLastPlayId2())) {
                        lastItem2 = diyItem;
                    } else if (diyItem.getMusicData().getId().equals(viewModel.getLastPlayId3())) {
                        lastItem3 = diyItem;
                    }
                }
            }
        }
        // Cleared before restoring, so the slots end up in last-played order 1, 2, 3, with missing
        // ids skipped.
        diyItemList.clear();

        if (lastItem1 != null) {
            updateLastPlayInfo(lastItem1);
        }
        if (lastItem2 != null) {
            updateLastPlayInfo(lastItem2);
        }
        if (lastItem3 != null) {
            updateLastPlayInfo(lastItem3);
        }
    }

    private void updateLastPlayInfo(WhiteNoiseDiyListItem listItem) {
        // Adds the item first and then redraws the slots for the new size. Unlike the grid tap,
        // updateDiyList is called here directly on the calling thread.
        diyItemList.add(listItem);
        if (diyItemList.size() == 1) {
            Glide.with(requireContext()).load(diyItemList.get(0).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon1);
            Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon2);
            Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon3);
        } else if (diyItemList.size() == 2) {
            Glide.with(requireContext()).load(diyItemList.get(0).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon1);
            Glide.with(requireContext()).load(diyItemList.get(1).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon2);
            Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon3);
        } else if (diyItemList.size() == 3) {
            Glide.with(requireContext()).load(diyItemList.get(0).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon1);
            Glide.with(requireContext()).load(diyItemList.get(1).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon2);
            Glide.with(requireContext()).load(diyItemList.get(2).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon3);
        } else if (diyItemList.isEmpty()) {
            Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon1);
            Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon2);
            Glide.with(requireContext()).load("").into(binding.ivWhiteNoiseDiyIcon3);
        }
        viewModel.updateDiyList(listItem);
        lastSaveId = 0;
    }

    private void handleDiyEvent(AudioCommand.CommandEvent commandEvent) {
        if (commandEvent == null) {
            return;
        }
        // Null content means the event holds nothing to act on, and processing stops.
        AudioCommand.CommandState commandState = commandEvent.getContentIfNotHandled();
        if (commandState == null) {
            return;
        }
        if (commandState.code == AudioCommand.STATE_START) {
            return;
        }
        if (commandState.code == AudioCommand.STATE_COMPLETE) {
            Log.d(TAG, "handleDiyEvent complete");
            // Allows state loss because the event can arrive after the fragment's state has been
            // saved.
            loadingDialogFragment.dismissAllowingStateLoss();
            // A finished mix reloads the DIY audio list so the new file appears there.
            updateSleepAudioList();
        } else if (commandState.code == AudioCommand.STATE_ERROR) {
            // The code logged here is always STATE_ERROR, because this branch only runs for that
            // code.
            Log.d(TAG, "handleDiyEvent error:" + commandState.code);
            loadingDialogFragment.dismissAllowingStateLoss();
        } else if (commandState.code == AudioCommand.STATE_PROGRESS) {

        } else if (commandState.code == AudioCommand.STATE_CANCEL) {
            Log.d(TAG, "handleDiyEvent cancel");
            loadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    private void updateSleepAudioList() {
        sleepAudioViewModel.loadDiyAudioList();
    }

    private void showMixProgressDialog() {
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.setMsg(getString(R.string.mix_audio_now));
        loadingDialogFragment.setOnDialogCancelListener(() -> {
            // Cancelling the dialog stops the download, the running command, and the DIY handler
            // thread, in that order.
            AudioCommand.cancelDownload();
            AudioCommand.cancelCommand();
            DiyHandlerUtil.getInstance().quit();
        });
        loadingDialogFragment.show(getChildFragmentManager(), TAG);
    }

    private void randomAudio() {
        // The old selection is released before the new one is picked, so the random pick starts
        // from no selection.
        replaceIndex = 0;
        cleanPlayItems();
        selectRandomItems();
    }

    private void cleanPlayItems() {
        List<List<WhiteNoiseDiyListItem>> list = viewModel.getDiyListLiveData().getValue();
        List<WhiteNoiseDiyListItem> selectedItemList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            // Only the first category's sub-list is searched for playing items. If it is null or
            // empty, the method returns before anything is cleared, and the selection and icons
            // stay as they are.
            List<WhiteNoiseDiyListItem> listItems = list.get(0);
            if (listItems == null || listItems.isEmpty()) {
                return;
            }

            for (WhiteNoiseDiyListItem diyItem : listItems) {
                if (diyItem.getMusicData().getId().equals(viewModel.getLastPlayId1())) {
                    selectedItemList.add(diyItem);
                } else if (diyItem.getMusicData().getId().equals(viewModel.getLastPlayId2())) {
                    selectedItemList.add(diyItem);
                } else if (diyItem.getMusicData().getId().equals(viewModel.getLastPlayId3())) {
                    selectedItemList.add(diyItem);
                }
            }
        }
        // Cleared no matter how many items matched, so the icon check below always passes and all
        // three slots are emptied.
        diyItemList.clear();
        for (WhiteNoiseDiyListItem listItem: selectedItemList) {
            viewModel.releaseById(listItem.getMusicData().getId());
            // The false flag is handed to updateDiyList for each released item; the update runs on
            // the handler thread like the grid tap's update.
            HandlerUtil.getInstance().runTaskOnHandlerThread(() -> viewModel.updateDiyList(listItem, false));
        }

        // 清理UI图标
        if (diyItemList.isEmpty()) {
            // Resource id 0 leaves the ImageView with no drawable.
            binding.ivWhiteNoiseDiyIcon1.setImageResource(0);
            binding.ivWhiteNoiseDiyIcon2.setImageResource(0);
            binding.ivWhiteNoiseDiyIcon3.setImageResource(0);
        }

        lastSaveId = 0;
    }

    private void selectRandomItems() {
        List<List<WhiteNoiseDiyListItem>> list = viewModel.getDiyListLiveData().getValue();
        // Needs a sub-list for the selected tab; otherwise nothing is picked, and the selection
        // just cleared stays empty.
        if (list == null || list.isEmpty() || list.size() <= diyCateListAdapter.getSelectedPoi()) {
            return;
        }

        List<WhiteNoiseDiyListItem> listItems = list.get(diyCateListAdapter.getSelectedPoi());
        if (listItems == null || listItems.isEmpty()) {
            return;
        }

        // The shuffle works on a copy, so the view model's item order is untouched.
        List<WhiteNoiseDiyListItem> randomList = new ArrayList<>(listItems);
        Collections.shuffle(randomList);

        // 根据可用列表大小决定选择数量
        int selectCount = Math.min(3, randomList.size());

        // 暂停所有音频
        MusicPauserUtil.getInstance().forcePauseAllMusic();

        // 取消之前的延迟任务
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        // Items are added to diyItemList only when this runs, up to the three slots: a sound tapped
        // while this waits keeps its slot.
        runnable = () -> {
            // Example: if one sound was tapped during the delay, diyItemList starts at size 1, so
            // only the first two shuffled items are added before the size check stops the loop.
            for (int i = 0; i < selectCount && diyItemList.size() < 3; i++) {
                WhiteNoiseDiyListItem listItem = randomList.get(i);
                diyItemList.add(listItem);
                viewModel.startById(listItem.getMusicData().getFilePath(), listItem.getMusicData().getId());
                HandlerUtil.getInstance().runTaskOnHandlerThread(() -> viewModel.updateDiyList(listItem));
            }
            updateSelectedItemUI(); // 更新 UI
        };

        // Posting again after the removal above means rapid taps on random run only the last pick.
        handler.postDelayed(runnable, 300);
    }

    private void updateSelectedItemUI() {
        List<WhiteNoiseDiyListItem> itemList = diyItemList;
        // Slots are only loaded up to the list size. A non-empty list leaves any higher slots
        // showing whatever image they already had.
        if (itemList.isEmpty()) {
            binding.ivWhiteNoiseDiyIcon1.setImageResource(0);
            binding.ivWhiteNoiseDiyIcon2.setImageResource(0);
            binding.ivWhiteNoiseDiyIcon3.setImageResource(0);
        }
        if (!itemList.isEmpty())
            Glide.with(requireContext()).load(itemList.get(0).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon1);
        if (itemList.size() >= 2)
            Glide.with(requireContext()).load(itemList.get(1).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon2);
        if (itemList.size() >= 3)
            Glide.with(requireContext()).load(itemList.get(2).getMusicData().getIconSelect()).into(binding.ivWhiteNoiseDiyIcon3);
    }
}
