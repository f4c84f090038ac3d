package com.selviro.ai.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selviro.ai.R;

/**
 * Stand-in for the device activation payment page (a billing service, not rebuilt). It shows the
 * device it was opened for ("device_name", "device_mac", "device_bid", "device_pid") and answers
 * unpaid: nothing is bought and the licence state is left as it is.
 */
public class AuthPayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(getIntent().getStringExtra("device_name") + "\n" + getIntent().getStringExtra("device_mac")
                + "\n\n" + getString(R.string.ysai_auth_pay_unavailable));
        setContentView(text);
    }
}
