/*
 * Shows the white-noise list in a vertical RecyclerView, fed by a WhiteNoiseViewModel that is
 * shared with the host activity. initView creates the adapter and reads the upload cap for the
 * current product. initData hands each list emitted by the view model to the adapter and then
 * requests the music list. initListener wires item taps and the play and pause buttons, and relies
 * on the adapter that initView created. In edit mode a tap toggles an item's checked state, and
 * the host activity switches edit mode and reads the checked items through the public methods.
 */
package com.tellerix.audio.ui.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.WhiteNoiseListItem;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.databinding.FragmentWhiteNoiseListBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.WhiteNoiseActivity;
import com.tellerix.audio.ui.adapter.WhiteNoiseListAdapter;
import com.tellerix.audio.ui.base.BaseFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.util.FastClickUtil;
import com.tellerix.audio.viewmodel.WhiteNoiseViewModel;

import java.util.List;

public class WhiteNoiseListFragment extends BaseFragment<FragmentWhiteNoiseListBinding> {
    private WhiteNoiseViewModel viewModel;
    private WhiteNoiseListAdapter whiteNoiseListAdapter;
    /**
     * One dialog instance is reused for every tip, and showTipDialog uses its isAdded state to
     * avoid showing it twice.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private boolean isEditMode = false;
    /**
     * Falls back to 3 when no current product is known.
     */
    private int maxUploadAudioCount = 3;

    @Override
    protected FragmentWhiteNoiseListBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentWhiteNoiseListBinding.inflate(inflater, container, false);

    }

    @Override
    protected void initView() {
        whiteNoiseListAdapter = new WhiteNoiseListAdapter();
        binding.rvWhiteNoiseList.setAdapter(whiteNoiseListAdapter);
        binding.rvWhiteNoiseList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        //固定布局大小
        binding.rvWhiteNoiseList.setHasFixedSize(true);
        //取消动画，同时避免数据同步问题
        binding.rvWhiteNoiseList.setItemAnimator(null);

        // If there is no current product, the default cap is kept.
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        if (currentProduct != null) {
            maxUploadAudioCount = currentProduct.getMaxUploadAudioCount();
        }
    }

    @Override
    protected void initData() {
        // Scoped to the activity, so the list, playback and selections are shared with the
        // activity and with any other fragment that asks it for the same class.
        viewModel = new ViewModelProvider(requireActivity()).get(WhiteNoiseViewModel.class);
        //监听LiveData变更
        viewModel.getWhiteNoiseListLiveData().observe(this, whiteNoiseListItems -> {
            //提交新的列表内容
            whiteNoiseListAdapter.submitList(whiteNoiseListItems);
        });
        //获取所有音乐列表
        viewModel.getMusicList();

    }

    @Override
    protected void initListener() {
        whiteNoiseListAdapter.setOnItemClickListener(new WhiteNoiseListAdapter.OnItemClickListener() {
            @Override
            public void onClick(WhiteNoiseListItem whiteNoiseListItem, int position) {
                if (isEditMode) {
                    WhiteNoiseActivity whiteNoiseActivity = (WhiteNoiseActivity) getActivity();
                    if (whiteNoiseActivity == null) return;
                    int selectedCount = whiteNoiseActivity.getMyWhiteNoiseSelectedCount();
                    List<WhiteNoiseListItem> selectedList = whiteNoiseListAdapter.getSelectedItemList();
                    // The cap applies only in upload mode and only to new selections; unchecking
                    // always passes. Example: cap 3, activity already has 1 selected, adapter has
                    // 2 checked, so 2 + 1 >= 3 and the tip is shown instead of checking the item.
                    if (whiteNoiseActivity.isUpload() && !whiteNoiseListItem.isChecked() && (selectedList.size() + selectedCount) >= maxUploadAudioCount) {
                        showTipDialog(maxUploadAudioCount);
                        return;
                    }
                    // The item object is changed in place, so the row is redrawn by position
                    // rather than by submitting a new list.
                    whiteNoiseListItem.setChecked(!whiteNoiseListItem.isChecked());
                    whiteNoiseListAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onPlay(MusicData musicData) {
                // When FastClickUtil reports a fast click, the tap is dropped before it reaches
                // the view model.
                if (FastClickUtil.isFastClick()) return;
                viewModel.playMusic(musicData);
            }

            @Override
            public void onPause(MusicData musicData) {
                if (FastClickUtil.isFastClick()) return;
                viewModel.pauseMusic();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //更改编辑模式
    public void setIsEditMode(boolean isEditMode) {
        // The click handler reads this flag, and the adapter gets the same value, so both stay in
        // step.
        this.isEditMode = isEditMode;
        whiteNoiseListAdapter.setIsEditMode(isEditMode);
    }

    //取得已选列表
    public List<WhiteNoiseListItem> getAdapterSelectedList() {
        return whiteNoiseListAdapter.getSelectedItemList();
    }

    //显示自定义音频最大数量的提示弹框
    private void showTipDialog(int maxUploadAudioCount) {
        // If the dialog is already attached, nothing is done, so repeated taps at the cap do not
        // stack dialogs.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.max_selected_content, maxUploadAudioCount));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's checked state is cleared when the view is torn down, so a recreated view
        // starts with no selections.
        whiteNoiseListAdapter.clearChecked();
    }
}
