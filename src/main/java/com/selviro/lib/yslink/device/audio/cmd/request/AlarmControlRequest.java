/*
 * Builds alarm and ringtone commands as a mutually-exclusive sub-command TLV request. Each public
 * builder calls clear() and then writes one entry through setOptTypeAndParams, so one instance
 * carries one operation at a time. List operations serialise their items through the matching list
 * payload type and use that byte array as the entry value, while queries send an empty value.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfoList;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneControlInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneControlInfoList;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneInfoList;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

import java.util.List;

public class AlarmControlRequest extends TLVRequest {
    /**
     * 闹钟相关(二级指令) -- 查询闹钟
     */
    public static final byte SUB_CMD_ALARM_CONTROL_QUERY = 0x01;

    /**
     * 闹钟相关(二级指令) -- 设置指定闹钟(批量)
     */
    public static final byte SUB_CMD_ALARM_CONTROL_SET = 0x02;

    /**
     * 闹钟相关(二级指令) -- 删除指定闹钟(批量)
     */
    public static final byte SUB_CMD_ALARM_CONTROL_DELETE = 0x03;

    /**
     * 闹钟相关(二级指令) -- 支持的铃声列表查询/当前铃声
     */
    public static final byte SUB_CMD_ALARM_CONTROL_RINGTONE_LIST = 0x04;

    /**
     * 闹钟相关(二级指令) -- 闹钟播放方式
     */
    public static final byte SUB_CMD_ALARM_CONTROL_RINGTONE_CONTROL = 0x05;

    /**
     * 闹钟相关(二级指令) -- 闹钟音量获取
     */
    public static final byte SUB_CMD_ALARM_CONTROL_RINGTONE_VOLUME_QUERY = 0x06;

    /**
     * 闹钟相关(二级指令) -- 闹钟音量设置
     */
    public static final byte SUB_CMD_ALARM_CONTROL_RINGTONE_VOLUME_SET = 0x07;

    /**
     * 闹钟相关(二级指令) -- 闹钟音量范围
     */
    public static final byte SUB_CMD_ALARM_CONTROL_RINGTONE_VOLUME_SCOPE_QUERY = 0x08;

    /**
     * 闹钟相关 -- 通知查询闹钟
     */
    public static final byte NOTIFY_SUB_CMD_ALARM_CONTROL_QUERY = 0x09;

    public AlarmControlRequest() {
        super(AudioDeviceCommands.CMD_ALARM_CONTROL, CmdStructureType.MUTEX_SUB_CMD);
    }

    public AlarmControlRequest buildQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_ALARM_CONTROL_QUERY, new byte[]{});
        return this;
    }

    /**
     * The whole list goes out as one entry, with each alarm encoded inside the AlarmInfoList
     * payload rather than under its own TLV key.
     */
    public AlarmControlRequest buildSet(List<AlarmInfo> list) {
        clear();
        AlarmInfoList alarmInfoList = new AlarmInfoList().setList(list);
        setOptTypeAndParams(SUB_CMD_ALARM_CONTROL_SET, alarmInfoList.getPayload());
        return this;
    }

    /**
     * Uses the same AlarmInfoList encoding as buildSet, so set and delete differ only in their
     * sub-command key.
     */
    public AlarmControlRequest buildDelete(List<AlarmInfo> list) {
        clear();
        AlarmInfoList alarmInfoList = new AlarmInfoList().setList(list);
        setOptTypeAndParams(SUB_CMD_ALARM_CONTROL_DELETE, alarmInfoList.getPayload());
        return this;
    }

    public AlarmControlRequest buildRingtoneListQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_ALARM_CONTROL_RINGTONE_LIST, new byte[]{});
        return this;
    }

    /**
     * Shares sub-command 0x04 with buildRingtoneListQuery; the two differ only in the value, which
     * is empty for the query and the serialised RingtoneInfoList here.
     */
    public AlarmControlRequest buildSetRingtone(List<RingtoneInfo> list) {
        clear();
        RingtoneInfoList ringtoneInfoList = new RingtoneInfoList().setList(list);
        setOptTypeAndParams(SUB_CMD_ALARM_CONTROL_RINGTONE_LIST, ringtoneInfoList.getPayload());
        return this;
    }

    public AlarmControlRequest buildRingtoneControlQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_ALARM_CONTROL_RINGTONE_CONTROL, new byte[]{});
        return this;
    }

    /**
     * Query and set for the play mode share sub-command 0x05 and are told apart by an empty versus
     * a non-empty value.
     */
    public AlarmControlRequest buildSetRingtoneControl(List<RingtoneControlInfo> list) {
        clear();
        RingtoneControlInfoList ringtoneControlInfoList = new RingtoneControlInfoList().setList(list);
        setOptTypeAndParams(SUB_CMD_ALARM_CONTROL_RINGTONE_CONTROL, ringtoneControlInfoList.getPayload());
        return this;
    }

    public AlarmControlRequest buildRingtoneVolumeQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_ALARM_CONTROL_RINGTONE_VOLUME_QUERY, new byte[]{});
        return this;
    }

    /**
     * Overloads buildSet but writes the volume-set sub-command, not the alarm-set one. Only the
     * low 8 bits of volume are kept: 300 becomes 300 - 256 = 44, and -1 becomes 0xFF.
     */
    public AlarmControlRequest buildSet(int volume) {
        clear();
        setOptTypeAndParams(SUB_CMD_ALARM_CONTROL_RINGTONE_VOLUME_SET, new byte[]{(byte) (0xFF & volume)});
        return this;
    }

    public AlarmControlRequest buildRingtoneVolumeScopeQuery() {
        clear();
        setOptTypeAndParams(SUB_CMD_ALARM_CONTROL_RINGTONE_VOLUME_SCOPE_QUERY, new byte[]{});
        return this;
    }


    /**
     * Every builder funnels through this helper, which adds the entry without clearing, so callers
     * run clear() first.
     */
    private AlarmControlRequest setOptTypeAndParams(byte optType, byte[] param) {
        putKV(optType, param);
        return this;
    }

    /**
     * Returns 2 in place of the inherited length width. The media-params and file-sync requests
     * here override it the same way, and the rest keep TLVRequest's value.
     */
    @Override
    public int getLengthWidth() {
        return 2;
    }
}
