/* Stand-in for the Qualcomm GAIA client core library (not served): RequestListener, told of a request's result, progress and error. */
package com.qualcomm.qti.gaiaclient.core.requests.core;

public interface RequestListener<R, P, E> {
    void onProgress(P progress);

    void onComplete(R result);

    void onError(E error);
}
