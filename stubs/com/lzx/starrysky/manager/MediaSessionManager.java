// Stand-in for com.lzx.starrysky.manager.MediaSessionManager of the unserved StarrySky player
// library: the platform media session that shows what plays to the system (lock screen, headset
// buttons). release() ends it; the next song starts a new one.
package com.lzx.starrysky.manager;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.lzx.starrysky.SongInfo;

public class MediaSessionManager {
    private MediaSession session;

    void update(Context context, SongInfo songInfo, boolean playing) {
        if (session == null) {
            session = new MediaSession(context, "StarrySky");
            session.setActive(true);
        }
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_MEDIA_ID, songInfo.getSongId())
                .putString(MediaMetadata.METADATA_KEY_TITLE, songInfo.getSongName())
                .build());
        session.setPlaybackState(new PlaybackState.Builder()
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                        PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
    }

    public void release() {
        if (session != null) {
            session.setActive(false);
            session.release();
            session = null;
        }
    }
}
