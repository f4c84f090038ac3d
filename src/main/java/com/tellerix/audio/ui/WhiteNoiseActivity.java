/*
 * Hosts three fragment pages (recommended list, DIY, and my white noise) in a ViewPager2, switched
 * only by tapping three tab labels. The fields currentPage, isEdit and isUpload together decide
 * whether the top-right edit or upload button shows. Upload mode comes from the
 * "is_upload_white_noise" intent extra, and in that mode a lost connection reported by
 * DeviceSleepViewModel closes the screen. Pressing upload while editing gathers the selections
 * from the recommended and my-white-noise fragments and asks for confirmation. Confirming checks
 * the cached battery reading, pauses music, downloads the recommended tracks to local paths, and
 * hands those paths and the my-white-noise file paths to uploadFile.
 */
package com.tellerix.audio.ui;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.WhiteNoiseListItem;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.data.response.SleepAudioData;
import com.tellerix.audio.databinding.ActivityWhiteNoiseBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.adapter.FragmentListAdapter;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.IconDialogFragment;
import com.tellerix.audio.ui.dialog.LoadingDialogFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.UploadDialogFragment;
import com.tellerix.audio.ui.fragment.MyWhiteNoiseFragment;
import com.tellerix.audio.ui.fragment.WhiteNoiseDiyFragment;
import com.tellerix.audio.ui.fragment.WhiteNoiseListFragment;
import com.tellerix.audio.util.HttpDownloadUtil;
import com.tellerix.audio.util.MusicPauserUtil;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ThemeUtil;
import com.selviro.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WhiteNoiseActivity extends BaseActivity<ActivityWhiteNoiseBinding> {
    /**
     * The list order is the pager index: 0 is the recommended list, 1 is DIY, and 2 is my white
     * noise. The tab handlers and updateRightTopButtonUI rely on these indices.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final WhiteNoiseListFragment whiteNoiseListFragment = new WhiteNoiseListFragment();
    private final WhiteNoiseDiyFragment whiteNoiseDiyListFragment = new WhiteNoiseDiyFragment();
    private final MyWhiteNoiseFragment myWhiteNoiseFragment = new MyWhiteNoiseFragment();
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private final UploadDialogFragment uploadDialogFragment = new UploadDialogFragment();
    private final IconDialogFragment iconDialogFragment = new IconDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    /**
     * Mirrors the pager's current item. Each tab handler returns early when its page is already
     * current.
     */
    private int currentPage = 0;
    private boolean isEdit = false;//是否编辑模式
    private boolean isUpload = false;//是否上传模式
    private List<String> uploadAudioList;

    private int uploadingIndex = -1;

    /**
     * Holds the latest value from the battery LiveData. It stays null until the first reading
     * arrives, and until then the upload confirmation is refused.
     */
    private BatteryInfo batteryInfo;
    private DeviceSleepViewModel deviceViewModel;

    // 在类中定义handler
    private Handler handler = new Handler();

    @Override
    protected ActivityWhiteNoiseBinding getViewBinding() {
        return ActivityWhiteNoiseBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        fragmentList.add(whiteNoiseListFragment);
        fragmentList.add(whiteNoiseDiyListFragment);
        fragmentList.add(myWhiteNoiseFragment);

        // 禁用ViewPager2的左右滑动功能
        binding.vpWhiteNoise.setUserInputEnabled(false);
        // With three pages and a limit of 3, every page stays within the offscreen range and is
        // kept once created. The direct calls on the fragment fields rely on those fragments being
        // alive.
        binding.vpWhiteNoise.setOffscreenPageLimit(3);
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        binding.vpWhiteNoise.setAdapter(fragmentListAdapter);
    }

    @Override
    protected void initData() {
        isUpload = getIntent().getBooleanExtra("is_upload_white_noise", false);
        // Passed on before the buttons are refreshed, so that fragment already knows the mode when
        // haveListData is consulted.
        myWhiteNoiseFragment.setIsUpload(isUpload);

        // 更新右上角编辑和上传按钮
        updateRightTopButtonUI();

        // 获取蓝牙设备实例
        BluetoothUtil.getBluetoothDevice(DeviceManager.getInstance().getCurrentMac());

        // The ViewModel is scoped to this activity, so its LiveData observers below follow the
        // activity's lifecycle.
        deviceViewModel = new ViewModelProvider(this).get(DeviceSleepViewModel.class);

        deviceViewModel.getBatteryLiveData().observe(this, latestBatteryInfo -> batteryInfo = latestBatteryInfo);
        deviceViewModel.getConnectStatusLiveData().observe(this, isConnected -> {
            // Only upload mode reacts to a disconnect. In normal browsing a disconnect leaves the
            // screen open.
            if (isUpload && !isConnected) finish();
        });

        // Requests a reading, and the result arrives through the battery observer above.
        deviceViewModel.getBattery();
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        // Each tab handler does the same steps for its own index: it shows only its underline,
        // makes only its label bold in the main text colour, switches the pager without animation,
        // records the page, and refreshes the top-right buttons.
        binding.tvRecommend.setOnClickListener(v -> {
            if (currentPage == 0) return;
            binding.vRecommendMark.setVisibility(View.VISIBLE);
            binding.vDiyMark.setVisibility(View.GONE);
            binding.vMyWhiteNoiseMark.setVisibility(View.GONE);

            binding.tvRecommend.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tvDiy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tvMyWhiteNoise.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            binding.tvRecommend.setTextColor(getResources().getColor(R.color.text_color));
            binding.tvDiy.setTextColor(getResources().getColor(R.color.hint_text_color));
            binding.tvMyWhiteNoise.setTextColor(getResources().getColor(R.color.hint_text_color));

            binding.vpWhiteNoise.setCurrentItem(0, false);
            currentPage = 0;

            // 更新右上角编辑和上传按钮
            updateRightTopButtonUI();
        });

        binding.tvDiy.setOnClickListener(v -> {
            if (currentPage == 1) return;
            binding.vRecommendMark.setVisibility(View.GONE);
            binding.vDiyMark.setVisibility(View.VISIBLE);
            binding.vMyWhiteNoiseMark.setVisibility(View.GONE);

            binding.tvRecommend.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tvDiy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tvMyWhiteNoise.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            binding.tvRecommend.setTextColor(getResources().getColor(R.color.hint_text_color));
            binding.tvDiy.setTextColor(getResources().getColor(R.color.text_color));
            binding.tvMyWhiteNoise.setTextColor(getResources().getColor(R.color.hint_text_color));

            binding.vpWhiteNoise.setCurrentItem(1, false);
            currentPage = 1;

            // 更新右上角编辑和上传按钮
            updateRightTopButtonUI();
        });

        binding.tvMyWhiteNoise.setOnClickListener(v -> {
            if (currentPage == 2) return;
            binding.vRecommendMark.setVisibility(View.GONE);
            binding.vDiyMark.setVisibility(View.GONE);
            binding.vMyWhiteNoiseMark.setVisibility(View.VISIBLE);

            binding.tvRecommend.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tvDiy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tvMyWhiteNoise.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            binding.tvRecommend.setTextColor(getResources().getColor(R.color.hint_text_color));
            binding.tvDiy.setTextColor(getResources().getColor(R.color.hint_text_color));
            binding.tvMyWhiteNoise.setTextColor(getResources().getColor(R.color.text_color));

            binding.vpWhiteNoise.setCurrentItem(2, false);
            currentPage = 2;

            // 更新右上角编辑和上传按钮
            updateRightTopButtonUI();
        });

        binding.tvEdit.setOnClickListener(v -> {
            // In upload mode, entering edit swaps the edit button for the upload button and also
            // puts the recommended list into selection mode. Outside upload mode only the
            // my-white-noise page changes mode.
            isEdit = !isEdit;

            if (isUpload) {
                binding.tvEdit.setVisibility(View.GONE);
                binding.tvUpload.setVisibility(View.VISIBLE);

                whiteNoiseListFragment.setIsEditMode(isEdit);
            }

            myWhiteNoiseFragment.setIsEditMode(isEdit);
        });

        // While editing with at least one item selected on either page, the confirmation dialog
        // opens and edit mode stays on. Otherwise edit mode is toggled off and the edit button
        // returns.
        binding.tvUpload.setOnClickListener(v -> {
            // 有勾选，上传选中项
            // 弹窗提示是否上传
            if (isEdit) {
                List<WhiteNoiseListItem> adapterSelectedList = whiteNoiseListFragment.getAdapterSelectedList();
                List<SleepAudioData> myAdapterSelectedList = myWhiteNoiseFragment.getAdapterSelectedList();
                if (!adapterSelectedList.isEmpty() || !myAdapterSelectedList.isEmpty()) {
                    showUploadDialog(adapterSelectedList, myAdapterSelectedList);
                    return;
                }
            }
            isEdit = !isEdit;

            if (isUpload) {
                whiteNoiseListFragment.setIsEditMode(isEdit);
            }
            binding.tvEdit.setVisibility(View.VISIBLE);
            binding.tvUpload.setVisibility(View.GONE);
            myWhiteNoiseFragment.setIsEditMode(isEdit);
        });
    }

    /**
     * 更新右上角编辑和上传按钮
     */
    public void updateRightTopButtonUI() {
        // Trace: isUpload=true, isEdit=false, page 0 gives edit visible. isUpload=false on page 2
        // with data gives edit visible. Page 1 never shows edit.
        binding.tvEdit.setVisibility(((isUpload && !isEdit) && (currentPage == 0 || (currentPage == 2 && myWhiteNoiseFragment.haveListData()))) || (!isUpload && currentPage == 2 && myWhiteNoiseFragment.haveListData()) ? View.VISIBLE : View.GONE);
        // Upload shows only in upload mode while editing, on page 0 or on page 2 when it has data.
        // For example, isUpload=true, isEdit=true, page 0 shows upload and hides edit.
        binding.tvUpload.setVisibility(isUpload && isEdit && (currentPage == 0 || (currentPage == 2 && myWhiteNoiseFragment.haveListData())) ? View.VISIBLE : View.GONE);
    }

    /**
     * 上传
     */
    private void showUploadDialog(List<WhiteNoiseListItem> whiteNoiseListItemList, List<SleepAudioData> sleepAudioDataList) {
        // 弹窗提示是否上传
        if (msgDialogFragment != null && !msgDialogFragment.isAdded()) {
            // Kept in step, so index i of the URL list and the name list describe the same
            // recommended track for downloadMp3List.
            List<String> whiteNoiseUrls = new ArrayList<>();
            List<String> whiteNoiseNames = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();

            if (!whiteNoiseListItemList.isEmpty()) {
                for (WhiteNoiseListItem item : whiteNoiseListItemList) {
                    MusicData musicData = item.getMusicData();
                    whiteNoiseUrls.add(musicData.getFilePath());
                    whiteNoiseNames.add(musicData.getName());

                    // The dialog message lists the recommended names first and then the
                    // my-white-noise names, one per line.
                    stringBuffer.append(musicData.getName()).append("\n");
                }
            }
            if (!sleepAudioDataList.isEmpty()) {
                for (SleepAudioData sleepAudioData : sleepAudioDataList) {
                    stringBuffer.append(sleepAudioData.getName()).append("\n");
                }
            }

            // Drops only the trailing newline, so "A\nB\n" becomes "A\nB". An empty buffer is left
            // as it is.
            if (stringBuffer.length() > 0) {
                // 删除最后一个字符 "\n"
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }

            msgDialogFragment.setTitle(getString(R.string.is_upload_audio));
            msgDialogFragment.setMsg(stringBuffer.toString());
            msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {

                    // Both the left and right battery values must be above zero. A null reading,
                    // which means no battery update has arrived yet, is refused the same way.
                    if (batteryInfo == null || batteryInfo.getLeftBattery() <= 0 || batteryInfo.getRightBattery() <= 0) {
                        ToastUtil.showToast(WhiteNoiseActivity.this, getString(R.string.please_in_two_ear));
                        return;
                    }

                    // 强制暂停所有音乐
                    MusicPauserUtil.getInstance().forcePauseAllMusic();
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    List<String> uploadUrls = new ArrayList<>();

                    if (!whiteNoiseListItemList.isEmpty()) {
                        showLoadingDialog();

                        // The downloaded local paths are added first and the my-white-noise file
                        // paths after them, so the upload list keeps the order recommended then
                        // mine.
                        HttpDownloadUtil.downloadMp3List(whiteNoiseUrls, whiteNoiseNames, new HttpDownloadUtil.PathsListener() {
                            @Override
                            public void onSuccess(List<String> paths) {
                                hideLoadingDialog();
                                uploadUrls.addAll(paths);

                                if (!sleepAudioDataList.isEmpty()) {
                                    for (SleepAudioData sleepAudioData : sleepAudioDataList) {
                                        uploadUrls.add(sleepAudioData.getFilePath());
                                    }
                                }

                                // 上传文件
                                uploadFile(uploadUrls);
                            }

                            @Override
                            public void onFail() {
                                // A download failure skips the upload and shows the result dialog
                                // in its failure state.
                                hideLoadingDialog();

                                // 显示上传结果弹窗
                                showUploadResultDialog(false);
                            }
                        });
                    } else {
                        // With no recommended selection nothing needs downloading, so the
                        // my-white-noise file paths are used as they are.
                        if (!sleepAudioDataList.isEmpty()) {
                            for (SleepAudioData sleepAudioData : sleepAudioDataList) {
                                uploadUrls.add(sleepAudioData.getFilePath());
                            }

                            // 上传文件
                            uploadFile(uploadUrls);
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });

            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        }
    }

    private void uploadFile(List<String> uploadAudioList) {
        if (uploadAudioList == null || uploadAudioList.isEmpty()) return;
    }

    private void showProgressDialog() {
        if (uploadDialogFragment != null && !uploadDialogFragment.isAdded() && !uploadAudioList.isEmpty()) {
            // The two format arguments are the file count and ten times that count, so three files
            // give 3 and 30.
            uploadDialogFragment.setMsg(getString(R.string.in_transit_content, uploadAudioList.size(), uploadAudioList.size() * 10));
            uploadDialogFragment.setProgress(0);
            uploadDialogFragment.setOnUploadListener(new UploadDialogFragment.OnUploadListener() {
                @Override
                public void onUploadCancel() {

                }

                @Override
                public void onUploadComplete() {

                }
            });
            uploadDialogFragment.show(getSupportFragmentManager(), TAG);
        }
    }

    private void showUploadResultDialog(boolean isUploadSuccess) {
        if (iconDialogFragment != null && !iconDialogFragment.isAdded()) {
            iconDialogFragment.setIconResId(R.drawable.ic_success);
            iconDialogFragment.setMsg(getString(isUploadSuccess ? R.string.upload_success : R.string.upload_fail));
            iconDialogFragment.setAutoHide(false);//不自动隐藏
            iconDialogFragment.setShowConfirm(true);//展示确定按钮
            // Confirming after a success leaves edit mode by the same steps as the upload button's
            // no-selection path. After a failure, edit mode and the selections are kept.
            iconDialogFragment.setOnConfirmListener(() -> {
                if (isUploadSuccess) {
                    isEdit = !isEdit;

                    if (isUpload) {
                        whiteNoiseListFragment.setIsEditMode(isEdit);
                    }
                    binding.tvEdit.setVisibility(View.VISIBLE);
                    binding.tvUpload.setVisibility(View.GONE);
                    myWhiteNoiseFragment.setIsEditMode(isEdit);
                }
            });
            iconDialogFragment.show(getSupportFragmentManager(), TAG);
        }
    }

    public int getWhiteNoiseListSelectedCount() {
        List<WhiteNoiseListItem> adapterSelectedList = whiteNoiseListFragment.getAdapterSelectedList();
        // A null selection list from the fragment counts as zero.
        return adapterSelectedList == null ? 0 : adapterSelectedList.size();
    }

    public int getMyWhiteNoiseSelectedCount() {
        List<SleepAudioData> adapterSelectedList = myWhiteNoiseFragment.getAdapterSelectedList();
        return adapterSelectedList == null ? 0 : adapterSelectedList.size();
    }

    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            return; // 已经在显示中
        }

        // This activity's loading dialog is shown with no message text.
        loadingDialogFragment.setShowMsg(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        if (loadingDialogFragment.isAdded()) {
            // Dismissing with state loss lets the download callbacks close the dialog without an
            // IllegalStateException even after the activity saved its state.
            loadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    public boolean isUpload() {
        return isUpload;
    }
}
