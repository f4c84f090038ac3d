/*
 * Carries one translation audio packet: a source, an encoding type, a sequence count, a two-byte
 * CRC and the payload, plus the block size used to split it. Raw bytes are decoded by parseData
 * and encoded by toData in a 7-byte header plus payload layout. Between Android components the
 * same fields, including blockMtu, go through Parcel, with writeToParcel and the Parcel
 * constructor using one field order. The block size is fixed by the type in the five-argument
 * constructor, or set later through setBlockMtu.
 */
package com.jieli.bluetooth.bean.translation;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.constant.Constants;
import com.jieli.bluetooth.exception.ParseDataException;
import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * 翻译音频数据
 */
public class AudioData implements IDataOp, Parcelable {

    private byte[] audioData;// 音频数据
    /**
     * Set to 210 or 200 by the five-argument constructor and restored by the Parcel constructor;
     * instances built from raw bytes keep 0 until setBlockMtu is called.
     */
    private int blockMtu;// 设置分包的大小

    private int count;// 音频序号
    private short crc;// 音频数据的两字节校验值
    private int source;// 音频来源
    private int type;// 音频编码方式


    /**
     * 构造器
     *
     * @param audioData 音频原始数据
     * @throws ParseDataException 解析异常
     */
    public AudioData(byte[] audioData) throws ParseDataException {
        // Starts with an empty payload so that getDataSize and toString still work when the parsed
        // length is zero or larger than the bytes left. parseData returns 0 for null or fewer than
        // 7 bytes, and that 0 becomes the exception code.
        this.audioData = new byte[0];
        int result = parseData(audioData);
        if (result <= 0) {
            throw new ParseDataException(result);
        }
    }

    /**
     * 构造器
     *
     * @param source    音频来源
     * @param type      音频编码
     * @param audioData 音频数据
     */
    public AudioData(int source, int type, byte[] audioData) {
        // The sequence number defaults to 0, and the CRC is computed over the payload by
        // CryptoUtil.CRC16 with 0 as its second argument.
        this(source, type, 0, CryptoUtil.CRC16(audioData, (short) 0), audioData);
    }

    /**
     * 构造器
     *
     * @param source    音频来源
     * @param type      音频编码
     * @param count     序号
     * @param crc       校验值
     * @param audioData 音频数据
     */
    public AudioData(int source, int type, int count, short crc, byte[] audioData) {
        this.source = source;
        this.type = type;
        this.count = count;
        this.crc = crc;
        this.audioData = audioData;
        // Type 4 gets a 210-byte block size; every other type gets 200.
        if (type == 4) {
            this.blockMtu = 210;
        } else {
            this.blockMtu = 200;
        }
    }

    /**
     * 构造器
     *
     * @param parcel Parcel数据
     */
    public AudioData(Parcel parcel) {
        source = parcel.readInt();
        type = parcel.readInt();
        count = parcel.readInt();
        // The CRC travels as an int and is narrowed back to short, so negative values round-trip
        // unchanged.
        crc = (short) parcel.readInt();
        // Throws if the parcel held a null array.
        audioData = Objects.requireNonNull(parcel.createByteArray());
        blockMtu = parcel.readInt();
    }

    public static final int SOURCE_UNKNOWN = -1;
    public static final int SOURCE_FILE = 0;// 音频文件
    public static final int SOURCE_DEVICE_MIC = 1;// 设备mic
    public static final int SOURCE_PHONE_MIC = 2;// 手机mic
    public static final int SOURCE_E_SCO_UP_LINK = 3;// eSCO上行
    public static final int SOURCE_E_SCO_DOWN_LINK = 4;// eSCO下行
    public static final int SOURCE_M_SBC = 5;// mSBC
    public static final int SOURCE_E_SCO_MIX = 6;// eSCO合并

