/*
 * Pairs an AWT Image with an optional packed ARGB pixel array. Images built from pixels get an AWT
 * Image through MemoryImageSource with the default RGB model. Images built from an AWT Image have
 * no pixels until getPixels grabs them with PixelGrabber. setImage discards the cached pixels, so
 * the next read fetches them again.
 */
package torsatec.images;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import torsatec.utilities.log.Logger;

public class PixelImage {

   public Image image;
   private int[] pixels; // may be null
   public int width;
   public int height;
   private static Toolkit toolkit = Toolkit.getDefaultToolkit();

   // copy source WITH PIXELS
   public PixelImage(PixelImage source){
      width = source.getWidth(null);
      height = source.getHeight(null);
      int[] inPixels = source.getPixels();
      // A fresh array, so the copy shares no pixel data with the source.
      int[] pixels = new int[inPixels.length];
      for (int x = 0; x < width; x++){
        for (int y = 0; y < height; y++){
            pixels[x + (y*width)] = inPixels[x + (y*width)];
        }
      }
      setPixels(pixels,width,height);
   }
   
   public PixelImage(Image input) {
       setImage(input);
   }
   /**
    * Only the AWT Image is set here. The pixels stay null, and width and height stay 0 until a
    * call to getPixels fetches them.
    */
   public PixelImage(int[] pixels, int width, int height, boolean dummy) {
       torsatec.utilities.Check.check(dummy);
       image = toolkit.createImage(new MemoryImageSource(width,height,pixels,0,width));
   }
   public PixelImage(int[] pixels, int width, int height) {
       setPixels(pixels,width,height);
   }
   
   /**
    * The caller's array is stored as it is, not copied, and the AWT Image is built over that same
    * array.
    */
   public final void setPixels(int[] pixels, int width, int height){
       this.pixels = pixels;
       this.width = width;
       this.height = height;
       image = toolkit.createImage(
                 new MemoryImageSource(width,height,
                 ColorModel.getRGBdefault(),pixels,0,width));// stride 
   }
   
   public final void setImage(Image input){
       image = input;
       // Values from Image.getWidth and getHeight, which are -1 while AWT does not yet know the
       // size.
       width = image.getWidth(null);
       height = image.getHeight(null);
       pixels = null;// pixels are not up to date; fetched again on demand
   }

   public final int getWidth(Object o){
       torsatec.utilities.Check.check(o);
       return image.getWidth(null);
   }
   public final int getHeight(Object o){
       torsatec.utilities.Check.check(o);
       return image.getHeight(null);
   }
   public final int[] getPixels(){
      // An empty array is treated like a missing one and fetched again.
      if (pixels == null || pixels.length < 1) fetchPixels();
      return pixels;
   }

   private void fetchPixels(){
      // Width and height are refreshed from the image before the grab, so the array matches its
      // current size.
      width = getWidth(null);
      height = getHeight(null);

      pixels = new int[width * height];


      PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
      try {
         // An interrupted grab is only logged, so the array may be left partly filled.
         pg.grabPixels();
      } catch (InterruptedException e) {
         Logger.log(e.toString());
      }
   }

   /**
    * Grabs the pixels first when they are not there yet.
    */
   public int getPixel(int x, int y){
      return getPixels()[x + (y * width)];
   }
}
