/*
 * Binds the views of the activity_device_ear layout to typed, final fields so callers can reach
 * each widget without their own findViewById calls. Callers use one of the two inflate methods,
 * which inflate the layout and hand the root to bind, or call bind directly on a root they already
 * have. bind looks up each required child by resource ID in a fixed order, then passes every
 * reference to the private constructor. If any lookup fails, it throws a NullPointerException
 * naming the first ID that was not found, so a half-filled binding is never returned.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.hjq.shape.layout.ShapeLinearLayout;

/**
 * Holds one reference per bound view. The constructor is private, so bind is the only way to get
 * an instance, and bind calls it only after every lookup has returned non-null.
 */
public final class ActivityDeviceEarBinding implements ViewBinding {
    /**
     * Backs getRoot. bind passes the same root object here and to clContent, so the two fields
     * always refer to one view.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not found by ID like the other fields: bind casts the root view itself to ConstraintLayout,
     * so this is the view getRoot returns.
     */
    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final RelativeLayout clTitleBar;

    @NonNull
    public final ConstraintLayout cvLeft;

    /**
     * A Guideline is a ConstraintLayout helper that positions siblings. It is still a required
     * child, so bind fails if the layout lacks it.
     */
    @NonNull
    public final Guideline gline;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivBtnAnc;

    @NonNull
    public final ImageView ivBtnOff;

    @NonNull
    public final ImageView ivBtnPass;

    @NonNull
    public final ImageView ivConnect;

    @NonNull
    public final ImageView ivDeviceImage;

    @NonNull
    public final ImageView ivEqSetting;

    @NonNull
    public final ImageView ivKeySetting;

    @NonNull
    public final ImageView ivNext;

    @NonNull
    public final ImageView ivOffDevice;

    @NonNull
    public final ImageView ivPrevious;

    @NonNull
    public final ImageView ivSleepAudioPlayOrPause;

    @NonNull
    public final ImageView ivTopLogo;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final LinearLayout linearLayout3;

    /**
     * Typed as ShapeLinearLayout from com.hjq.shape, not as a plain LinearLayout. If the layout
     * declares a different class under ll_ai, assigning the lookup result in bind throws
     * ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final ShapeLinearLayout llAi;

    @NonNull
    public final LinearLayout llAll;

    @NonNull
    public final ShapeLinearLayout llAnc;

    @NonNull
    public final ShapeLinearLayout llDeviceSetting;

    @NonNull
    public final ShapeLinearLayout llEqSetting;

    @NonNull
    public final ShapeLinearLayout llFind;

    @NonNull
    public final ShapeLinearLayout llGameMode;

    @NonNull
    public final LinearLayout llHeadAll;

    @NonNull
    public final ShapeLinearLayout llInEarDetection;

    @NonNull
    public final ShapeLinearLayout llKeySetting;

    @NonNull
    public final LinearLayout llL;

    @NonNull
    public final ShapeLinearLayout llLdacOrOneDragTwo;

    @NonNull
    public final LinearLayout llR;

    /**
     * This and skViewAll are both SeekBars and both required. Callers must pick the field that
     * matches the intended bar, because the types alone do not tell them apart.
     */
    @NonNull
    public final SeekBar seekBarVolume;

    @NonNull
    public final ShapeLinearLayout shapeLinearLayout2;

    @NonNull
    public final SeekBar skViewAll;

    /**
     * Uses the framework android.widget.Switch class, not an AndroidX switch. Code that reads or
     * sets the checked state works with that class's API.
     */
    @NonNull
    public final Switch swGameMode;

    @NonNull
    public final Switch swInEarDetection;

    @NonNull
    public final TextView tvAllBattery;

    @NonNull
    public final TextView tvBatteryCase;

    @NonNull
    public final TextView tvBatteryLeft;

    @NonNull
    public final TextView tvBatteryRight;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvLdac;

    @NonNull
    public final TextView tvOneDragTwo;

