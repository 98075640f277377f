/*
 * Destination for log text; Logger sends every write through one sink.
 */
package torsatec.utilities.log;

public interface LogSink {
    public void write(String msg);
}
