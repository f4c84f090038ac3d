/*
 * Wraps the white-noise page layout's root and thirteen child views so callers reach them through
 * typed fields instead of repeated lookups. A caller either inflates the layout through one of the
 * two inflate methods, both of which end in bind, or hands an already inflated root straight to
 * bind. bind resolves each required child in a fixed order and builds the instance only when all
 * are present; otherwise it throws naming the first missing id. Once built, the object only holds
 * references, and getRoot hands back the layout root for the caller to set as content or attach.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tellerix.audio.R;

/**
 * 普通白噪音页面布局的 ViewBinding 类，替代 findViewById 访问控件。
 */
public final class ActivityWhiteNoiseNormalBinding implements ViewBinding {
    /**
     * Root of the inflated layout, kept private and exposed only through getRoot, so the outer
     * view type stays fixed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /** 标题栏容器。 */
    @NonNull
    public final ConstraintLayout clTitleBar;

    /** 返回按钮图标。 */
    @NonNull
    public final ImageView ivBack;

    /** 顶部分页标签容器。 */
    @NonNull
    public final LinearLayout llTab;

    /** 删除按钮文本。 */
    @NonNull
    public final TextView tvDelete;

    /** D.I.Y 分页按钮文本。 */
    @NonNull
    public final TextView tvDiy;

    /** 编辑按钮文本。 */
    @NonNull
    public final TextView tvEdit;

    /** 我的白噪音分页按钮文本。 */
    @NonNull
    public final TextView tvMyWhiteNoise;

    /** 推荐分页按钮文本。 */
    @NonNull
    public final TextView tvRecommend;

    /** 页面标题文本。 */
    @NonNull
    public final TextView tvTitle;

    /** D.I.Y 分页当前选中标记。 */
    @NonNull
    public final View vDiyMark;

    /** 我的白噪音分页当前选中标记。 */
    @NonNull
    public final View vMyWhiteNoiseMark;

    /** 推荐分页当前选中标记。 */
    @NonNull
    public final View vRecommendMark;

    /** 白噪音内容 ViewPager2。 */
    @NonNull
    public final ViewPager2 vpWhiteNoise;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null; the constructor just stores the references without further checks.
     */
    private ActivityWhiteNoiseNormalBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivBack,
                                            @NonNull LinearLayout llTab, @NonNull TextView tvDelete,
                                            @NonNull TextView tvDiy, @NonNull TextView tvEdit,
                                            @NonNull TextView tvMyWhiteNoise, @NonNull TextView tvRecommend,
                                            @NonNull TextView tvTitle, @NonNull View vDiyMark,
                                            @NonNull View vMyWhiteNoiseMark, @NonNull View vRecommendMark,
                                            @NonNull ViewPager2 vpWhiteNoise) {
        this.rootView = rootView;
        this.clTitleBar = clTitleBar;
        this.ivBack = ivBack;
        this.llTab = llTab;
        this.tvDelete = tvDelete;
        this.tvDiy = tvDiy;
        this.tvEdit = tvEdit;
        this.tvMyWhiteNoise = tvMyWhiteNoise;
        this.tvRecommend = tvRecommend;
        this.tvTitle = tvTitle;
        this.vDiyMark = vDiyMark;
        this.vMyWhiteNoiseMark = vMyWhiteNoiseMark;
        this.vRecommendMark = vRecommendMark;
        this.vpWhiteNoise = vpWhiteNoise;
    }

    /**
     * Returns the same root passed into bind, typed as ConstraintLayout rather than plain View so
     * callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attaching; the root then gets no layout params
     * from a parent.
     */
    @NonNull
    public static ActivityWhiteNoiseNormalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWhiteNoiseNormalBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false lets the parent supply layout params
        // while the returned view stays the layout's own root, which is what bind must receive;
        // attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_white_noise_normal, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWhiteNoiseNormalBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that, when a lookup fails, it still holds the id
        // that failed and the message below can name it.
        int id = R.id.cl_title_bar;
        // Each lookup searches beneath rootView; a null result skips all later lookups and falls
        // through to the throw.
        ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
        if (clTitleBar != null) {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack != null) {
                id = R.id.ll_tab;
                LinearLayout llTab = ViewBindings.findChildViewById(rootView, id);
                if (llTab != null) {
                    id = R.id.tv_delete;
                    TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
                    if (tvDelete != null) {
                        id = R.id.tv_diy;
                        TextView tvDiy = ViewBindings.findChildViewById(rootView, id);
                        if (tvDiy != null) {
                            id = R.id.tv_edit;
                            TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
                            if (tvEdit != null) {
                                id = R.id.tv_my_white_noise;
                                TextView tvMyWhiteNoise = ViewBindings.findChildViewById(rootView, id);
                                if (tvMyWhiteNoise != null) {
                                    id = R.id.tv_recommend;
                                    TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
                                    if (tvRecommend != null) {
                                        id = R.id.tv_title;
                                        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                                        if (tvTitle != null) {
                                            id = R.id.v_diy_mark;
                                            View vDiyMark = ViewBindings.findChildViewById(rootView, id);
                                            if (vDiyMark != null) {
                                                id = R.id.v_my_white_noise_mark;
                                                View vMyWhiteNoiseMark = ViewBindings.findChildViewById(rootView, id);
                                                if (vMyWhiteNoiseMark != null) {
                                                    id = R.id.v_recommend_mark;
                                                    View vRecommendMark = ViewBindings.findChildViewById(rootView, id);
                                                    if (vRecommendMark != null) {
                                                        id = R.id.vp_white_noise;
                                                        ViewPager2 vpWhiteNoise = ViewBindings.findChildViewById(rootView, id);
                                                        if (vpWhiteNoise != null) {
                                                            // rootView is cast to ConstraintLayout here, so a
                                                            // root of another view type fails with
                                                            // ClassCastException even after every child is
                                                            // found.
                                                            return new ActivityWhiteNoiseNormalBinding((ConstraintLayout) rootView,
                                                                    clTitleBar, ivBack, llTab, tvDelete, tvDiy, tvEdit,
                                                                    tvMyWhiteNoise, tvRecommend, tvTitle, vDiyMark,
                                                                    vMyWhiteNoiseMark, vRecommendMark, vpWhiteNoise);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, if the page has iv_back but
        // lacks ll_tab, id was set to ll_tab just before its failed lookup, so the message names
        // ll_tab and no later ids are tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
