/*
 * Shows a home screen whose RecyclerView stacks a top section of feature entries, a language
 * header and a three-column grid of ASR languages, all through one ConcatAdapter. initView builds
 * the adapters, the span lookup and the section decoration. initData sets UI mode 1, registers an
 * auth listener and may start auth init, and onResume refreshes the avatar and the language list.
 * The three translation and chat entries pass their activity jump as a Runnable to
 * AuthHelper.startWithAuth, and finish() sets UI mode 0 and unregisters the listener.
 */
package com.selviro.ai.ui;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.ActivityHomeAiModeOneBinding;
import com.selviro.ai.helper.AuthHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.adapter.AIHomeLanguageAdapter;
import com.selviro.ai.ui.adapter.AIHomeLanguageHeaderAdapter;
import com.selviro.ai.ui.adapter.AIHomeModeOneTopAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.decoration.AIHomeLanguageSectionDecoration;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;

public class AIHomeModeOneActivity extends BaseActivity<ActivityHomeAiModeOneBinding> {

    /**
     * Created in initView; the initial auth check and each translation or chat jump go through it.
     */
    private AuthHelper authHelper;

    private AIHomeModeOneTopAdapter topAdapter;
    private AIHomeLanguageHeaderAdapter languageHeaderAdapter;
    private AIHomeLanguageAdapter languageAdapter;
    private ConcatAdapter contentAdapter;

    @Override
    protected ActivityHomeAiModeOneBinding getViewBinding() {
        return ActivityHomeAiModeOneBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        authHelper = new AuthHelper(this);

        topAdapter = new AIHomeModeOneTopAdapter(new AIHomeModeOneTopAdapter.Listener() {
            @Override
            public void onUserAvatarClick() {
                openUserInfo();
            }

            @Override
            public void onConversationTranslationClick() {
                openConversationTranslation();
            }

            @Override
            public void onTextTranslationClick() {
                openTextTranslation();
            }

            @Override
            public void onAiChatClick() {
                openAiChat();
            }
        });

        languageHeaderAdapter = new AIHomeLanguageHeaderAdapter();
        // A language tap ignores which item was chosen and opens conversation translation by the
        // same startWithAuth path as the top entry.
        languageAdapter = new AIHomeLanguageAdapter(item -> openConversationTranslation());

        // Order matters: the span lookup and the decoration both assume top items come first, then
        // header items, then languages.
        contentAdapter = new ConcatAdapter(topAdapter, languageHeaderAdapter, languageAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int topCount = topAdapter.getItemCount();
                int headerCount = languageHeaderAdapter.getItemCount();
                // Positions before topCount + headerCount span all three columns, and the rest
                // take one column each. Example: with 1 top item and 1 header item, positions 0
                // and 1 are full-width rows and positions 2, 3 and 4 share the next row. Both
                // counts are read again on each call.
                boolean isGroupHeader = position < topCount + headerCount;
                return isGroupHeader ? 3 : 1;
            }
        });

        binding.rvContent.setLayoutManager(layoutManager);
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setAdapter(contentAdapter);

        // Counted once here, so the decoration gets the header count as it is at setup, while the
        // span lookup re-reads the counts on each call.
        int headerAdapterCount = topAdapter.getItemCount() + languageHeaderAdapter.getItemCount();
        binding.rvContent.addItemDecoration(
                new AIHomeLanguageSectionDecoration(
                        this,
                        languageAdapter,
                        headerAdapterCount,
                        3
                )
        );
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportAiTranslationEnter();
        // Set to 1 on entry and set back to 0 in finish(); subclasses inherit this same value.
        SettingsManager.getInstance().setUiMode(1);

        AuthManager.getInstance().addAuthEventListener(authEventListener);

        // Both branches make the same call. Init runs when auth is already held, or when the hub's
        // device id passes isBluetoothAddress; otherwise nothing runs here.
        if (AuthManager.getInstance().isAuth()) {
            authHelper.checkAuthAndInit();
        } else if (BluetoothUtil.isBluetoothAddress(AuthHub.getInstance().getDeviceId())) {
            authHelper.checkAuthAndInit();
        }
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> finish());
        binding.ivSettings.setOnClickListener(view -> ActivityUtil.jump(this, SettingsActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so a login or logout made in another activity is
        // reflected in the avatar.
        updateUserAvatar();
        refreshUI();
    }

    private void refreshUI() {
        // Passes a new ArrayList copy of the ASR language list. The auth listener also calls this
        // whenever auth info changes.
        languageAdapter.submitList(new ArrayList<>(LanguageHelper.getAsrLanguageList()));
    }

    private void openConversationTranslation() {
        authHelper.startWithAuth(() -> ActivityUtil.jump(this, ConvTranslationActivity.class));
    }

    private void openTextTranslation() {
        authHelper.startWithAuth(() -> ActivityUtil.jump(this, MachineTranslationActivity.class));
    }

    private void openAiChat() {
        authHelper.startWithAuth(() -> ActivityUtil.jump(this, AIChatActivity.class));
    }

    private void openUserInfo() {
        // An offline tap does nothing and shows no message.
        if (!NetworkUtil.isNetworkConnected(this)) {
            return;
        }

        Class<?> target = LoginManager.getInstance().isLogin()
                ? UserInfoActivity.class
                : LoginActivity.class;

        ActivityUtil.jump(this, target);
    }

    private void updateUserAvatar() {
        // Logged-out state, null user info and an empty icon URL all give the adapter null.
        UserInfo userInfo = LoginManager.getInstance().isLogin()
                ? LoginManager.getInstance().getUserInfo()
                : null;

        if (userInfo == null || StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
            topAdapter.setAvatarUrl(null);
        } else {
            topAdapter.setAvatarUrl(userInfo.getIconUrl());
        }
    }

    /**
     * For subclasses to call after super.initView(), because topAdapter stays null until then.
     */
    protected final void setTextTranslationVisible(boolean visible) {
        topAdapter.setTextTranslationVisible(visible);
    }

    protected final void setAiChatVisible(boolean visible) {
        topAdapter.setAiChatVisible(visible);
    }

    /**
     * The UI mode reset lives in finish(), so it runs only when the activity is finished through
     * this call.
     */
    @Override
    public void finish() {
        SettingsManager.getInstance().setUiMode(0);
        AuthManager.getInstance().removeAuthEventListener(authEventListener);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also removed here because onDestroy can run without finish() being called, and the
        // listener field holds a reference back to this activity.
        AuthManager.getInstance().removeAuthEventListener(authEventListener);
        super.onDestroy();
    }

    /**
     * Any auth change reloads the language list, whatever the device id, code or license type.
     */
    private final AuthManager.IAuthEventListener authEventListener = new AuthManager.IAuthEventListener() {
        @Override
        public void onAuthInfoChange(String authDeviceId, String authorizationCode, int licenseType) {
            refreshUI();
        }
    };
}
