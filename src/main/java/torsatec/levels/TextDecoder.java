/*
 * Turns bytes into text one byte per char, read as unsigned 0–255, dropping every carriage return
 * so line ends become plain newlines.
 */
package torsatec.levels;

public class TextDecoder {
   public static String bytesToText(byte[] bytes) {
      int length = bytes.length;
      StringBuffer buffer = new StringBuffer();

      for(int i = 0; i < length; ++i) {
         char c;
         if((c = (char)(bytes[i] & 255)) != 13) {
            buffer.append(c);
         }
      }

      return buffer.toString();
   }
}
