/*
 * Opens a log frame holding a fresh TextStyleApplet and appends text to it.
 */
package torsatec.utilities.log;

public class LogWindow {
    TextStyleApplet applet;
    
    public LogWindow(String title) { 
        showWindow(title);
    }
    
    public final void append(String text) {
        applet.appendText(text);
    }
    
    public final void showWindow(String title) {
        // Replaces the applet, so later appends go to the newest window.
        applet = new TextStyleApplet();
        new LogFrame(title, applet, 800, 600).show();
    }
}
