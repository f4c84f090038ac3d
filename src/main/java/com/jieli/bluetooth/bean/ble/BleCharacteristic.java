/*
 * Describes one GATT characteristic that a connection expects: its service and characteristic
 * UUIDs, the property bits it must carry, a primary flag, an enable switch and a retry counter
 * bounded by a limit. Identity comes from the two UUIDs alone, so equals and hashCode treat
 * instances that differ only in properties, flags or retry state as the same. This lets a list
 * refuse a second entry for the same UUID pair. The retry counter grows only through isOverLimit
 * and is reset through setRetryCount.
 */
package com.jieli.bluetooth.bean.ble;

import com.jieli.bluetooth.utils.UuidUtil;

import java.util.UUID;

/**
 * BLE特征属性
 */
public class BleCharacteristic {
    /**
     * Default limit used when a constructor is not given one.
     */
    private static final int RETRY_LIMIT = 2;
    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    /**
     * Bit mask of GATT property flags, tested by hasProperty.
     */
    private final int requiredProperty;
    private final boolean isPrimary;
    private boolean enable = true;
    private final int retryLimit;
    /**
     * Starts at zero and grows by one on each isOverLimit call.
     */
    private int retryCount;

    /**
     * Uses the default limit of 2 and marks the characteristic as primary through the chained
     * constructors.
     */
    public BleCharacteristic(UUID serviceUUID, UUID characteristicUUID, int requiredProperty) {
        this(serviceUUID, characteristicUUID, requiredProperty, RETRY_LIMIT);
    }

    public BleCharacteristic(UUID serviceUUID, UUID characteristicUUID, int requiredProperty, int retryLimit) {
        this(serviceUUID, characteristicUUID, requiredProperty, true, retryLimit);
    }

    public BleCharacteristic(UUID serviceUUID, UUID characteristicUUID, int requiredProperty, boolean isPrimary, int retryLimit) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.requiredProperty = requiredProperty;
        this.isPrimary = isPrimary;
        this.retryLimit = retryLimit;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof BleCharacteristic)) return false;
        BleCharacteristic characteristic = (BleCharacteristic) obj;
        return this.serviceUUID.equals(characteristic.getServiceUUID()) &&
                this.characteristicUUID.equals(characteristic.getCharacteristicUUID());
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public int getRequiredProperty() {
        return requiredProperty;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public boolean hasProperty(int property) {
        // Every bit of property must be set. For example, a mask of WRITE|WRITE_NO_RESPONSE
        // (0x08|0x04 = 0x0C) passes 0x04 and 0x0C but fails NOTIFY 0x10, and a property of 0
        // always passes.
        return (requiredProperty & property) == property;
    }

    @Override
    public int hashCode() {
        // Uses the same two UUIDs as equals, so equal objects hash alike.
        return serviceUUID.hashCode() + characteristicUUID.hashCode();
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Counts the attempt before comparing, so calling it to check also changes state. With limit 2
     * the calls return false, false and then true.
     */
    public boolean isOverLimit() {
        retryCount++;
        return retryCount > retryLimit;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public BleCharacteristic setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    @Override
    public String toString() {
        return "BleCharacteristic{" +
                "serviceUUID=" + UuidUtil.read16BitUUID(serviceUUID) +
                ", characteristicUUID=" + UuidUtil.read16BitUUID(characteristicUUID) +
                ", requiredProperty=" + requiredProperty +
                ", isPrimary=" + isPrimary +
                ", enable=" + enable +
                ", retryLimit=" + retryLimit +
                ", retryCount=" + retryCount +
                '}';
    }

    /**
     * Setting it back to zero restarts the isOverLimit sequence.
     */
    public BleCharacteristic setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }
}
