/*
 * Shows three white-noise pages in a pager that cannot be swiped, and switches between them only
 * through three text tabs. Each tab restyles all three tabs, moves the pager and records the page
 * in currentPage, so a tap on the tab already shown does nothing. The activity gets a
 * DeviceSleepViewModel scoped to itself. It closes when the view model's connection status reports
 * a disconnect, and it asks for the battery level once its observers are registered.
 */
package com.tellerix.audio.ui;

import android.graphics.Typeface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.databinding.ActivityWhiteNoiseNormalBinding;
import com.tellerix.audio.ui.adapter.FragmentListAdapter;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.fragment.MyWhiteNoiseDiyFragment;
import com.tellerix.audio.ui.fragment.WhiteNoiseDiyFragment;
import com.tellerix.audio.ui.fragment.WhiteNoiseListFragment;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.selviro.lib.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class WhiteNoiseNormalActivity extends BaseActivity<ActivityWhiteNoiseNormalBinding> {

    /**
     * Insertion order sets the page indices, so index 0, 1 and 2 must match the values used in
     * currentPage and setCurrentItem.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Each page fragment is created once with the activity and handed to the adapter through
     * fragmentList.
     */
    private final WhiteNoiseListFragment whiteNoiseListFragment = new WhiteNoiseListFragment();
    private final WhiteNoiseDiyFragment whiteNoiseDiyListFragment = new WhiteNoiseDiyFragment();
    private final MyWhiteNoiseDiyFragment myWhiteNoiseDiyFragment = new MyWhiteNoiseDiyFragment();

    /**
     * 0：推荐；1：自定义；2：自定义白噪音
     */
    private int currentPage = 0;

    /**
     * Assigned in initData; the observers registered there are tied to this activity's lifecycle.
     */
    private DeviceSleepViewModel deviceViewModel;

    @Override
    protected ActivityWhiteNoiseNormalBinding getViewBinding() {
        return ActivityWhiteNoiseNormalBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());

        // Recommended list, then DIY, then my white noise: this order matches tabs tvRecommend,
        // tvDiy and tvMyWhiteNoise.
        fragmentList.add(whiteNoiseListFragment);
        fragmentList.add(whiteNoiseDiyListFragment);
        fragmentList.add(myWhiteNoiseDiyFragment);

        // With swiping off, only the tab listeners change the page, which keeps currentPage in
        // step with the pager.
        binding.vpWhiteNoise.setUserInputEnabled(false);
        // There are three pages and the limit is 3, so every page stays within the retained range
        // on either side and switching tabs does not rebuild a page.
        binding.vpWhiteNoise.setOffscreenPageLimit(fragmentList.size());
        binding.vpWhiteNoise.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList));
    }

    @Override
    protected void initData() {
        // ViewModelProvider(this) scopes the view model to this activity, so it survives
        // configuration changes.
        deviceViewModel = new ViewModelProvider(this).get(DeviceSleepViewModel.class);
        deviceViewModel.getBatteryLiveData().observe(this, batteryInfo -> {

        });
        // A false connection status closes the screen; true is ignored.
        deviceViewModel.getConnectStatusLiveData().observe(this, isConnect -> {
            if (!isConnect) {
                finish();
            }
        });

        // Requests the battery level after both observers above have been registered.
        deviceViewModel.getBattery();
    }

    @Override
    protected void initListener() {
        // Back simply finishes the activity; no state is saved.
        binding.ivBack.setOnClickListener(v -> finish());

        // Each tab listener returns early when its page is already shown, so no restyling or page
        // change repeats.
        binding.tvRecommend.setOnClickListener(v -> {
            if (currentPage == 0) {
                return;
            }

            // Only the active tab shows its underline mark, bold text and text_color; the other
            // two get NORMAL style and hint_text_color.
            binding.vRecommendMark.setVisibility(View.VISIBLE);
            binding.vDiyMark.setVisibility(View.GONE);
            binding.vMyWhiteNoiseMark.setVisibility(View.GONE);
            binding.tvRecommend.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tvDiy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tvMyWhiteNoise.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tvRecommend.setTextColor(getResources().getColor(R.color.text_color));
            binding.tvDiy.setTextColor(getResources().getColor(R.color.hint_text_color));
            binding.tvMyWhiteNoise.setTextColor(getResources().getColor(R.color.hint_text_color));

            // Passing false jumps straight to the page without a scroll animation.
            binding.vpWhiteNoise.setCurrentItem(0, false);
            // currentPage is updated only after the pager moves, and it is the value the
            // early-return checks read.
            currentPage = 0;
        });

        // DIY tab: the same restyling as the recommend tab, with index 1 active.
        binding.tvDiy.setOnClickListener(v -> {
            if (currentPage == 1) {
                return;
            }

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
        });

        // My white noise tab: the same restyling as the other tabs, with index 2 active.
        binding.tvMyWhiteNoise.setOnClickListener(v -> {
            if (currentPage == 2) {
                return;
            }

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
        });
    }
}
