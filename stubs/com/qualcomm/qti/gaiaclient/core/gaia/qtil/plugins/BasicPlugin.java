/* Stand-in for the Qualcomm GAIA client core library (not served): BasicPlugin, the QTIL
 * features. No earbuds answer here: the plugin keeps the settings it is given and answers each get or set
 * through the publishers, as the device's replies would arrive. */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins;

import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.CommandResult;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceFindInfo;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceFindState;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceMotion;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.DeviceSide;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.ResultType;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.SwitchState;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.UIInfo;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.UiAction;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.UiFunction;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.VoiceGuideLanguage;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.anc.ANCState;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers.CustomANCPublisher;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers.DeviceFindPublisher;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers.DeviceInformationPublisher;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers.DeviceMotionPublisher;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers.DeviceUIPublisher;
import com.qualcomm.qti.gaiaclient.core.publications.qtil.publishers.ResultPublisher;

import java.util.EnumMap;
import java.util.Map;

public class BasicPlugin {
    private final DeviceInformationPublisher infoPublisher = new DeviceInformationPublisher();
    private final ResultPublisher resultPublisher = new ResultPublisher();
    private final CustomANCPublisher ancPublisher = new CustomANCPublisher();
    private final DeviceFindPublisher findPublisher = new DeviceFindPublisher();
    private final DeviceMotionPublisher motionPublisher = new DeviceMotionPublisher();
    private final DeviceUIPublisher uiPublisher = new DeviceUIPublisher();

    private String deviceName;
    private ANCState ancState;
    private VoiceGuideLanguage voiceGuideLanguage;
    private final UIInfo uiInfo = new UIInfo();
    private final DeviceFindInfo deviceFindInfo = new DeviceFindInfo();
    private final Map<DeviceMotion, SwitchState> motionSwitches = new EnumMap<>(DeviceMotion.class);

    public void fetchDeviceInfo(DeviceInfo info) {
        // No battery level comes from a device here, so only the name can be answered.
        Object value = info == DeviceInfo.DEVICE_NAME ? deviceName : null;
        if (value == null) {
            infoPublisher.publishError(info, Reason.NOT_AVAILABLE);
        } else {
            infoPublisher.publishInfo(info, value);
        }
    }

    public void setDeviceName(String name) {
        deviceName = name;
        resultPublisher.publishSuccess(ResultType.SET_DEVICE_NAME);
    }

    /** Sets the name of both sides: the same name is kept here. */
    public void setDeviceNameEven(String name) {
        setDeviceName(name);
    }

    public void rebootForRename() {
    }

    public void resetDevice() {
        deviceName = null;
        ancState = null;
        voiceGuideLanguage = null;
        uiInfo.getFunctions().clear();
        deviceFindInfo.getStates().clear();
        motionSwitches.clear();
    }

    public void getCustomAncState() {
        ancPublisher.publishAncState(ancState);
    }

    public void setCustomAncState(ANCState state) {
        ancState = state;
        ancPublisher.publishCommandResult(CommandResult.OK);
    }

    public void getDeviceFindInfo() {
        findPublisher.publishDeviceFindInfo(deviceFindInfo);
    }

    public void setDeviceFindRing(DeviceSide side, DeviceFindState state) {
        deviceFindInfo.getStates().put(side, state);
        resultPublisher.publishSuccess(ResultType.SET_DEVICE_FIND_RING);
        findPublisher.publishDeviceFindInfo(deviceFindInfo);
    }

    public void getMotionSwitch(DeviceMotion motion) {
        SwitchState state = motionSwitches.get(motion);
        motionPublisher.publishSwitchChange(motion, state == null ? SwitchState.OFF : state);
    }

    public void setMotionSwitch(DeviceMotion motion, SwitchState state) {
        motionSwitches.put(motion, state);
        motionPublisher.publishSetSwitchResult(motion, CommandResult.OK);
    }

    public void getUIInfo() {
        uiPublisher.publishUIInfo(uiInfo);
    }

    public void setUI(DeviceSide side, UiAction action, UiFunction function, SwitchState state) {
        Map<UiAction, UiFunction> sideFunctions = uiInfo.getFunctions().get(side);
        if (sideFunctions == null) {
            sideFunctions = new EnumMap<>(UiAction.class);
            uiInfo.getFunctions().put(side, sideFunctions);
        }
        if (state == SwitchState.OFF) {
            sideFunctions.remove(action);
        } else {
            sideFunctions.put(action, function);
        }
        uiPublisher.publishSetUIResult(CommandResult.OK);
    }

    public void setVoiceGuideLanguage(VoiceGuideLanguage language) {
        voiceGuideLanguage = language;
    }

    /** The acknowledgement expects no reply. */
    public void voiceWakeUpAck() {
    }
}
