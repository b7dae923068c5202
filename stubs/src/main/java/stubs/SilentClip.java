/*
 * Stand-in for a sound card's clip (see SilentAudioDevice): it keeps the sound's format, length and position and
 * plays nothing.
 */
package stubs;

import java.io.IOException;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;

/**
 * Keeps the format, length and position it was opened with but plays nothing, so the position
 * changes only through the setters.
 */
public class SilentClip extends SilentLine implements Clip {
    private AudioFormat format;
    private int frames, position;
    private boolean running;

    public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
        this.format = format;
        frames = bufferSize / format.getFrameSize();
        position = 0;
        open = true;
    }
    public void open(AudioInputStream stream) throws IOException {
        AudioFormat f = stream.getFormat();
        byte[] data = new byte[(int) stream.getFrameLength() * f.getFrameSize()];
        int n = 0, r;
        while (n < data.length && (r = stream.read(data, n, data.length - n)) > 0) n += r;
        open(f, data, 0, n);
    }
    public int getFrameLength() { return frames; }
    public long getMicrosecondLength() { return (long) (frames * 1000000L / format.getFrameRate()); }
    public void setFramePosition(int frame) { position = Math.max(0, Math.min(frames, frame)); }
    public void setMicrosecondPosition(long microseconds) { setFramePosition((int) (microseconds * format.getFrameRate() / 1000000L)); }
    public void setLoopPoints(int start, int end) { }
    /**
     * The count and loop points are ignored and no frames play, unlike a real clip, which repeats
     * the looped range.
     */
    public void loop(int count) { running = true; }

    public void drain() { }
    public void flush() { }
    public void start() { running = true; }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }
    public boolean isActive() { return running; }
    public AudioFormat getFormat() { return format; }
    public int getBufferSize() { return frames * format.getFrameSize(); }
    public int available() { return 0; }
    public int getFramePosition() { return position; }
    public long getLongFramePosition() { return position; }
    public long getMicrosecondPosition() { return (long) (position * 1000000L / format.getFrameRate()); }
    public float getLevel() { return 0; }

    public javax.sound.sampled.Line.Info getLineInfo() { return SilentAudioDevice.CLIP; }
    public void close() { open = running = false; }
}
