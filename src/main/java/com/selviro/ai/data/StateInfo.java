/*
 * Immutable wrapper around one State value; toString prints, for example,
 * StateInfo{state=RUNNING}.
 */
package com.selviro.ai.data;

import com.selviro.ai.constant.State;

/**
 * 设备或会话状态
 */
public class StateInfo {

    private State state;

    public StateInfo(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    @Override
    public String toString() {
        return "StateInfo{state=" + state + "}";
    }
}
