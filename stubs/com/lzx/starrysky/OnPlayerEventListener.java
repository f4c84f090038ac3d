// Stand-in for com.lzx.starrysky.OnPlayerEventListener of the unserved StarrySky player library:
// told each change of the playback stage.
package com.lzx.starrysky;

import com.lzx.starrysky.manager.PlaybackStage;

public interface OnPlayerEventListener {
    void onPlaybackStageChange(PlaybackStage stage);
}
