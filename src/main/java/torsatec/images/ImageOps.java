/*
 * Pixel operations on PixelImage data held as packed ARGB ints (alpha in the top byte, then red,
 * green and blue) and indexed as x + y*width. scaleChannels, addNoise, invertChannels,
 * blendColorRect and the zero methods write into the input's own pixel array and return that same
 * object. The other methods build a new PixelImage, from a fresh array or from a buffer the caller
 * supplies. Scale factors treat 1024 as 1.0, and scale chooses between its own box filter and
 * scaleSmooth from getQuality, which reads Game.board.
 */
package torsatec.images;

import java.awt.Color;
import java.awt.Toolkit;

import torsatec.Game;
import torsatec.utilities.log.Logger;
import torsatec.utilities.random.RandomSource;

public class ImageOps {

   /**
    * Shared source of the random amounts that addNoise adds or subtracts.
    */
   static RandomSource random = new RandomSource();

   static {
      Toolkit.getDefaultToolkit();
   }

   public static PixelImage rotateClockwise(PixelImage input){
      return transform(input,1);
   }

   /**
    * Modes 0 to 7 are handled, and any other mode returns null. Modes 1, 3, 6 and 7 swap the width
    * and height of the result. In mode 1, a 2x3 input gives a 3x2 output, and the source pixel
    * (0,0) lands at index h-1 = 2, which is the top-right corner.
    */
   public static PixelImage transform(PixelImage input, int mode){
      int w = input.getWidth(null);
      int h = input.getHeight(null);
      int[] buffer = new int[w*h];
      // Reading through pixelsOf may trigger a pixel grab if the input holds only an AWT Image.
      int[] inPx = pixelsOf(input);
      switch (mode){
         case 0:// same
            for (int i=0; i<w; i++){
               for (int j=0; j<h; j++){
                  buffer[i + (j*w)] = inPx[i + (j*w)];
               }
            }
            Logger.log("ImageProcessor - please don't use this routine!");
            return new PixelImage(buffer,w,h);
         case 1:// rotate clockwise
            for (int i=0; i<w; i++){
               for (int j=0; j<h; j++){
                  buffer[(h - j -1) + (i*h)] = inPx[i + (j*w)];
               }
            }
            return new PixelImage(buffer,h,w);

         case 2:// rotate clockwise, double
            for (int i=0; i<w; i++){
               for (int j=0; j<h; j++){
                  buffer[(w - i -1) + ((h - j -1)*w)] = inPx[i + (j*w)];
               }
            }
            return new PixelImage(buffer,w,h);

         case 3: // rotate counter-clockwise
            for (int i=0; i<w; i++){
               for (int j=0; j<h; j++){
                  buffer[j + ((w - i -1)*h)] = inPx[i + (j*w)];
               }
            }
            return new PixelImage(buffer,h,w);

         case 4: // flip horizontal
            for (int i=0; i<w; i++){
               for (int j=0; j<h; j++){
                  buffer[(w - i -1) + (j*w)] = inPx[i + (j*w)];
               }
            }
            return new PixelImage(buffer,w,h);

         case 5: // flip vertical
            for (int i=0; i<w; i++){
               for (int j=0; j<h; j++){
                  buffer[i + ((h - j -1)*w)] = inPx[i + (j*w)];
               }
            }
            return new PixelImage(buffer,w,h);

         case 6: // flip diagonal
            for (int i=0; i<w; i++){
               for (int j=0; j<h; j++){
                  // Each source pixel (i,j) moves to (h-1-j, w-1-i), which mirrors the image
                  // across its anti-diagonal.
                  buffer[(h - j -1) + ((w - i -1)*h)] = inPx[i + (j*w)];
               }
            }
            return new PixelImage(buffer,h,w);
         case 7: // transpose
            for (int i=0; i<w; i++){
               for (int j=0; j<h; j++){
                  buffer[j + (i*h)] = inPx[i + (j*w)];
               }
            }
            return new PixelImage(buffer,h,w);
      }
      return null;
   }
   public static PixelImage scaleChannels(PixelImage texInput, int a24highFirst){
      int[] pix = texInput.getPixels();
      int w = texInput.width;
      int h = texInput.height;
      // The factor is packed like a pixel, and each byte is a multiplier out of 256; for example,
      // red 128 turns a red value of 200 into 100.
      int red = (a24highFirst >> 16) & 0xff;
      int green = (a24highFirst >> 8) & 0xff;
      int blue = a24highFirst & 0xff;
      int alpha = a24highFirst >>> 24;
      // Only alpha maps 255 to 256, so a fully opaque factor leaves alpha unchanged. A colour byte
      // of 255 still shrinks the value slightly: 200*255>>8 = 199.
      if (alpha == 255) alpha = 256;
      for (int i=0; i<w; i++){
         for (int j=0; j<h; j++){
            int c = pix[i + (j*w)];
            int ba = c & 0xff;
            int ga = (c >> 8) & 0xff;
            int ra = (c >> 16) & 0xff;
            int aa = c  >>> 24;
            ra = (ra * red) >> 8;
            ga = (ga * green) >> 8;
            ba = (ba * blue) >> 8;
            aa = (aa * alpha) >> 8;
            pix[i + (j*w)] = (aa << 24) | (ra << 16) | (ga << 8) | ba; // re-pack
         }
      }
      return texInput;
   }

