/*
 * Hosts the multimodal chat fragment in one container, with all setup in initView and no data or
 * listener setup.
 */
package com.selviro.ai.ui;

import com.selviro.ai.databinding.ActivityMultimodalAiChatHostBinding;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.fragment.MultimodalAIChatFragment;

/**
 * 多模态AI聊天容器活动。
 * <p>
 * 宿主 Activity，直接托管 {@link MultimodalAIChatFragment}。
 */
public final class MultimodalAIChatActivity extends BaseActivity<ActivityMultimodalAiChatHostBinding> {

    @Override
    protected ActivityMultimodalAiChatHostBinding getViewBinding() {
        return ActivityMultimodalAiChatHostBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        int containerId = binding.multimodalChatContainer.getId();
        // Adds the fragment only when the container is empty, so a fragment the FragmentManager
        // restores after recreation is kept rather than replaced. commitNow attaches it before
        // initView returns.
        if (getSupportFragmentManager().findFragmentById(containerId) == null) {
            MultimodalAIChatFragment fragment = new MultimodalAIChatFragment();
            fragment.setControlBtn(true);
            fragment.setShowBack(true);
            getSupportFragmentManager().beginTransaction()
                    .replace(containerId, fragment)
                    .commitNow();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
