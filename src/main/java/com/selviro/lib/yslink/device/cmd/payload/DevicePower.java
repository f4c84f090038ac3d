/*
 * Decodes up to three battery bytes in the order left, right, case. In each byte, the high bit is
 * the charging flag and the low seven bits are the level. Missing trailing bytes leave the
 * matching side null, and the convenience getters then report level 0 and not charging.
 */
package com.selviro.lib.yslink.device.cmd.payload;

import com.selviro.lib.yslink.protocol.command.Payload;

/**
 * 电池电量信息
 */
public class DevicePower implements Payload {
    /**
     * 左耳舱信息
     */
    private Power leftSidePower;
    /**
     * 右耳舱信息
     */
    private Power rightSidePower;
    /**
     * 耳机仓信息
     */
    private Power casePower;


    @Override
    public void parsePayload(byte[] payload) throws Exception {
        // index moves forward one byte per side, so each check tests whether the next byte exists.
        // For example, a 2-byte payload sets left and right and leaves casePower null.
        int index = 0;

        if (payload.length > index) {
            byte val = payload[index++];
            this.leftSidePower = new Power(val);
        }

        if (payload.length > index) {
            byte val = payload[index++];
            this.rightSidePower = new Power(val);
        }

        if (payload.length > index) {
            byte val = payload[index++];
            this.casePower = new Power(val);
        }
    }

    public Power getLeftSidePower() {
        return leftSidePower;
    }

    public Power getRightSidePower() {
        return rightSidePower;
    }

    public Power getCasePower() {
        return casePower;
    }

    /**
     * 左耳舱电量
     */
    public int getLeftBattery() {
        // A return of 0 for an absent side looks the same as a real empty battery;
        // getLeftSidePower returns null when the side is absent. The right and case getters below
        // behave the same way.
        return leftSidePower == null ? 0 : leftSidePower.getPowerLevel();
    }

    /**
     * 右耳舱电量
     */
    public int getRightBattery() {
        return rightSidePower == null ? 0 : rightSidePower.getPowerLevel();
    }

    /**
     * 充电仓电量
     */
    public int getCaseBattery() {
        return casePower == null ? 0 : casePower.getPowerLevel();
    }

    /**
     * 左耳舱充电状态
     */
    public boolean isLeftCharging() {
        // An absent side reports false rather than throwing.
        return leftSidePower != null && leftSidePower.isCharging();
    }

    /**
     * 右耳舱充电状态
     */
    public boolean isRightCharging() {
        return rightSidePower != null && rightSidePower.isCharging();
    }

    /**
     * 充电仓充电状态
     */
    public boolean isCaseCharging() {
        return casePower != null && casePower.isCharging();
    }

    @Override
    public String toString() {
        return "DevicePower{" +
                "leftSidePower=" + leftSidePower +
                ", rightSidePower=" + rightSidePower +
                ", casePower=" + casePower +
                '}';
    }

    public static final class Power {
        /**
         * 耳舱电量
         */
        private final int powerLevel;
        /**
         * 是否正在充电
         */
        private final boolean isCharging;

        /**
         * Each instance decodes one status byte, so the level can only range from 0 to 127.
         */
        public Power(byte val) {
            // Bit 0x80 is the charging flag and the low seven bits are the level. For example,
            // 0xE4 decodes as charging at level 100, and 0x32 as not charging at level 50.
            isCharging = (val & 128) != 0;
            powerLevel = val & 127;
        }

        public int getPowerLevel() {
            return powerLevel;
        }

        public boolean isCharging() {
            return isCharging;
        }

        @Override
        public String toString() {
            return "Power{" +
                    "powerLevel=" + powerLevel +
                    ", isCharging=" + isCharging +
                    '}';
        }
    }

}
