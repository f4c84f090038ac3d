/*
 * Packs tone audio into a flashable image in three layers. replaceTheme writes a theme header, one
 * 16-byte slot per tone id and the 4-byte-padded audio, then puts an ImageHeader in front that
 * carries that data's length and CRC. getBytes wraps a given image with OTAUpgrade and prepends an
 * 18-byte big-endian record of ids, length, image type and CRC. main shows the needed order:
 * replaceTheme, then an OTAFile around its output, then getBytes written to disk.
 */
package com.tellerix.audio.ota;

import com.selviro.lib.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class OTAFile {
    private final int vid, pid, version;
    private final ImageType imageId;

    private final byte[] data;

    public OTAFile(byte[] data, int pid, int vid, int version, ImageType type) {
        this.data = data;
        this.pid = pid;
        this.vid = vid;
        this.version = version;
        this.imageId = type;
    }


    /**
     * The length and CRC in the record cover the OTAUpgrade output, not the raw data, and vid, pid
     * and version are cut to their low 16 bits. With main's 2304-byte image, OTAUpgrade yields
     * 2344 bytes and the result is 2362.
     */
    public byte[] getBytes() {
        OTAUpgrade upgrade = new OTAUpgrade();
        byte[] totalBin = upgrade.getBytes(data);

        int length = totalBin.length;
        int crc32 = CRC32Util.crc32(totalBin);

        // 3 shorts plus 3 ints make 18 bytes; this record is big-endian, unlike the little-endian
        // inner headers.
        ByteBuffer buffer = ByteBuffer.allocate(18);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putShort((short) vid);
        buffer.putShort((short) pid);
        buffer.putShort((short) version);

        buffer.putInt(length);
        buffer.putInt(imageId.getValue());
        buffer.putInt(crc32);

        byte[] infoBytes = buffer.array();
        byte[] result = new byte[infoBytes.length + totalBin.length];

        System.arraycopy(infoBytes, 0, result, 0, infoBytes.length);
        System.arraycopy(totalBin, 0, result, infoBytes.length, totalBin.length);

        return result;
    }


    /**
     * Builds two 1000-byte sample clips with ids 0 and 1, maps tone 2 to clip 0 and tone 6 to clip
     * 1, and writes the packed file to the working directory.
     */
    public static void main(String[] args) throws IOException {
        List<WavInfo> wavEncodedData = new ArrayList<>();

        byte[] wav1 = "1234567890".repeat(100).getBytes();
        byte[] wav2 = "ABCDEFGHIJ".repeat(100).getBytes();
        wavEncodedData.add(new WavInfo(0, wav1, 16000, CodecType.MSBC));
        wavEncodedData.add(new WavInfo(1, wav2, 16000, CodecType.MSBC));

        List<ToneInfo> toneInfos = new ArrayList<>();
        toneInfos.add(new ToneInfo(2, 0, 0));
        toneInfos.add(new ToneInfo(6, 1, 0));

        byte[] totalImage = replaceTheme(15, wavEncodedData, toneInfos);
        OTAFile file = new OTAFile(totalImage, 0x7035, 0x076e, 0x1001, ImageType.THEME0);
        try (FileOutputStream outputStream = new FileOutputStream("android_gen_ota.bin")) {
            outputStream.write(file.getBytes());
        }
    }


    /**
     * wavEncodedData must be non-empty, since get(0) throws on an empty list, and it must be
     * mutable, because it is sorted in place.
     */
    public static byte[] replaceTheme(
            int toneNum,
            List<WavInfo> wavEncodedData,
            List<ToneInfo> toneInfos) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Theme File Header
        ThemeHeader header = new ThemeHeader(toneNum, 1);

        // Codec and sample rate come from the first element in the caller's order, read before the
        // sort below, and apply to the whole theme.
        header.setCodecType(wavEncodedData.get(0).getCodecType());
        header.setSampleRate(wavEncodedData.get(0).getSampleRate());

        try {
            bos.write(header.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        int maxToneId = toneInfos.stream()
                .mapToInt(ToneInfo::getToneid)
                .max()
                .orElse(-1);

        // Only an empty toneInfos list returns here, with an empty array, and the header already
        // written to bos is dropped.
        if (maxToneId == -1 && toneInfos.isEmpty()) {
            return new byte[0];
        }

        // The table covers both toneNum and the largest tone id: toneNum 15 with max id 6 gives 15
        // slots, and max id 20 would give 21.
        int actualMaxToneId = Math.max(maxToneId + 1, toneNum);

        ToneItem[] toneItems = new ToneItem[actualMaxToneId];
        for (int i = 0; i < actualMaxToneId; i++) {
            // A slot no tone fills is written with offset 0, length 0 and rate 16000.
            toneItems[i] = new ToneItem();
        }

        // Offsets count from the start of the theme header: 32 header bytes plus 16 per slot, so
        // 15 slots give 272.
        int baseOffset = 32 + actualMaxToneId * 16;

        // Sorting by id makes the order of the audio blocks written below match the order in which
        // offsets are summed.
        wavEncodedData.sort((w1, w2) -> Integer.compare(w1.getId(), w2.getId()));

        for (ToneInfo info : toneInfos) {

            // Takes the first clip with a matching id; a tone naming an absent clip is skipped and
            // its slot keeps its defaults.
            WavInfo wavInfo = wavEncodedData.stream()
                    .filter(w -> w.getId() == info.getWavid())
                    .findFirst()
                    .orElse(null);

            if (wavInfo == null) continue;

            int toneId = info.getToneid();

            if (toneId >= 0 && toneId < actualMaxToneId) {
                ToneItem item = toneItems[toneId];

                item.setLen(wavInfo.getLength());
                // Sums the padded sizes of the clips sorted before this one, compared by identity.
                // In main, tone 2 gets clip 0 at 272 and tone 6 gets clip 1 at 272 + 1000 = 1272.
                // Tones sharing a clip share an offset.
                int offset = baseOffset;
                for (WavInfo w : wavEncodedData) {
                    if (w == wavInfo) break;
                    offset += w.getSize();
                }
                item.setOffset(offset);
                item.setSampleRate(wavInfo.getSampleRate());

                // The slot records the unpadded length, but the offset adds the padded sizes of
                // earlier wavs, so every offset stays 4-byte aligned.
            } else {
                // Only negative ids reach here, because actualMaxToneId is always above the
                // largest id.
                LogUtil.info("OTAFile", "Skip invalid toneId: " + info.getToneid());
            }
        }

        // Every slot is written in index order, so slot i starts at byte 32 + 16 * i of the theme
        // data.
        for (int i = 0; i < actualMaxToneId; i++) {
            ToneItem item = toneItems[i];
            try {
                bos.write(item.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // WAV Data
        for (WavInfo wavInfo : wavEncodedData) {
            // Each clip is written once in sorted order, padded to a multiple of 4, including
            // clips no tone refers to.
            try {
                bos.write(wavInfo.getFormatData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] themeBin = bos.toByteArray();
        int crc32 = CRC32Util.crc32(themeBin);
        // The length and CRC cover the theme header, the table and the audio, but not this 32-byte
        // header; start and stack are 0.
        ImageHeader imageHeader = new ImageHeader(themeBin.length, crc32, 0, 0);
        byte[] bytes = imageHeader.getBytes();

        byte[] result = new byte[bytes.length + themeBin.length];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        System.arraycopy(themeBin, 0, result, bytes.length, themeBin.length);
        return result;
    }

}
