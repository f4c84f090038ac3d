// Stand-in for com.baidu.location.LocationClientOption of the unserved Baidu location SDK: what a
// LocationClient asks for.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /** GNSS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GNSS only. */
        Device_Sensors
    }

    String coorType = "gcj02";
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGnss;
    int scanSpan;

    /**
     * @param coorType "wgs84", "gcj02" or "bd09ll": the coordinate system of the fixes
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Fixes carry no address here: the app reads none.
     */
    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /**
     * Fixes carry no heading here; the app reads the heading from its own sensor helper.
     */
    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    /**
     * Only matters for addresses, which are not given.
     */
    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }

    public void setOpenGnss(boolean openGnss) {
        this.openGnss = openGnss;
    }

    /**
     * @param scanSpan milliseconds between fixes; below 1000 gives a single fix
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
