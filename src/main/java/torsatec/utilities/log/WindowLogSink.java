/*
 * Opens the log window lazily on the first write, then appends.
 */
package torsatec.utilities.log;

public class WindowLogSink implements LogSink {
    LogWindow window;
    public void write(String msg) {
        if(window == null) window = new LogWindow("Log");
        window.append(msg);
    }
}
