/*
 * Drives the "more settings" screen: it shows the saved UI language, the app version, the
 * signed-in account and the auto device-popup switch, and routes taps to other screens. initView
 * and onResume fill the views from MultiLanguageUtils, DevicePopViewModel and LoginManager.
 * initData builds the language labels that showLanguageDialog relies on by position and
 * dealLanguageSwitch relies on by text. The Bluetooth, location and permission prompts share one
 * dialog fragment, so only one of them can be on screen at a time. The popup switch is saved as on
 * only after Bluetooth, location and every required runtime permission are confirmed.
 */
package com.tellerix.audio.ui;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.Constant;
import com.tellerix.audio.constant.DevicePopState;
import com.tellerix.audio.data.response.UserInfo;
import com.tellerix.audio.databinding.ActivityMoreSettingBinding;
import com.tellerix.audio.manager.ActivityManager;
import com.tellerix.audio.manager.LoginManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;
import com.tellerix.audio.util.AppUtil;
import com.tellerix.audio.viewmodel.DevicePopViewModel;
import com.bumptech.glide.Glide;
import com.hjq.permissions.XXPermissions;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.LocationUtil;
import com.selviro.lib.util.MultiLanguageUtils;
import com.selviro.lib.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MoreSettingActivity extends BaseActivity<ActivityMoreSettingBinding> {

    /**
     * Shared by the Bluetooth, location and permission prompts; each caller reconfigures its
     * title, message and callback before showing it, and does nothing while it is already added.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();

    /**
     * Reused for every language pick; the isAdded guard in showLanguageDialog means a second tap
     * while it is open does nothing.
     */
    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();

    /**
     * Display labels in a fixed order: index 0 is follow system, then Chinese through Hindi at 1
     * to 10, the same indices that showLanguageDialog computes as the default position.
     */
    private List<String> language;

    @Override
    protected ActivityMoreSettingBinding getViewBinding() {
        return ActivityMoreSettingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Only the language code is compared, so a saved zh-TW and a saved zh-CN both show the
        // Chinese label; any language outside the ten listed falls through to the follow-system
        // label.
        Locale locale = MultiLanguageUtils.getLanguageSetting();
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            binding.tvLanguage.setText(R.string.language_chinese);
        } else if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            binding.tvLanguage.setText(R.string.language_english);
        } else if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            binding.tvLanguage.setText(getString(R.string.language_french));
        } else if (locale.getLanguage().equals(Locale.ITALIAN.getLanguage())) {
            binding.tvLanguage.setText(getString(R.string.language_italian));
        } else if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            binding.tvLanguage.setText(getString(R.string.language_japanese));
        } else if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            binding.tvLanguage.setText(getString(R.string.language_german));
        } else if (locale.getLanguage().equals("pt")) {
            binding.tvLanguage.setText(getString(R.string.language_portuguese));
        } else if (locale.getLanguage().equals("es")) {
            binding.tvLanguage.setText(getString(R.string.language_spanish));
        } else if (locale.getLanguage().equals("ru")) {
            binding.tvLanguage.setText(getString(R.string.language_russian));
        } else if (locale.getLanguage().equals("hi")) {
            binding.tvLanguage.setText(getString(R.string.language_hindi));
        } else {
            binding.tvLanguage.setText(R.string.follow_system);
        }

        // The version text is a fixed literal passed into the app_version_name format string, not
        // read from the installed package.
        binding.tvAppVersion.setText(getString(R.string.app_version_name, "1.193"));

        // This value is set from code, so the switch listener's isPressed check makes it return
        // before saving anything.
        binding.swAutoPop.setChecked(DevicePopViewModel.isDevicePopupOn());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header picks up account changes made while another screen
        // was in front.
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.isLogin()) {
            UserInfo userInfo = loginManager.getUserInfo();
            // When logged in but no user info is available, the header views keep whatever they
            // showed before.
            if (userInfo != null) {
                binding.tvNickname.setText(userInfo.getNickName());
                binding.tvUserEmail.setText(userInfo.getEmail());
                // A null or empty icon URL falls back to the bundled ic_user drawable; otherwise
                // Glide loads the URL cropped to a circle.
                if (!StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
                    Glide.with(this)
                            .load(userInfo.getIconUrl())
                            .circleCrop()
                            .into(binding.ivUserIcon);
                } else {
                    binding.ivUserIcon.setImageResource(R.drawable.ic_user);
                }
            }
        } else {
            // Logged-out state shows a placeholder name, "--" for the email and the default icon,
            // replacing any account data left from an earlier resume.
            binding.tvNickname.setText(R.string.not_logged_in);
            binding.tvUserEmail.setText("--");
            binding.ivUserIcon.setImageResource(R.drawable.ic_user);
        }
    }

    @Override
    protected void initData() {
        // The order here must match the index chain in showLanguageDialog; adding a language means
        // updating both, or the picker opens on the wrong row.
        language = List.of(getString(R.string.follow_system)
                , getString(R.string.language_chinese)
                , getString(R.string.language_english)
                , getString(R.string.language_french)
                , getString(R.string.language_italian)
                , getString(R.string.language_japanese)
                , getString(R.string.language_german)
                , getString(R.string.language_portuguese)
                , getString(R.string.language_spanish)
                , getString(R.string.language_russian)
                , getString(R.string.language_hindi)
        );
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        // Tapping the avatar opens the profile screen when signed in, otherwise the login screen.
        binding.ivUserIcon.setOnClickListener(v -> {
            if (LoginManager.getInstance().isLogin()) {
                ActivityUtil.jump(this, UserInfoActivity.class);
            } else {
                ActivityUtil.jump(this, LoginActivity.class);
            }
        });

        binding.llLanguage.setOnClickListener(v -> showLanguageDialog());

        binding.llLocation.setOnClickListener(v -> {
            // An empty array means every required permission is already granted, so the scan
            // screen opens directly.
            String[] needGrantPermission = getNeedGrantPermission();
            if (needGrantPermission.length > 0) {
                showPermissionDialog(getString(R.string.scanning_permission_prompt), new MsgTitleIconDialogFragment.OnDialogClick() {
                    @Override
                    public void onConfirm() {
                        XXPermissions.with(MoreSettingActivity.this)
                                .permission(needGrantPermission)
                                .request((permissions, all) -> {
                                    // Only a full grant opens the scan screen; a partial grant,
                                    // like a cancel, leaves the user here with nothing more shown.
                                    if (all) {
                                        // 跳转到扫描设备界面
                                        ActivityUtil.jump(MoreSettingActivity.this, DeviceListFindActivity.class);
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                // 跳转到扫描设备界面
                ActivityUtil.jump(MoreSettingActivity.this, DeviceListFindActivity.class);
            }
        });
        binding.llAboutUs.setOnClickListener(v -> ActivityUtil.jump(this, AboutUsActivity.class));

        binding.llPrivacyPolicy.setOnClickListener(v -> AppUtil.jumpPrivacyPolicy(this));
        binding.llUserAgreement.setOnClickListener(v -> AppUtil.jumpUserAgreement(this));

        // 是否开启自动设备弹窗
        binding.swAutoPop.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // 代码方式调用，isPressed=false
                    // 点击切换，isPressed=true
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    // Turning the switch off needs no checks and is saved at once.
                    if (!isChecked) {
                        DevicePopViewModel.setDevicePopState(DevicePopState.OFF);
                        return;
                    }
                    // 蓝牙未开启
                    if (!BluetoothUtil.isBluetoothEnable()) {
                        // 弹窗提示开启蓝牙
                        showOpenBluetoothTip();
                        // The switch has already flipped on visually, so it is flipped back
                        // because nothing was saved; the location branch below does the same.
                        buttonView.setChecked(false);
                        return;
                    }
                    // 定位开关未打开
                    if (!LocationUtil.isLocationOpen(this)) {
                        // 弹窗提示开启定位
                        showOpenLocationTip();
                        buttonView.setChecked(false);
                        return;
                    }
                    // 检测必要功能权限没开启，强制申请。
                    String[] needGrantPermission = getNeedGrantPermission();
                    // Same permission set the location row checks, chosen by SDK level in
                    // getNeedGrantPermission.
                    if (needGrantPermission.length > 0) {
                        showPermissionDialog(getString(R.string.scanning_permission_prompt), new MsgTitleIconDialogFragment.OnDialogClick() {
                            @Override
                            public void onConfirm() {
                                // 用户选择去授权
                                XXPermissions.with(MoreSettingActivity.this)
                                        .permission(needGrantPermission)
                                        .request((permissions, all) -> {
                                            // The state is saved here explicitly because the
                                            // setChecked(true) that follows comes from code, and
                                            // by the note at the top of this listener such calls
                                            // return before saving.
                                            if (all) {
                                                DevicePopViewModel.setDevicePopState(DevicePopState.ON);
                                                // 恢复开关打开
                                                buttonView.setChecked(true);
                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {
                                // 值改变了，但是保存失败来自用户权限。让开关弹回去，进行值还原。
                                buttonView.setChecked(false);
                            }
                        });
                        // Runs right after the prompt is requested, so the switch reads off while
                        // the user decides and only turns on again from the grant callback; if the
                        // shared dialog was already showing, no prompt appears and the switch
                        // simply stays off.
                        buttonView.setChecked(false);
                    } else {
                        // This is the only path where a user toggle on is saved directly, and it is
                        // reached only once Bluetooth, location and all permissions are in place.
                        DevicePopViewModel.setDevicePopState(isChecked ? DevicePopState.ON : DevicePopState.OFF);
                    }
                }
        );
    }

    private void showOpenLocationTip() {
        // If another prompt from the shared fragment is already up, this tip is skipped rather
        // than replacing it.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.location_disable));
        msgDialogFragment.setMsg(getString(R.string.location_open_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Opening location settings is left to LocationUtil; the switch stays off, so the
                // user must toggle it again after enabling location.
                LocationUtil.jumpLocationSetting(MoreSettingActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Sets a fixed tips title, the given message and the caller's callbacks on the shared
     * fragment, then shows it; if the fragment is already added it returns at once and the
     * caller's callbacks never fire.
     */
    private void showPermissionDialog(String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Collects the required permissions not yet granted. Above API level 30 (Android R) the
     * PERMISSIONS_V31 list is checked, otherwise PERMISSIONS; on API 31 with every entry granted,
     * for example, the result is an empty array.
     */
    private String[] getNeedGrantPermission() {
        String[] permissions;
        Set<String> needGrantPermission = new HashSet<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            permissions = Constant.PERMISSIONS_V31;
        } else {
            permissions = Constant.PERMISSIONS;
        }

        for (String permission : permissions) {
            if (!XXPermissions.isGranted(this, permission)) {
                needGrantPermission.add(permission);
            }
        }
        // The HashSet drops duplicates, and the returned order need not follow the order in the
        // constant.
        return needGrantPermission.toArray(new String[0]);
    }

    private void showOpenBluetoothTip() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.please_open_bluetooth));
        msgDialogFragment.setMsg(getString(R.string.open_bluetooth_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Opens the system Bluetooth settings screen; as with location, the switch stays
                // off until the user toggles it again.
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                MoreSettingActivity.this.startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Opens the picker over the language labels with the saved language preselected; the chosen
     * row is handed to dealLanguageSwitch.
     */
    private void showLanguageDialog() {
        if (pickerDialogFragment.isAdded()) {
            return;
        }
        pickerDialogFragment.setData(language);
        pickerDialogFragment.setSelectedListener((position, item) -> dealLanguageSwitch(position, item));
        Locale locale = MultiLanguageUtils.getLanguageSetting();
        // Stays 0, the follow-system row, for any language not in the chain; a saved "es" locale,
        // for example, gives 8, the Spanish label's index in the list built in initData.
        int defaultLanguageSetting = 0;
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            defaultLanguageSetting = 1;
        } else if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            defaultLanguageSetting = 2;
        } else if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            defaultLanguageSetting = 3;
        } else if (locale.getLanguage().equals(Locale.ITALIAN.getLanguage())) {
            defaultLanguageSetting = 4;
        } else if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            defaultLanguageSetting = 5;
        } else if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            defaultLanguageSetting = 6;
        } else if (locale.getLanguage().equals("pt")) {
            defaultLanguageSetting = 7;
        } else if (locale.getLanguage().equals("es")) {
            defaultLanguageSetting = 8;
        } else if (locale.getLanguage().equals("ru")) {
            defaultLanguageSetting = 9;
        } else if (locale.getLanguage().equals("hi")) {
            defaultLanguageSetting = 10;
        }
        pickerDialogFragment.setDefaultPosition(defaultLanguageSetting);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 处理语言切换
     */
    private void dealLanguageSwitch(int position, String item) {
        // Matching is by label text rather than by position; the labels come from the same string
        // resources as the list, so the picked item matches the branch for its own label. Each
        // branch stores the choice both through MultiLanguageUtils and in SettingsManager.
        if (item.equals(getString(R.string.language_chinese))) {
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, Locale.CHINESE.getLanguage(), Locale.CHINESE.getCountry());
            SettingsManager.getInstance().setLocale(Locale.CHINESE);
        }
        if (item.equals(getString(R.string.language_english))) {
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, Locale.ENGLISH.getLanguage(), Locale.ENGLISH.getCountry());
            SettingsManager.getInstance().setLocale(Locale.ENGLISH);
        }
        if (item.equals(getString(R.string.language_french))) {
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, Locale.FRENCH.getLanguage(), Locale.FRENCH.getCountry());
            SettingsManager.getInstance().setLocale(Locale.FRENCH);
        }
        if (item.equals(getString(R.string.language_italian))) {
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, Locale.ITALIAN.getLanguage(), Locale.ITALIAN.getCountry());
            SettingsManager.getInstance().setLocale(Locale.ITALIAN);
        }
        if (item.equals(getString(R.string.language_japanese))) {
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, Locale.JAPANESE.getLanguage(), Locale.JAPANESE.getCountry());
            SettingsManager.getInstance().setLocale(Locale.JAPANESE);
        }
        if (item.equals(getString(R.string.language_german))) {
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, Locale.GERMAN.getLanguage(), Locale.GERMAN.getCountry());
            SettingsManager.getInstance().setLocale(Locale.GERMAN);
        }
        if (item.equals(getString(R.string.language_portuguese))) {
            // pt：葡萄牙
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, "pt", "PT");
            SettingsManager.getInstance().setLocale(new Locale("pt", "PT"));
        }
        if (item.equals(getString(R.string.language_spanish))) {
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, "es", "ES");
            SettingsManager.getInstance().setLocale(new Locale("es", "ES"));

        }
        if (item.equals(getString(R.string.language_russian))) {
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, "ru", "RU");
            SettingsManager.getInstance().setLocale(new Locale("ru", "RU"));
        }
        if (item.equals(getString(R.string.language_hindi))) {
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, "hi", "IN");
            SettingsManager.getInstance().setLocale(new Locale("hi", "IN"));
        }
        if (item.equals(getString(R.string.follow_system))) {
            MultiLanguageUtils.changeLanguage(MoreSettingActivity.this, "", "");
            SettingsManager.getInstance().setLocale(new Locale("", ""));
        }
        // ActivityManager is asked to recreate after every pick, even when the current language is
        // picked again or no branch matched.
        ActivityManager.getInstance().recreate();
    }

}
