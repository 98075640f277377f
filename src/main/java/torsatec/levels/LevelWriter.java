package torsatec.levels;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

import torsatec.Game;
import torsatec.map.MapLoader;
import torsatec.map.TileGrid;
import torsatec.repton.SessionManager;

public class LevelWriter implements LevelMarker {
   public static DataOutputStream out;
   public static FileOutputStream file;

   public static void writeLevelFile(String path) {
      TileGrid grid;
      int width = (grid = Game.levelMap).width;
      int height = grid.height;

      try {
         file = new FileOutputStream(path);
         out = new DataOutputStream(file);
         Level level = SessionManager.sessions[0].level.currentLevel;
         writeString("Name: ");
         writeString(level.nameText);
         writeBlankLine();
         writeString("Description: ");
         writeString(level.descriptionText);
         writeBlankLine();
         writeString("Author: ");
         writeString(level.authorText);
         writeBlankLine();
         writeString("Password: ");
         writeString(level.passwordText);
         writeBlankLine();
         writeString("Dimensions: ");
         writeString(new StringBuffer("").append(level.width).append(" x ").append(level.height).append("\n\n").toString());
         writeString("Enter at (");
         writeString(new StringBuffer("").append(level.enterX).append(",").append(level.enterY).append(")\n\n").toString());
         writeString("BGChar: ");
         writeString(new StringBuffer("").append(MapLoader.foregroundToChar(level.grid.outOfBoundsValue)).append("\n\n").toString());
         writeString("Radius min: ");
         writeString(new StringBuffer("").append(level.radiusMin).append("\n").toString());
         writeString("Radius mid: ");
         writeString(new StringBuffer("").append(level.radiusMid).append("\n").toString());
         writeString("Radius med: ");
         writeString(new StringBuffer("").append(level.radiusMed).append("\n").toString());
         writeString("Radius max: ");
         writeString(new StringBuffer("").append(level.radiusMax).append("\n\n").toString());
         writeOptionalSection("Emitters", level.emittersText);
         writeOptionalSection("Textures", level.texturesText);
         writeOptionalSection("Fungus virus", level.fungusVirusText);
         writeOptionalSection("Objects", level.objectsText);
         writeOptionalSection("Properties", level.propertiesText);
         writeOptionalSection("BackgroundProperties", level.backgroundPropertiesText);
         writeOptionalSection("Transporters", level.transportersText);
         writeString("Foreground\n");

         for(int row = 0; row < height; ++row) {
            // trailing cells that repeat the last one are not written
            int length = width - 1;
            char last = grid.getType(length, row);

            do {
               --length;
            } while(grid.getType(length, row) == last && length >= 0);

            ++length;
            if(++length > width) {
               length = width;
            }

            for(int col = 0; col < length; ++col) {
               char type;
               if((type = grid.getType(col, row)) >= '\u00cb') {
                  type = '*';
               }

               writeByte((byte)MapLoader.foregroundToChar(type));
            }

            writeNewLine();
         }

         if(!isBackgroundEmpty(grid)) {
            writeString("\nBackground\n");

            for(int row = 0; row < height; ++row) {
               int length = width - 1;
               char last = grid.getFlags(length, row);

               do {
                  --length;
               } while(grid.getFlags(length, row) == last && length >= 0);

               ++length;
               if(++length > width) {
                  length = width;
               }

               for(int col = 0; col < length; ++col) {
                  writeByte((byte)MapLoader.backgroundToChar(grid.getFlags(col, row)));
               }

               writeNewLine();
            }
         }

         if(!isUndergroundEmpty(grid)) {
            writeString("\nUnderground\n");

            for(int row = 0; row < height; ++row) {
               int length = width - 1;
               char last = grid.getValue(length, row);

               do {
                  --length;
               } while(grid.getValue(length, row) == last && length >= 0);

               ++length;
               if(++length > width) {
                  length = width;
               }

               for(int col = 0; col < length; ++col) {
                  writeByte((byte)(grid.getValue(col, row) == '\u0000'?46:43));
               }

               writeNewLine();
            }
         }

         writeNewLine();
         out.flush();
         out.close();
         file.flush();
         file.close();
      } catch (Exception ex) {
         System.out.println(new StringBuffer("TT_Error (writeOutFile): ").append(ex.toString()).toString());
         return;
      }

   }

   private static void writeOptionalSection(String header, String value) {
      if(value != null) {
         writeString(header);
         writeString(value);
         writeNewLine();
      }

   }

   static boolean isBackgroundEmpty(TileGrid grid) {
      int width = grid.width;
      int height = grid.height;

      for(int row = 0; row < height; ++row) {
         for(int col = 0; col < width; ++col) {
            if(grid.getFlags(col, row) != 0) {
               return false;
            }
         }
      }

      return true;
   }

   static boolean isUndergroundEmpty(TileGrid grid) {
      int width = grid.width;
      int height = grid.height;

      for(int row = 0; row < height; ++row) {
         for(int col = 0; col < width; ++col) {
            if(grid.getValue(col, row) != 0) {
               return false;
            }
         }
      }

      return true;
   }

   static void writeNewLine() {
      writeByte((byte)10);
   }

   static void writeBlankLine() {
      writeNewLine();
      writeNewLine();
   }

   public static void writeByte(byte value) {
      try {
         out.writeByte(value);
      } catch (Exception ex) {
         System.out.println(new StringBuffer("TT_Error (writeOutFile): ").append(ex.toString()).toString());
      }

   }

   public static void writeString(String text) {
      try {
         int length = text.length();
         for(int i = 0; i < length; ++i) {
            out.writeByte((byte)text.charAt(i));
         }
      } catch (Exception ex) {
         System.out.println(new StringBuffer("TT_Error (writeOutFile): ").append(ex.toString()).toString());
      }

   }
}