    /**
     * 打印音频来源
     *
     * @param source 音频来源
     * @return 音频来源字符串
     */
    public static String printfAudioSource(int source) {
        switch (source) {
            case SOURCE_FILE:
                return "SOURCE_FILE(0)";
            case SOURCE_DEVICE_MIC:
                return "SOURCE_DEVICE_MIC(1)";
            case SOURCE_PHONE_MIC:
                return "SOURCE_PHONE_MIC(2)";
            case SOURCE_E_SCO_UP_LINK:
                return "SOURCE_E_SCO_UP_LINK(3)";
            case SOURCE_E_SCO_DOWN_LINK:
                return "SOURCE_E_SCO_DOWN_LINK(4)";
            case SOURCE_M_SBC:
                return "SOURCE_M_SBC(5)";
            case SOURCE_E_SCO_MIX:
                return "SOURCE_E_SCO_MIX(6)";
            // SOURCE_UNKNOWN (-1) has no case of its own and falls through here, giving
            // UNKNOWN_SOURCE(-1).
            default:
                return "UNKNOWN_SOURCE(" + source + ")";
        }
    }

    /**
     * 获取音频数据
     *
     * @return 音频数据
     */
    public byte[] getAudioData() {
        return audioData;
    }

    /**
     * 获取每一包音频数据最大值
     *
     * @return 每一包最大值
     */
    public int getBlockMtu() {
        return blockMtu;
    }

    /**
     * 获取音频包序号
     *
     * @return 音频包序号
     */
    public int getCount() {
        return count;
    }

    /**
     * 获取crc校验值
     *
     * @return crc校验值
     */
    public short getCrc() {
        return crc;
    }

    /**
     * 获取音频数据长度
     *
     * @return 音频数据长度
     */
    public int getDataSize() {
        return audioData.length;
    }

    /**
     * 获取音频数据来源
     *
     * @return 音频数据来源
     */
    public int getSource() {
        return source;
    }

    /**
     * 获取音频数据编码类型
     *
     * @return 音频数据编码类型
     */
    public int getType() {
        return type;
    }

    @Override
    public int parseData(byte[] audioData) {
        // The header is 7 bytes: source, type and count as one byte each, then the CRC and the
        // payload length as two-byte big-endian shorts, which is ByteBuffer's default order.
        if(null == audioData || audioData.length < 7) return 0;
        ByteBuffer buffer = ByteBuffer.wrap(audioData);
        source = CHexConver.byteToInt(buffer.get());
        type = CHexConver.byteToInt(buffer.get());
        count = CHexConver.byteToInt(buffer.get());
        crc = buffer.getShort();
        // The length is a signed short, so a field above 32767 reads as negative and no payload is
        // taken.
        int len = buffer.getShort();
        // Example: a 10-byte input whose length field is 3 fills a 3-byte payload and returns 10.
        // If the field said 5, only 3 bytes remain, so the payload is left as it was and 7 is
        // returned.
        if (len > 0 && buffer.remaining() >= len) {
            this.audioData = new byte[len];
            buffer.get(this.audioData);
        }
        return buffer.position();
    }

    /**
     * 设置每一包音频数据的最大值
     *
     * @param maxSize 每一包音频数据的最大值
     * @return 音频数据对象
     */
    public AudioData setBlockMtu(int maxSize) {
        blockMtu = maxSize;
        return this;
    }

    @Override
    public byte[] toData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so source, type and
            // count above 255 shrink to one byte, the same width parseData reads.
            baos.write(source);
            baos.write(type);
            baos.write(count);
            baos.write(CHexConver.shortToBigBytes(crc));
            int len = audioData.length;
            // blockMtu is not part of the byte form; only the header and payload are written.
            baos.write(CHexConver.int2byte2(len));
            if (len > 0) {
                baos.write(audioData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    @Override
    public String toString() {
        return "AudioData{" +
                "source=" + printfAudioSource(source) +
                ", type=" + Constants.printAudioType(type) +
                ", count=" + count +
                ", crc=" + CommonUtil.formatInt(crc) +
                ", audioData=" + audioData.length +
                ", blockMtu=" + blockMtu +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(source);
        dest.writeInt(type);
        dest.writeInt(count);
        // The order of these writes must match the reads in the Parcel constructor.
        dest.writeInt(crc);
        dest.writeByteArray(audioData);
        dest.writeInt(blockMtu);
    }

    public static final Creator<AudioData> CREATOR = new Creator<AudioData>() {
        @Override
        public AudioData createFromParcel(Parcel in) {
            return new AudioData(in);
        }

        @Override
        public AudioData[] newArray(int size) {
            return new AudioData[size];
        }
    };
}