    /**
     * Many parameters share a type; for example, thirteen are ImageView. Swapping two same-typed
     * arguments in the call from bind would still compile but would wire fields to the wrong
     * widgets. The argument order there must track this parameter order exactly.
     */
    private ActivityDeviceEarBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clContent,
                                     @NonNull RelativeLayout clTitleBar, @NonNull ConstraintLayout cvLeft,
                                     @NonNull Guideline gline, @NonNull ImageView ivBack, @NonNull ImageView ivBtnAnc,
                                     @NonNull ImageView ivBtnOff, @NonNull ImageView ivBtnPass,
                                     @NonNull ImageView ivConnect, @NonNull ImageView ivDeviceImage,
                                     @NonNull ImageView ivEqSetting, @NonNull ImageView ivKeySetting,
                                     @NonNull ImageView ivNext, @NonNull ImageView ivOffDevice,
                                     @NonNull ImageView ivPrevious, @NonNull ImageView ivSleepAudioPlayOrPause,
                                     @NonNull ImageView ivTopLogo, @NonNull LinearLayout linearLayout,
                                     @NonNull LinearLayout linearLayout3, @NonNull ShapeLinearLayout llAi,
                                     @NonNull LinearLayout llAll, @NonNull ShapeLinearLayout llAnc,
                                     @NonNull ShapeLinearLayout llDeviceSetting, @NonNull ShapeLinearLayout llEqSetting,
                                     @NonNull ShapeLinearLayout llFind, @NonNull ShapeLinearLayout llGameMode,
                                     @NonNull LinearLayout llHeadAll, @NonNull ShapeLinearLayout llInEarDetection,
                                     @NonNull ShapeLinearLayout llKeySetting, @NonNull LinearLayout llL,
                                     @NonNull ShapeLinearLayout llLdacOrOneDragTwo, @NonNull LinearLayout llR,
                                     @NonNull SeekBar seekBarVolume, @NonNull ShapeLinearLayout shapeLinearLayout2,
                                     @NonNull SeekBar skViewAll, @NonNull Switch swGameMode,
                                     @NonNull Switch swInEarDetection, @NonNull TextView tvAllBattery,
                                     @NonNull TextView tvBatteryCase, @NonNull TextView tvBatteryLeft,
                                     @NonNull TextView tvBatteryRight, @NonNull TextView tvDeviceName,
                                     @NonNull TextView tvLdac, @NonNull TextView tvOneDragTwo) {
        // Assigned once and never changed, like every other field set below.
        this.rootView = rootView;
        this.clContent = clContent;
        this.clTitleBar = clTitleBar;
        this.cvLeft = cvLeft;
        this.gline = gline;
        this.ivBack = ivBack;
        this.ivBtnAnc = ivBtnAnc;
        this.ivBtnOff = ivBtnOff;
        this.ivBtnPass = ivBtnPass;
        this.ivConnect = ivConnect;
        this.ivDeviceImage = ivDeviceImage;
        this.ivEqSetting = ivEqSetting;
        this.ivKeySetting = ivKeySetting;
        this.ivNext = ivNext;
        this.ivOffDevice = ivOffDevice;
        this.ivPrevious = ivPrevious;
        this.ivSleepAudioPlayOrPause = ivSleepAudioPlayOrPause;
        this.ivTopLogo = ivTopLogo;
        this.linearLayout = linearLayout;
        this.linearLayout3 = linearLayout3;
        this.llAi = llAi;
        this.llAll = llAll;
        this.llAnc = llAnc;
        this.llDeviceSetting = llDeviceSetting;
        this.llEqSetting = llEqSetting;
        this.llFind = llFind;
        this.llGameMode = llGameMode;
        this.llHeadAll = llHeadAll;
        this.llInEarDetection = llInEarDetection;
        this.llKeySetting = llKeySetting;
        this.llL = llL;
        this.llLdacOrOneDragTwo = llLdacOrOneDragTwo;
        this.llR = llR;
        this.seekBarVolume = seekBarVolume;
        this.shapeLinearLayout2 = shapeLinearLayout2;
        this.skViewAll = skViewAll;
        this.swGameMode = swGameMode;
        this.swInEarDetection = swInEarDetection;
        this.tvAllBattery = tvAllBattery;
        this.tvBatteryCase = tvBatteryCase;
        this.tvBatteryLeft = tvBatteryLeft;
        this.tvBatteryRight = tvBatteryRight;
        this.tvDeviceName = tvDeviceName;
        this.tvLdac = tvLdac;
        this.tvOneDragTwo = tvOneDragTwo;
    }

    /**
     * Satisfies the ViewBinding contract by returning the outermost inflated view. It is the same
     * object as clContent.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false. With no parent, LayoutInflater has nothing to create layout
     * parameters from, so the root's layout_ attributes apply only once some container gives it
     * parameters.
     */
    @NonNull
    public static ActivityDeviceEarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent lets the inflater build layout parameters for the root from the parent's
     * type. The precondition is that attachToParent true requires a non-null parent.
     */
    @NonNull
    public static ActivityDeviceEarBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false and attaches by hand below. This way the
        // inflater returns the layout's own root rather than the parent, and bind receives the
        // ConstraintLayout it casts.
        View root = inflater.inflate(R.layout.activity_device_ear, parent, false);
        // When attachToParent is true and parent is null, the addView call throws
        // NullPointerException before any view is bound.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so a missing ID throws after the root has already been
        // added to the parent.
        return bind(root);
    }

    /**
     * Requires rootView to be a ConstraintLayout and to contain every required ID below it.
     * Otherwise it throws: ClassCastException for a wrong root type, or NullPointerException
     * naming the first missing ID.
     */
    @NonNull
    public static ActivityDeviceEarBinding bind(@NonNull View rootView) {
        // Fails with ClassCastException if the root is not a ConstraintLayout. The root is used
        // directly for clContent because findChildViewById only searches the root's descendants,
        // not the root itself.
        ConstraintLayout clContent = (ConstraintLayout) rootView;

        // Declared outside the labeled block so that after a break it still holds the ID that
        // failed. The throw at the end reads it to name the missing view.
        int id;
        // The labeled block lets each failed lookup jump straight past the constructor call to the
        // throw. This avoids a nested if for each of the forty-odd lookups.
        missingId:
        {
            // Each step sets id first and then looks it up. That order is what makes id correct at
            // the throw when this lookup returns null.
            id = R.id.cl_title_bar;
            // findChildViewById's generic result is cast to the local's type on assignment. A view
            // found under this ID with a different class throws ClassCastException here rather
            // than breaking.
            RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (clTitleBar == null) {
                break missingId;
            }

            id = R.id.cv_left;
            ConstraintLayout cvLeft = ViewBindings.findChildViewById(rootView, id);
            if (cvLeft == null) {
                break missingId;
            }

            id = R.id.gline;
            Guideline gline = ViewBindings.findChildViewById(rootView, id);
            if (gline == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_btn_anc;
            ImageView ivBtnAnc = ViewBindings.findChildViewById(rootView, id);
            if (ivBtnAnc == null) {
                break missingId;
            }

            id = R.id.iv_btn_off;
            ImageView ivBtnOff = ViewBindings.findChildViewById(rootView, id);
            if (ivBtnOff == null) {
                break missingId;
            }

            id = R.id.iv_btn_pass;
            ImageView ivBtnPass = ViewBindings.findChildViewById(rootView, id);
            if (ivBtnPass == null) {
                break missingId;
            }

            // The lookups run in a fixed order and stop at the first failure. If several IDs are
            // missing, only the earliest one in this sequence appears in the exception.
            id = R.id.iv_connect;
            ImageView ivConnect = ViewBindings.findChildViewById(rootView, id);
            if (ivConnect == null) {
                break missingId;
            }

            id = R.id.iv_device_image;
            ImageView ivDeviceImage = ViewBindings.findChildViewById(rootView, id);
            if (ivDeviceImage == null) {
                break missingId;
            }

            id = R.id.iv_eq_setting;
            ImageView ivEqSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivEqSetting == null) {
                break missingId;
            }

            id = R.id.iv_key_setting;
            ImageView ivKeySetting = ViewBindings.findChildViewById(rootView, id);
            if (ivKeySetting == null) {
                break missingId;
            }

            // For example, if iv_next is absent, every lookup up to iv_key_setting succeeds. Then
            // id is R.id.iv_next, the break fires, and the message reads "Missing required view
            // with ID: " followed by a name of the form package:id/iv_next.
            id = R.id.iv_next;
            ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
            if (ivNext == null) {
                break missingId;
            }

            id = R.id.iv_off_device;
            ImageView ivOffDevice = ViewBindings.findChildViewById(rootView, id);
            if (ivOffDevice == null) {
                break missingId;
            }

            id = R.id.iv_previous;
            ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
            if (ivPrevious == null) {
                break missingId;
            }

            // Each lookup searches the whole subtree below the root, not just direct children. A
            // view nested inside any container is still found, so long as its ID is unique enough
            // that the first match is the intended one.
            id = R.id.iv_sleep_audio_play_or_pause;
            ImageView ivSleepAudioPlayOrPause = ViewBindings.findChildViewById(rootView, id);
            if (ivSleepAudioPlayOrPause == null) {
                break missingId;
            }

            id = R.id.iv_top_logo;
            ImageView ivTopLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivTopLogo == null) {
                break missingId;
            }

            // IDs such as linearLayout and shapeLinearLayout2 follow camel case while most others
            // use underscores. The R.id constant must match the layout's spelling exactly, or the
            // lookup returns null.
            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.linearLayout3;
            LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            // From here several lookups expect ShapeLinearLayout. Changing such a view to a plain
            // LinearLayout in the layout requires changing the local, field and constructor types
            // together.
            id = R.id.ll_ai;
            ShapeLinearLayout llAi = ViewBindings.findChildViewById(rootView, id);
            if (llAi == null) {
                break missingId;
            }

            id = R.id.ll_all;
            LinearLayout llAll = ViewBindings.findChildViewById(rootView, id);
            if (llAll == null) {
                break missingId;
            }

            id = R.id.ll_anc;
            ShapeLinearLayout llAnc = ViewBindings.findChildViewById(rootView, id);
            if (llAnc == null) {
                break missingId;
            }

            id = R.id.ll_device_setting;
            ShapeLinearLayout llDeviceSetting = ViewBindings.findChildViewById(rootView, id);
            if (llDeviceSetting == null) {
                break missingId;
            }

            id = R.id.ll_eq_setting;
            ShapeLinearLayout llEqSetting = ViewBindings.findChildViewById(rootView, id);
            if (llEqSetting == null) {
                break missingId;
            }

            id = R.id.ll_find;
            ShapeLinearLayout llFind = ViewBindings.findChildViewById(rootView, id);
            if (llFind == null) {
                break missingId;
            }

            id = R.id.ll_game_mode;
            ShapeLinearLayout llGameMode = ViewBindings.findChildViewById(rootView, id);
            if (llGameMode == null) {
                break missingId;
            }

            id = R.id.ll_head_all;
            LinearLayout llHeadAll = ViewBindings.findChildViewById(rootView, id);
            if (llHeadAll == null) {
                break missingId;
            }

            id = R.id.ll_in_ear_detection;
            ShapeLinearLayout llInEarDetection = ViewBindings.findChildViewById(rootView, id);
            if (llInEarDetection == null) {
                break missingId;
            }

            id = R.id.ll_key_setting;
            ShapeLinearLayout llKeySetting = ViewBindings.findChildViewById(rootView, id);
            if (llKeySetting == null) {
                break missingId;
            }

            id = R.id.ll_l;
            LinearLayout llL = ViewBindings.findChildViewById(rootView, id);
            if (llL == null) {
                break missingId;
            }

            // Matches a single container view. Its children tvLdac and tvOneDragTwo are separate
            // required lookups further down.
            id = R.id.ll_ldac_or_one_drag_two;
            ShapeLinearLayout llLdacOrOneDragTwo = ViewBindings.findChildViewById(rootView, id);
            if (llLdacOrOneDragTwo == null) {
                break missingId;
            }

            id = R.id.ll_r;
            LinearLayout llR = ViewBindings.findChildViewById(rootView, id);
            if (llR == null) {
                break missingId;
            }

            // Both SeekBars are looked up separately. A layout that drops either one makes bind
            // throw, even if callers never touch that bar.
            id = R.id.seek_bar_volume;
            SeekBar seekBarVolume = ViewBindings.findChildViewById(rootView, id);
            if (seekBarVolume == null) {
                break missingId;
            }

            id = R.id.shapeLinearLayout2;
            ShapeLinearLayout shapeLinearLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (shapeLinearLayout2 == null) {
                break missingId;
            }

            id = R.id.sk_view_all;
            SeekBar skViewAll = ViewBindings.findChildViewById(rootView, id);
            if (skViewAll == null) {
                break missingId;
            }

            // The two Switch lookups follow the same rule: a view with the ID that is not a Switch
            // or a subclass causes ClassCastException on assignment.
            id = R.id.sw_game_mode;
            Switch swGameMode = ViewBindings.findChildViewById(rootView, id);
            if (swGameMode == null) {
                break missingId;
            }

            id = R.id.sw_in_ear_detection;
            Switch swInEarDetection = ViewBindings.findChildViewById(rootView, id);
            if (swInEarDetection == null) {
                break missingId;
            }

            // The battery TextViews for all, case, left and right are each required. Hiding one in
            // the layout is fine, but removing it makes bind fail.
            id = R.id.tv_all_battery;
            TextView tvAllBattery = ViewBindings.findChildViewById(rootView, id);
            if (tvAllBattery == null) {
                break missingId;
            }

            id = R.id.tv_battery_case;
            TextView tvBatteryCase = ViewBindings.findChildViewById(rootView, id);
            if (tvBatteryCase == null) {
                break missingId;
            }

            id = R.id.tv_battery_left;
            TextView tvBatteryLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvBatteryLeft == null) {
                break missingId;
            }

            id = R.id.tv_battery_right;
            TextView tvBatteryRight = ViewBindings.findChildViewById(rootView, id);
            if (tvBatteryRight == null) {
                break missingId;
            }

            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tv_ldac;
            TextView tvLdac = ViewBindings.findChildViewById(rootView, id);
            if (tvLdac == null) {
                break missingId;
            }

            // This is the last lookup. Passing it means every required view exists and has a
            // compatible type, so the constructor receives only non-null references.
            id = R.id.tv_one_drag_two;
            TextView tvOneDragTwo = ViewBindings.findChildViewById(rootView, id);
            if (tvOneDragTwo == null) {
                break missingId;
            }

            // Passes the root twice, once cast as rootView and once as the earlier clContent
            // local. The arguments must stay in the constructor's parameter order.
            return new ActivityDeviceEarBinding((ConstraintLayout) rootView, clContent, clTitleBar, cvLeft, gline,
                    ivBack, ivBtnAnc, ivBtnOff, ivBtnPass, ivConnect, ivDeviceImage, ivEqSetting, ivKeySetting, ivNext,
                    ivOffDevice, ivPrevious, ivSleepAudioPlayOrPause, ivTopLogo, linearLayout, linearLayout3, llAi, llAll,
                    llAnc, llDeviceSetting, llEqSetting, llFind, llGameMode, llHeadAll, llInEarDetection, llKeySetting,
                    llL, llLdacOrOneDragTwo, llR, seekBarVolume, shapeLinearLayout2, skViewAll, swGameMode,
                    swInEarDetection, tvAllBattery, tvBatteryCase, tvBatteryLeft, tvBatteryRight, tvDeviceName, tvLdac,
                    tvOneDragTwo);
        }
        // Reached only through a break, so id is always the ID of the first failed lookup.
        // getResourceName turns that ID into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
