/*
 * Carries on/off switches for eight prompt sounds as boolean TLV entries keyed by type codes 0x01
 * to 0x08. It follows a request-then-read pattern: require methods add empty entries naming the
 * switches wanted, and set methods write one boolean per switch. has methods report whether an
 * entry exists, and isOpen methods read the value with false as the default. Everything lives in
 * the TLVPayload store, and the builder methods return this for chaining.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * 提示音开关
 */
public class PromptSoundSwitchInfo extends TLVPayload {

    //提示音列表
    private final static byte
            TYPE_PROMPT_SOUND_SWITCH_BT_SLEEP_MODE = (byte) 0x01,
            TYPE_PROMPT_SOUND_SWITCH_TOUCH = (byte) 0x02,
            TYPE_PROMPT_SOUND_SWITCH_MAX_VOLUME = (byte) 0x03,
            TYPE_PROMPT_SOUND_SWITCH_ANC_MODE = (byte) 0x04,
            TYPE_PROMPT_SOUND_SWITCH_LOW_BATTERY = (byte) 0x05,
            TYPE_PROMPT_SOUND_SWITCH_SHUTDOWN = (byte) 0x06,
            TYPE_PROMPT_SOUND_SWITCH_CONNECTION = (byte) 0x07,
            TYPE_PROMPT_SOUND_SWITCH_CALL = (byte) 0x08;

    /**
     * Calls each of the eight require methods once. The call order differs from the code order,
     * but each method only adds its own type code.
     */
    public PromptSoundSwitchInfo requireAll() {
        return requireBtSleepMode()
                .requireAncMode()
                .requireTouch()
                .requireMaxVolume()
                .requireLowBattery()
                .requireShutdown()
                .requireConnection()
                .requireCall();
    }
    //region 读请求


    public PromptSoundSwitchInfo requireBtSleepMode() {
        // The empty value names the switch without a setting. setBtSleepMode on the same type code
        // writes the actual boolean, and the other require and set pairs work the same way.
        this.putKV(TYPE_PROMPT_SOUND_SWITCH_BT_SLEEP_MODE, new byte[0]);
        return this;
    }

    public PromptSoundSwitchInfo requireTouch() {
        this.putKV(TYPE_PROMPT_SOUND_SWITCH_TOUCH, new byte[0]);
        return this;
    }

    public PromptSoundSwitchInfo requireMaxVolume() {
        this.putKV(TYPE_PROMPT_SOUND_SWITCH_MAX_VOLUME, new byte[0]);
        return this;
    }

    public PromptSoundSwitchInfo requireAncMode() {
        this.putKV(TYPE_PROMPT_SOUND_SWITCH_ANC_MODE, new byte[0]);
        return this;
    }

    public PromptSoundSwitchInfo requireLowBattery() {
        this.putKV(TYPE_PROMPT_SOUND_SWITCH_LOW_BATTERY, new byte[0]);
        return this;
    }

    public PromptSoundSwitchInfo requireShutdown() {
        this.putKV(TYPE_PROMPT_SOUND_SWITCH_SHUTDOWN, new byte[0]);
        return this;
    }

    public PromptSoundSwitchInfo requireConnection() {
        this.putKV(TYPE_PROMPT_SOUND_SWITCH_CONNECTION, new byte[0]);
        return this;
    }

    public PromptSoundSwitchInfo requireCall() {
        this.putKV(TYPE_PROMPT_SOUND_SWITCH_CALL, new byte[0]);
        return this;
    }

    //endregion

    //region 发送

    public PromptSoundSwitchInfo setBtSleepMode(boolean open) {
        // putBoolean comes from TLVPayload, so that class decides which byte stands for true and
        // false. isOpenBtSleepMode reads it back through getOrDefBoolean.
        super.putBoolean(TYPE_PROMPT_SOUND_SWITCH_BT_SLEEP_MODE, open);
        return this;
    }

    public PromptSoundSwitchInfo setTouch(boolean open) {
        super.putBoolean(TYPE_PROMPT_SOUND_SWITCH_TOUCH, open);
        return this;
    }

    public PromptSoundSwitchInfo setMaxVolume(boolean open) {
        super.putBoolean(TYPE_PROMPT_SOUND_SWITCH_MAX_VOLUME, open);
        return this;
    }