   public static PixelImage addNoise(PixelImage texInput, int a24highFirst){
      int[] pix = texInput.getPixels();
      int w = texInput.width;
      int h = texInput.height;
      int curAlpha;
      // Each byte is read as a signed value and then doubled. A byte of 0x10 gives +32, and 0xF0
      // (-16) gives -32; blue uses the low byte, green the next and red the third.
      int blue = (a24highFirst<<24) >> 23;
      int green = (a24highFirst>>8<<24) >> 23;
      int red = (a24highFirst>>16<<24) >> 23;
      for (int i=0; i<w; i++){
         for (int j=0; j<h; j++){
            int c = pix[i + (j*w)];
            int ba = c & 0xff;
            int ga = (c >> 8) & 0xff;
            int ra = (c >> 16) & 0xff;
            // Alpha is kept as it is, and only the colour channels get noise.
            curAlpha = c  & 0xff000000;

            // A non-negative amount adds random.next(red+1) and caps the sum at 255. A negative
            // amount subtracts random.next(-red) and stops at 0.
            if (red >= 0){
               ra += random.next(red+1);
               if (ra > 255)ra = 255;
            }
            else {
               ra -= random.next(-red);
               if (ra < 0)ra = 0;
            }
            if (green >= 0) {
               ga += random.next(green+1);
               if (ga > 255)ga = 255;
            }
            else {
               ga -= random.next(-green);
               if (ga < 0)ga = 0;
            }
            if (blue >= 0) {
               ba += random.next(blue+1);
               if (ba > 255)ba = 255;
            }
            else {
               ba -= random.next(-blue);
               if (ba < 0)ba = 0;
            }
            pix[i + (j*w)] = ba | (ga << 8) | (ra << 16) | curAlpha; // re-pack
         }
      }
      return texInput;
   }

   public static PixelImage invertChannels(PixelImage texInput, boolean r, boolean g, boolean b){
      int[] pix = texInput.getPixels();
      int width = texInput.width;
      int height = texInput.height;
      for (int i=0; i<width; i++){
         for (int j=0; j<height; j++){
            int c = pix[i + (j*width)];
            int ba = c & 0xff;
            int ga = (c >> 8) & 0xff;
            int ra = (c >> 16) & 0xff;
            int alpha = c & 0xff000000;
            // XOR with 0xff gives 255 minus the value; for example, 0x30 becomes 0xCF. Alpha is
            // never touched.
            if (r) ra ^= 0xff;
            if (g) ga ^= 0xff;
            if (b) ba ^= 0xff;
            pix[i + (j*width)] = ba | (ga << 8) | (ra << 16) | alpha; // re-pack
         }
      }
      return texInput;
   }

