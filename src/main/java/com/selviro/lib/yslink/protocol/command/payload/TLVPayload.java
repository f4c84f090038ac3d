package com.selviro.lib.yslink.protocol.command.payload;

import com.selviro.lib.yslink.protocol.command.Payload;
import com.selviro.lib.yslink.protocol.command.TLVHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * TLV 结构命令载荷基类。
 * <p>
 * TLV（Type-Length-Value）是三部分：
 * <ul>
 *   <li><strong>T（Type）</strong>：CtrlKey（1 字节）</li>
 *   <li><strong>L（Length）</strong>：Sub-Payload 长度（字节数取决于 {@link #getLengthWidth()}）</li>
 *   <li><strong>V（Value）</strong>：Sub-Payload 数据</li>
 * </ul>
 */
public class TLVPayload implements Payload {

    /**
     * Keys are unique per instance, and iteration follows HashMap order rather than insertion
     * order. Both joinKeys and the map handed to buildTLV see that order.
     */
    private final Map<Byte, byte[]> map = new HashMap<>();

    /** 写入 CtrlKey 对应的原始字节值。 */
    public TLVPayload putKV(byte key, byte[] value) {
        // ===值为 null 转保存为空数组
        byte[] bytes = (value == null) ? new byte[0] : value;
        // A later put with the same key replaces the earlier value. The caller's array is stored
        // by reference, so later changes to it show up in getPayload.
        map.put(key, bytes);

        return this;
    }

    /** 写入 CtrlKey 对应的单字节值。 */
    public TLVPayload putByte(byte key, byte value) {
        map.put(key, new byte[]{value});

        return this;
    }

    /** 写入 CtrlKey 对应的 short 值（小端序，2 字节）。 */
    public TLVPayload putShort(byte key, short value) {
        // Example: putShort(k, (short) 0x1234) stores {0x34, 0x12}.
        map.put(key, ByteBuffer.allocate(Short.BYTES).order(ByteOrder.LITTLE_ENDIAN).putShort(value).array());
        return this;
    }

    /** 写入 CtrlKey 对应的 int 值（小端序，4 字节）。 */
    public TLVPayload putInt(byte key, int value) {
        map.put(key, ByteBuffer.allocate(Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
        return this;
    }

    /** 写入 CtrlKey 对应的 long 值（小端序，8 字节）。 */
    public TLVPayload putLong(byte key, long value) {
        map.put(key, ByteBuffer.allocate(Long.BYTES).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
        return this;
    }

    /** 写入 CtrlKey 对应的布尔值（单字节，{@code true} 为 {@code 1}，{@code false} 为 {@code 0}）。 */
    public TLVPayload putBoolean(byte key, boolean value) {
        // getOrDefBoolean treats only 1 as true, so this round-trips.
        map.put(key, value ? new byte[]{1} : new byte[]{0});

        return this;
    }

    /**
     * 写入 CtrlKey 对应的 UTF-8 字符串值。
     *
     * @param key   CtrlKey
     * @param value 字符串值；{@code null} 时按空串处理（写入零长度 Sub-Payload，长度字段为全 0）
     * @return 当前 Payload
     */
    public TLVPayload putString(byte key, String value) {
        // ===值为 null 转保存为空字符串
        String str = (value == null) ? "" : value;
        // The L field counts UTF-8 bytes, not characters: two Chinese characters take 6 bytes.
        map.put(key, str.getBytes(StandardCharsets.UTF_8));

        return this;
    }

    /**
     * 批量写入键值对，相同 CtrlKey 会被覆盖。
     *
     * @param map CtrlKey→值 的映射
     * @return 当前 Payload
     */
    public TLVPayload putAll(Map<Byte, byte[]> map) {
        this.map.putAll(map);
        return this;
    }

    /** 获取 CtrlKey 对应的原始字节值，未命中返回 {@code null}。 */
    public byte[] getValue(byte key) {
        return (map == null) ? null : map.get(key);
    }

    /**
     * def is returned only for an absent key; a key holding an empty array returns that empty
     * array.
     */
    public byte[] getOrDefValue(byte key, byte[] def) {
        return (map != null) ? map.getOrDefault(key, def) : def;
    }

    /**
     * 获取 CtrlKey 对应的单字节值；未命中或字节长度不足 1 返回默认值。
     *
     * @param key   CtrlKey
     * @param defVal 默认值
     * @return 单字节值，未命中返回默认值
     */
    public byte getOrDefByte(byte key, byte defVal) {
        byte[] data = getValue(key);
        if (data == null || data.length < 1) return defVal;
        return data[0];
    }

    /**
     * 获取 CtrlKey 对应的单字节值（按无符号整型转换）；未命中返回默认值。
     *
     * @param key    CtrlKey
     * @param defVal 默认值
     * @return 无符号整型值（0~255），未命中返回默认值
     */
    public int getOrDefByteToInt(byte key, int defVal) {
        byte[] data = getValue(key);
        if (data == null || data.length < 1) return defVal;
        // Masking keeps 0x80..0xFF positive, so byte 0xFF gives 255, not -1.
        return (int) (data[0] & 0xff);
    }

    /**
     * 获取 CtrlKey 对应的布尔值；值等于 {@code 1} 为 {@code true}，否则为 {@code false}；未命中或长度不足返回默认值。
     *
     * @param key    CtrlKey
     * @param defVal 默认值
     * @return 布尔值，未命中返回默认值
     */
    public boolean getOrDefBoolean(byte key, boolean defVal) {
        byte[] data = getValue(key);
        if (data == null || data.length < 1) return defVal;
        // Only the first byte is checked, and any value other than 1 (for example 2 or 0xFF) reads
        // as false.
        return data[0] == 1;
    }

    /**
     * 获取 CtrlKey 对应的 short 值（小端序）；未命中或字节长度不足 2 返回默认值。
     *
     * @param key    CtrlKey
     * @param defVal 默认值
     * @return short 值，未命中返回默认值
     */
    public short getOrDefShort(byte key, short defVal) {
        byte[] data = getValue(key);
        if (data == null || data.length < Short.BYTES) return defVal;
        // Only the first 2 bytes are read and longer values are accepted: {0x34, 0x12, 0x00} gives
        // 0x1234.
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    /**
     * 获取 CtrlKey 对应的 int 值（小端序）；未命中或字节长度不足 4 返回默认值。
     *
     * @param key    CtrlKey
     * @param defVal 默认值
     * @return int 值，未命中返回默认值
     */
    public int getOrDefInt(byte key, int defVal) {
        byte[] data = getValue(key);
        if (data == null || data.length < Integer.BYTES) return defVal;
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * 获取 CtrlKey 对应的 long 值（小端序）；未命中或字节长度不足 8 返回默认值。
     *
     * @param key    CtrlKey
     * @param defVal 默认值
     * @return long 值，未命中返回默认值
     */
    public long getOrDefLong(byte key, long defVal) {
        byte[] data = getValue(key);
        if (data == null || data.length < Long.BYTES) return defVal;
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getLong();
    }

    /**
     * 获取 CtrlKey 对应的 UTF-8 字符串；未命中返回默认值。
     * <p>
     * 返回完整字节解码，<b>不</b>截断尾部 {@code 0x00} 或去除首尾空白。
     *
     * @param key    CtrlKey
     * @param defVal 默认值
     * @return 字符串，未命中返回默认值
     */
    public String getOrDefString(byte key, String defVal) {
        byte[] data = getValue(key);
        // A present but empty value decodes to "", not defVal.
        return (data != null) ? new String(data, StandardCharsets.UTF_8) : defVal;
    }

    /**
     * 获取 CtrlKey 对应的 UTF-8 字符串，在首个 {@code 0x00} 处截断并去除首尾空白；未命中返回默认值。
     *
     * @param key    CtrlKey
     * @param defVal 默认值
     * @return 字符串（已在首个 0x00 处截断 + trim），未命中返回默认值
     */
    public String getOrDefStringDiscardEmpty(byte key, String defVal) {
        byte[] data = getValue(key);
        if (data != null) {
            // 截取有效字节
            int validLen = data.length;
            // Example: bytes "ab\0cd" yield "ab"; with no 0x00 the whole array is decoded.
            for (int i = 0; i < data.length; i++) {
                if (data[i] == 0x00) { // 检测到终止字节0x00
                    validLen = i;
                    break;
                }
            }
            byte[] validBytes = Arrays.copyOfRange(data, 0, validLen);

            String str = new String(validBytes, StandardCharsets.UTF_8);
            // Trimming runs after truncation, so a value of only padding returns "" rather than
            // defVal.
            return str.trim();
        }

        return defVal;
    }

    /** 判断是否包含指定 CtrlKey。 */
    public boolean hasKey(byte key) {
        return (map != null) && map.containsKey(key);
    }

    /** 获取所有键值对的浅拷贝。 */
    public Map<Byte, byte[]> getAll() {
        // The map is new, but the byte arrays are shared with this instance.
        return (map == null) ? null : new HashMap<>(map);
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
        // Keys 0x01 and 0x1A give "011A"; a negative key such as (byte) -1 formats as "FF".
        return map.keySet().stream()
                .map(k -> String.format("%02X", k))
                .collect(Collectors.joining());
    }

    @Override
    public byte[] getPayload() {
        // The L width comes only from getLengthWidth, so subclasses change the encoding through
        // that override.
        return TLVHelper.buildTLV(map, getLengthWidth());
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        Map<Byte, byte[]> pairs = null;
        try {
            pairs = TLVHelper.parseTLV(payload, getLengthWidth());
        } catch (Exception e) {
            // 加入 try/catch 是想忽略异常情况，解析失败时清空全部键值对
        }

        // Runs even when parsing threw or returned nothing, so no keys survive from an earlier
        // parse. Errors from parseTLV are swallowed, not rethrown.
        clear();
        if (pairs == null || pairs.isEmpty()) return;

        putAll(pairs);
    }

    /**
     * 子类可以重写该方法返回 2 来实现 T1L2 的结构
     * @return 返回 L 域的字节数量
     */
    public int getLengthWidth() {
        // getPayload and parsePayload both use this width, so encode and decode always agree.
        return 1;
    }
}
