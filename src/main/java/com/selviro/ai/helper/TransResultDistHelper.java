/*
 * Forwards translation lifecycle events (start, stop, result) to the listener registered on
 * AiOpenInterface. It also converts two kinds of recognition or translation data into the shared
 * TransData shape that the listener receives. Every notify call is queued onto one shared
 * background thread, so callbacks arrive in the order they were posted and never on the caller's
 * thread.
 */
package com.selviro.ai.helper;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.TransData;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.openinterface.ITransResultListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TransResultDistHelper {

    private final static String TAG = "TransResultDistHelper";

    /**
     * A single worker thread keeps onStart, onResult and onStop in submission order; with several
     * threads a result could be delivered before its start.
     */
    private final static Executor executor = Executors.newSingleThreadExecutor();


    public static void notifyStart(int feature) {

        // The listener is read when the call is made, so an already queued task still reaches that
        // listener even if it is replaced later; with no listener nothing is queued at all.
        ITransResultListener transResultListener = AiOpenInterface.getInstance().getTransResultListener();
        if (transResultListener == null) return;

        executor.execute(() -> {
            transResultListener.onStart(feature);
        });
    }


    public static void notifyStop(int feature) {

        ITransResultListener transResultListener = AiOpenInterface.getInstance().getTransResultListener();
        if (transResultListener == null) return;

        executor.execute(() -> {

            transResultListener.onStop(feature);
        });
    }


    public static void notifyResult(int feature, TransData transData) {

        ITransResultListener transResultListener = AiOpenInterface.getInstance().getTransResultListener();
        if (transResultListener == null) return;

        executor.execute(() -> {
            transResultListener.onResult(feature, transData);
        });
    }




    public static TransData getTransData(RTASRData data) {
        TransData transData = new TransData();
        transData.setId(data.getSid());
        transData.setPid(data.getPid());
        transData.setRole(data.getRole());
        transData.setSrcLang(data.getSrcLang());
        transData.setTransLang(data.getTransLang());
        transData.setSrcText(data.getData());
        transData.setTransText(data.getTransData());
        transData.setSrcState(data.getDataState());
        transData.setTransState(data.getTranState());

        return transData;
    }

    public static TransData getTransData(TranslateData data) {
        // The text translation input has no state, pid or role fields, so both states are set to
        // the fixed value 2, the id comes from the tag, and pid and role keep their defaults.
        TransData transData = new TransData();
        transData.setId(data.getTag());
        transData.setSrcLang(data.getSrcLang());
        transData.setTransLang(data.getOutLang());
        transData.setSrcText(data.getSrcText());
        transData.setTransText(data.getOutText());
        transData.setSrcState(2);
        transData.setTransState(2);

        return transData;
    }

}
