/*
 * Describes how much room is left in an audio buffer for one audio source. The byte form is 5
 * bytes, a one-byte source followed by a four-byte big-endian free size: parseData reads it and
 * toData writes it. The same two fields also travel through Parcel in a fixed order. Objects can
 * instead be built empty and filled with the chained setters.
 */
package com.jieli.bluetooth.bean.translation;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.exception.ParseDataException;
import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 音频包缓存信息
 */
public class CacheBufInfo implements IDataOp, Parcelable {
    private int source;// 音频数据来源
    private int leftSize; // 缓存区剩余容量

    /**
     * 构造器
     *
     * @param data 数据
     * @throws ParseDataException 解析异常
     */
    public CacheBufInfo(byte[] data) throws ParseDataException {
        // parseData returns -1 for null or input shorter than 5 bytes, and that value becomes the
        // exception code.
        int result = parseData(data);
        if (result <= 0) {
            throw new ParseDataException(result);
        }
    }

    /**
     * 构造器
     */
    public CacheBufInfo() {
    }

    /**
     * 构造器
     *
     * @param parcel Parcel数据
     */
    public CacheBufInfo(Parcel parcel) {
        // Reads source and then leftSize, the same order writeToParcel uses.
        source = parcel.readInt();
        leftSize = parcel.readInt();
    }

    /**
     * 获取缓冲区剩余容量大小
     *
     * @return 缓冲区剩余容量大小
     */
    public int getLeftSize() {
        return leftSize;
    }

    /**
     * 获取音频数据来源
     *
     * @return 音频数据来源
     */
    public int getSource() {
        return source;
    }


    @Override
    public int parseData(byte[] audioData) {
        // Bytes after the first five are ignored, so any valid input returns 5.
        if(null == audioData || audioData.length < 5) return -1;
        ByteBuffer buffer = ByteBuffer.wrap(audioData);
        setSource(CHexConver.byteToInt(buffer.get()));
        // ByteBuffer reads big-endian by default, matching the intToBigBytes encoding in toData.
        setLeftSize(buffer.getInt());
        return buffer.position();
    }

    /**
     * 设置缓存区剩余容量
     *
     * @param leftSize          剩余容量
     * @return 缓存包缓存信息对象
     */
    public CacheBufInfo setLeftSize(int leftSize) {
        this.leftSize = leftSize;
        return this;
    }

    /**
     * 设置音频数据来源
     *
     * @param source 音频数据来源
     * @return 缓存区对象
     */
    public CacheBufInfo setSource(int source) {
        this.source = source;
        return this;
    }

    @Override
    public byte[] toData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Only the low byte of source is written, so a value such as 256 is sent as 0.
            baos.write(source);
            baos.write(CHexConver.intToBigBytes(leftSize));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    @Override
    public String toString() {
        return "CacheBufInfo{" +
                "source=" + AudioData.printfAudioSource(source) +
                ", leftSize=" + leftSize +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(source);
        dest.writeInt(leftSize);
    }

    public static final Creator<CacheBufInfo> CREATOR = new Creator<CacheBufInfo>() {
        @Override
        public CacheBufInfo createFromParcel(Parcel in) {
            return new CacheBufInfo(in);
        }

        @Override
        public CacheBufInfo[] newArray(int size) {
            return new CacheBufInfo[size];
        }
    };
}
