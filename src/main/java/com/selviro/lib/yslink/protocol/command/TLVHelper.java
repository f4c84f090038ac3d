package com.selviro.lib.yslink.protocol.command;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes and decodes Tag-Length-Value byte streams. The map pair uses one-byte tags and a
 * little-endian length field of 1 to 4 bytes, so when a tag repeats, only its last value survives.
 * The list pair writes one fixed tag, and when parsing it skips tags of any width and returns the
 * values in order. Parsers stop at the first truncated record and return what they have decoded so
 * far. Builders size the buffer in a first pass and throw if a value's length does not fit the
 * length field.
 */
public class TLVHelper {

    /**
     * 标签最小宽度
     */
    public static final int MIN_TYPE_WIDTH = 1;
    /**
     * 标签最大宽度
     */
    public static final int MAX_TYPE_WIDTH = 4;
    /**
     * 长度最大宽度
     */
    public static final int MAX_LENGTH_WIDTH = 4;
    /**
     * 长度最小宽度
     */
    public static final int MIN_LENGTH_WIDTH = 1;

    /**
     * 解析 TLV 无序数据流
     *
     * @param data 解析数据流
     * @return 返回键值,当无法解析或者未完全解析时返回已解析出来的数据
     */
    public static Map<Byte, byte[]> parseTLV(byte[] data) {
        return parseTLV(data, MIN_LENGTH_WIDTH);
    }

    /**
     * 解析 TLV 无序数据流
     *
     * @param data        解析数据流
     * @param lengthWidth 长度宽度
     * @return 返回键值,当无法解析或者未完全解析时返回已解析出来的数据
     */
    public static Map<Byte, byte[]> parseTLV(byte[] data, int lengthWidth) {

        // The width is clamped into 1..4, so 0 becomes 1 and 6 becomes 4.
        final int lengthSize = Math.min(Math.max(lengthWidth, MIN_LENGTH_WIDTH), MAX_LENGTH_WIDTH);
        if (data == null) {
            return new HashMap<>();
        }
        //数据流
        final ByteBuffer buffer = ByteBuffer.wrap(data);
        final Map<Byte, byte[]> map = new HashMap<>();
        final int minSize = MIN_TYPE_WIDTH + lengthSize;
        // A trailing fragment shorter than a tag plus a length field is ignored.
        while (buffer.remaining() >= minSize) {
            //数据类型
            final byte type = buffer.get();
            //数据长度
            final byte[] lenArr = new byte[lengthSize];
            buffer.get(lenArr, 0, lengthSize);
            int len = 0;
            for (int i = 0; i < lengthSize; i++) {
                // The length is read little-endian: at width 2, the bytes 0x34 0x12 give 0x1234 =
                // 4660.
                len |= ((lenArr[i] & 0xff) << (i * 8));
            }
            //数据体
            if (len == 0) {
                map.put(type, new byte[0]);
                continue;
            }
            // 剩余的字节数组长度小于 len 值表示数据非法,抛入已解析数据
            if (len < 0 || buffer.remaining() < len) {
                break;
            }
            byte[] val = new byte[len];
            buffer.get(val);
            // put replaces any earlier value under the same tag, so the last occurrence wins.
            map.put(type, val);
        }
        return map;
    }

    /**
     * 构建 TLV 数据流
     *
     * @param params 参数
     * @return 返回 TLV 数据流, 如果不存在数据则返回长度为 0 的数组
     */
    public static byte[] buildTLV(Map<Byte, byte[]> params) {
        return buildTLV(params, MIN_LENGTH_WIDTH);
    }

