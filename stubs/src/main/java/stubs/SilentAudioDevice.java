/*
 * Stand-in for a sound card: a Java Sound mixer that gives out SilentClips, for hosts that have no audio device
 * (MicroEmulator's players need a Clip from AudioSystem). Registered through META-INF/services; it is
 * not the project's code and is not part of the MIDlet.
 */
package stubs;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A mixer whose only line is a clip: each clip request gets a new SilentClip, and its provider
 * offers this one shared device.
 */
public class SilentAudioDevice extends SilentLine implements Mixer {
    static final Mixer.Info INFO = new Mixer.Info("Silent", "stubs", "Stand-in audio device", "1") { };
    static final Line.Info CLIP = new DataLine.Info(Clip.class, null);
    static final SilentAudioDevice DEVICE = new SilentAudioDevice();

    public static class Provider extends MixerProvider {
        public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] { INFO }; }
        public Mixer getMixer(Mixer.Info info) {
            if (info != null && info != INFO) throw new IllegalArgumentException(info.toString());
            return DEVICE;
        }
    }

    public Mixer.Info getMixerInfo() { return INFO; }

    public Line.Info[] getSourceLineInfo() { return new Line.Info[] { CLIP }; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return getTargetLineInfo(); }
    public boolean isLineSupported(Line.Info info) { return CLIP.matches(info); }
    public Line getLine(Line.Info info) throws LineUnavailableException {
        if (!isLineSupported(info)) throw new IllegalArgumentException(info.toString());
        return new SilentClip();
    }
    public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
    /**
     * Clips from getLine are never tracked, so this stays empty, unlike a real mixer, which lists
     * its open source lines.
     */
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException(); }
    public void unsynchronize(Line[] lines) { throw new IllegalArgumentException(); }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
}
