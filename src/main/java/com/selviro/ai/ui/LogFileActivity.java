/*
 * Lists the app's log files, newest first, and lets the user share one as plain text or delete
 * every listed file. initView must run before initData, because initData fills the adapter that
 * initView creates. The clear button deletes whatever the adapter currently shows and then calls
 * initData again to rebuild the list from disk.
 */
package com.selviro.ai.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.databinding.ActivityLogFileBinding;
import com.selviro.ai.ui.adapter.LogListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.ShareUtil;
import com.selviro.ai.util.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志文件列表
 */
public final class LogFileActivity extends BaseActivity<ActivityLogFileBinding> {

    private LogListAdapter mLogFileAdapter;

    @Override
    protected ActivityLogFileBinding getViewBinding() {
        return ActivityLogFileBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
        mLogFileAdapter = new LogListAdapter();
        mLogFileAdapter.setOnItemClickListener(new LogListAdapter.OnItemClickListener() {
            @Override
            public void onClick(File file) {
                ShareUtil.shareFile(LogFileActivity.this, file.getAbsolutePath(), "text/plain", "", new ShareUtil.ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(mLogFileAdapter);
    }

    @Override
    protected void initData() {
        // A null result from getLogFiles is replaced below by an empty list, so the loop and sort
        // still run and the adapter receives an empty list.
        List<File> files = LogUtil.getLogFiles();
        binding.tvPath.setText("Dir：" + LogUtil.getLogDir());
        // 没有日志文件时使用空列表
        if (files == null) {
            files = new ArrayList<>();
        }
        List<File> finalFiles = new ArrayList<>();
        for (File file : files) {
            // Any file whose name contains "remote" is left out, so it is neither shown nor
            // removed by the clear button.
            if (file.getName().contains("remote")) {//远程日志不显示
            } else {
                finalFiles.add(file);
            }
        }
        // Descending by modification time: files stamped 100 and 200 end up ordered 200, then 100.
        finalFiles.sort((o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
        mLogFileAdapter.submitList(finalFiles);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivClear.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Only the filtered list shown is deleted; the initData call that follows re-reads
                // the directory so the list matches what remains.
                List<File> files = mLogFileAdapter.getCurrentList();
                for (File file : files) {
                    FileUtil.deleteFile(file.getPath());
                }
                initData();
            }
        });
    }
}
