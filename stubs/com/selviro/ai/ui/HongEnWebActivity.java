package com.selviro.ai.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selviro.ai.R;

/**
 * Stand-in for the HongEn oral training page (an outside web service with speech scoring, not
 * rebuilt). It keeps the two members AiService drives from the device key: evaluateSwitchRecord
 * starts or stops the user's answer, stopRecording stops it; the page shows which state it is in.
 */
public class HongEnWebActivity extends AppCompatActivity {
    private TextView text;
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
        show();
    }

    public void evaluateSwitchRecord() {
        recording = !recording;
        show();
    }

    public void stopRecording() {
        recording = false;
        show();
    }

    private void show() {
        text.setText(getString(R.string.ysai_ui_oral_training) + "\n\n" + getString(R.string.ysai_oral_training_unavailable)
                + "\n\n" + getString(recording ? R.string.ysai_listening : R.string.ysai_click_start));
    }
}
