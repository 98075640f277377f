package torsatec.utilities;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class GeometryUtil
{
    /**
     * A window of the given percentages of the screen's width and height, centred on the screen.
     */
    public static Rectangle boundsFor(int widthPercent, int heightPercent)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int width = screen.width * widthPercent / 100;
        int height = screen.height * heightPercent / 100;
        return new Rectangle((screen.width - width) >> 1, (screen.height - height) >> 1, width, height);
    }
}
