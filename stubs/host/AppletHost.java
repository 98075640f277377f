package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import torsatec.Run;

/**
 * Stand-in for a web browser with an applet plug-in, which no machine here has. It plays the
 * browser's part for torsatec.Run and no more: it gives the applet its code base, document base
 * and audio clips (through Applet.newAudioClip), holds it in a Frame, and calls init() and
 * start().
 *
 * Run: java -cp target/classes stubs/host/AppletHost.java
 */
public class AppletHost implements AppletStub, AppletContext
{
    Applet applet;
    URL codeBase = Run.class.getResource("/");

    public static void main(String[] args)
    {
        open(new Run());
    }

    public static AppletHost open(Applet applet)
    {
        AppletHost host = new AppletHost();
        host.applet = applet;
        applet.setStub(host);
        final Frame frame = new Frame("Torsatec");
        frame.add("Center", applet);
        frame.setSize(800, 600);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                System.exit(0);
            }
        });
        frame.setVisible(true);
        applet.init();
        applet.start();
        return host;
    }

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return codeBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter(String name)
    {
        return null;
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
    }

    public AudioClip getAudioClip(URL url)
    {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        Vector<Applet> applets = new Vector<Applet>();
        applets.addElement(applet);
        return applets.elements();
    }

    public void showDocument(URL url)
    {
    }

    public void showDocument(URL url, String target)
    {
    }

    public void showStatus(String status)
    {
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return new Vector<String>().iterator();
    }
}
