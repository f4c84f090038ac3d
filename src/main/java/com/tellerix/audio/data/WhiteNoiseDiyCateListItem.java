/*
 * Holds one category chip for the custom white-noise list: a string resource id for its label and
 * a selected flag that can be toggled.
 */
package com.tellerix.audio.data;

public class WhiteNoiseDiyCateListItem {

    private boolean isSelected;
    /**
     * An Android string resource id, resolved elsewhere into the label text.
     */
    private int cateNameResId;

    public WhiteNoiseDiyCateListItem(boolean isSelected, int cateNameResId) {
        this.isSelected = isSelected;
        this.cateNameResId = cateNameResId;
    }

    /**
     * Starts unselected. It is the same as passing false to the two-argument constructor.
     */
    public WhiteNoiseDiyCateListItem(int cateNameResId) {
        this.isSelected = false;
        this.cateNameResId = cateNameResId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getCateNameResId() {
        return cateNameResId;
    }

    public void setCateNameResId(int cateNameResId) {
        this.cateNameResId = cateNameResId;
    }

    @Override
    public String toString() {
        return "WhiteNoiseDiyCateListItem{" +
                "isSelected=" + isSelected +
                ", cateNameResId=" + cateNameResId +
                '}';
    }
}
