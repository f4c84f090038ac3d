/*
 * Wraps an image in a container: a 16-byte block of fixed words, a 16-byte info block holding the
 * image size twice and then two zeros, the CRC of that info block, the image, and a trailing CRC
 * of the image. Every field is little-endian, and the output is 40 bytes longer than the input.
 */
package com.tellerix.audio.ota;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OTAUpgrade {

    private static final int MAGIC_WORD = 0xabcd6543;
    private static final int FW_VERSION = 0x00000001;


    /**
     * With main's 2304-byte image, the data sits at offset 36, its CRC at 2340, and the result is
     * 2344 bytes.
     */
    public byte[] getBytes(byte[] data) {
        int imageSize = data.length;

        //组装Bin文件头起始前16字节
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(MAGIC_WORD);
        buffer.putInt(FW_VERSION);
        buffer.putInt(0x1000);
        buffer.putInt(0xffffffff);
        byte[] magicArray = buffer.array();

        //组装Bin文件头第16-31字节
        ByteBuffer infoBuffer = ByteBuffer.allocate(16);
        infoBuffer.order(ByteOrder.LITTLE_ENDIAN);
        infoBuffer.putInt(imageSize);
        infoBuffer.putInt(imageSize);
        infoBuffer.putInt(0);
        infoBuffer.putInt(0);
        byte[] infoArray = infoBuffer.array();

        //Bin文件头CRC
        int infoCrc = CRC32Util.crc32(infoArray);
        ByteBuffer infoCrcBuffer = ByteBuffer.allocate(4);
        infoCrcBuffer.order(ByteOrder.LITTLE_ENDIAN);
        infoCrcBuffer.putInt(infoCrc);
        byte[] infoCrcArray = infoCrcBuffer.array();

        //crc末尾
        int dataCrc = CRC32Util.crc32(data);
        ByteBuffer dataCrcBuffer = ByteBuffer.allocate(4);
        dataCrcBuffer.order(ByteOrder.LITTLE_ENDIAN);
        dataCrcBuffer.putInt(dataCrc);
        byte[] dataCrcArray = dataCrcBuffer.array();

        byte[] result = new byte[magicArray.length + infoArray.length + infoCrcArray.length + data.length + dataCrcArray.length];
        System.arraycopy(magicArray, 0, result, 0, magicArray.length);
        System.arraycopy(infoArray, 0, result, magicArray.length, infoArray.length);
        System.arraycopy(infoCrcArray, 0, result, magicArray.length + infoArray.length, infoCrcArray.length);
        System.arraycopy(data, 0, result, magicArray.length + infoArray.length + infoCrcArray.length, data.length);
        System.arraycopy(dataCrcArray, 0, result, magicArray.length + infoArray.length + infoCrcArray.length + data.length, dataCrcArray.length);

        return result;
    }

}
