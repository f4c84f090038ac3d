/*
 * Binds the general confirmation dialog layout: an icon, a header container, title and message
 * labels, cancel and OK labels and two divider views under a ConstraintLayout root. Either inflate
 * overload creates the tree and calls bind, and bind also accepts a root inflated elsewhere. bind
 * finds the eight children in a fixed order and creates the binding only when each one exists;
 * otherwise it throws with the resource name of the first missing id.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

/**
 * 通用消息确认 Dialog 布局的 ViewBinding 类，替代 findViewById 访问控件。
 */
public final class DialogCommonBinding implements ViewBinding {
    /**
     * Root of the dialog layout, exposed through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /** 弹窗图标。 */
    @NonNull
    public final ImageView ivMsgIcon;

    /** 消息头部容器。 */
    @NonNull
    public final ConstraintLayout msgHeaderContainer;

    /** 取消按钮。 */
    @NonNull
    public final TextView tvCancel;

    /** 弹窗正文消息。 */
    @NonNull
    public final TextView tvMsg;

    /** 弹窗标题。 */
    @NonNull
    public final TextView tvMsgTitle;

    /** 确认按钮。 */
    @NonNull
    public final TextView tvOk;

    /** 分割线。 */
    @NonNull
    public final View viewHeightLine;

    /** 分割线。 */
    @NonNull
    public final View viewWidthLine;

    /**
     * Reached only from bind once every view is known to be non-null; it stores the references and
     * does nothing else.
     */
    private DialogCommonBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMsgIcon,
                                @NonNull ConstraintLayout msgHeaderContainer, @NonNull TextView tvCancel,
                                @NonNull TextView tvMsg, @NonNull TextView tvMsgTitle,
                                @NonNull TextView tvOk, @NonNull View viewHeightLine,
                                @NonNull View viewWidthLine) {
        this.rootView = rootView;
        this.ivMsgIcon = ivMsgIcon;
        this.msgHeaderContainer = msgHeaderContainer;
        this.tvCancel = tvCancel;
        this.tvMsg = tvMsg;
        this.tvMsgTitle = tvMsgTitle;
        this.tvOk = tvOk;
        this.viewHeightLine = viewHeightLine;
        this.viewWidthLine = viewWidthLine;
    }

    /**
     * Returns the root already cast in bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): nothing is attached and no parent layout params
        // apply.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot stays false so the inflated root, not parent, is what bind receives;
        // attaching is done separately below.
        View root = inflater.inflate(R.layout.dialog_common, parent, false);
        // Because addView is called on parent, a true attachToParent must come with a non-null
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCommonBinding bind(@NonNull View rootView) {
        // Each id is stored before its lookup; the first null result jumps past the rest to the
        // throw with id still set to that view.
        int id = R.id.iv_msg_icon;
        ImageView ivMsgIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivMsgIcon != null) {
            id = R.id.msg_header_container;
            ConstraintLayout msgHeaderContainer = ViewBindings.findChildViewById(rootView, id);
            if (msgHeaderContainer != null) {
                id = R.id.tv_cancel;
                TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
                if (tvCancel != null) {
                    id = R.id.tv_msg;
                    TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
                    if (tvMsg != null) {
                        id = R.id.tv_msg_title;
                        TextView tvMsgTitle = ViewBindings.findChildViewById(rootView, id);
                        if (tvMsgTitle != null) {
                            id = R.id.tv_ok;
                            TextView tvOk = ViewBindings.findChildViewById(rootView, id);
                            if (tvOk != null) {
                                id = R.id.view_height_line;
                                View viewHeightLine = ViewBindings.findChildViewById(rootView, id);
                                if (viewHeightLine != null) {
                                    id = R.id.view_width_line;
                                    View viewWidthLine = ViewBindings.findChildViewById(rootView, id);
                                    if (viewWidthLine != null) {
                                        // The root must be a ConstraintLayout; otherwise this cast
                                        // throws ClassCastException.
                                        return new DialogCommonBinding((ConstraintLayout) rootView, ivMsgIcon,
                                                msgHeaderContainer, tvCancel, tvMsg, tvMsgTitle, tvOk, viewHeightLine,
                                                viewWidthLine);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For instance, a layout with tv_ok but no view_height_line ends here with id equal to
        // view_height_line, so that name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