    public PromptSoundSwitchInfo setAncMode(boolean open) {
        super.putBoolean(TYPE_PROMPT_SOUND_SWITCH_ANC_MODE, open);
        return this;
    }

    public PromptSoundSwitchInfo setLowBattery(boolean open) {
        super.putBoolean(TYPE_PROMPT_SOUND_SWITCH_LOW_BATTERY, open);
        return this;
    }

    public PromptSoundSwitchInfo setShutdown(boolean open) {
        super.putBoolean(TYPE_PROMPT_SOUND_SWITCH_SHUTDOWN, open);
        return this;
    }

    public PromptSoundSwitchInfo setConnection(boolean open) {
        super.putBoolean(TYPE_PROMPT_SOUND_SWITCH_CONNECTION, open);
        return this;
    }

    public PromptSoundSwitchInfo setCall(boolean open) {
        super.putBoolean(TYPE_PROMPT_SOUND_SWITCH_CALL, open);
        return this;
    }

    //endregion

    //region 提前判断提示音数据是否存在

    public boolean hasBtSleepMode() {
        // This only checks that the entry exists. After requireBtSleepMode it is true, although
        // the value is empty.
        return super.getValue(TYPE_PROMPT_SOUND_SWITCH_BT_SLEEP_MODE) != null;
    }

    public boolean hasTouch() {
        return super.getValue(TYPE_PROMPT_SOUND_SWITCH_TOUCH) != null;
    }

    public boolean hasMaxVolume() {
        return super.getValue(TYPE_PROMPT_SOUND_SWITCH_MAX_VOLUME) != null;
    }

    public boolean hasAncMode() {
        return super.getValue(TYPE_PROMPT_SOUND_SWITCH_ANC_MODE) != null;
    }

    public boolean hasLowBattery() {
        return super.getValue(TYPE_PROMPT_SOUND_SWITCH_LOW_BATTERY) != null;
    }

    public boolean hasShutdown() {
        return super.getValue(TYPE_PROMPT_SOUND_SWITCH_SHUTDOWN) != null;
    }

    public boolean hasConnection() {
        return super.getValue(TYPE_PROMPT_SOUND_SWITCH_CONNECTION) != null;
    }

    public boolean hasCall() {
        return super.getValue(TYPE_PROMPT_SOUND_SWITCH_CALL) != null;
    }

    //endregion


    //region 读

    public boolean isOpenBtSleepMode() {
        // False is passed as the default, so a missing switch and a switch that is off both read
        // as false. hasBtSleepMode tells the two apart.
        return super.getOrDefBoolean(TYPE_PROMPT_SOUND_SWITCH_BT_SLEEP_MODE, false);
    }

    public boolean isOpenTouch() {
        return super.getOrDefBoolean(TYPE_PROMPT_SOUND_SWITCH_TOUCH, false);
    }

    public boolean isOpenMaxVolume() {
        return super.getOrDefBoolean(TYPE_PROMPT_SOUND_SWITCH_MAX_VOLUME, false);
    }

    public boolean isOpenAncMode() {
        return super.getOrDefBoolean(TYPE_PROMPT_SOUND_SWITCH_ANC_MODE, false);
    }

    public boolean isOpenLowBattery() {
        return super.getOrDefBoolean(TYPE_PROMPT_SOUND_SWITCH_LOW_BATTERY, false);
    }

    public boolean isOpenShutdown() {
        return super.getOrDefBoolean(TYPE_PROMPT_SOUND_SWITCH_SHUTDOWN, false);
    }

    public boolean isOpenConnection() {
        return super.getOrDefBoolean(TYPE_PROMPT_SOUND_SWITCH_CONNECTION, false);
    }

    public boolean isOpenCall() {
        return super.getOrDefBoolean(TYPE_PROMPT_SOUND_SWITCH_CALL, false);
    }

    //endregion

    @Override
    public String toString() {
        // Uses the isOpen getters, so switches with no entry print as false.
        return "PromptSoundSwitchInfo{" +
                "btSleepMode=" + isOpenBtSleepMode() +
                ", touch=" + isOpenTouch() +
                ", maxVolume=" + isOpenMaxVolume() +
                ", ancMode=" + isOpenAncMode() +
                ", lowBattery=" + isOpenLowBattery() +
                ", shutdown=" + isOpenShutdown() +
                ", connection=" + isOpenConnection() +
                ", call=" + isOpenCall() +
                '}';
    }
}
