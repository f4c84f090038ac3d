/*
 * Encodes a command into one or more byte frames and decodes a single received frame back into its
 * fields. buildFrames cuts the command payload into chunks of at most maxFramePayload bytes and
 * writes a 9-byte header, the chunk and a CRC16 trailer into each frame. parse checks a frame's
 * header byte, command type, index range, declared length and CRC before returning a DataPacket.
 * Both methods share calcCrc16 and the same byte layout, so a change to one side must be mirrored
 * in the other.
 */
package com.selviro.lib.yslink.protocol.core;

import com.selviro.lib.yslink.protocol.command.Command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DataPacket {

        /**
         * Header layout by byte: 0 frame header, 1 sequence number in its low four bits, 2-3
         * command low byte first, 4 command type, 5 frame index, 6 total frames minus one, 7-8
         * payload length low byte first; the payload starts at byte 9.
         */
        final static int CMD_HEADER_LENGTH = 9;
        final static int CMD_CRC_LENGTH = 2;
        /**
         * A frame with an empty payload is exactly 11 bytes long, and parse rejects anything
         * shorter.
         */
        final static int MIN_FRAME_LENGTH = CMD_HEADER_LENGTH + CMD_CRC_LENGTH;

        final short cmd;
        final byte cmdType;
        final byte seqNum;
        final int frameSeq;
        /**
         * Holds the real frame count, the header byte plus one, so its range is 1 to 256.
         */
        final int totalFrames;
        final byte[] payload;
        final short crc;

        DataPacket(short cmd, byte cmdType, byte seqNum,
                   int frameSeq, int totalFrames,
                   byte[] payload, short crc) {
            this.cmd = cmd;
            this.cmdType = cmdType;
            this.seqNum = seqNum;
            this.frameSeq = frameSeq;
            this.totalFrames = totalFrames;
            this.payload = payload;
            this.crc = crc;
        }

        @Override
        public String toString() {
            return "DataPacketTest{" +
                    "cmd=" + cmd +
                    ", cmdType=" + cmdType +
                    ", seqNum=" + seqNum +
                    ", frameSeq=" + frameSeq +
                    ", totalFrames=" + totalFrames +
                    ", payload=" + Arrays.toString(payload) +
                    ", crc=" + crc +
                    '}';
        }

        /**
         * 构建规范数据帧
         */
        static List<byte[]> buildFrames(byte seqNum, Command command, int maxFramePayload) {

            short cmd = command.getCommand();
            byte commandType = command.getCommandType();
            byte[] payload = command.getPayload();

            // A null payload is sent as a single frame whose length field is zero.
            if (payload == null) {
                payload = new byte[0];
            }

            List<byte[]> frames = new ArrayList<>();

            int totalFrames;

            if (payload.length == 0) {
                totalFrames = 1;
            } else {
                // Example: a 300-byte payload with maxFramePayload 128 gives ceil(2.34) = 3 frames
                // carrying 128, 128 and 44 bytes. A maxFramePayload of 0 makes the quotient
                // infinite, which casts to Integer.MAX_VALUE and is rejected below.
                totalFrames = (int) Math.ceil((double) payload.length / maxFramePayload);
            }

            // The header stores totalFrames - 1 in one byte, so 256 frames (byte value 255) is the
            // most it can express.
            if (totalFrames > 256) {
                throw new IllegalArgumentException("Payload too large for max frames (max " + (maxFramePayload * 256) + " bytes)");
            }

            int offset = 0;

            for (int frameSeq = 0; frameSeq < totalFrames; frameSeq++) {

                // offset advances by each chunk, so only the last frame can be shorter than
                // maxFramePayload.
                int currentPayloadLength = Math.min(payload.length - offset, maxFramePayload);

                // For the 300-byte example the frames are 139, 139 and 55 bytes long.
                int frameLength = CMD_HEADER_LENGTH + currentPayloadLength + CMD_CRC_LENGTH;

                byte[] frame = new byte[frameLength];

                int pos = 0;

                // 帧头
                frame[pos++] = Command.FRAME_HEADER;

                // 序列号 && 保留3  (1个字节)
                frame[pos++] = (byte) (seqNum & 0x0F);

                // 命令 (2个字节)
                frame[pos++] = (byte) (cmd & 0xFF);
                // The command goes out low byte first, matching how parse rebuilds it from bytes 2
                // and 3.
                frame[pos++] = (byte) ((cmd >> 8) & 0xFF);

                // 命令类型 && 保留6 (1个字节)
                frame[pos++] = commandType;

                // 帧序号 && 总帧数减1
                frame[pos++] = (byte) (frameSeq & 0xFF);
                // Every frame of one command repeats the same count byte, and only the index byte
                // tells them apart.
                frame[pos++] = (byte) ((totalFrames - 1) & 0xFF);

                // 有效载荷长度 (2个字节，低字节在前)
                frame[pos++] = (byte) (currentPayloadLength & 0xFF);
                frame[pos++] = (byte) ((currentPayloadLength >> 8) & 0xFF);

                // 拷贝有效载荷 (可选)
                if (currentPayloadLength > 0) {
                    System.arraycopy(payload, offset, frame, pos, currentPayloadLength);
                    offset += currentPayloadLength;
                    pos += currentPayloadLength;
                }

                // CRC -> 数据帧字节CRC16校验（从帧头到负载结束，不含校验码）
                short crcValue = calcCrc16(frame, 0, frame.length - CMD_CRC_LENGTH);
                // Unlike the other multi-byte fields, the CRC is written high byte first; parse
                // reads it in the same order.
                frame[pos++] = (byte) ((crcValue >> 8) & 0xFF);
                frame[pos] = (byte) (crcValue & 0xFF);

                frames.add(frame);
            }
            return frames;
        }

        /**
         * 解析数据协议
         *
         * @param data 数据帧
         * @return 数据帧解析对象
         */
        static DataPacket parse(byte[] data) {

            // This length check guards every fixed-index read below, including bytes 7 and 8.
            if (data.length < DataPacket.MIN_FRAME_LENGTH) {
                throw new IllegalArgumentException("Frame too short (length: " + data.length + ")");
            }

            // 0xFE
            if (data[0] != Command.FRAME_HEADER) {
                throw new IllegalArgumentException("Invalid frame header: 0x" +
                        String.format("%02X", data[0] & 0xFF));
            }

            // 序列号 && 保留3 (低4位)
            byte seqNum = (byte) (data[1] & 0x0F);

            // 命令字
            short cmd = (short) (
                    ((data[2] & 0xFF) | ((data[3] & 0xFF) << 8))
            );

            // 命令类型
            byte cmdType = data[4];
            // Only command types 1 to 3 are accepted on receipt, while buildFrames writes the type
            // without checking it.
            if (cmdType < 1 || cmdType > 3) {
                throw new IllegalArgumentException("Invalid command type: " + cmdType);
            }

            // 帧序号 (从0开始)
            int frameSeq = data[5] & 0xFF;

            // 总帧数 + 1
            int totalFrames = (data[6] & 0xFF) + 1;

            // 检查序号范围
            if (frameSeq >= totalFrames) {
                throw new IllegalArgumentException(
                        "Frame sequence out of range: " +
                                frameSeq + " >= " + totalFrames
                );
            }

            // 载荷长度
            int currentPayloadLength = (data[8] & 0xFF) << 8 |
                    (data[7] & 0xFF);

            // 验证载荷长度
            int reallyPayloadLength = data.length - DataPacket.MIN_FRAME_LENGTH;

            // The declared length must cover every byte between header and CRC, so truncated
            // frames and frames with trailing bytes are rejected; it also places the received CRC
            // in the last two bytes.
            if (currentPayloadLength != reallyPayloadLength) {
                throw new IllegalArgumentException(
                        "Frame length mismatch: header=" + currentPayloadLength +
                                ", actual=" +
                                reallyPayloadLength
                );
            }

            // CRC16
            short recCrc = (short) ((data[9 + currentPayloadLength] & 0xFF) << 8 | (data[10 + currentPayloadLength] & 0xFF));

            // Recomputing over the same range that buildFrames used means a frame built there
            // passes this check unchanged.
            short calcCrc = calcCrc16(data, 0, data.length - CMD_CRC_LENGTH);
            if (recCrc != calcCrc) {
                throw new IllegalArgumentException(
                        String.format("CRC mismatch: recCrc=0x%04X , calcCrc=0x%04X", recCrc, calcCrc));
            }

            // 拷贝有效载荷
            byte[] payload = new byte[currentPayloadLength];
            // The payload is copied out, so the packet does not share the received buffer.
            if (currentPayloadLength > 0) {
                System.arraycopy(data,
                        CMD_HEADER_LENGTH, payload, 0,
                        currentPayloadLength);
            }

            // 构建数据帧
            return new DataPacket(cmd, cmdType, seqNum, frameSeq, totalFrames, payload, recCrc);
        }

        // CRC16-CCITT 标准实现
        private static short calcCrc16(byte[] data, int start, int length) {
            // Parameters: polynomial 0x1021, initial value 0xFFFF, bits taken most significant
            // first, no final XOR.
            int crc = 0xFFFF; // 初始值
            for (int i = start; i < start + length; i++) {
                crc ^= (data[i] & 0xFF) << 8;
                for (int j = 0; j < 8; j++) {
                    crc = ((crc & 0x8000) != 0)
                            ? (crc << 1) ^ 0x1021
                            : crc << 1;
                }
                // Bits shifted past bit 15 never feed back into the low 16, so masking once per
                // byte is enough.
                crc &= 0xFFFF; // 保持16位
            }
            // The cast keeps the 16 bits as a signed short, so values above 0x7FFF come out
            // negative; parse compares values built with the same cast.
            return (short) crc;
        }
    }