   public static PixelImage adjustHsb(PixelImage texInput, int h, int s, int b, boolean hm, boolean sm, boolean bm){
      // Each parameter is in 1/1024 units, so 512 means 0.5.
      float mulh = h / (float)1024;
      float muls = s / (float)1024;
      float mulb = b / (float)1024;
      float[] hsb = new float[3];
      int[] pix = texInput.getPixels();
      int width = texInput.getWidth(null);
      int height = texInput.getHeight(null);
      int[] outPic = new int[width*height];
      for (int i=0; i<width; i++){
         for (int j=0; j<height; j++){
            int ba = pix[i + (j*width)];
            int c = ba;
            ba  &= 0xff;
            int ga = (c >> 8) & 0xff;
            int ra = (c >> 16) & 0xff;
            Color.RGBtoHSB(ra,ga,ba,hsb);
             // When hm is set, h is an absolute hue. Otherwise it is an offset: with a hue of 0.25
             // and h = -256, the negative branch gives 1 - 0.25 - 0.25 = 0.5, and results of 1 or
             // more wrap down by 1.
             if (hm)
                hsb[0] = mulh;
             else {
                 if (mulh < 0)
                    hsb[0] = 1 - hsb[0] + mulh;
                 else
                    hsb[0] += mulh;
                 if (hsb[0] >= 1) hsb[0] -= 1;
             }
             // When sm is set, s is an absolute saturation. Otherwise a positive s scales
             // saturation, so 512 halves it. A negative s gives 1 + sat*muls: with a saturation of
             // 0.4 and s = -512, that is 0.8. Results are capped at 1.
             if (sm)
                hsb[1] = muls;
            else {
                if (muls < 0)
                   hsb[1] = 1 + (hsb[1] * muls);
                else
                   hsb[1] *= muls;
                if (hsb[1] >= 1) hsb[1] = 1;
            }
            // Brightness follows the same absolute, scale and capping rules as saturation, using b
            // and bm.
            if (bm)
                hsb[2] = mulb;
            else {
                if (mulb < 0)
                   hsb[2] = 1 + (hsb[2] * mulb);
                else
                   hsb[2] *= mulb;
                if (hsb[2] >= 1) hsb[2] = 1;
            }
            // The colour comes from the HSB result and the alpha byte from the source pixel; the
            // mask drops the alpha that HSBtoRGB puts in the top byte.
            outPic[i + (j*width)] = c & 0xff000000 | (0x00ffffff & Color.HSBtoRGB(hsb[0],hsb[1],hsb[2])); // re-pack
         }
      }
      return new PixelImage(outPic,width,height);
   }
   /**
    * Mixes texInput's HSB with blendInput's, pixel by pixel. A factor of 0 multiplies the two
    * components. Otherwise the factor is blendInput's weight: h=256 gives 0.75 of texInput's hue
    * plus 0.25 of blendInput's. alphaFromBlend takes alpha from blendInput instead of texInput.
    */
   public static PixelImage blendHsb(PixelImage texInput, PixelImage blendInput, int h, int s, int b, boolean alphaFromBlend){
      float mulh = h / (float)1024;
      float muls = s / (float)1024;
      float mulb = b / (float)1024;
      float[] hsb = new float[3];
      // Holds the HSB of blendInput's pixel at the same position.
      float[] hsF = new float[3];
      int w = texInput.getWidth(null);
      int height = texInput.getHeight(null);
      int[] outPic = new int[w*height];
      int[] texPix = pixelsOf(texInput);
      // blendInput is indexed with texInput's width and height, so it must be at least that large.
      int[] blendPix = pixelsOf(blendInput);
      for (int i=0; i<w; i++){
         for (int j=0; j<height; j++){
            int wh = i + j*w;
            int ba = texPix[wh];
            int front = ba;
            ba  &= 0xff;
            int ga = (front >> 8) & 0xff;
            int ra = (front >> 16) & 0xff;
            Color.RGBtoHSB(ra,ga,ba,hsb);
            ba = blendPix[wh];
            int back = ba;
            ba  &= 0xff;
            ga = (back >> 8) & 0xff;
            ra = (back >> 16) & 0xff;
            Color.RGBtoHSB(ra,ga,ba,hsF);
            if (h==0)
               hsb[0] *= hsF[0];
             else
               hsb[0] = (hsb[0] * (1-mulh)) + (hsF[0] * mulh);
             if (s==0)
                hsb[1] *= hsF[1];
            else
                hsb[1] = (hsb[1] * (1-muls)) + (hsF[1] * muls);
            if (b==0)
                hsb[2] *= hsF[2];
            else
                hsb[2] = (hsb[2] * (1-mulb)) + (hsF[2] * mulb);
            outPic[wh] = (alphaFromBlend ? back & 0xff000000 : front & 0xff000000) | (0x00ffffff & Color.HSBtoRGB(hsb[0],hsb[1],hsb[2])); // re-pack
         }
      }
      // A new image is returned, and the pixel values of both inputs are left unchanged.
      return new PixelImage(outPic,w,height);
   }

