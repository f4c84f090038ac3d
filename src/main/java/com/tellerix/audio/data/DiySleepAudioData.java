package com.tellerix.audio.data;

import com.tellerix.audio.data.response.SleepAudioData;

/**
 * A sleep audio track the user mixed on the phone (a local file), listed with the server's tracks.
 */
public class DiySleepAudioData extends SleepAudioData {
}
