package com.selviro.ai.openinterface;

/**
 * 宿主回调
 */
public interface IClient {

    /** 用户撤回隐私协议同意 */
    void cancelAgree();
}
