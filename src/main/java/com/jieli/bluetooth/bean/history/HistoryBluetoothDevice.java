/*
 * Records a remembered Bluetooth device: its name, addresses, chip and advertising fields, IDs, LE
 * Audio support and the last known location of its left and right units. It can be carried through
 * a Parcel and printed as JSON. Type decides what address holds: for types 1 and 2 it is the
 * classic address, for any other type it is the BLE address. The other address is then taken from
 * a valid mappedAddress, or looked up in DeviceAddrManager when that is initialised. equals and
 * hashCode both use the resolved MAC from getMac, and every setter returns this for chaining.
 */
package com.jieli.bluetooth.bean.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.CHexConver;

import java.util.Objects;

public class HistoryBluetoothDevice implements Parcelable {
    private String name;
    private int type;
    private String address;
    private String mappedAddress; //映射地址
    private String otaAddress; //OTA地址
    private int chipType;
    private int deviceType;
    private int advVersion;
    private int vid;
    private int uid;
    private int pid;
    private boolean isSupportLeAudio;

    private double leftDevLatitude;
    private double leftDevLongitude;
    private long leftDevUpdateTime;
    private double rightDevLatitude;
    private double rightDevLongitude;
    private long rightDevUpdateTime;

    /**
     * A new record has an empty address and -1 for deviceType and advVersion, while type stays 0,
     * so a default record takes the BLE branch of the address getters.
     */
    public HistoryBluetoothDevice() {
        address = "";
        deviceType = -1;
        advVersion = -1;
    }

    /**
     * Builds a new object with all eighteen fields copied through the chained setters, including
     * both sides' GPS data.
     */
    public HistoryBluetoothDevice cloneObject() {
        return new HistoryBluetoothDevice()
                .setName(name)
                .setType(type)
                .setAddress(address)
                .setMappedAddress(mappedAddress)
                .setOtaAddress(otaAddress)
                .setChipType(chipType)
                .setDeviceType(deviceType)
                .setAdvVersion(advVersion)
                .setVid(vid)
                .setUid(uid)
                .setPid(pid)
                .setSupportLeAudio(isSupportLeAudio)
                .updateLeftDevGpsInfo(leftDevLatitude, leftDevLongitude, leftDevUpdateTime)
                .updateRightDevGpsInfo(rightDevLatitude, rightDevLongitude, rightDevUpdateTime);
    }

    /**
     * Prefers the classic address and falls back to the raw address when the classic lookup gives
     * no valid address; for example, type 2 returns address straight from getClassicAddress, so
     * that is the MAC.
     */
    private String getMac() {
        String mac = getClassicAddress();
        if (!CHexConver.checkBluetoothAddress(mac)) {
            mac = address;
        }
        return mac;
    }

    /**
     * Types other than 1 and 2 already store the BLE address in address. Otherwise a valid
     * mappedAddress wins, then a DeviceAddrManager lookup keyed by address if the manager is
     * initialised, and null if neither applies.
     */
    public String getBleAddress() {
        if (type != 1 && type != 2) {
            return address;
        } else {
            String mappedAddr = mappedAddress;
            if (CHexConver.checkBluetoothAddress(mappedAddr)) {
                return mappedAddr;
            } else if (DeviceAddrManager.isInit()) {
                return DeviceAddrManager.getInstance().getDeviceAddr(address);
            }
        }
        return null;
    }

