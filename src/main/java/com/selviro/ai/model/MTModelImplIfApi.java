/*
 * Translates text through a remote HTTP translation API with Retrofit and runs the requests one at
 * a time: one request is active and the rest wait in a FIFO queue. Each request gets an 8-second
 * deadline, counted from when it is created, on a single-thread scheduler. When the deadline
 * passes, the request's call is cancelled, or the request is removed from the queue, and code 3 is
 * reported. Every outcome (response, failure, timeout, setup error) goes through
 * finishTranslation. Its completed flag lets only the first outcome be reported, and it then
 * starts the next queued request. onClean stops all of this for good.
 */
package com.selviro.ai.model;

import android.text.TextUtils;
import android.util.Base64;

import com.selviro.ai.api.IflyMTApi;
import com.selviro.ai.constant.Key;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.data.request.IflyMTRequest;
import com.selviro.ai.data.response.IflyMTResponse;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MTModelImplIfApi implements MTModel {

    private static final String TAG = "MTModelImplIfApi";
    /**
     * The deadline includes time spent waiting in the queue as well as network time, because it is
     * measured from enqueueTimeMs.
     */
    private static final long TRANSLATION_TIMEOUT_MS = 8000L;

    private MTModel.IDataCallback<TranslateData> translateDataListener;
    private MTModel.IDataCallback<ErrorMsg> errorListener;
    /**
     * Guards activeTranslation and translationQueue; cleaned is volatile so it can also be read
     * without the lock.
     */
    private final Object translationLock = new Object();
    private final Queue<PendingTranslation> translationQueue = new ArrayDeque<>();
    private final ScheduledExecutorService timeoutExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * The single request currently sent to the API, or null when idle; startNextTranslation only
     * promotes from the queue while this is null.
     */
    private PendingTranslation activeTranslation;
    private volatile boolean cleaned;

    @Override
    public void onClean() {
        PendingTranslation pending;
        synchronized (translationLock) {
            cleaned = true;
            pending = activeTranslation;
            activeTranslation = null;
            translationQueue.clear();
        }
        cancelSilently(pending);
        timeoutExecutor.shutdownNow();
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void translate(String tag, String srcLanguage, String outLanguage, String srcText) {
        // With a null listener the result reaches only the listener set through
        // setTranslationResultListener.
        translate(tag, srcLanguage, outLanguage, srcText, null);
    }

    @Override
    public void translate(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        // After onClean every request is ignored, with no result or error callback.
        if (cleaned) {
            return;
        }

        LogUtil.debug(TAG, "translate " + tag + " " + srcLanguage + " " + outLanguage + " " + srcText);

        // Both app language codes must exist in the text-translation list; getItsLang then gives
        // the codes sent to the API.
        LanguageListItem lanSrc = IflyLanguageConstant.getLanguageListItem(srcLanguage, IflyLanguageConstant.getTextTransLanguageList());
        LanguageListItem lanOut = IflyLanguageConstant.getLanguageListItem(outLanguage, IflyLanguageConstant.getTextTransLanguageList());

        // If either language is unsupported, this reports code 1 and the listener is called with
        // null.
        if (lanSrc == null || lanOut == null) {
            notifyError(new ErrorMsg(tag, 1, "Unsupported translation language"));
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        String srcTrans = lanSrc.getItsLang();
        String outTrans = lanOut.getItsLang();

        // Same source and target languages: skip remote translation and return locally.
        if (StringUtil.isEqual(srcTrans, outTrans)) {
            TranslateData data = new TranslateData();
            data.setTag(tag);
            data.setSrcLang(srcLanguage);
            data.setOutLang(outLanguage);
            data.setSrcText(srcText);
            data.setOutText(srcText);
            notifyTranslationData(data);
            if (listener != null) {
                listener.onResult(data);
            }
            return;
        }

        doTranslation(tag, srcTrans, outTrans, srcText, listener);
    }

    private void doTranslation(String tag, String srcTrans, String outTrans, String srcText, IDataCallback<TranslateData> listener) {
        // Null or empty text fails before queueing: error code 1, and the listener receives null.
        if (TextUtils.isEmpty(srcText)) {
            notifyError(new ErrorMsg(tag, 1, "Translation text is empty"));
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        PendingTranslation pending = new PendingTranslation(tag, srcTrans, outTrans, srcText, listener);
        synchronized (translationLock) {
            // cleaned is checked again under the lock because onClean may have run after the check
            // in translate; in that case nothing is reported.
            if (cleaned) {
                return;
            }
            translationQueue.offer(pending);
        }

        try {
            // If scheduling throws, for example because the executor was already shut down, the
            // entry is removed again and no callback is made.
            pending.deadlineFuture = timeoutExecutor.schedule(() -> expireTranslation(pending), 
                    TRANSLATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            synchronized (translationLock) {
                translationQueue.remove(pending);
            }
            return;
        }

        // This does nothing while another request is active; the new entry then starts from
        // finishTranslation of the current one.
        startNextTranslation();
    }

    private void startNextTranslation() {
        PendingTranslation pending;
        synchronized (translationLock) {
            // The request is claimed under the lock so that only one thread can promote it.
            if (cleaned || activeTranslation != null) {
                return;
            }
            pending = translationQueue.poll();
            if (pending == null) {
                return;
            }
            activeTranslation = pending;
        }

        // A request can outlive its deadline while queued. For example, if it was queued at t=0
        // and the previous request finishes at t=8200, it expires here and is never sent.
        if (System.currentTimeMillis() - pending.enqueueTimeMs >= TRANSLATION_TIMEOUT_MS) {
            expireTranslation(pending);
            return;
        }

        try {
            String base64Text = Base64.encodeToString(pending.apiText.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP);

            IflyMTRequest request = new IflyMTRequest(Key.getIflyAppId(true), pending.apiSrcLang, pending.apiOutLang, base64Text);
            Call<IflyMTResponse> call = IflyMTApi.create().translate(request);
            // The call is stored before the check so that a timeout can cancel it. If the timeout
            // already finished this request while pending.call was still null, the call is
            // cancelled here instead of being sent.
            pending.call = call;
            if (pending.completed.get()) {
                call.cancel();
                return;
            }

            call.enqueue(new Callback<IflyMTResponse>() {
                @Override
                public void onResponse(Call<IflyMTResponse> call, Response<IflyMTResponse> response) {
                    // Success needs an HTTP 2xx with a body, API code 0 and a non-empty dst; any
                    // missing nested data object counts as failure.
                    if (response.isSuccessful() && response.body() != null) {
                        IflyMTResponse iflyResponse = response.body();

                        IflyMTResponse.TransResult result = null;
                        if (iflyResponse.getData() != null && iflyResponse.getData().getResult() != null) {
                            result = iflyResponse.getData().getResult().getTransResult();
                        }

                        if (iflyResponse.getCode() == 0 && result != null && !TextUtils.isEmpty(result.getDst())) {
                            TranslateData transdata = new TranslateData();
                            transdata.setTag(pending.tag);
                            // Remote results report API language codes and the original text.
                            transdata.setSrcLang(pending.apiSrcLang);
                            transdata.setOutLang(pending.apiOutLang);
                            transdata.setSrcText(pending.apiText);
                            transdata.setOutText(result.getDst());
                            finishTranslation(pending, transdata, null);
                        } else {
                            // An API-level failure passes the API's own code and message through
                            // unchanged.
                            finishTranslation(pending, null,
                                    new ErrorMsg(pending.tag, iflyResponse.getCode(), iflyResponse.getMessage()));
                        }
                    } else {
                        // HTTP errors log up to 1024 characters of the error body, and the
                        // ErrorMsg carries the HTTP status code.
                        String errorBody = readErrorBody(response);
                        String msg = "Translation API error: " + response.message();
                        if (!TextUtils.isEmpty(errorBody)) {
                            LogUtil.error(TAG, "Translation API error tag=" + pending.tag + ", code=" + response.code()
                                    + ", body=" + errorBody);
                        }
                        finishTranslation(pending, null, new ErrorMsg(pending.tag, response.code(), msg));
                    }
                }

                @Override
                public void onFailure(Call<IflyMTResponse> call, Throwable t) {
                    // A cancel caused by expireTranslation arrives here. expireTranslation has
                    // usually finished the request already, so this call is a no-op; otherwise it
                    // reports the same code 3. Other failures report code 6.
                    if (call.isCanceled() && pending.timedOut.get()) {
                        finishTranslation(pending, null,
                                new ErrorMsg(pending.tag, 3,
                                        "Translation timeout after " + TRANSLATION_TIMEOUT_MS + " ms"));
                        return;
                    }
                    LogUtil.error(TAG, "Translation error: " + t.getMessage());
                    finishTranslation(pending, null, new ErrorMsg(pending.tag, 6, t.getMessage()));
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending the request report code 1 and free the active
            // slot, so the queue keeps moving.
            finishTranslation(pending, null,
                    new ErrorMsg(pending.tag, 1, "Translation request failed: " + e.getMessage()));
        }
    }

    private void finishTranslation(PendingTranslation pending, TranslateData transdata, ErrorMsg error) {
        // compareAndSet lets only one of response, failure, timeout or cleanup finish a request;
        // any later one returns here.
        if (!pending.completed.compareAndSet(false, true)) {
            return;
        }

        if (pending.deadlineFuture != null) {
            // cancel(false) drops the pending deadline without interrupting a timeout task that is
            // already running.
            pending.deadlineFuture.cancel(false);
        }

        synchronized (translationLock) {
            // The slot is cleared only if it still holds this request, because a queued request
            // that expires was never active.
            if (activeTranslation == pending) {
                activeTranslation = null;
            }
        }

        // After onClean no callbacks are made and no further request is started.
        if (cleaned) {
            return;
        }

        try {
            // An error goes to the error listener and data goes to the result listener. The
            // per-request listener receives transdata, which is null on error.
            if (error != null) {
                notifyError(error);
            } else if (transdata != null) {
                notifyTranslationData(transdata);
            }

            if (pending.listener != null) {
                pending.listener.onResult(transdata);
            }
        } catch (Exception e) {
            // Exceptions from listeners are caught so that startNextTranslation still runs.
            LogUtil.error(TAG, "Translation callback error: " + e.getMessage());
        }

        startNextTranslation();
    }

    private void expireTranslation(PendingTranslation pending) {
        // Called from the timeout thread or from startNextTranslation; a request that has already
        // finished is left alone.
        if (pending.completed.get()) {
            return;
        }

        Call<IflyMTResponse> call = null;
        synchronized (translationLock) {
            // For the active request, its call is fetched so it can be cancelled; the call is
            // still null if sending has not begun. A request that is neither active nor queued has
            // already finished or been dropped, so nothing is done.
            if (activeTranslation == pending) {
                call = pending.call;
            } else {
                if (!translationQueue.remove(pending)) {
                    return;
                }
            }
        }

        // timedOut is set before cancel so that onFailure can tell a timeout apart from other
        // cancels.
        pending.timedOut.set(true);
        LogUtil.error(TAG, "Translation timeout tag=" + pending.tag);
        if (call != null) {
            call.cancel();
        }
        finishTranslation(pending, null,
                new ErrorMsg(pending.tag, 3,
                        "Translation timeout after " + TRANSLATION_TIMEOUT_MS + " ms"));
    }

    private void cancelSilently(PendingTranslation pending) {
        // Claiming completed first makes any later response or timeout for this request a no-op,
        // so no listener is ever called.
        if (pending == null || !pending.completed.compareAndSet(false, true)) {
            return;
        }

        if (pending.deadlineFuture != null) {
            pending.deadlineFuture.cancel(false);
        }

        Call<IflyMTResponse> call = pending.call;
        if (call != null) {
            call.cancel();
        }
    }

    private String readErrorBody(Response<?> response) {
        // The body is cut to its first 1024 characters, and a read failure becomes a marker string
        // instead of throwing.
        if (response.errorBody() == null) {
            return "";
        }

        try {
            String body = response.errorBody().string();
            if (body.length() > 1024) {
                return body.substring(0, 1024);
            }
            return body;
        } catch (Exception e) {
            return "<unreadable: " + e.getMessage() + ">";
        }
    }

    @Override
    public void setTranslationResultListener(MTModel.IDataCallback<TranslateData> translateDataListener) {
        this.translateDataListener = translateDataListener;
    }

    private void notifyTranslationData(TranslateData translationData) {
        // Null data is ignored, so error paths that pass null never reach the result listener.
        if (translateDataListener != null && translationData != null) {
            translateDataListener.onResult(translationData);
        }
    }
    
    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }

    /**
     * Holds one request's API inputs and its lifecycle state. completed is set once by whichever
     * path ends the request. deadlineFuture and call are volatile because they are written on one
     * thread and read on the timeout and Retrofit callback threads.
     */
    private static final class PendingTranslation {
        private final String tag;
        private final String apiSrcLang;
        private final String apiOutLang;
        private final String apiText;
        private final MTModel.IDataCallback<TranslateData> listener;
        private final long enqueueTimeMs = System.currentTimeMillis();
        private final AtomicBoolean completed = new AtomicBoolean(false);
        private final AtomicBoolean timedOut = new AtomicBoolean(false);
        private volatile ScheduledFuture<?> deadlineFuture;
        private volatile Call<IflyMTResponse> call;

        private PendingTranslation(String tag,
                                   String apiSrcLang,
                                   String apiOutLang,
                                   String apiText,
                                   MTModel.IDataCallback<TranslateData> listener) {
            this.tag = tag;
            this.apiSrcLang = apiSrcLang;
            this.apiOutLang = apiOutLang;
            this.apiText = apiText;
            this.listener = listener;
        }
    }
}
