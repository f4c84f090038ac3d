package com.tellerix.audio.data.response;

/**
 * A firmware file to download.
 */
public class FirmwareFile {
    private String url;

    public String getUrl() {
        return url;
    }
}
