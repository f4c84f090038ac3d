package com.selviro.lib.yslink.device.cmd.payload.file;

import com.selviro.lib.yslink.device.cmd.enums.FileType;
import com.selviro.lib.yslink.protocol.command.TLVHelper;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 61-0x03/0x04 list/detail entry payload
 * <p>
 * Fields:
 * - name (1): file name
 * - size (2): bytes
 * - is_dir (3): 0/1
 * - type (4): FileType (uint8 as int)
 * - modify_time (5): timestamp
 * - create_time (6): timestamp
 * - duration (7): audio/video duration
 * - width (8): video width
 * - height (9): video height
 * <p>
 * In a list page the entries are carried as ARRAY items (see {@link TLVHelper}).
 */
public class FileEntry extends TLVPayload {

    /** Item type used when entries are packed into an ARRAY. */
    private static final byte ARRAY_ITEM_TYPE = 0x00;

    private static final byte KEY_NAME = 0x01;
    private static final byte KEY_SIZE = 0x02;
    private static final byte KEY_IS_DIR = 0x03;
    private static final byte KEY_TYPE = 0x04;
    private static final byte KEY_MODIFY_TIME = 0x05;
    private static final byte KEY_CREATE_TIME = 0x06;
    private static final byte KEY_DURATION = 0x07;
    private static final byte KEY_WIDTH = 0x08;
    private static final byte KEY_HEIGHT = 0x09;

    private String name;
    private long size;
    private boolean isDir;
    private int type;
    private long modifyTime;
    private long createTime;
    private int duration;
    private int width;
    private int height;

    @Override
    public void parsePayload(byte[] data) throws Exception {
        super.parsePayload(data);
        name = getOrDefString(KEY_NAME, "");
        size = getOrDefLong(KEY_SIZE, 0L);
        isDir = getOrDefBoolean(KEY_IS_DIR, false);
        // A missing type reads as 0, and getFileType then looks up 0.
        type = getOrDefByteToInt(KEY_TYPE, 0);
        modifyTime = getOrDefLong(KEY_MODIFY_TIME, 0L);
        createTime = getOrDefLong(KEY_CREATE_TIME, 0L);
        duration = getOrDefInt(KEY_DURATION, 0);
        width = getOrDefInt(KEY_WIDTH, 0);
        height = getOrDefInt(KEY_HEIGHT, 0);
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isDir() {
        return isDir;
    }

    public int getType() {
        return type;
    }

    public FileType getFileType() {
        return FileType.fromValue((byte) type);
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the raw value bytes of a field by its key.
     */
    public byte[] getRawExtension(byte key) {
        // Works for any key, including ones this class does not map to a field.
        return getValue(key);
    }

    @Override
    public String toString() {
        return "FileEntry{" +
                "name='" + name + '\'' +
                ", size=" + size +
                ", isDir=" + isDir +
                ", type=" + getFileType() +
                ", modifyTime=" + modifyTime +
                ", createTime=" + createTime +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    // ---- Paging encode / parse / size helpers ----

    /**
     * Computes the entry count to request per page.
     * <p>
     * The result is {@code bufferSize * 256} divided by the encoded length of a full entry whose
     * name is {@code nameLength} bytes long, capped at {@code maxPageSize} and at least 1.
     *
     * @param bufferSize  buffer size reported by the device
     * @param nameLength  name length in bytes assumed for each entry
     * @param maxPageSize upper cap
     */
    public static int calcPageSize(int bufferSize, int nameLength, int maxPageSize) {
        // Length of a full entry with a nameLength-byte name
        int entryLen = new FileEntry()
                .putKV(KEY_NAME, new byte[nameLength])
                .putLong(KEY_SIZE, 0L)
                .putBoolean(KEY_IS_DIR, false)
                .putByte(KEY_TYPE, (byte) 0)
                .putLong(KEY_MODIFY_TIME, 0L)
                .putLong(KEY_CREATE_TIME, 0L)
                .putInt(KEY_DURATION, 0)
                .putInt(KEY_WIDTH, 0)
                .putInt(KEY_HEIGHT, 0)
                .getPayload()
                .length;
        // The sample entry has all nine fields present. Example: bufferSize 4 and an entryLen of
        // 64 give 4 * 256 / 64 = 16 entries per page.
        int pageSize = bufferSize * 256 / entryLen;
        // Clamped to [1, maxPageSize]. A result of 16 with maxPageSize 10 yields 10. A zero
        // bufferSize, or an entry longer than bufferSize * 256, still yields 1.
        return Math.max(1, Math.min(pageSize, maxPageSize));
    }

    /** Encodes entries into the {@link TLVHelper#buildTLVUnorderedArray(java.util.List, byte, int)} format. */
    static byte[] encodeEntries(List<FileEntry> entries) {
        List<byte[]> items = new ArrayList<>(entries.size());
        for (FileEntry entry : entries) {
            // Uses each entry's current payload bytes, so entries built with put calls are sent
            // exactly as built.
            items.add(entry.getPayload());
        }
        // Every item is tagged ARRAY_ITEM_TYPE. parseEntries reads the same ARRAY layout back.
        return TLVHelper.buildTLVUnorderedArray(items, ARRAY_ITEM_TYPE, 1);
    }

    /** Decodes entries from the ARRAY value bytes; returns an empty List when there are none. */
    static List<FileEntry> parseEntries(byte[] raw) {
        List<byte[]> items = TLVHelper.parseTLVArray(raw);
        // Returns a shared immutable empty list. A non-empty result is a fresh mutable list.
        if (items.isEmpty()) {
            return Collections.emptyList();
        }
        List<FileEntry> entries = new ArrayList<>(items.size());
        for (byte[] item : items) {
            try {
                FileEntry entry = new FileEntry();
                // A failing item is skipped, so a page may hold fewer entries than the device
                // packed, and no error is reported.
                entry.parsePayload(item);
                entries.add(entry);
            } catch (Exception e) {
                // Tolerate a single unparsable entry without affecting the others
            }
        }
        return entries;
    }
}
