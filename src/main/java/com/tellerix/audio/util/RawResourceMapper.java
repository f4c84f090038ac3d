package com.tellerix.audio.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseArray;

import com.blankj.utilcode.util.FileIOUtils;
import com.tellerix.audio.R;
import com.tellerix.audio.data.DiySleepAudioItem;
import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.ota.CodecType;
import com.tellerix.audio.ota.ToneInfo;
import com.tellerix.audio.ota.WavInfo;
import com.selviro.lib.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RawResourceMapper {

    /**
     * Maps toneId to a raw resource id, with -1 as the not-found marker. It is static and
     * unsynchronised, so every caller shares and mutates the same map.
     */
    private static final SparseArray<Integer> TONE_ID_TO_RAW_MAP = new SparseArray<>();

    // Static initialization block to set up the mapping
    static {
        initDefaultMapping();
    }

    /**
     * Initializes default toneId to raw resource ID mapping
     */
    public static void initDefaultMapping() {
        // Clearing first means a re-run also drops entries added through addToneIdMapping.
        TONE_ID_TO_RAW_MAP.clear();

        TONE_ID_TO_RAW_MAP.put(1, R.raw.wgrm);
        TONE_ID_TO_RAW_MAP.put(2, R.raw.cyqy);
        TONE_ID_TO_RAW_MAP.put(3, R.raw.lffy);
        TONE_ID_TO_RAW_MAP.put(4, R.raw.xmcc);
        TONE_ID_TO_RAW_MAP.put(5, R.raw.zrys);
        TONE_ID_TO_RAW_MAP.put(6, R.raw.zxcm);
        TONE_ID_TO_RAW_MAP.put(7, R.raw.brown_noise);
        TONE_ID_TO_RAW_MAP.put(8, R.raw.green_noise);
        TONE_ID_TO_RAW_MAP.put(9, R.raw.fwsq);
        TONE_ID_TO_RAW_MAP.put(10, R.raw.klfs);
    }

    /**
     * Get raw resource ID by toneId
     * @param toneId The unique identifier for the sound
     * @return The raw resource ID, or -1 if not found
     */
    public static int getRawResIdByToneId(int toneId) {
        // Returns -1 for unmapped ids, including every id after clearAllMappings().
        return TONE_ID_TO_RAW_MAP.get(toneId, -1);
    }

    /**
     * Read raw resource as byte array
     * @param context Android context
     * @param toneId The unique identifier for the sound
     * @return byte array of the raw resource
     * @throws IllegalArgumentException if toneId has no mapping
     * @throws IOException if file reading fails
     */
    public static byte[] readRawResourceToByteArray(Context context, int toneId) throws IOException {
        // Get the resource ID from mapping
        int rawResId = getRawResIdByToneId(toneId);

        LogUtil.info("RawResourceMapper", "Reading raw resource-----: " + rawResId);
        
        // Fail if resource ID not found
        if (rawResId == -1) {
            throw new IllegalArgumentException("toneId not found in mapping: " + toneId);
        }
        
        InputStream is = null;
        ByteArrayOutputStream buffer = null;
        
        try {
            // Open the raw resource
            is = context.getResources().openRawResource(rawResId);
            
            // Create byte array buffer
            buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            
            // Read resource content to byte array
            while ((nRead = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            
            // Return byte array
            return buffer.toByteArray();
        } finally {
            // Close resources
            if (is != null) {
                // Closed in finally, so the stream is released whether reading succeeds or throws.
                is.close();
            }
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Builds one WavInfo per usable item, in input order. DIY items are read from their file path
     * and skipped when the read returns null. Other items go through the toneId map and are
     * skipped if unmapped or unreadable. A non-numeric index throws NumberFormatException out of
     * this method.
     */
    public static List<WavInfo> buildWavInfoList(Context context, List<SleepAudioItem> sleepAudioItems) {
        List<WavInfo> wavInfoList = new ArrayList<>();
        for (SleepAudioItem sleepAudioItem : sleepAudioItems) {
            if (sleepAudioItem instanceof DiySleepAudioItem) {
                byte[] wavData = FileIOUtils.readFile2BytesByChannel(((DiySleepAudioItem) sleepAudioItem).getFilePath());
                if (wavData == null) {
                    continue;
                }
                wavInfoList.add(new WavInfo(
                        Integer.parseInt(sleepAudioItem.getIndex()),
                        wavData,
                        16000,
                        CodecType.SBC
                ));
                continue;
            }
            int toneId = sleepAudioItem.getToneId();
            int rawResId = getRawResIdByToneId(toneId);

            // Checking here keeps readRawResourceToByteArray's IllegalArgumentException from being
            // thrown inside this loop.
            if (rawResId == -1) {
                continue;
            }

            try {
                byte[] wavData = readRawResourceToByteArray(context, toneId);
                wavInfoList.add(new WavInfo(
                        Integer.parseInt(sleepAudioItem.getIndex()),
                        wavData,
                        16000,
                        CodecType.SBC
                ));
            } catch (IOException e) {
                LogUtil.error("RawResourceMapper", "Failed to read raw resource: " + e.getMessage());
            }
        }
        return wavInfoList;
    }

    /**
     * Build ToneInfo list from SleepAudioItem list
     * @param sleepAudioItems List of SleepAudioItem to convert
     * @return List of ToneInfo objects
     */
    public static List<ToneInfo> buildToneInfoList(List<SleepAudioItem> sleepAudioItems) {
        // ToneIds come from list position, not from the items: position 0 gets 0x14 and position 3
        // gets 0x17. audioIndex is the item's index parsed as an integer.
        List<ToneInfo> toneInfoList = new ArrayList<>();

        int[] toneIds = new int[sleepAudioItems.size()];

        // Generate toneIds starting from 0x14 sequentially
        for (int i = 0; i < sleepAudioItems.size(); i++) {
            toneIds[i] = 0x14 + i;
            ToneInfo toneInfo = new ToneInfo(
                    0x14 + i,  // toneId
                    Integer.parseInt(sleepAudioItems.get(i).getIndex()),  // audioIndex
                    0  // play times, default value
            );
            toneInfoList.add(toneInfo);
        }

        return toneInfoList;
    }

    /**
     * Play audio resource by toneId
     * @param context Android context
     * @param toneId The unique identifier for the sound
     */
    public static void playAudioByToneId(Context context, int toneId) {
        int rawResId = getRawResIdByToneId(toneId);
        
        if (rawResId == -1) {
            // Resource not found
            return;
        }
        
        // Play audio file
        MediaPlayer mp = MediaPlayer.create(context, rawResId);
        if (mp != null) {
            mp.start();
        }
    }

    /**
     * Add custom toneId to raw resource ID mapping
     * @param toneId The unique identifier for the sound
     * @param rawResId The corresponding raw resource ID
     */
    public static void addToneIdMapping(int toneId, int rawResId) {
        // Replaces any existing entry for the same toneId.
        TONE_ID_TO_RAW_MAP.put(toneId, rawResId);
    }

    /**
     * Clear all mappings
     */
    public static void clearAllMappings() {
        TONE_ID_TO_RAW_MAP.clear();
    }
}
