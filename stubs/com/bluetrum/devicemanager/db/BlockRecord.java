/* Stand-in for the Bluetrum devicemanager SDK (not served): BlockRecord, a row of table block_record. */
package com.bluetrum.devicemanager.db;

public class BlockRecord {
    private final String address;
    private final long blockTime;

    public BlockRecord(String address, long blockTime) {
        this.address = address;
        this.blockTime = blockTime;
    }

    public String getAddress() {
        return address;
    }

    public long getBlockTime() {
        return blockTime;
    }
}
