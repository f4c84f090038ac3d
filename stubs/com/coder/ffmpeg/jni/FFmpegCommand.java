// Stand-in for com.coder.ffmpeg.jni.FFmpegCommand of the unserved FFmpegCommand library (native
// ffmpeg). It runs the audio commands the app builds with Android's MediaExtractor/MediaCodec and
// plain PCM: inputs are WAV files or anything the platform decodes; "-filter_complex" with amix
// averages the inputs (aloop repeats each one), "-t" cuts the length, "-ar"/"-ac" set rate and
// channels, "-fs" caps the file size. The output is always 16-bit PCM WAV, whatever its name or
// "-c:a" asks for: no MP3 or SBC encoder is served.
package com.coder.ffmpeg.jni;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.coder.ffmpeg.call.IFFmpegCallBack;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public final class FFmpegCommand {
    /** getMediaInfo type: the duration, in microseconds. */
    public static final int DURATION = 0;

    private static volatile boolean cancelled;

    private FFmpegCommand() {
    }

    public static void cancelAll() {
        cancelled = true;
    }

    public static int getMediaInfo(String path, int type) {
        if (type != DURATION) return 0;
        try {
            if (isWav(path)) {
                Pcm pcm = readWav(path, Double.MAX_VALUE);
                return (int) (pcm.frames() * 1_000_000L / pcm.rate);
            }
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                MediaFormat format = extractor.getTrackFormat(audioTrack(extractor));
                return (int) format.getLong(MediaFormat.KEY_DURATION);
            } finally {
                extractor.release();
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Runs the command on the calling thread and reports to the callback as it goes.
     */
    public static void runCmd(String[] cmd, IFFmpegCallBack callBack) {
        cancelled = false;
        callBack.onStart();
        try {
            List<String> inputs = new ArrayList<>();
            String filter = "";
            double seconds = -1;
            int rate = 0;
            int channels = 0;
            long maxBytes = Long.MAX_VALUE;
            for (int i = 0; i < cmd.length - 1; i++) {
                String value = cmd[i + 1];
                switch (cmd[i]) {
                    case "-i": inputs.add(value); i++; break;
                    case "-filter_complex": filter = value; i++; break;
                    case "-t": seconds = Double.parseDouble(value); i++; break;
                    case "-ar": rate = Integer.parseInt(value); i++; break;
                    case "-ac": channels = Integer.parseInt(value); i++; break;
                    case "-fs": maxBytes = parseSize(value); i++; break;
                    // Any other token that starts with "-" is taken to carry a value, and that
                    // value is skipped unread. So a flag such as "-y" that has no value swallows
                    // the token after it, whereas ffmpeg knows each option's arity.
                    default: if (cmd[i].startsWith("-")) i++; break;
                }
            }
            if (inputs.isEmpty()) throw new IOException("no input");
            // The filter graph is only searched for the words amix and aloop. Its options, such as
            // aloop's loop count or amix's duration and weights, are ignored here. So a looped
            // input repeats until the "-t" length, and the mixed length is that of the longest
            // input.
            boolean mix = filter.contains("amix");
            boolean loop = filter.contains("aloop");
            List<Pcm> sources = new ArrayList<>();
            for (String input : mix ? inputs : inputs.subList(0, 1)) {
                // A looped input is needed only up to the output length.
                sources.add(read(input, loop && seconds > 0 ? seconds : Double.MAX_VALUE));
                if (cancelled) {
                    callBack.onCancel();
                    return;
                }
            }
            if (rate == 0) rate = sources.get(0).rate;
            if (channels == 0) {
                for (Pcm pcm : sources) channels = Math.max(channels, pcm.channels);
            }
            long frames = 0;
            for (Pcm pcm : sources) frames = Math.max(frames, pcm.frames() * rate / pcm.rate);
            if (seconds >= 0) frames = (long) (seconds * rate);
            frames = Math.min(frames, (maxBytes - 44) / (2L * channels));
            short[] out = new short[(int) (frames * channels)];
            long step = Math.max(1, frames / 100);
            for (long f = 0; f < frames; f++) {
                for (int c = 0; c < channels; c++) {
                    int sum = 0;
                    for (Pcm pcm : sources) sum += pcm.sample(f, c, rate, channels, loop);
                    out[(int) (f * channels + c)] = (short) (sum / sources.size());
                }
                if (f % step == 0) {
                    if (cancelled) {
                        callBack.onCancel();
                        return;
                    }
                    callBack.onProgress((int) (f * 100 / frames), f * 1_000_000L / rate);
                }
            }
            writeWav(cmd[cmd.length - 1], out, rate, channels);
            callBack.onProgress(100, frames * 1_000_000L / rate);
            callBack.onComplete();
        } catch (IOException | RuntimeException e) {
            // Every failure is reported here with code 1 and the exception's message, instead of a
            // status that comes from ffmpeg itself.
            callBack.onError(1, String.valueOf(e.getMessage()));
        }
    }

    private static long parseSize(String value) {
        char unit = Character.toUpperCase(value.charAt(value.length() - 1));
        long factor = unit == 'K' ? 1000 : unit == 'M' ? 1000_000 : 1;
        return Long.parseLong(factor == 1 ? value : value.substring(0, value.length() - 1)) * factor;
    }

    private static Pcm read(String path, double maxSeconds) throws IOException {
        return isWav(path) ? readWav(path, maxSeconds) : decode(path, maxSeconds);
    }

    private static boolean isWav(String path) throws IOException {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(head, 8, 4, "US-ASCII").equals("WAVE");
        }
    }

    private static Pcm readWav(String path, double maxSeconds) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            in.skipBytes(12);
            int rate = 0;
            int channels = 0;
            while (true) {
                String id = new String(readBytes(in, 4), "US-ASCII");
                int size = Integer.reverseBytes(in.readInt());
                if (id.equals("fmt ")) {
                    ByteBuffer fmt = ByteBuffer.wrap(readBytes(in, size)).order(ByteOrder.LITTLE_ENDIAN);
                    // A WAV input that is not 16-bit PCM is rejected here, though ffmpeg reads
                    // other WAV encodings such as 8-bit, 24-bit or float.
                    if (fmt.getShort(0) != 1 || fmt.getShort(14) != 16) throw new IOException("only 16-bit PCM WAV is read");
                    channels = fmt.getShort(2);
                    rate = fmt.getInt(4);
                } else if (id.equals("data")) {
                    long max = (long) Math.min(size / 2, maxSeconds * rate * channels);
                    ShortBuffer samples = ByteBuffer.wrap(readBytes(in, (int) max * 2))
                            .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    short[] data = new short[samples.remaining()];
                    samples.get(data);
                    return new Pcm(data, data.length, rate, channels);
                } else {
                    in.skipBytes(size + (size & 1));
                }
            }
        }
    }

    private static byte[] readBytes(DataInputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        in.readFully(bytes);
        return bytes;
    }

    private static int audioTrack(MediaExtractor extractor) throws IOException {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) return i;
        }
        throw new IOException("no audio track");
    }

    private static Pcm decode(String path, double maxSeconds) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            int track = audioTrack(extractor);
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            short[] data = new short[1 << 16];
            int length = 0;
            boolean inputDone = false;
            while (!cancelled && length < maxSeconds * rate * channels) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10_000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        inputDone = size < 0;
                        codec.queueInputBuffer(in, 0, Math.max(size, 0), Math.max(extractor.getSampleTime(), 0),
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        if (!inputDone) extractor.advance();
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10_000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    rate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (out >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    buffer.position(info.offset).limit(info.offset + info.size);
                    ShortBuffer samples = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    int n = samples.remaining();
                    if (length + n > data.length) data = java.util.Arrays.copyOf(data, Math.max(data.length * 2, length + n));
                    samples.get(data, length, n);
                    length += n;
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                }
            }
            int max = (int) Math.min(length, maxSeconds * rate * channels);
            return new Pcm(data, max - max % channels, rate, channels);
        } finally {
            if (codec != null) codec.release();
            extractor.release();
        }
    }

    private static void writeWav(String path, short[] samples, int rate, int channels) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples.length * 2).put("WAVE".getBytes("US-ASCII"));
        buffer.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        buffer.put("data".getBytes("US-ASCII")).putInt(samples.length * 2);
        buffer.asShortBuffer().put(samples);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(buffer.array());
        }
    }

    /** Interleaved 16-bit samples. */
    private static final class Pcm {
        final short[] data;
        final int length;
        final int rate;
        final int channels;

        Pcm(short[] data, int length, int rate, int channels) {
            this.data = data;
            this.length = length;
            this.rate = rate;
            this.channels = channels;
        }

        long frames() {
            return length / channels;
        }

        /**
         * The sample of an output frame and channel, taken at the nearest earlier input frame of
         * the output rate; past the end it repeats from the start when looping, else it is silence.
         */
        int sample(long outFrame, int outChannel, int outRate, int outChannels, boolean loop) {
            long frames = frames();
            if (frames == 0) return 0;
            // Rate conversion here just takes the nearest earlier input frame, with no
            // interpolation or filtering as ffmpeg's resampler does. For example, 44100 Hz read
            // out at 8000 Hz maps output frame 3 to input frame 3 * 44100 / 8000 = 16. Down-mixing
            // averages all input channels equally.
            long frame = outFrame * rate / outRate;
            if (frame >= frames) {
                if (!loop) return 0;
                frame %= frames;
            }
            int base = (int) (frame * channels);
            if (channels == outChannels) return data[base + outChannel];
            if (channels == 1) return data[base];
            int sum = 0;
            for (int c = 0; c < channels; c++) sum += data[base + c];
            return sum / channels;
        }
    }
}
