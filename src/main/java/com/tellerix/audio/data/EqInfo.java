/*
 * Gathers equalizer state in one mutable holder: whether EQ is present, the available presets, the
 * chosen preset, the user band setting and the band list. It has getters and setters only.
 */
package com.tellerix.audio.data;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.BandInfo;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.EQState;
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.PreSet;

import java.util.List;

public class EqInfo {

    /**
     * Starts as NOT_PRESENT until a setter records a state.
     */
    EQState eqState = EQState.NOT_PRESENT;
    /**
     * Null until set, as is bandInfoList.
     */
    List<PreSet> availablePresets;
    /**
     * Defaults to a new PreSet built from 0, so the getter returns non-null before any setter
     * runs.
     */
    PreSet selectedSet = new PreSet(0);
    /**
     * Fields are package-private, so classes in this package can read them without the getters.
     */
    int userSetBands = 0;
    List<BandInfo> bandInfoList;


    public EQState getEqState() {
        return eqState;
    }

    public void setEqState(EQState eqState) {
        this.eqState = eqState;
    }

    public List<PreSet> getAvailablePresets() {
        return availablePresets;
    }

    public void setAvailablePresets(List<PreSet> availablePresets) {
        this.availablePresets = availablePresets;
    }

    public PreSet getSelectedSet() {
        return selectedSet;
    }

    public void setSelectedSet(PreSet selectedSet) {
        this.selectedSet = selectedSet;
    }

    public int getUserSetBands() {
        return userSetBands;
    }

    public void setUserSetBands(int userSetBands) {
        this.userSetBands = userSetBands;
    }

    public List<BandInfo> getBandInfoList() {
        return bandInfoList;
    }

    public void setBandInfoList(List<BandInfo> bandInfoList) {
        this.bandInfoList = bandInfoList;
    }
}
