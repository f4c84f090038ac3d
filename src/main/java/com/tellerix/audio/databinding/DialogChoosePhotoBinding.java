/*
 * Binds the photo source dialog layout, whose root is a ShapeConstraintLayout holding three labels
 * and two divider views. The inflate overloads produce the root and pass it to bind, which looks
 * up the five children in order and either constructs the binding or throws naming the first
 * missing one.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.hjq.shape.layout.ShapeConstraintLayout;

/**
 * 选择照片弹窗布局的 ViewBinding 类，替代 findViewById 访问控件。
 */
public final class DialogChoosePhotoBinding implements ViewBinding {
    /**
     * Root typed as ShapeConstraintLayout, the type that bind casts to and getRoot returns.
     */
    @NonNull
    private final ShapeConstraintLayout rootView;

    /** 取消按钮。 */
    @NonNull
    public final TextView tvCancel;

    /** 从相册选择按钮。 */
    @NonNull
    public final TextView tvChoosePhoto;

    /** 拍照按钮。 */
    @NonNull
    public final TextView tvPhoto;

    /** 分隔线。 */
    @NonNull
    public final View viewLine;

    /** 第二条分隔线。 */
    @NonNull
    public final View viewLine2;

    private DialogChoosePhotoBinding(@NonNull ShapeConstraintLayout rootView, @NonNull TextView tvCancel,
                                     @NonNull TextView tvChoosePhoto, @NonNull TextView tvPhoto,
                                     @NonNull View viewLine, @NonNull View viewLine2) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvChoosePhoto = tvChoosePhoto;
        this.tvPhoto = tvPhoto;
        this.viewLine = viewLine;
        this.viewLine2 = viewLine2;
    }

    /**
     * Returns the root already cast in bind, so callers need no further cast.
     */
    @Override
    @NonNull
    public ShapeConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChoosePhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChoosePhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Inflates without attaching so the returned view is the layout root; a non-null parent
        // contributes only layout params.
        View root = inflater.inflate(R.layout.dialog_choose_photo, parent, false);
        // A true attachToParent needs a non-null parent for this addView call.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChoosePhotoBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so that, after a miss, it identifies the child that was
        // not found.
        int id = R.id.tv_cancel;
        TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
        if (tvCancel != null) {
            id = R.id.tv_choose_photo;
            TextView tvChoosePhoto = ViewBindings.findChildViewById(rootView, id);
            if (tvChoosePhoto != null) {
                id = R.id.tv_photo;
                TextView tvPhoto = ViewBindings.findChildViewById(rootView, id);
                if (tvPhoto != null) {
                    id = R.id.view_line;
                    View viewLine = ViewBindings.findChildViewById(rootView, id);
                    if (viewLine != null) {
                        id = R.id.view_line2;
                        View viewLine2 = ViewBindings.findChildViewById(rootView, id);
                        if (viewLine2 != null) {
                            // Casting to ShapeConstraintLayout means a root of a different view
                            // class throws ClassCastException even when all five children exist.
                            return new DialogChoosePhotoBinding((ShapeConstraintLayout) rootView, tvCancel,
                                    tvChoosePhoto, tvPhoto, viewLine, viewLine2);
                        }
                    }
                }
            }
        }
        // Example: if view_line is absent, lookups stop there, view_line2 is never checked, and
        // the message names view_line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
