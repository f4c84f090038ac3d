/*
 * Binds the confirmation dialog variant with an editable message field: a header container, a
 * title, an EditText body, cancel and OK labels and two divider views under a ConstraintLayout
 * root. Inflation through either inflate overload ends in bind, which looks up the seven children
 * in a fixed order and builds the binding only when all exist. A missing child makes bind throw a
 * NullPointerException that names the first id not found.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

/**
 * 带输入框的通用确认 Dialog 布局的 ViewBinding 类，替代 findViewById 访问控件。
 */
public final class DialogCommonEditBinding implements ViewBinding {
    /**
     * Layout root, handed out through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /** 消息头部容器。 */
    @NonNull
    public final ConstraintLayout msgHeaderContainer;

    /** 取消按钮。 */
    @NonNull
    public final TextView tvCancel;

    /** 弹窗正文输入框。 */
    @NonNull
    public final EditText tvMsg;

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
     * Private; bind is the only caller and passes only non-null, already resolved views.
     */
    private DialogCommonEditBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull ConstraintLayout msgHeaderContainer, @NonNull TextView tvCancel,
                                    @NonNull EditText tvMsg, @NonNull TextView tvMsgTitle, @NonNull TextView tvOk,
                                    @NonNull View viewHeightLine, @NonNull View viewWidthLine) {
        this.rootView = rootView;
        this.msgHeaderContainer = msgHeaderContainer;
        this.tvCancel = tvCancel;
        this.tvMsg = tvMsg;
        this.tvMsgTitle = tvMsgTitle;
        this.tvOk = tvOk;
        this.viewHeightLine = viewHeightLine;
        this.viewWidthLine = viewWidthLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCommonEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCommonEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // The third argument is false so the return value is the layout root rather than parent,
        // as bind requires.
        View root = inflater.inflate(R.layout.dialog_common_edit, parent, false);
        // parent must not be null when attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCommonEditBinding bind(@NonNull View rootView) {
        // id holds the view being searched at each step, so whichever lookup fails first
        // determines the reported name.
        int id = R.id.msg_header_container;
        ConstraintLayout msgHeaderContainer = ViewBindings.findChildViewById(rootView, id);
        if (msgHeaderContainer != null) {
            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel != null) {
                id = R.id.tv_msg;
                // tv_msg must be an EditText in this layout; a view of a different class fails the
                // generic cast with ClassCastException.
                EditText tvMsg = ViewBindings.findChildViewById(rootView, id);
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
                                    return new DialogCommonEditBinding((ConstraintLayout) rootView,
                                            msgHeaderContainer, tvCancel, tvMsg, tvMsgTitle, tvOk, viewHeightLine,
                                            viewWidthLine);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, when tv_msg_title is missing, tv_ok and both lines are never searched, and
        // the message names tv_msg_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
