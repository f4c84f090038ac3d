/*
 * Immutable link from a tone slot id to the id of the clip it plays, plus a language id that the
 * two-argument constructor sets to 0; replaceTheme reads only the tone and wav ids.
 */
package com.tellerix.audio.ota;

public class ToneInfo {

    private final int toneid, wavid, langid;
    public ToneInfo(int toneid, int wavid, int langid) {
        this.toneid = toneid;
        this.wavid = wavid;
        this.langid = langid;
    }

    public ToneInfo(int toneid, int wavid) {
        this.toneid = toneid;
        this.wavid = wavid;
        this.langid = 0;
    }

    public int getToneid() {
        return toneid;
    }

    public int getWavid() {
        return wavid;
    }

    public int getLangid() {
        return langid;
    }
}
