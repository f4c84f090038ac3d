/*
 * Builds this checkbox's label from the ysai_activation_agreement_tip string. The first occurrence
 * of ysai_activation_agreement_span inside it becomes a tappable link in the primary color, with
 * no underline. All styling is applied once from the constructor. Tapping the link calls
 * AppUtil.jumpActiveAgreement with the tapped view's context.
 */
package com.selviro.ai.ui.customview;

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
import androidx.appcompat.widget.AppCompatCheckBox;

import com.selviro.ai.R;
import com.selviro.ai.util.AppUtil;

/**
 * <pre>
 * 激活界面协议的CheckBox
 */
public class ActivationAgreementCheckBox extends AppCompatCheckBox {
    public ActivationAgreementCheckBox(Context context) {
        this(context, null);
    }

    public ActivationAgreementCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivationAgreementCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAgreementStyle();
    }

    private void initAgreementStyle() {
        Context context = getContext();
        String span = context.getString(R.string.ysai_activation_agreement_span);
        String tip = context.getString(R.string.ysai_activation_agreement_tip);

        // The tip must contain the span text, because indexOf otherwise yields -1 and the range
        // would start before the text. The end is exclusive, so a 4-character span found at index
        // 10 covers characters 10 to 13.
        int start = tip.indexOf(span);
        int end = start + span.length();
        Spannable spannable = new SpannableString(tip);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppUtil.jumpActiveAgreement(widget.getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default clickable styling from super but drops the underline, so only
                // the color marks the link.
                ds.setUnderlineText(false);
            }
        };
        spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.ai_primary_color)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Taps are only dispatched to a ClickableSpan's onClick when a LinkMovementMethod handles
        // the text's touch events.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannable);
    }
}