   public static int getQuality(){
      // Falls back to quality 5 while Game.board is null.
      return Game.board != null ? Game.board.quality : 5;
   }

   // 1024 -> no scale, less is shrink. More is scale up.
    public static PixelImage scale(PixelImage input, int fractionX, int fractionY){
        // The same instance is returned here, not a copy.
        if (fractionX == 1024 && fractionY == 1024) return input;
        // Only quality 1 with shrinking on both axes uses the box filter below; all other cases go
        // to scaleSmooth.
        if (!(getQuality()==1 && fractionX <= 1024 && fractionY <= 1024))
           return scaleSmooth(input,fractionX,fractionY);
        int inputW = input.getWidth(null);
        int inputH = input.getHeight(null);
        // The output size is the input size times the factor over 1024; for example, 100 pixels at
        // 512 gives 50, and at 400 gives 39. A size that rounds to 0 is raised to 1.
        int outW = (inputW * fractionX) >> 10;
        int outH = (inputH * fractionY) >> 10;
        if (outW == 0) outW = 1;
        if (outH == 0) outH = 1;
        int[] outBuff = new int[outW*outH];
        // Box size in source pixels, truncated; 512 gives a 2x2 box, and 400 also gives 2.
        int srcXstepInverse = 1024 / fractionX;
        int srcYstepInverse = 1024 / fractionY;
        int[] inPix = pixelsOf(input);
        
        if (fractionX <= 1024){ //shrink
           for (int i=0; i<outW; i++){
               for (int j=0; j<outH; j++){
                  int inXstart = i * srcXstepInverse;
                  int inYstart = j * srcYstepInverse;
                  int sumR, sumG, sumB, sumA;
                  sumR = sumG = sumB = sumA = 0;
                  int count = 0;
                  for (int srcX=0; srcX<srcXstepInverse; srcX++){
                     for (int srcY=0; srcY<srcYstepInverse; srcY++){
                        // Box samples that fall past the right or bottom edge are skipped, so edge
                        // boxes average fewer pixels.
                        if (inXstart + srcX < inputW &&
                            inYstart + srcY < inputH){
                           // Colour is weighted by alpha, so transparent source pixels add no
                           // colour to the average.
                           int srcPixel = inPix[(inXstart + srcX) + (inputW * (inYstart + srcY))];
                           int a = srcPixel >>> 24;
                           sumR += ((srcPixel >> 16) & 0xff) * a;
                           sumG += ((srcPixel >> 8) & 0xff) * a;
                           sumB += (srcPixel & 0xff) * a;
                           sumA += a;
                           count++;
                        }
                     }
                  }
                  int denom;
                  // Colour becomes the alpha-weighted mean. When every sample is fully
                  // transparent, the colour is set to black to avoid dividing by zero.
                  if (sumA != 0){
                     sumR /= (denom = sumA);
                     sumG /= denom;
                     sumB /= denom;
                  } else {
                     sumR = 0;
                     sumG = 0;
                     sumB = 0;
                  }
                  // The output alpha is the plain mean of the in-bounds samples' alpha.
                  outBuff[i + j*outW] = sumB | (sumG << 8) | (sumR << 16) | (sumA / count << 24);
               }
            }
        } else { // expand
           for (int i=0; i<outW; i++){
               for (int j=0; j<outH; j++){
                  int inX = ((i << 10) / fractionX);
                  int inY = ((j << 10) / fractionY);
                  outBuff[i + j*outW] = inPix[inX + (inputW * inY)];
               }
            }
        }
        return new PixelImage(outBuff,outW,outH);
        
   }

