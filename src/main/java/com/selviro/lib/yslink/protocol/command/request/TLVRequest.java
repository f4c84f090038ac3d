package com.selviro.lib.yslink.protocol.command.request;

import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.Request;
import com.selviro.lib.yslink.protocol.command.TLVHelper;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * TLV 结构请求载荷基类（Request 侧底座）。
 * <p>
 * TLV（Type-Length-Value）是三部分：
 * <ul>
 *   <li><strong>T（Type）</strong>：CtrlKey（1 字节）</li>
 *   <li><strong>L（Length）</strong>：Sub-Payload 长度（字节数取决于 {@link #getLengthWidth()}）</li>
 *   <li><strong>V（Value）</strong>：Sub-Payload 数据</li>
 * </ul>
 * <p>
 * Request 侧仅支持 builder（key→value 写入 + {@link #getPayload()} 输出）。
 */
public class TLVRequest extends Request {

    /**
     * This map is separate from TLVPayload's, with the same overwrite-by-key rule and HashMap
     * iteration order.
     */
    private final Map<Byte, byte[]> map = new HashMap<>();

    public TLVRequest(short cmd) {
        super(cmd);
    }

    public TLVRequest(short cmd, CmdStructureType cmdStructureType) {
        super(cmd, cmdStructureType);
    }

    /** 写入 CtrlKey 对应的原始字节值。 */
    public TLVRequest putKV(byte key, byte[] value) {
        // Unlike TLVPayload.putKV, a null value is stored as null and is not replaced by an empty
        // array.
        map.put(key, value);
        return this;
    }

    /** 写入 CtrlKey 对应的单字节值。 */
    public TLVRequest putByte(byte key, byte value) {
        map.put(key, new byte[]{value});
        return this;
    }

    /** 写入 CtrlKey 对应的 int 值（小端序，4 字节）。 */
    public TLVRequest putInt(byte key, int value) {
        map.put(key, ConvertUtils.int2BytesLittleEndian(value));
        return this;
    }

    /** 写入 CtrlKey 对应的 UTF-8 字符串值。 */
    public TLVRequest putString(byte key, String value) {
        // value must not be null; null throws NullPointerException here, whereas
        // TLVPayload.putString writes an empty string.
        map.put(key, value.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** 获取 CtrlKey 对应的原始字节值，未命中返回 {@code null}。 */
    public byte[] getValue(byte key) {
        return map.get(key);
    }

    /** 获取所有键值对的浅拷贝。 */
    public Map<Byte, byte[]> getAll() {
        return new HashMap<>(map);
    }

    /** 清空所有键值对。 */
    public void clear() {
        map.clear();
    }

    /** 是否含有多个键值对。 */
    public boolean isMulti() {
        return map.size() > 1;
    }

    /** 以 {@code "%02X"} 格式拼接所有 CtrlKey；未包含任何键时返回空字符串。 */
    public String joinKeys() {
        return map.keySet().stream()
                .map(k -> String.format("%02X", k))
                .collect(Collectors.joining());
    }

    @Override
    public byte[] getPayload() {
        // The L field width comes from getLengthWidth; there is no parse side, so the width only
        // affects this output.
        return TLVHelper.buildTLV(map, getLengthWidth());
    }

    /**
     * 子类可以重写该方法返回 2 来实现 T1L2 的结构
     * @return 返回 L 域的字节数量
     */
    public int getLengthWidth() {
        // Override to return 2 for a T1L2 request, mirroring TLVPayload.
        return 1;
    }
}
