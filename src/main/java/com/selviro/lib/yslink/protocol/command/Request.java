/*
 * Abstract base for outgoing requests. It fixes the type to CMD_TYPE_REQUEST and records a
 * structure type, which is STANDALONE unless one is given. It also carries mutable settings for
 * the sending code to read: a timeout that defaults to 5000 and a retry count that defaults to 3.
 * Subclasses must supply getPayload.
 */
package com.selviro.lib.yslink.protocol.command;

/**
 * - 请求事件
 */
public abstract class Request implements Command {

    private static final int DEFAULT_REQUEST_TIMEOUT = 5000;

    private final short command;
    private final byte commandType;

    private final CmdStructureType structureType;

    public Request(short command) {
        this.command = command;
        this.commandType = CMD_TYPE_REQUEST;
        this.structureType = CmdStructureType.STANDALONE;
    }

    public Request(short command, CmdStructureType structureType) {
        this.command = command;
        this.commandType = CMD_TYPE_REQUEST;
        this.structureType = structureType;
    }


    @Override
    public short getCommand() {
        return command;
    }

    @Override
    public byte getCommandType() {
        return commandType;
    }

    /**
     * 请求超时时间
     */
    private int timeout = DEFAULT_REQUEST_TIMEOUT;
    /**
     * 失败重试次数
     */
    private int retryCount = 3;

    /**
     * 设置超时时间
     *
     * @param timeout 超时时间
     */
    public void setTimeout(int timeout) {
        // There is no range check, so zero or negative values are stored as they are.
        this.timeout = timeout;
    }

    /**
     * 设置超时时间
     *
     * @param timeout 超时时间
     * @param <T>     返回的请求类型
     * @return 当前请求
     */
    public <T> T setTimeoutWith(int timeout) {
        this.timeout = timeout;
        // Unchecked cast: T is inferred at the call site, so assigning the result to a type this
        // object does not have throws ClassCastException in the caller, not here.
        return (T) this;
    }

    /**
     * 获取请求超时时间
     */
    public int getTimeout() {

        return timeout;
    }

    /**
     * 获取重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 设置请求重试次数
     *
     * @param count 重试次数
     */
    public void setRetryCount(int count) {
        // Stored without validation, so a negative count is kept as it is.
        this.retryCount = count;
    }

    /**
     * 获取结构命令类型
     */
    public CmdStructureType getStructureType() {
        return structureType;
    }

    /**
     * 是否自动取消上条请求
     */
    public boolean autoCancelLastRequest() {
        // Returns true for every request unless a subclass overrides it.
        return true;
    }


}