   // 1024 -> no scale, less is shrink. More is scale up.
    public static PixelImage scaleSmooth(PixelImage input, int fractionX, int fractionY){
        int inputW = input.getWidth(null);
        int inputH = input.getHeight(null);
        // The output size is the input size times the factor over 1024, with a minimum of 1 on
        // each axis.
        int outW = (inputW * fractionX) >> 10;
        int outH = (inputH * fractionY) >> 10;
        if (outW == 0) outW = 1;
        if (outH == 0) outH = 1;
        int[] outBuff = new int[outW*outH];
        // The source step per output pixel, in 1/1024 pixel units: a factor of 512 gives 2048 (2.0
        // source pixels), and 2048 gives 512 (half a pixel).
        int srcXstepInverse = (1048576 / fractionX);
        int srcYstepInverse = (1048576 / fractionY);
        int[] inPix = pixelsOf(input);



        // Source coordinates carry sc fractional bits, and the shift by bigSc multiplies by 1024
        // twice. This makes (i << 20) / fractionX the start position i*1024/fractionX in that
        // fixed point.
        final int sc = 10;
        final int sampleShift = 2; // 4x4 samples per output pixel
        final int bigSc = 20;
        
        // Planes indexed [x][y], holding colour already multiplied by alpha so that the averages
        // below are alpha-weighted.
        int[][] rInPix=new int[inputW][inputH];
        int[][] gInPix=new int[inputW][inputH];
        int[][] bInPix=new int[inputW][inputH];
        int[][] aInPix=new int[inputW][inputH];

        // multiply alpha per channel
        for (int j=0; j<inputH; j++){
          for (int i=0; i<inputW; i++){
            int srcPixel = inPix[i + (inputW * j)];
            int a = srcPixel >>> 24;
            bInPix[i][j] = (srcPixel & 0xff) * a;
            gInPix[i][j] = ((srcPixel >> 8) & 0xff) * a;
            rInPix[i][j] = ((srcPixel >> 16) & 0xff) * a;
            aInPix[i][j] = a;
          }
        }

        for (int j=0; j<outH; j++){
         // With a factor of 512, output row j starts at source row 2j in fixed point.
         int inYstart = (j << bigSc) / fractionY;
         for (int i=0; i<outW; i++){
            int sumR, sumG, sumB, sumA, count;
            sumR = sumG = sumB = sumA = count = 0;
            int inXstart = (i << bigSc) / fractionX;

            for (int sj=0; sj< (1<<sampleShift); sj++){
                // The four samples per axis sit at quarter steps. At a factor of 512 they hit
                // source offsets 0, 0, 1 and 1; at 2048 all four fall inside one source pixel.
                int srcY = inYstart + ((sj * srcYstepInverse) >> sampleShift);

               for (int si=0; si<(1<<sampleShift); si++){ // smoothify
                  int srcX = inXstart + ((si * srcXstepInverse) >> sampleShift);
                  // Samples beyond the input's edge are skipped, and count only counts the samples
                  // taken.
                  if (srcX >> sc < inputW && srcY >> sc < inputH){
                     int a = aInPix[srcX >> sc][srcY >> sc];
                     // Each term is already weighted by its alpha, at most 255^2, so sixteen of
                     // them stay far below Integer.MAX_VALUE.
                     sumR += rInPix[srcX >> sc][srcY >> sc];
                     sumG += gInPix[srcX >> sc][srcY >> sc];
                     sumB += bInPix[srcX >> sc][srcY >> sc];
                     sumA += a;
                     count++;
                  }

               }
            }
            int sumDiv = sumA;
            int denom;
            if (sumDiv != 0){
               sumR = (sumR / (denom = sumDiv));
               sumG = (sumG / denom);
               sumB = (sumB / denom);
            } else {
               sumR = 0;
               sumG = 0;
               sumB = 0;
            }
            // As in scale, colour is the alpha-weighted mean, and alpha is the plain mean of the
            // samples taken.
            outBuff[i + j*outW] = sumB | (sumG << 8) | (sumR << 16) | (sumDiv / count << 24);
         }
        }
        return new PixelImage(outBuff,outW,outH);
        
   }

