package com.tellerix.audio.ota;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Output is 16 magic bytes, 16 info bytes, a CRC of the info bytes, the data, then a CRC of the
 * data, all little-endian. The total is always data.length + 40.
 */
public class OTAUpgrade {

    private static final int MAGIC_WORD = 0xabcd6543;
    private static final int FW_VERSION = 0x00000001;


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
        ByteBuffer buffer1 = ByteBuffer.allocate(16);
        buffer1.order(ByteOrder.LITTLE_ENDIAN);
        // The image size is written twice.
        buffer1.putInt(imageSize);
        buffer1.putInt(imageSize);
        buffer1.putInt(0);
        buffer1.putInt(0);
        byte[] infoArray = buffer1.array();

        //Bin文件头CRC
        int crc32 = CRC32Util.crc32(infoArray);
        ByteBuffer buffer2 = ByteBuffer.allocate(4);
        buffer2.order(ByteOrder.LITTLE_ENDIAN);
        buffer2.putInt(crc32);
        byte[] infoArray2 = buffer2.array();

        //crc末尾
        int crc32_1 = CRC32Util.crc32(data);
        ByteBuffer buffer3 = ByteBuffer.allocate(4);
        buffer3.order(ByteOrder.LITTLE_ENDIAN);
        buffer3.putInt(crc32_1);
        byte[] infoArray3 = buffer3.array();

        byte[] result = new byte[magicArray.length + infoArray.length + infoArray2.length + data.length + infoArray3.length];
        System.arraycopy(magicArray, 0, result, 0, magicArray.length);
        System.arraycopy(infoArray, 0, result, magicArray.length, infoArray.length);
        System.arraycopy(infoArray2, 0, result, magicArray.length + infoArray.length, infoArray2.length);
        System.arraycopy(data, 0, result, magicArray.length + infoArray.length + infoArray2.length, data.length);
        System.arraycopy(infoArray3, 0, result, magicArray.length + infoArray.length + infoArray2.length + data.length, infoArray3.length);

        return result;
    }

}
