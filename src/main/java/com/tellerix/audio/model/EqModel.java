package com.tellerix.audio.model;

import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.EqPreset;
import com.tellerix.audio.constant.EqPresetM193;
import com.tellerix.audio.database.entity.EqInfoEntity;

/**
 * Reads and sets the device's EQ (a preset, or a custom curve kept in the database per device
 * and custom index).
 */
public interface EqModel {
    void onClean();

    void getEqInfo();

    void setEqInfoListener(IDataListener<CommonEqInfo> listener);

    void setEq(int index, int[] freq, float[] gain);

    void saveEqData(int index, int[] freq, float[] gain);

    void setEqCustom(int index);

    void setEqPreset(EqPreset eqPreset);

    void setEqPresetM193(EqPresetM193 eqPresetM193);

    interface IDataListener<T> {
        void onResult(T t);
    }

    /**
     * A stored custom curve, or onFail when there is none.
     */
    interface IEqInfoEntityCallback {
        void onResult(EqInfoEntity eqInfoEntity);

        void onFail();
    }
}
