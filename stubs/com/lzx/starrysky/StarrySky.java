// Stand-in for com.lzx.starrysky.StarrySky of the unserved StarrySky player library: the entry
// point that hands out the one player control of the app. Playback goes through media3 ExoPlayer
// (see manager/PlaybackManager).
package com.lzx.starrysky;

import com.lzx.starrysky.control.PlayerControl;

public final class StarrySky {
    private static volatile PlayerControl playerControl;

    private StarrySky() {
    }

    public static PlayerControl with() {
        if (playerControl == null) {
            synchronized (StarrySky.class) {
                if (playerControl == null) playerControl = new PlayerControl();
            }
        }
        return playerControl;
    }
}
