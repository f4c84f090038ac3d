/*
 * An immutable pair of command and sequence number used to match a response to its pending
 * request; equality requires both fields to match, and the hash uses their signed values.
 */
package com.selviro.lib.yslink.protocol.core;

/**
 * 请求键
 *
 * <p>用于在请求上下文中唯一标识一个请求的键
 *
 * <p>该类封装了命令字(cmd)和序列号(seqNum)，确保同一请求在整个请求流程中保持一致的标识。
 * cmd来源于关联的request对象。
 *
 */
public class RequestKey {

    /**
     * 命令字（来源于request对象）
     * <p>标识具体的请求类型</p>
     */
    final short cmd;

    /**
     * 序列号
     * <p>用于请求的唯一标识和匹配响应</p>
     */
    final byte seqNum;

    /**
     * 构造请求键
     *
     * @param cmd     命令字，来自请求对象的操作类型
     * @param seqNum  序列号
     */
    RequestKey(short cmd, byte seqNum) {
        this.cmd = cmd;
        this.seqNum = seqNum;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        RequestKey that = (RequestKey) o;
        return cmd == that.cmd && seqNum == that.seqNum;
    }

    @Override
    public int hashCode() {
        return cmd * 31 + seqNum;
    }

    @Override
    public String toString() {
        // Integer.toString keeps the sign, so a command of (short) 0x8001 prints as -7fff.
        return String.format("RequestKey{cmd=0x%s, seqNum=%d}",
                Integer.toString(cmd, 16),
                seqNum);
    }
}
