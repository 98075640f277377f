package torsatec.utilities;

import java.applet.Applet;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import torsatec.levels.LevelWriter;

/**
 * Hosts an applet in a Frame, as LogFrame does. Closing the main window stops the applet and ends
 * the program; closing any other window only hides it.
 */
public class AppWindow extends Frame
{
    static AppWindow mainWindow;
    Applet applet;
    boolean main;

    public AppWindow(String title, Applet applet, Rectangle bounds, boolean main)
    {
        super(title);
        this.applet = applet;
        this.main = main;
        if(main)
            mainWindow = this;
        add("Center", applet);
        setBounds(bounds);
        // The frame is shown before init and start, so the applet can create images.
        show();
        applet.init();
        applet.start();
        // The frame is fitted to the size the applet gave itself in start(), so the next layout
        // keeps it and repaints none of the board.
        Insets insets = getInsets();
        setSize(applet.getWidth() + insets.left + insets.right, applet.getHeight() + insets.top + insets.bottom);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                close();
            }
        });
    }

    void close()
    {
        if(main)
        {
            applet.stop();
            System.exit(0);
        }
        hide();
    }

    /**
     * Writes the current level to a level file that the player chooses.
     */
    public static void save()
    {
        FileDialog dialog = new FileDialog(mainWindow != null ? mainWindow : new Frame(), "Save level", FileDialog.SAVE);
        dialog.setFile("level.text");
        dialog.show();
        if(dialog.getFile() != null)
            LevelWriter.writeLevelFile(new File(dialog.getDirectory(), dialog.getFile()).getPath());
    }
}
