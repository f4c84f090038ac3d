/*
 * Binds the dialog layout for choosing a map app: a location name label, four app option labels, a
 * cancel label and four divider lines under a ConstraintLayout root. inflate builds the tree and
 * hands the root to bind, and bind can also be called on a root the caller inflated. bind resolves
 * the ten children one by one and returns a binding only when every one is found; otherwise it
 * throws with the missing view's resource name. The binding itself is immutable: all fields are
 * final and set once by the private constructor.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

/**
 * 选择地图应用弹窗布局的 ViewBinding 类，替代 findViewById 访问控件。
 */
public final class DialogChooseMapBinding implements ViewBinding {
    /**
     * Top view of the inflated layout; it is private and reachable through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /** 使用高德地图按钮。 */
    @NonNull
    public final TextView tvAmap;

    /** 使用百度地图按钮。 */
    @NonNull
    public final TextView tvBaiduMap;

    /** 取消按钮。 */
    @NonNull
    public final TextView tvCancel;

    /** 使用谷歌地图按钮。 */
    @NonNull
    public final TextView tvGoogleMap;

    /** 地点名称。 */
    @NonNull
    public final TextView tvLocationName;

    /** 使用腾讯地图按钮。 */
    @NonNull
    public final TextView tvTencentMap;

    /** 分隔线 1。 */
    @NonNull
    public final View viewLine1;

    /** 分隔线 2。 */
    @NonNull
    public final View viewLine2;

    /** 分隔线 3。 */
    @NonNull
    public final View viewLine3;

    /** 分隔线 4。 */
    @NonNull
    public final View viewLine4;

    /**
     * Only bind calls this, after each view has been found, so no argument reaching here is null.
     */
    private DialogChooseMapBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvAmap,
                                   @NonNull TextView tvBaiduMap, @NonNull TextView tvCancel,
                                   @NonNull TextView tvGoogleMap, @NonNull TextView tvLocationName,
                                   @NonNull TextView tvTencentMap, @NonNull View viewLine1,
                                   @NonNull View viewLine2, @NonNull View viewLine3, @NonNull View viewLine4) {
        // Plain assignments; the fields share the same view objects as the live view tree.
        this.rootView = rootView;
        this.tvAmap = tvAmap;
        this.tvBaiduMap = tvBaiduMap;
        this.tvCancel = tvCancel;
        this.tvGoogleMap = tvGoogleMap;
        this.tvLocationName = tvLocationName;
        this.tvTencentMap = tvTencentMap;
        this.viewLine1 = viewLine1;
        this.viewLine2 = viewLine2;
        this.viewLine3 = viewLine3;
        this.viewLine4 = viewLine4;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChooseMapBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the returned root carries no parent
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChooseMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // false keeps the return value as the layout's root rather than parent; parent, when
        // given, only shapes the layout params.
        View root = inflater.inflate(R.layout.dialog_choose_map, parent, false);
        // parent must be non-null here, since addView is invoked on it without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChooseMapBinding bind(@NonNull View rootView) {
        // Lookup order follows the constructor's parameter order; each step sets id first, so a
        // failed step leaves its own id behind.
        int id = R.id.tv_amap;
        TextView tvAmap = ViewBindings.findChildViewById(rootView, id);
        if (tvAmap != null) {
            id = R.id.tv_baidu_map;
            TextView tvBaiduMap = ViewBindings.findChildViewById(rootView, id);
            if (tvBaiduMap != null) {
                id = R.id.tv_cancel;
                TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
                if (tvCancel != null) {
                    id = R.id.tv_google_map;
                    TextView tvGoogleMap = ViewBindings.findChildViewById(rootView, id);
                    if (tvGoogleMap != null) {
                        id = R.id.tv_location_name;
                        TextView tvLocationName = ViewBindings.findChildViewById(rootView, id);
                        if (tvLocationName != null) {
                            id = R.id.tv_tencent_map;
                            TextView tvTencentMap = ViewBindings.findChildViewById(rootView, id);
                            if (tvTencentMap != null) {
                                id = R.id.view_line1;
                                View viewLine1 = ViewBindings.findChildViewById(rootView, id);
                                if (viewLine1 != null) {
                                    id = R.id.view_line2;
                                    View viewLine2 = ViewBindings.findChildViewById(rootView, id);
                                    if (viewLine2 != null) {
                                        id = R.id.view_line3;
                                        View viewLine3 = ViewBindings.findChildViewById(rootView, id);
                                        if (viewLine3 != null) {
                                            id = R.id.view_line4;
                                            View viewLine4 = ViewBindings.findChildViewById(rootView, id);
                                            if (viewLine4 != null) {
                                                // The cast assumes the layout's root is a
                                                // ConstraintLayout; any other root type throws
                                                // ClassCastException at this point.
                                                return new DialogChooseMapBinding((ConstraintLayout) rootView, tvAmap,
                                                        tvBaiduMap, tvCancel, tvGoogleMap, tvLocationName,
                                                        tvTencentMap, viewLine1, viewLine2, viewLine3, viewLine4);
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
        // getResourceName turns the remembered id into its package:type/name form. For example, a
        // layout lacking view_line3 reports view_line3 here, and view_line4 is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
