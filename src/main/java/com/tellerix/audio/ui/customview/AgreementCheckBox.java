/*
 * Checkbox whose label is the agreement sentence from resources, with the privacy-policy and
 * user-agreement phrases turned into colored links without underlines. Each constructor ends in
 * the three-argument one, which builds the label once. The phrases are found inside the full
 * sentence with indexOf, so the three strings must stay consistent in every translation.
 */
package com.tellerix.audio.ui.customview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.tellerix.audio.R;
import com.tellerix.audio.util.AppUtil;

public class AgreementCheckBox extends AppCompatCheckBox {

    public AgreementCheckBox(@NonNull Context context) {
        // Passes a null attribute set and a zero default style attribute down the constructor
        // chain.
        this(context, null);
    }

    public AgreementCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgreementCheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAgreementStyle();
    }

    private void initAgreementStyle() {
        Context context = getContext();


        String privacyPolicyContent = context.getString(R.string.privacy_policy2);
        String userAgreementContent = context.getString(R.string.user_agreement2);
        String fullContent = context.getString(R.string.read_policy_agreement);

        // Only the first occurrence of each phrase becomes a link. If a phrase is missing from the
        // full text, indexOf returns -1 and the setSpan calls below throw.
        int privacyPolicyStart = fullContent.indexOf(privacyPolicyContent);
        // The end index is exclusive. For example, a 6-character phrase found at index 10 gets the
        // span from 10 to 16.
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicyContent.length();
        int userAgreementStart = fullContent.indexOf(userAgreementContent);
        int userAgreementEnd = userAgreementStart + userAgreementContent.length();

        Spannable spannable = new SpannableString(fullContent);


        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppUtil.jumpPrivacyPolicy(widget.getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The parent applies the link color first, and only the underline is then turned
                // off.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };


        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppUtil.jumpUserAgreement(widget.getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };


        spannable.setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Colors both phrase ranges with bg_color7, using the same ranges as the clickable spans.
        spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.bg_color7)), privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.bg_color7)), userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannable);
    }
}