   /**
    * Both images are read with stride w, and buffer must hold at least w*h ints. The result wraps
    * that buffer directly.
    */
   public static PixelImage overlay(PixelImage texInput, PixelImage overlay,
                                    int w, int h, int[] buffer){
      int[] texPix = pixelsOf(texInput);
      int[] ovrPix = pixelsOf(overlay);
      int c;
      for (int j=0; j<h; j++){
         for (int i=0; i<w; i++){
            c = texPix[i + (j*w)];
            int td;
            // Only fully opaque overlay pixels replace the base pixel; any overlay alpha below 255
            // leaves the base showing.
            if (((td = ovrPix[i + (j*w)]) & 0xff000000) == 0xff000000) c = td;
            buffer[i + (j*w)] = c;
         }
      }
      return new PixelImage(buffer,w,h);
   }
   public static PixelImage applyMask(PixelImage texInput, PixelImage mask){
      if (texInput == null) Logger.log("texture == null");
      if (mask == null) Logger.log("mask == null");
      int w = texInput.getWidth(null);
      int h = texInput.getHeight(null);
      int[] buffer = new int[w*h];
      return applyMaskTo(texInput,mask,w,h,buffer);
   }
   /**
    * buffer must hold at least w*h ints, and the returned image wraps it.
    */
   public static PixelImage applyMaskTo(PixelImage texInput, PixelImage mask,
                                        int w, int h, int[] buffer){
      int[] texPix = pixelsOf(texInput);
      int[] maskPix = pixelsOf(mask);

      for (int j=0; j<h; j++){
         for (int i=0; i<w; i++){
            int c = texPix[i + (j*w)];
            // Only the mask's red byte is tested. Where it is below 224, the pixel's alpha byte is
            // cleared, which makes that pixel fully transparent while keeping its colour bits.
            if (((maskPix[i + (j*w)] >> 16) & 0xff) < 224)
               c &= 0xffffff;
            buffer[i + (j*w)] = c;
         }
      }
      return new PixelImage(buffer,w,h);
   }


   public static int[] pixelsOf(PixelImage image){
      // A null image gives null pixels instead of an exception.
      if (image == null)
         return null;
      return image.getPixels();
   }

