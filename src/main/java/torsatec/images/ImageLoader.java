package torsatec.images;

import java.awt.Canvas;
import java.awt.Component;
import java.net.URL;

import javax.imageio.ImageIO;

import torsatec.Run;

/**
 * Loads images beside torsatec.Run. Loading is synchronous: the pixels can be read as soon as load
 * returns.
 */
public class ImageLoader
{
    static Component component = new Canvas();

    public static PixelImage load(String location)
    {
        URL url = Run.class.getResource(location);
        try
        {
            return new PixelImage(ImageIO.read(url));
        }
        catch(Exception e)
        {
            throw new RuntimeException(new StringBuffer("Image not loaded: ").append(location).toString(), e);
        }
    }

    /**
     * The component that prepares the loaded images for drawing.
     */
    public static Component getComponent()
    {
        return component;
    }
}
