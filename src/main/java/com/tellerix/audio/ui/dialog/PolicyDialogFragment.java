/*
 * Shows a modal consent dialog whose tip text contains the privacy policy and user agreement
 * phrases. Each phrase is made into a bold, colored, clickable link that opens its page through
 * AppUtil. The agree and disagree buttons each dismiss the dialog first and then report onConfirm
 * or onCancel to an optional listener. Outside taps and the back key do not close it, so one of
 * the two buttons must be used.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tellerix.audio.R;
import com.tellerix.audio.databinding.DialogPolicyBinding;
import com.tellerix.audio.util.AppUtil;

public class PolicyDialogFragment extends DialogFragment {

    private OnDialogClick onDialogClick;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        initDialog(builder);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Assumes the window exists; no null check is made, unlike the play-setting dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.4f);
        // Together with setCanceledOnTouchOutside(false), this blocks both back presses and
        // outside taps.
        setCancelable(false);
        return dialog;
    }

    private void initDialog(AlertDialog.Builder builder) {
        DialogPolicyBinding policyBinding = DialogPolicyBinding.inflate(requireActivity().getLayoutInflater());
        initAgreementStyle(policyBinding);
        builder.setView(policyBinding.getRoot());
        policyBinding.btAgree.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick == null)
                return;
            onDialogClick.onConfirm();
        });

        policyBinding.tvDisagree.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick == null)
                return;
            onDialogClick.onCancel();
        });
    }

    private void initAgreementStyle(DialogPolicyBinding policyBinding) {
        String privacyPolicyString = getString(R.string.privacy_policy);
        String userAgreementString = getString(R.string.user_agreement);
        String agreeTip = getString(R.string.policy_agree_tip);
        // indexOf finds only the first match. The tip string must contain both phrases in every
        // locale; otherwise the start index is -1 and setSpan throws.
        int startPrivacyPolicy = agreeTip.indexOf(privacyPolicyString);
        int endPrivacyPolicy = startPrivacyPolicy + privacyPolicyString.length();
        int startUserAgreement = agreeTip.indexOf(userAgreementString);
        int endUserAgreement = startUserAgreement + userAgreementString.length();
        SpannableString spanString = new SpannableString(agreeTip);
        // updateDrawState does not call super, so the default link color and underline are not
        // applied; the ForegroundColorSpan on the same range provides the color instead.
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppUtil.jumpPrivacyPolicy(getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, startPrivacyPolicy, endPrivacyPolicy,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(requireContext().getColor(R.color.text_color)), startPrivacyPolicy,
                endPrivacyPolicy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), startPrivacyPolicy, endPrivacyPolicy,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppUtil.jumpUserAgreement(getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, startUserAgreement, endUserAgreement,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(requireContext().getColor(R.color.text_color)), startUserAgreement,
                endUserAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), startUserAgreement, endUserAgreement,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without a link movement method the ClickableSpans would not receive taps.
        policyBinding.tvPolicyTip.setMovementMethod(LinkMovementMethod.getInstance()); // 将文本设置为可点击
        policyBinding.tvPolicyTip.setText(spanString);
        policyBinding.tvPolicyTip.setHighlightColor(Color.TRANSPARENT); // 将点击后的高亮颜色设置为透明
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    /**
     * onConfirm is sent by the agree button and onCancel by the disagree button, both after the
     * dialog is dismissed.
     */
    public interface OnDialogClick {
        void onConfirm();

        void onCancel();
    }
}
