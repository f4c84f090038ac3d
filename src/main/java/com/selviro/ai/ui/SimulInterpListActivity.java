/*
 * Shows saved interpretation records in a list and opens SimulInterpShowActivity for a tapped
 * item, passing its id under the "id" extra. The view model's LiveData feeds the adapter.
 */
package com.selviro.ai.ui;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.databinding.ActivitySimulInterpListBinding;
import com.selviro.ai.ui.adapter.SimulInterpInfoListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.viewmodel.SimulInterpListViewModel;

/**
 * 同声传译，列表页面
 */
public class SimulInterpListActivity extends BaseActivity<ActivitySimulInterpListBinding> {

    private SimulInterpInfoListAdapter adapter;
    private SimulInterpListViewModel viewModel;

    @Override
    protected ActivitySimulInterpListBinding getViewBinding() {
        return ActivitySimulInterpListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        adapter = new SimulInterpInfoListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(adapter);
        binding.rvContent.setHasFixedSize(true);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(SimulInterpListViewModel.class);
        viewModel.getSimulInterpInfoListLiveData().observe(this, it -> adapter.submitList(it));
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        adapter.setOnItemClickListener(item -> {
            Intent intent = new Intent(this, SimulInterpShowActivity.class);
            intent.putExtra("id", item.getId());
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetching on every resume, not once in initData, keeps the list current after returning
        // from another screen.
        viewModel.fetchSimulInterpInfoList();
    }
}
