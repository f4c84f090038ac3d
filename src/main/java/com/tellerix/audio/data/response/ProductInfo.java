package com.tellerix.audio.data.response;

import java.util.List;

/**
 * A product on the server: newest firmware version, its notes and files.
 */
public class ProductInfo {
    private String firmwareVersion;
    private String firmwareUpdateDesc;
    private List<FirmwareFile> firmwareList;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFirmwareUpdateDesc() {
        return firmwareUpdateDesc;
    }

    public List<FirmwareFile> getFirmwareList() {
        return firmwareList;
    }
}
