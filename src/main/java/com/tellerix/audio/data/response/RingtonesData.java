package com.tellerix.audio.data.response;

/**
 * An alarm ringtone: its id (a raw resource id for the phone's own tones), name, address and
 * whether it is playing.
 */
public class RingtonesData {
    private String id;
    private String name;
    private String url;
    private boolean play;

    public RingtonesData() {
    }

    public RingtonesData(String id, String name, String url, boolean play) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.play = play;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
