/*
 * Streams microphone audio into a SparkChain ASR session and reports recognized text and errors to
 * the registered listeners. startASR sets a running flag, then queues on one worker thread the
 * creation of the engine, the registration of its callbacks and the start of the session.
 * Recording begins only if the engine starts; each PCM buffer is then cut into chunks,
 * Speex-encoded and written to the engine. A result with status 2, or an engine error, clears the
 * flag and calls stopASR, which also runs on the worker. The volatile flag is shared by callers,
 * the worker and the recording callback.
 */
package com.selviro.ai.model;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.AudioAttributes;
import com.sparkchain.audio.AudioEncoder;
import com.sparkchain.audio.AudioFormat;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ASRModelImplIfOversea implements ASRModel {
    public static final String TAG = "ASRModelImplIfOversea";


    private final AudioRecordUtil audioRecordUtil = new AudioRecordUtil();
    private ASRModel.IDataCallback<ErrorMsg> errorListener;
    private ASRModel.IDataCallback<ASRData> asrTextListener;

    private ASR asr;

    /**
     * All engine setup and teardown run in order on this single thread, so a stopASR queued after
     * startASR sees the engine that startASR created.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Volatile because it is written from caller, worker and callback threads and read in readByte
     * to drop audio once stopped.
     */
    private volatile boolean isASRRunning = false;

    /**
     * Must match the AudioAttributes set in startASR: wideband Speex at 16000 Hz. It is finished
     * in onClean.
     */
    public AudioEncoder encoder = new AudioEncoder(AudioFormat.SPEEX_WB, 16000, 7);


    @Override
    public void onClean() {
        // After shutdown, a later startASR or stopASR makes execute throw
        // RejectedExecutionException, so this must be the last call.
        executorService.shutdown();
        encoder.finish();
    }

    @Override
    public void setErrorListener(ASRModel.IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    @Override
    public void startASR() {
        startASR("");
    }

    @Override
    public void startASR(String language) {
        // The flag is set on the calling thread before the task is queued, so a second call made
        // before the worker runs still returns without opening another session.
        if (isASRRunning) {
            return;
        }

        isASRRunning = true;
        executorService.execute(() -> {
            asr = new ASR("mq_cbm", "iat", "mandarin");
            asr.registerCallbacks(new AsrCallbacks() {
                @Override
                public void onResult(ASR.ASRResult asrResult, Object usrTag) {
                    LogUtil.debug(TAG, "onASRResult begin = " + asrResult.getBegin());
                    LogUtil.debug(TAG, "onASRResult end = " + asrResult.getEnd());
                    LogUtil.debug(TAG, "onASRResult status = " + asrResult.getStatus());
                    LogUtil.debug(TAG, "onASRResult bestMatchText = " + asrResult.getBestMatchText());
                    LogUtil.debug(TAG, "onASRResult tag = " + usrTag);

                    notifyASRData(new ASRData(asrResult.getStatus(), asrResult.getBestMatchText()));
                    // Status 2 ends the session here. The flag is cleared before stop is queued so
                    // that readByte stops feeding audio at once.
                    if (asrResult.getStatus() == 2){
                        isASRRunning = false;
                        stopASR();
                    }
                }

                @Override
                public void onError(ASR.ASRError asrError, Object usrTag) {
                    LogUtil.debug(TAG, "ASR.ASRError error " + asrError.getCode());

                    isASRRunning = false;
                    stopASR();
                    notifyError(new ErrorMsg(TAG, asrError.getCode(), "asr error:" + asrError.getCode()));
                }

                @Override
                public void onBeginOfSpeech() {
                    // 开始说话事件回调
                }

                @Override
                public void onEndOfSpeech() {
                    // 说话结束事件回调
                }

                @Override
                public void onRecordVolume(double v, int i) {
                    // 录音音量回调
                }
            });

            AudioAttributes audioAttributes = new AudioAttributes();
            audioAttributes.setChannels(1);
            audioAttributes.setEncoding("speex-wb");
            audioAttributes.setSampleRate(16000);
            audioAttributes.setBitdepth(16);
            asr.vgap(1000);
            asr.vadEos(60000);

            // Only a return of 0 starts recording. Any other value clears the flag and reports
            // error code 1, with ret in the message.
            int ret = asr.start(audioAttributes, "ASRModelImplIfOversea");
            LogUtil.debug(TAG, "asr.arun ret:" + ret);
            if (ret == 0) {
                audioRecordUtil.setOnRecordListener(new AudioRecordUtil.OnRecordListener() {
                    @Override
                    public void isStart() {
                    }

                    @Override
                    public void readByte(byte[] pcmBuffer, int bufferReadResult) {
                        if (!isASRRunning) {
                            return;
                        }
                        if (pcmBuffer == null || pcmBuffer.length == 0) {
                            return;
                        }
                        dealPCMData(pcmBuffer, bufferReadResult);
                    }

                    @Override
                    public void isEnd() {
                    }

                    @Override
                    public void onDecibelReport(double db) {

                    }
                });
                audioRecordUtil.startRecord();
            } else {
                isASRRunning = false;
                notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
            }
        });
    }

    @Override
    public void stopASR() {
        // The flag is cleared at once, so buffers still arriving are dropped while the recorder
        // and engine are stopped later on the worker.
        isASRRunning = false;
        executorService.execute(() -> {
            audioRecordUtil.stopRecord();
            // asr is still null if stop runs before any start task has created it.
            if (asr != null) {
                asr.stop(true);
            }
        });
    }

    @Override
    public void setASRTextListener(ASRModel.IDataCallback<ASRData> listener) {
        asrTextListener = listener;
    }


    @Override
    public boolean isASRRunning() {
        return isASRRunning;
    }


    @Override
    public boolean isRecording() {
        return audioRecordUtil.isRecording();
    }

    /**
     * Runs on whichever thread delivers the engine result. Null data or a missing listener is
     * ignored.
     */
    private void notifyASRData(ASRData asrData) {
        if (asrData == null) {
            return;
        }
        if (asrTextListener != null) {
            asrTextListener.onResult(asrData);
        }
    }

    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }


    private void dealPCMData(byte[] pcmData, int size) {
        int readSize = 0;
        while (readSize < size) {
            // Only the first size bytes of the buffer are used, in chunks of at most 1280 bytes.
            // For example, a size of 3000 gives chunks of 1280, 1280 and 440.
            int partSize = Math.min(1280, size - readSize);

            byte[] partData = new byte[partSize];
            System.arraycopy(pcmData, readSize, partData, 0, partSize);
            byte[] encodedData = encoder.encode(partData, false);
            // A null result from the encoder writes nothing for that chunk. Otherwise a copy of
            // the encoded bytes is passed to the engine.
            if (encodedData != null) {
                asr.write(encodedData.clone());
            }
            readSize += partSize;
        }
    }

}
