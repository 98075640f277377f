/*
 * Static logging front end: log and logException add newlines and go to a WindowLogSink created at
 * class load, while print writes straight to standard output instead.
 */
package torsatec.utilities.log;

public class Logger {
    private static LogSink sink = new WindowLogSink();

    public static void log(String msg) {
        logLine(msg);
    }

    private static void logLine(String msg) {
        write(msg + "\n");
    }

    public static void print(String msg) {
        System.out.println(msg);
    }

    public static void write(String msg) {
        sink.write(msg);
    }

    public static void logException(Throwable t) {
        logLine("" + t);
        StackTraceElement[] stack= t.getStackTrace();
        for(int i = 0; i < stack.length; i++) logLine("" + stack[i]);
    }
}
