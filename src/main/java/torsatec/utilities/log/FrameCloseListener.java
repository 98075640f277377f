/*
 * Window listener for LogFrame that hides the frame on close instead of disposing it, and ignores
 * iconify and restore.
 */
package torsatec.utilities.log;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameCloseListener extends WindowAdapter {
    final LogFrame frame;
    FrameCloseListener(LogFrame f) { frame = f; }
    public void windowClosing(WindowEvent event) { frame.hide(); }
    public void windowDeiconified(WindowEvent event) {}
    public void windowIconified(WindowEvent event) {}
}