    /**
     * 构建 TLV 数据流
     *
     * @param params 参数
     * @return 返回 TLV 数据流, 如果不存在数据则返回长度为 0 的数组
     */
    public static byte[] buildTLV(Map<Byte, byte[]> params, int lengthWidth) {
        // Uses the same 1..4 clamp as parseTLV, so a round trip with equal widths lines up.
        final int lengthSize = Math.min(Math.max(lengthWidth, MIN_LENGTH_WIDTH), MAX_LENGTH_WIDTH);
        if (params == null || params.isEmpty()) {
            return new byte[0];
        }
        // The first pass sizes the buffer exactly, with each entry costing 1 tag byte plus
        // lengthSize plus the value length, and a null value counted as empty. For example, {1:
        // [AA, BB]} at width 1 needs 4 bytes.
        int size = 0;
        for (Map.Entry<Byte, byte[]> entry : params.entrySet()) {
            byte[] valArr = entry.getValue();
            if (valArr == null) {
                valArr = new byte[0];
            }
            size += lengthSize + MIN_TYPE_WIDTH + valArr.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(size);
        for (Map.Entry<Byte, byte[]> entry : params.entrySet()) {
            byte type = entry.getKey();
            byte[] valArr = entry.getValue();
            if (valArr == null) {
                valArr = new byte[0];
            }
            final int length = valArr.length;
            // Below width 4, any bit above the field rejects the value: at width 1, a 256-byte
            // value gives length >> 8 == 1 and throws. At width 4, every int length fits.
            if (lengthSize < 4 && (length >> (8 * lengthSize)) != 0) {
                throw new IllegalArgumentException("value too long for length width");
            }
            buffer.put(type);
            // Writes the length low byte first, matching the parser.
            for (int i = 0; i < lengthSize; i++) {
                byte len = (byte) ((length >> (8 * i)) & 0xff);
                buffer.put(len);
            }
            buffer.put(valArr);
        }
        // The buffer is filled exactly, so its backing array is the whole stream, with entries in
        // the map's iteration order.
        return buffer.array();
    }


    /**
     * 解析 TLV 无序数据流。使用 <code>Tag-Length-Value</code> 模式列表，<code>Tag</code> 不变，值不同的情况
     *
     * @param data        解析数据流
     * @param typeWidth   类型宽度
     * @param lengthWidth 长度宽度
     * @return 返回解析后的数据
     */
    public static List<byte[]> parseTLVUnorderedArray(final byte[] data, final int typeWidth, final int lengthWidth) {
        // Unlike parseTLV, the widths here are floored at 1 but not capped at 4.
        if (data == null || data.length == 0) {
            return new ArrayList<>();
        }
        final int typeIndex = Math.max(typeWidth, 1);
        final int lengthBytes = Math.max(lengthWidth, 1);
        // 最小长度
        final int minLen = typeIndex + lengthBytes;
        final ByteBuffer buffer = ByteBuffer.wrap(data);
        final List<byte[]> list = new ArrayList<>();
        // Tag bytes are skipped without being read, so records with different tags all land in the
        // one list.
        while (buffer.remaining() >= minLen) {
            ((Buffer) buffer).position(buffer.position() + typeIndex);
            //数据长度
            long len = 0;
            for (int i = 0; i < lengthBytes; ++i) {
                // The length builds up in a long, so a 4-byte length of 0xFFFFFFFF stays positive
                // and the next check rejects it instead of letting it wrap negative.
                len |= ((buffer.get() & 0xFFL) << (8 * i));
            }
            if (len > Integer.MAX_VALUE) {
                break;
            }
            // 中断解析
            if (buffer.remaining() < len) {
                // A claimed length that runs past the end stops parsing and keeps earlier values:
                // 00 02 AA BB 00 05 CC gives the single value [AA, BB].
                break;
            }
            byte[] val = new byte[(int) len];
            // A zero-length record still adds an empty array, so it counts as an entry.
            if (len > 0) {
                buffer.get(val);
            }
            list.add(val);
        }
        return list;
    }


    /**
     * 解析 TLV 无序数据流。使用 <code>Tag-Length-Value</code> 模式列表， 1 byte tag， 1 byte length，
     *
     * @param data 解析数据流
     * @return 返回解析后的数据,当无法解析或者未完全解析时返回已解析出来的数据
     */
    public static List<byte[]> parseTLVArray(byte[] data) {
        // Tags are discarded, so only the values remain, in stream order.
        return parseTLVUnorderedArray(data, 1, 1);
    }


    /**
     * 构建 TLV 数据流
     *
     * @param list        数据列表
     * @param type        类型
     * @param lengthWidth 长度宽度
     * @return 返回 TLV 数据流
     */
    public static byte[] buildTLVUnorderedArray(List<byte[]> list, byte type, int lengthWidth) {
        final int lengthSize = Math.max(lengthWidth, MIN_LENGTH_WIDTH);
        int size = 0;
        // A null list throws NullPointerException in this loop, while a null element counts as an
        // empty value.
        for (byte[] sublist : list) {
            size += lengthSize + MIN_TYPE_WIDTH + (sublist != null ? sublist.length : 0);
        }
        final ByteBuffer buffer = ByteBuffer.allocate(size);
        for (byte[] container : list) {
            byte[] valArr = container;
            if (valArr == null) {
                valArr = new byte[0];
            }
            final long length = valArr.length;
            if (lengthSize < 4 && (length >> (8 * lengthSize)) != 0) {
                throw new IllegalArgumentException("value too long for length width");
            }
            // Every record gets the same tag byte, so records can be told apart only by their
            // order.
            buffer.put(type);
            for (int i = 0; i < lengthSize; i++) {
                byte len = (byte) ((length >> (8 * i)) & 0xffL);
                buffer.put(len);
            }
            buffer.put(valArr);
        }
        return buffer.array();
    }

    /**
     * 构建 TLV 数据流。 1 byte tag， 1 byte length，
     *
     * @param list 数据列表
     * @return 返回 TLV 数据流
     */
    public static byte[] buildTLVArray(List<byte[]> list) {
        // Uses tag 0 and a one-byte length, which makes it the counterpart of parseTLVArray. A
        // value longer than 255 bytes makes buildTLVUnorderedArray throw.
        return buildTLVUnorderedArray(list, (byte) 0, 1);
    }

}
