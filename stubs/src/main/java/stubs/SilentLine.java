/*
 * Stand-in for a sound card (see SilentAudioDevice): what its mixer and clips share as lines. A silent line has no
 * controls and sends no events.
 */
package stubs;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;

public abstract class SilentLine implements Line {
    boolean open;

    public void open() { open = true; }
    public void close() { open = false; }
    public boolean isOpen() { return open; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException(control.toString()); }
    /**
     * Listeners are dropped, unlike real lines, which send them OPEN/CLOSE events.
     */
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }
}
