package com.selviro.lib.yslink.protocol.command;

/**
 * 实现该接口的方法, 用于实现内部协议数据的构建和解析;
 */
public interface Payload {
    /**
     * 解析对应协议数据
     *
     * @param data 协议数据
     * @throws Exception 解析失败
     */
    void parsePayload(byte[] data) throws Exception;

    /**
     * 返回协议数据
     */
    default byte[] getPayload() {
        // The default payload is an empty array, never null.
        return new byte[0];
    }

    default CmdStructureType getStructureType() {
        return CmdStructureType.STANDALONE;
    }
}
