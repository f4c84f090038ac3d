/*
 * An immutable snapshot of a multimodal conversation's run state. It pairs a Status with
 * MultimodalConversationModel.State and adds two request flags and an optional error text. Any
 * change means building a new instance.
 */
package com.selviro.ai.data;

import com.selviro.ai.model.multimodalai.MultimodalConversationModel;

/**
 * 多模态对话运行状态。
 */
public final class MultimodalChatState {

    private final Status status;
    private final MultimodalConversationModel.State modelState;
    private final boolean startRequested;
    private final boolean captureRequested;
    private final String errorMessage;

    public MultimodalChatState(
            Status status,
            MultimodalConversationModel.State modelState,
            boolean startRequested,
            boolean captureRequested,
            String errorMessage) {
        // A null status or model state becomes IDLE, so neither getter returns null; errorMessage
        // is stored as is and may be null.
        this.status = status == null ? Status.IDLE : status;
        this.modelState = modelState == null ? MultimodalConversationModel.State.IDLE : modelState;
        this.startRequested = startRequested;
        this.captureRequested = captureRequested;
        this.errorMessage = errorMessage;
    }

    /**
     * Gives the same values the constructor produces from two nulls, false flags and no error.
     */
    public static MultimodalChatState initial() {
        return new MultimodalChatState(
                Status.IDLE,
                MultimodalConversationModel.State.IDLE,
                false,
                false,
                null);
    }

    public Status getStatus() {
        return status;
    }

    public MultimodalConversationModel.State getModelState() {
        return modelState;
    }

    public boolean isStartRequested() {
        return startRequested;
    }

    public boolean isCaptureRequested() {
        return captureRequested;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public enum Status {
        IDLE,
        CONNECTING,
        READY,
        LISTENING,
        PAUSED,
        FAILED,
        CLOSED
    }
}