   /**
    * Blends in place, with the rectangle given in image coordinates; it must lie inside the image.
    * The colour's own alpha is ignored.
    */
   public static PixelImage blendColorRect(PixelImage image,
                                           int x, int y, int w, int h,
                                           Color color,
                                           int blendFactor /* 0~1024 */){
      int[] buf = image.getPixels();
      int c24 = color.getRGB();
      int r = (c24 >> 16) & 0xff;
      int g = (c24 >> 8) & 0xff;
      int b = c24 & 0xff;
      int iwidth = image.width;
      int inv = (1024 - blendFactor);
      int tr,tg,tb;
      for (int cy = 0; cy < h; cy++){
         for (int cx = 0; cx < w; cx++){
            int off = (x + cx) + iwidth*(y + cy);
            int c = buf[off];
            int alpha = c & 0xff000000;
            tr = (c >> 16) & 0xff;
            // A weighted mix out of 1024: a channel of 100 toward a colour value of 200 with a
            // factor of 256 gives (100*768 + 200*256) >> 10 = 125.
            tr =  (tr * inv) +
                  (r * blendFactor);
            tr = tr >> 10;
            tg = (c >> 8) & 0xff;
            tg = (tg * inv) +
                  (g * blendFactor);
            tg = tg >> 10;
            tb =  c & 0xff;
            tb = (tb * inv) +
                  (b * blendFactor);
            tb = tb >> 10;
            buf[off] = tb | (tg << 8) | (tr << 16) | alpha;
         }
      }
      return image;
   }

   public static PixelImage zeroLowerTriangle(PixelImage image){
        int[] buf = image.getPixels();
        int w = image.width;
        int h = image.height;
        // Column i is cleared from row i down, diagonal included. In a 3x3 image, that clears
        // (0,0), (0,1), (0,2), (1,1), (1,2) and (2,2), where (x,y).
        for (int i=0; i<w; i++){
            for (int j=i; j<h; j++){
                buf[i + (j*w)] = 0;
            }
        }
        return image;
   }
   public static PixelImage zeroUpperTriangle(PixelImage image){
        int[] buf = image.getPixels();
        int w = image.width;
        int h = image.height;
        // Row j is cleared from column j rightward, diagonal included, which leaves the part below
        // the main diagonal.
        for (int j=0; j<h; j++){
           for (int i=j; i<w; i++){
            buf[i + (j*w)] = 0;
           }
        }
        return image;
   }

   public static PixelImage zeroAntiDiagonalLower(PixelImage image){
        int[] buf = image.getPixels();
        int w = image.width;
        int h = image.height;
        // Row j clears columns 0 to w-1-j. The whole top row goes, and the cleared region is the
        // top-left side of the anti-diagonal, the anti-diagonal included.
        for (int j=0; j<h; j++){
           for (int i=j; i<w; i++){
            buf[(w-1 - i) + (j*w)] = 0;
           }
        }
        return image;
   }
   public static PixelImage zeroAntiDiagonalUpper(PixelImage image){
        int[] buf = image.getPixels();
        int w = image.width;
        int h = image.height;
        // Column w-1-j clears rows j to h-1. The whole right column goes, and the cleared region
        // is the bottom-right side of the anti-diagonal, the anti-diagonal included.
        for (int j=0; j<w; j++){
           for (int i=j; i<h; i++){
            buf[(w-1 - j) + (i*w)] = 0;
           }
        }
        return image;
   }
   /**
    * Reads withImage starting at (withImageTexX, withImageTexY) with its own width as stride, so
    * it must cover that offset plus image's size. Only fully opaque overlay pixels replace the
    * base pixel, and buffer must hold width*height ints.
    */
   public static PixelImage overlayAt(PixelImage image, PixelImage withImage,
                                      int[] buffer, int withImageTexX, int withImageTexY){
      int[] texPix = pixelsOf(image);
      int[] ovrPix = pixelsOf(withImage);
      int w = image.width;
      int h = image.height;
      int wiw = withImage.width;
      int c;
      for (int j=0; j<h; j++){
         for (int i=0; i<w; i++){
            c = texPix[i + (j*w)];
            int td;
            if (((td = ovrPix[withImageTexX + i + (withImageTexY + j)*wiw]) & 0xff000000) == 0xff000000)
               c = td;
            buffer[i + (j*w)] = c;
         }
      }
      return new PixelImage(buffer,w,h);
   }

   public static PixelImage create(int w, int h){
      // The new array is all zeros, so every pixel starts as transparent black.
      return new PixelImage(new int[w*h],w,h);
   }
}