    /**
     * Mirror of getBleAddress: types 1 and 2 hold the classic address in address, and other types
     * resolve it from mappedAddress, then DeviceAddrManager, then null.
     */
    public String getClassicAddress() {
        if (type != 1 && type != 2) {
            String mappedAddr = mappedAddress;
            if (CHexConver.checkBluetoothAddress(mappedAddr)) {
                return mappedAddr;
            } else if (DeviceAddrManager.isInit()) {
                return DeviceAddrManager.getInstance().getDeviceAddr(address);
            }
        } else {
            return address;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof HistoryBluetoothDevice)) {
            return false;
        }
        HistoryBluetoothDevice device = (HistoryBluetoothDevice) obj;
        // Only the resolved MACs are compared, so records that differ in name, type or GPS data
        // are still equal; address must stay non-null because getMac may fall back to it and
        // equals is then called on the result.
        return device.getMac().equals(getMac());
    }

    public String getAddress() {
        return address;
    }

    public int getAdvVersion() {
        return advVersion;
    }

    public int getChipType() {
        return chipType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public double getLeftDevLatitude() {
        return leftDevLatitude;
    }

    public double getLeftDevLongitude() {
        return leftDevLongitude;
    }

    public long getLeftDevUpdateTime() {
        return leftDevUpdateTime;
    }

    public String getMappedAddress() {
        return mappedAddress;
    }

    public String getName() {
        return name;
    }

    public String getOtaAddress() {
        return otaAddress;
    }

    public int getPid() {
        return pid;
    }

    public double getRightDevLatitude() {
        return rightDevLatitude;
    }

    public double getRightDevLongitude() {
        return rightDevLongitude;
    }

    public long getRightDevUpdateTime() {
        return rightDevUpdateTime;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public int getVid() {
        return vid;
    }

    @Override
    public int hashCode() {
        // Uses the same getMac value as equals, so records that are equal also hash equally in
        // sets and maps.
        return getMac().hashCode();
    }

    /**
     * 是否经典蓝牙基于GATT连接
     *
     * @return true: 是，false: 否
     */
    public boolean isConnectGattOverBrEdr() {
        return type == 2;
    }

    public boolean isOtaAddress(String address) {
        // An argument that fails the address check never matches, even if otaAddress holds the
        // same text.
        if (!CHexConver.checkBluetoothAddress(address)) return false;
        return address.equals(otaAddress);
    }

    public boolean isSupportLeAudio() {
        return isSupportLeAudio;
    }

    public HistoryBluetoothDevice setAddress(String address) {
        this.address = address;
        return this;
    }

    public HistoryBluetoothDevice setAdvVersion(int advVersion) {
        this.advVersion = advVersion;
        return this;
    }

    public HistoryBluetoothDevice setChipType(int chipType) {
        this.chipType = chipType;
        return this;
    }

    public HistoryBluetoothDevice setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public HistoryBluetoothDevice setMappedAddress(String mappedAddress) {
        this.mappedAddress = mappedAddress;
        return this;
    }

    public HistoryBluetoothDevice setName(String name) {
        this.name = name;
        return this;
    }

    public HistoryBluetoothDevice setOtaAddress(String otaAddress) {
        this.otaAddress = otaAddress;
        return this;
    }

    public HistoryBluetoothDevice setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public HistoryBluetoothDevice setSupportLeAudio(boolean supportLeAudio) {
        isSupportLeAudio = supportLeAudio;
        return this;
    }

    public HistoryBluetoothDevice setType(int type) {
        this.type = type;
        return this;
    }

    public HistoryBluetoothDevice setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public HistoryBluetoothDevice setVid(int vid) {
        this.vid = vid;
        return this;
    }

    @Override
    public String toString() {
        // Serialises every field, coordinates included, to JSON with the shared Gson instance on
        // DeviceAddrManager.
        return DeviceAddrManager.gson.toJson(this);
    }

    /**
     * Latitude, longitude and update time for one side can only be changed together through this
     * method or its right-side twin.
     */
    public HistoryBluetoothDevice updateLeftDevGpsInfo(double latitude, double longitude, long updateTime) {
        this.leftDevLatitude = latitude;
        this.leftDevLongitude = longitude;
        this.leftDevUpdateTime = updateTime;
        return this;
    }

    public HistoryBluetoothDevice updateRightDevGpsInfo(double latitude, double longitude, long updateTime) {
        this.rightDevLatitude = latitude;
        this.rightDevLongitude = longitude;
        this.rightDevUpdateTime = updateTime;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field, since Parcel values
        // are read back by position.
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(address);
        dest.writeString(mappedAddress);
        dest.writeString(otaAddress);
        dest.writeInt(chipType);
        dest.writeInt(deviceType);
        dest.writeInt(advVersion);
        dest.writeInt(vid);
        dest.writeInt(uid);
        dest.writeInt(pid);
        // Written as 1 or 0, and the reader treats only exactly 1 as true.
        dest.writeByte((byte) (isSupportLeAudio ? 1 : 0));
        dest.writeDouble(leftDevLatitude);
        dest.writeDouble(leftDevLongitude);
        dest.writeLong(leftDevUpdateTime);
        dest.writeDouble(rightDevLatitude);
        dest.writeDouble(rightDevLongitude);
        dest.writeLong(rightDevUpdateTime);
    }

    public HistoryBluetoothDevice(Parcel in) {
        name = in.readString();
        type = in.readInt();
        // A null address in the parcel throws NullPointerException here, which keeps address
        // non-null for getMac.
        address = Objects.requireNonNull(in.readString());
        mappedAddress = in.readString();
        otaAddress = in.readString();
        chipType = in.readInt();
        deviceType = in.readInt();
        advVersion = in.readInt();
        vid = in.readInt();
        uid = in.readInt();
        pid = in.readInt();
        isSupportLeAudio = in.readByte() == 1;
        leftDevLatitude = in.readDouble();
        leftDevLongitude = in.readDouble();
        leftDevUpdateTime = in.readLong();
        rightDevLatitude = in.readDouble();
        rightDevLongitude = in.readDouble();
        rightDevUpdateTime = in.readLong();
    }

    public static final Creator<HistoryBluetoothDevice> CREATOR = new Creator<HistoryBluetoothDevice>() {
        @Override
        public HistoryBluetoothDevice createFromParcel(Parcel in) {
            return new HistoryBluetoothDevice(in);
        }

        @Override
        public HistoryBluetoothDevice[] newArray(int size) {
            return new HistoryBluetoothDevice[size];
        }
    };
}
