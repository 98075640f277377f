/*
 * Frame hosting an applet outside a browser: it adds the applet, sizes and shows itself, then
 * calls init and start in that order, and hides on close through FrameCloseListener.
 */
package torsatec.utilities.log;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogFrame extends Frame implements ActionListener {
    Applet applet;
    
    public LogFrame(String title, Applet applet, int width, int height) {
        super(title);
        this.applet = applet;
        
        // Embed applet in our frame
        add("Center", this.applet);
        setSize(new Dimension(width, height));
        show();
        this.applet.init();
        this.applet.start();
        
        addWindowListener(new FrameCloseListener(this));
    }

    public void actionPerformed(ActionEvent event) {
        // The Quit command stops the applet before exiting the JVM.
        if (event.getActionCommand() == "Quit") {
            applet.stop();     
            applet = null;
            System.exit(0);
        }
    }
}
