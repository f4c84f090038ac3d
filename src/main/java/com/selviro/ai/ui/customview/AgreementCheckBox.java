/*
 * Builds the login agreement label from ysai_login_agree_tip and turns the first occurrences of
 * the privacy policy and user agreement strings into two separate links. Each link gets
 * ai_primary_color and no underline. Taps go to AppUtil.jumpPrivacyPolicy or
 * AppUtil.jumpUserAgreement respectively. Styling is applied once from the constructor, and the
 * two ranges are located independently.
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
 * 协议的CheckBox
 */
public class AgreementCheckBox extends AppCompatCheckBox {
    public AgreementCheckBox(Context context) {
        this(context, null);
    }

    public AgreementCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgreementCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAgreementStyle();
    }

    private void initAgreementStyle() {
        Context context = getContext();
        String privacy = context.getString(R.string.ysai_privacy_policy);
        String user = context.getString(R.string.ysai_user_agreement);
        String tip = context.getString(R.string.ysai_login_agree_tip);

        // 隐私政策
        int privacyStart = tip.indexOf(privacy);
        // Both link texts must appear in the tip, since a missing one gives indexOf -1 and a range
        // that starts before the text. Because each range is found on its own, the tip's wording
        // alone decides which link comes first.
        int privacyEnd = privacyStart + privacy.length();
        // 用户协议
        int userStart = tip.indexOf(user);
        int userEnd = userStart + user.length();

        Spannable spannable = new SpannableString(tip);
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppUtil.jumpPrivacyPolicy(widget.getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The default link styling from super is kept, except for the underline.
                ds.setUnderlineText(false);
            }
        };
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted right at either boundary is not pulled into
        // the link range.
        spannable.setSpan(privacyClickableSpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan userClickableSpan = new ClickableSpan() {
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
        spannable.setSpan(userClickableSpan, userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each range needs its own ForegroundColorSpan instance, because setting the same span
        // object a second time only moves it to the newer range.
        spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.ai_primary_color)),
                privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.ai_primary_color)),
                userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without a LinkMovementMethod, touches on the text would not reach either ClickableSpan.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannable);
    }
}
