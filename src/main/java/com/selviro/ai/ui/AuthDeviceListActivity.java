/*
 * Lists devices from AuthDeviceListViewModel and shows a no-record label when the list is empty.
 * The list is fetched again on every onResume, including when the user returns from
 * AuthPayActivity. Tapping a permanently activated device only shows a toast. Any other device
 * opens AuthPayActivity with its name, mac, bid and pid as extras.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityAuthDeviceListBinding;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.ui.adapter.AuthDeviceListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.AuthDeviceListViewModel;

public class AuthDeviceListActivity extends BaseActivity<AiActivityAuthDeviceListBinding> {

    private AuthDeviceListAdapter adapter;
    private AuthDeviceListViewModel viewModel;

    @Override
    protected AiActivityAuthDeviceListBinding getViewBinding() {
        return AiActivityAuthDeviceListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AuthDeviceListAdapter();
        binding.rvContent.setAdapter(adapter);
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setItemAnimator(null);
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportDeviceActivationEnter();

        viewModel = new ViewModelProvider(this).get(AuthDeviceListViewModel.class);
        viewModel.getAuthDeviceListLiveData().observe(this, authDeviceInfoListItems -> {
            adapter.submitList(authDeviceInfoListItems);
            // Each emission both replaces the adapter contents and toggles the empty label, so the
            // two always match.
            binding.tvNoRecord.setVisibility(authDeviceInfoListItems.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        adapter.setOnItemClickListener(authDeviceInfoListItem -> {
            // Permanent devices have nothing to pay for, so the payment screen is skipped.
            if (authDeviceInfoListItem.isPermanent()) {
                ToastUtil.showToast(this, getString(R.string.ysai_device_permanent_activation));
                return;
            }
            Intent intent = new Intent(this, AuthPayActivity.class);
            intent.putExtra("device_name", authDeviceInfoListItem.getName());
            intent.putExtra("device_mac", authDeviceInfoListItem.getMac());
            intent.putExtra("device_bid", authDeviceInfoListItem.getBid());
            intent.putExtra("device_pid", authDeviceInfoListItem.getPid());
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once in initData keeps the list current after each return to
        // this screen.
        viewModel.fetchAuthDeviceList();
    }
}
