/*
 * Shows the DIY white-noise list held by a view model shared with the host activity, and keeps a
 * "selected of total" counter and a play/pause button in step with it. Both observers are
 * registered in initData before the list is requested, so the loaded list reaches them. Taps on
 * rows, play/pause and select-all go straight back to the view model, which pushes the new state
 * through the same LiveData. initListener uses the adapter built in initView and the view model
 * from initData, so it needs both to have run first.
 */
package com.tellerix.audio.ui.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.data.WhiteNoiseDiyListItem;
import com.tellerix.audio.databinding.FragmentMyWhiteNoiseDiyBinding;
import com.tellerix.audio.ui.adapter.WhiteNoiseNormalDiyListAdapter;
import com.tellerix.audio.ui.base.BaseFragment;
import com.tellerix.audio.viewmodel.MyWhiteNoiseDiyViewModel;

public class MyWhiteNoiseDiyFragment extends BaseFragment<FragmentMyWhiteNoiseDiyBinding> {
    private WhiteNoiseNormalDiyListAdapter diyListAdapter;
    private MyWhiteNoiseDiyViewModel viewModel;

    @Override
    protected FragmentMyWhiteNoiseDiyBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentMyWhiteNoiseDiyBinding.inflate(inflater,container,false);
    }

    @Override
    protected void initView() {
        diyListAdapter = new WhiteNoiseNormalDiyListAdapter();
        binding.rvWhiteNoiseDiyList.setAdapter(diyListAdapter);
        binding.rvWhiteNoiseDiyList.setHasFixedSize(true);

        // Placeholder count until the first non-empty list arrives.
        binding.tvPlayCount.setText(getString(R.string.play_proportion,"0","0"));
    }

    @Override
    protected void initData() {
        // Scoped to the activity, so any other fragment of the same activity gets this same view
        // model instance.
        viewModel = new ViewModelProvider(requireActivity()).get(MyWhiteNoiseDiyViewModel.class);

        viewModel.getWhiteNoiseDiyListLiveData().observe(this, list -> {
            // A null or empty list leaves the previous count and adapter contents on screen.
            if (list == null) return;
            if (!list.isEmpty()){
                // For example, 5 items with 2 selected gives the arguments "2" and "5" for the
                // play_proportion text.
                long currentPlayCount = list.stream().filter(WhiteNoiseDiyListItem::isSelect).count();
                binding.tvPlayCount.setText(getString(R.string.play_proportion,String.valueOf(currentPlayCount),String.valueOf(list.size())));
                diyListAdapter.submitList(list);
            }
        });

        viewModel.getPlayStateLiveData().observe(this,isPlaying -> {
            if (isPlaying == null) return;
            // The button's selected state mirrors playback, and the click handler below reads it
            // to choose pause or play.
            binding.ivPlayPause.setSelected(isPlaying);
        });

        viewModel.getMusicList();
    }

    @Override
    protected void initListener() {
        diyListAdapter.setOnItemClickListener(item -> viewModel.setSelectItem(item));

        binding.ivPlayPause.setOnClickListener(v -> {
            if (binding.ivPlayPause.isSelected()) {
                viewModel.pauseMusic();
            } else {
                viewModel.playMusic();
            }
        });

        binding.ivSelectAll.setOnClickListener(v -> viewModel.setAllSelectOrCancel());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
