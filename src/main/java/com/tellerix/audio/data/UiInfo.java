/*
 * Mutable holder of a product's key configuration: the lists of actions and functions it offers,
 * and one UiFunction slot for each side and gesture. The left and right sides each have one, two,
 * three and four clicks plus a long press, while the volume-down key has one, two and three clicks
 * plus a long press but no four-click slot. Every slot is null until its setter runs. Nothing here
 * checks that an assigned function appears in uiFunctionList.
 */
package com.tellerix.audio.data;

import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;

import java.util.List;

/**
 * The function of each key action on each side (and on the volume-down key of headsets), with the
 * actions and functions the product offers.
 */
public class UiInfo {
    /**
     * The setters store the caller's list references as given, so later changes to those lists
     * show through this object.
     */
    private List<UiAction> uiActionList;
    private List<UiFunction> uiFunctionList;
    /**
     * Left-side slots, one per gesture; a null slot means no function has been set for that
     * gesture.
     */
    private UiFunction leftOneClickFunction;
    private UiFunction leftTwoClickFunction;
    private UiFunction leftThreeClickFunction;
    private UiFunction leftLongClickFunction;
    private UiFunction leftFourClickFunction;
    /**
     * The right side mirrors the left slot for slot, so code that handles both sides can pair each
     * left field with the right field of the same gesture.
     */
    private UiFunction rightOneClickFunction;
    private UiFunction rightTwoClickFunction;
    private UiFunction rightThreeClickFunction;
    private UiFunction rightLongClickFunction;
    private UiFunction rightFourClickFunction;
    /**
     * The volume-down key has only four slots. Code that walks every gesture of all three keys
     * must skip the four-click case here, because there is no field for it.
     */
    private UiFunction volumeDecreaseOneClickFunction;
    private UiFunction volumeDecreaseTwoClickFunction;
    private UiFunction volumeDecreaseThreeClickFunction;
    private UiFunction volumeDecreaseLongClickFunction;

    /**
     * uiActionList has a setter but no getter in this class.
     */
    public void setUiActionList(List<UiAction> uiActionList) {
        this.uiActionList = uiActionList;
    }

    public List<UiFunction> getUiFunctionList() {
        return uiFunctionList;
    }

    public void setUiFunctionList(List<UiFunction> uiFunctionList) {
        this.uiFunctionList = uiFunctionList;
    }

    public UiFunction getLeftOneClickFunction() {
        return leftOneClickFunction;
    }

    public void setLeftOneClickFunction(UiFunction leftOneClickFunction) {
        this.leftOneClickFunction = leftOneClickFunction;
    }

    public UiFunction getLeftTwoClickFunction() {
        return leftTwoClickFunction;
    }

    public void setLeftTwoClickFunction(UiFunction leftTwoClickFunction) {
        this.leftTwoClickFunction = leftTwoClickFunction;
    }

    public UiFunction getLeftThreeClickFunction() {
        return leftThreeClickFunction;
    }

    public void setLeftThreeClickFunction(UiFunction leftThreeClickFunction) {
        this.leftThreeClickFunction = leftThreeClickFunction;
    }

    public UiFunction getLeftLongClickFunction() {
        return leftLongClickFunction;
    }

    public void setLeftLongClickFunction(UiFunction leftLongClickFunction) {
        this.leftLongClickFunction = leftLongClickFunction;
    }

    public UiFunction getLeftFourClickFunction() {
        return leftFourClickFunction;
    }

    public void setLeftFourClickFunction(UiFunction leftFourClickFunction) {
        this.leftFourClickFunction = leftFourClickFunction;
    }

    public UiFunction getRightOneClickFunction() {
        return rightOneClickFunction;
    }

    public void setRightOneClickFunction(UiFunction rightOneClickFunction) {
        this.rightOneClickFunction = rightOneClickFunction;
    }

    public UiFunction getRightTwoClickFunction() {
        return rightTwoClickFunction;
    }

    public void setRightTwoClickFunction(UiFunction rightTwoClickFunction) {
        this.rightTwoClickFunction = rightTwoClickFunction;
    }

    public UiFunction getRightThreeClickFunction() {
        return rightThreeClickFunction;
    }

    public void setRightThreeClickFunction(UiFunction rightThreeClickFunction) {
        this.rightThreeClickFunction = rightThreeClickFunction;
    }

    public UiFunction getRightLongClickFunction() {
        return rightLongClickFunction;
    }

    public void setRightLongClickFunction(UiFunction rightLongClickFunction) {
        this.rightLongClickFunction = rightLongClickFunction;
    }

    public UiFunction getRightFourClickFunction() {
        return rightFourClickFunction;
    }

    public void setRightFourClickFunction(UiFunction rightFourClickFunction) {
        this.rightFourClickFunction = rightFourClickFunction;
    }

    public UiFunction getVolumeDecreaseOneClickFunction() {
        return volumeDecreaseOneClickFunction;
    }

    public void setVolumeDecreaseOneClickFunction(UiFunction volumeDecreaseOneClickFunction) {
        this.volumeDecreaseOneClickFunction = volumeDecreaseOneClickFunction;
    }

    public UiFunction getVolumeDecreaseTwoClickFunction() {
        return volumeDecreaseTwoClickFunction;
    }

    public void setVolumeDecreaseTwoClickFunction(UiFunction volumeDecreaseTwoClickFunction) {
        this.volumeDecreaseTwoClickFunction = volumeDecreaseTwoClickFunction;
    }

    public UiFunction getVolumeDecreaseThreeClickFunction() {
        return volumeDecreaseThreeClickFunction;
    }

    public void setVolumeDecreaseThreeClickFunction(UiFunction volumeDecreaseThreeClickFunction) {
        this.volumeDecreaseThreeClickFunction = volumeDecreaseThreeClickFunction;
    }

    public UiFunction getVolumeDecreaseLongClickFunction() {
        return volumeDecreaseLongClickFunction;
    }

    public void setVolumeDecreaseLongClickFunction(UiFunction volumeDecreaseLongClickFunction) {
        this.volumeDecreaseLongClickFunction = volumeDecreaseLongClickFunction;
    }
}
