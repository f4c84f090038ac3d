// Stand-in for com.coder.ffmpeg.utils.CommandParams of the unserved FFmpegCommand library: builds
// the argument list of a command.
package com.coder.ffmpeg.utils;

import java.util.ArrayList;
import java.util.List;

public class CommandParams {
    private final List<String> params = new ArrayList<>();

    public CommandParams append(Object param) {
        params.add(String.valueOf(param));
        return this;
    }

    public String[] get() {
        return params.toArray(new String[0]);
    }
}
