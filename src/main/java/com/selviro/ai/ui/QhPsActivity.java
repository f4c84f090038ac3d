/*
 * Plays one of two bundled audio clips picked by an intent extra, with a matching title and hint,
 * a countdown of remaining time and a percentage bar. The single button toggles play and pause,
 * and reads the current state from its own label. Each play requests audio focus and each pause
 * abandons it, and every kind of focus loss pauses. Completion or the reset control rewinds and
 * pauses. A main-thread handler delivers focus callbacks and runs a once-a-second progress refresh
 * that reschedules itself while the player exists. Destroy pauses, then releases and clears the
 * player, which ends that loop.
 */
package com.selviro.ai.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityQhPsBinding;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.ThemeUtil;

/**
 * 清洗/排水音频播放页面
 */
public final class QhPsActivity extends BaseActivity<AiActivityQhPsBinding> {

    /**
     * Values for the "qh_ps_type" extra; initData and initMediaPlay treat any value other than
     * TYPE_QH as TYPE_PS.
     */
    public static final int TYPE_QH = 0;
    public static final int TYPE_PS = 1;

    private int type;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    /**
     * Main-looper handler shared by the updateProgress loop and the focus listener, so both run on
     * the UI thread and may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * All three loss kinds call pause, which also abandons focus and sets the button back to play;
     * regaining focus does not restart playback, so the user must press play again.
     */
    private final AudioManager.OnAudioFocusChangeListener mListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
        }
    };

    /**
     * Built on the first play and then reused, so requestAudioFocus and abandonAudioFocusRequest
     * always get the same object.
     */
    private AudioFocusRequest audioFocusRequest;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, QhPsActivity.class);
        intent.putExtra("qh_ps_type", type);
        context.startActivity(intent);
    }

    @Override
    protected AiActivityQhPsBinding getViewBinding() {
        return AiActivityQhPsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
    }

    @Override
    protected void initData() {
        // A missing extra defaults to TYPE_QH.
        type = getIntent().getIntExtra("qh_ps_type", TYPE_QH);
        binding.tvTitle.setText(type == TYPE_QH ? R.string.ysai_cleaning : R.string.ysai_drain);
        binding.tvHint.setText(type == TYPE_QH ? R.string.ysai_cleaning_tip : R.string.ysai_drain_tip);
        initMediaPlay();
    }

    @Override
    protected void initListener() {
        binding.ivArrow.setOnClickListener(view -> finish());
        binding.btnStart.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                clickStart();
            }
        });
        binding.llReset.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                reset();
            }
        });
    }

    private void initMediaPlay() {
        mAudioManager = (AudioManager) ContextUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Uses the application context rather than this activity; the clip resource follows type.
        mMediaPlayer = MediaPlayer.create(ContextUtil.getAppContext(), type == TYPE_QH ? R.raw.qh : R.raw.ps);
        mMediaPlayer.setLooping(false);
        // At the end of the clip, reset rewinds and pauses, so the next press plays it again from
        // zero.
        mMediaPlayer.setOnCompletionListener(mediaPlayer -> reset());
        // Starts the refresh loop before any playback, so the first tick shows the full duration
        // as the time remaining.
        updateProgress();
    }

    private void clickStart() {
        // The label holds the state: while playing it shows the pause text, and while paused it
        // shows the play text. A press with any other label does nothing.
        if (binding.btnStart.getText().toString().equals(getString(R.string.ysai_play))) {
            play();
        } else if (binding.btnStart.getText().toString().equals(getString(R.string.ysai_pause))) {
            pause();
        }
    }

    private void play() {
        if (mMediaPlayer != null) {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }

            if (audioFocusRequest == null) {
                // Transient gain with pause-when-ducked makes a duck request reach mListener,
                // which pauses, instead of the volume being lowered; delayed gain is accepted.
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setWillPauseWhenDucked(true)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(mListener, mHandler)
                        .build();
            }
            mAudioManager.requestAudioFocus(audioFocusRequest);
        }
        binding.btnStart.setText(R.string.ysai_pause);
    }

    private void updateProgress() {
        mHandler.postDelayed(() -> {
            if (mMediaPlayer != null) {
                int currentPosition = mMediaPlayer.getCurrentPosition();
                int duration = mMediaPlayer.getDuration();
                // Example: duration 120000 ms and position 30000 ms give 90000 ms remaining, and
                // round(30000 / 120000 * 100) = 25 on the bar.
                binding.tvProgress.setText(DateUtil.ms2TimeStr(duration - currentPosition, 2));
                binding.progress.setProgress(Math.round((float) currentPosition / duration * 100));
                // Rescheduling from inside the runnable repeats the refresh every second until
                // stop sets the player to null.
                updateProgress();
            }
        }, 1000);
    }

    private void pause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            if (mAudioManager != null && audioFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        }
        binding.btnStart.setText(R.string.ysai_play);
    }

    private void reset() {
        try {
            if (mMediaPlayer != null) {
                // seekTo and pause sit inside the try, so a player in an unusable state only logs
                // the error.
                mMediaPlayer.seekTo(0);
                pause();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "reset error:" + e.getMessage());
        }
    }

    private void stop() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                // The player is released and set to null so the progress loop and the click paths
                // skip it from now on.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "stop error:" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pause runs first so focus is abandoned while the player still exists; stop then releases
        // it.
        pause();
        stop();
    }
}
