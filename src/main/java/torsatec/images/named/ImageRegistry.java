/*
 * Keeps one static, ordered list of ImageEntry name-and-image pairs that are looked up by name.
 * registerAll rebuilds the list. Texture files are read from TileRenderer.texturesDir through
 * ImageCache, and sprites are read through SpriteLibrary.loadRaw. Some entries are built by
 * rotating or transforming images already loaded. Lookups scan from the newest entry backwards, so
 * a later registration under an existing name hides the earlier one. rescale only resizes entries
 * already present, so it must run after registration.
 */
package torsatec.images.named;

import torsatec.images.ImageOps;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.images.TileRenderer;
import torsatec.utilities.collections.ObjectList;

/**
 * A list of registered image names and their associated PixelImage bitmaps.
 * The 'register' methods allow these names to be set up for use later.
 */
public class ImageRegistry implements TextureSource {
	
	/**
	 * Holds ImageEntry objects, which are cast back on every read; only the first size elements
	 * count, which is how clear empties it.
	 */
	public static ObjectList entries = new ObjectList();	
	
	/**
	 * Call this to register all the 'external' images and 'custom' dynamic images.
	 */
	public static void registerAll() {
		// Resetting the count first means a repeated registerAll starts from an empty list,
		// because indexOf and rescale only look at indices below size.
		clear();
		
		// Each registerFile loads its image at registration time, through ImageCache with the
		// textures directory prepended.
		registerFile("Y_GRV", "yellow_groove.png");
		registerFile("TRAN", "transporter.png");
		registerFile("LAVA", "lava.jpeg");
		registerFile("EARTH", "earth.jpeg");
		registerFile("FUN", "fungus.jpeg");
		registerFile("WD_T", "wood_tiles.jpeg");
		registerFile("MAR_P", "pink_marble.jpeg");
		registerFile("PEB_S", "slant_pebbles.jpeg");
		registerFile("DARK", "bumpy_dark.jpeg");
		registerFile("CAST", "castle.jpeg");
		registerFile("RK_C", "colourful_stone.jpeg");
		registerFile("RK_P", "pastel_rock.jpeg");
		registerFile("RK_M", "multi_rocks.jpeg");
		registerFile("RK_L", "lrock.jpeg");
		registerFile("RK_S", "solid_rock.jpeg");
		registerFile("PSYCH", "psychedelic.jpeg");
		registerFile("TMPL", "temple_symbols.jpeg");
		registerFile("BRK_C", "coarse_bricks.jpeg");
		registerFile("BRK_D", "distant_bricks.jpeg");
		registerFile("BRK_F", "fine_bricks.jpeg");
		registerFile("BRK_G", "good_bricks.jpeg");
		registerFile("BRK_N", "nice_bricks.jpeg");
		registerFile("BRK_P", "thin_pointing_brick.jpeg");
		registerFile("BRK_R", "wall_rock.jpeg");
		registerFile("BRK_S", "shiny_bricks.jpeg");
		registerFile("BRK_T", "neat_bricks.jpeg");
		registerFile("BRK_W", "bricked_wall.jpeg");
		registerFile("BRK_Y", "tiny_bricks.jpeg");
		registerFile("SQ_P", "purple_squares.jpeg");
		registerFile("SQ_Y", "yellow_squares.jpeg");
		registerFile("WD_D", "wood_diamond.jpeg");
		registerFile("HONEY", "honeycomb.jpeg");
		registerFile("GREEN", "green_symbol.jpeg");
		registerFile("PEB_T", "smallish_pebbles.jpeg");
		registerFile("PP", "pea_pods.jpeg");
		registerFile("Y_MUD", "yellow_mud.jpeg");
		registerFile("MAR_B", "blue_marble.jpeg");
		registerFile("BLUES", "blue_smudge.jpeg");
		registerFile("BUMPS", "dark_bumps.jpeg");
		
		//background images...
		registerFile("BG0", "bg_brown.jpeg");
		registerFile("BG1", "bg_green.jpeg");
		registerFile("BG2", "bg_red.jpeg");
		registerFile("BG3", "bg_blue.jpeg");
		
		//'small items'.
		registerImage("P_BAL",		"party_balloon"); 
		registerImage("H_BAL",		"hot_air_balloon");
		registerImage("GM", 		"greenmarble");
		registerImage("BB", 		"bearing");
		registerImage("ORB",		"orb");
		registerImage("CRYS",		"crystal_ball");
		registerImage("BBB",		"brushed_bearing");	
		registerImage("FOUR",		"four_way");
		registerImage("DEADF",		"mystical");
		registerImage("PW",			"paperweight");
		registerImage("PLAS",		"plasma");
		registerImage("PEARL",		"pearl");
		registerImage("WASP",		"waspnest");
		registerImage("POT",		"pot");
		registerImage("KEY",		"key");
		registerImage("EGG",		"egg_monster");
		registerImage("DIAM",		"diamond");
		registerImage("HAM",		"hammer");
		registerImage("ROGER",		"skull_x_bones");
		registerImage("STOP",		"stop");
		registerImage("TON",		"oneton");
		registerImage("CAGE",		"cage");
		registerImage("SAFE",		"safe");
		registerImage("BOMB",		"bomb");
		registerImage("GRENADE",	"grenade");		
		registerImage("EGG_X",		"egg_faberge");
		registerImage("SKULL",		"skull");
		registerImage("SEED",		"seed");
		registerImage("RADIO",		"radioactive");
		registerImage("ANGEL",		"angel");
		registerImage("EGG_L",		"egg_lady");
		registerImage("EGG_F",		"egg_frog");
		registerImage("EGG_S",		"egg_spider");
		registerImage("HIVE",		"beehive");
		registerImage("AMBER",		"amber");
		
		registerImage("ROCK",				"rock0");
		
		registerImage("ORB_N", 	"orb_n");
		registerImage("ORB_S", 	"orb_s");
		registerImage("ORB_E", 	"orb_e");
		registerImage("ORB_W", 	"orb_w");
		
		registerImage("BIG_ROCK",	"big_rock");	
		
		//explosion image, also kept as the shared image...
		registerImage("EXPLODE",	"explode");
		// This lookup must follow the EXPLODE registration above; it stores the image object that
		// is present at this point.
		ImageHolder.explosionImage = getImage("EXPLODE");		
		
		//concertina tube images...
		registerImage("TUBE_NW",	"concertina_nw");
		registerImage("TUBE_NE",	"concertina_ne");
		registerImage("TUBE_SW",	"concertina_sw");
		registerImage("TUBE_SE",	"concertina_se");
		
		registerImage("TUBE_N",	"concertina_n");
		registerImage("TUBE_S",	"concertina_s");
		registerImage("TUBE_E",	"concertina_e");
		registerImage("TUBE_W",	"concertina_w");
		
		PixelImage tube_h = SpriteLibrary.loadRaw("concertina_h");
		// Only the horizontal tube is read from a file; the vertical one is that image rotated a
		// quarter turn clockwise.
		PixelImage tube_v = ImageOps.rotateClockwise(tube_h);
		
		add("TUBE_H",	tube_h);
		add("TUBE_V",	tube_v);
		
		//arrows...
		PixelImage arrow_s;
		PixelImage arrow_n;
		PixelImage arrow_e;
		PixelImage arrow_w = SpriteLibrary.loadRaw("arrow_w");
		// Each arrow is the previous one rotated clockwise, so the one west arrow that is loaded
		// yields north, then east, then south.
		arrow_n = ImageOps.rotateClockwise(arrow_w);
		arrow_e = ImageOps.rotateClockwise(arrow_n);
		arrow_s = ImageOps.rotateClockwise(arrow_e);
		
		add("ARROW_N",		arrow_n);
		add("ARROW_E",		arrow_e);
		add("ARROW_W",		arrow_w);
		add("ARROW_S",		arrow_s);
		
		//the special emeralds...
		
		//6 images from '0' and '1'
		
        PixelImage img0 = SpriteLibrary.loadRaw("emerald_0");
        PixelImage img1 = SpriteLibrary.loadRaw("emerald_1");
        
        // The third emerald is derived from emerald_1 by ImageOps.transform rather than read from
        // a file.
        PixelImage img2 = ImageOps.transform(img1, 6);
        
        // The last three emeralds are the first three rotated clockwise, so two files yield six
        // images.
        PixelImage img3 = ImageOps.rotateClockwise(img0);
        PixelImage img4 = ImageOps.rotateClockwise(img1);
        
        PixelImage img5 = ImageOps.rotateClockwise(img2);
        
        add("EMERALD_1", img0);
        add("EMERALD_2", img1);
        add("EMERALD_3", img2);
        
        add("EMERALD_4", img3);
        add("EMERALD_5", img4);
        add("EMERALD_6", img5);     
        
        //some rocks.
        for (int i=0; i<=12; i++) {
        	registerImage("ROCK" + i,		"rock" + i);        	 
        }
                
        registerImage("OYSTER",		"oyster");
        
        registerImage("CON_H",		"confined_h");
	}
	
	/**
	 * Loads a sprite by bare name through SpriteLibrary, with no textures directory added, and
	 * appends it under the given name.
	 */
	static void registerImage(String name, String fileName) {
		PixelImage image = SpriteLibrary.loadRaw(fileName);
		add(name, image);
	}
	
	/**
	 * Scale all images to the given size.
	 * @param tileSize
	 */
	public static void rescale(int tileSize) {
		// Replaces each entry's image with a tileSize by tileSize copy. Any references taken
		// earlier, such as ImageHolder.explosionImage, keep the old image.
		int entries_count = entries.size;
		for (int i = 0; i < entries_count; i++) {
			ImageEntry entry = (ImageEntry)entries.get(i);
			// Width and height both become tileSize, so a non-square source is stretched to a
			// square.
			entry.image = ImageOps.scale(entry.image, tileSize, tileSize);
		}
	}
	
	static void clear() {
		entries.size = 0;
	}
	
	/**
	 * Builds the full path by plain string concatenation, for example texturesDir followed by
	 * lava.jpeg, and then loads it through addPath.
	 */
	public static void registerFile(String name, String fileName) {
		String path = TileRenderer.texturesDir + fileName;
		addPath(name, path);
	}
	
	/**
	 * @param name e.g. "LAVA"
	 * @param path full path of the image file, e.g. textures directory + "lava.jpeg"
	 */
	public static void addPath(String name, String path) {
		ImageEntry entry = new ImageEntry(name, path);
		entries.add(entry);
	}
	
	/**
	 * Appends without checking for an existing entry of the same name; duplicates coexist and
	 * indexOf returns the newest.
	 */
	public static void add(String name, PixelImage image) {
		ImageEntry entry = new ImageEntry(name, image);
		entries.add(entry);
	}
	
	/**
	 * Removes only the newest entry with this name, so an older duplicate becomes visible again;
	 * an unknown name changes nothing.
	 */
	public static void remove(String name) {
		int index = indexOf(name);
		if (index >= 0) {
			entries.remove(index);
		}
	}
	
	public static PixelImage getImage(String name) {
		// The index from indexOf is not checked here, so callers should pass a registered name,
		// because -1 goes straight to entries.get.
		int index = indexOf(name);
		ImageEntry entry = (ImageEntry)entries.get(index);
		return entry.image;
	}
	
	/**
	 * @return index of entry with given name or -1 if not found.
	 */
	public static int indexOf(String name) {
		int entries_count = entries.size;
		// Scanning from the end makes the most recent registration win: if LAVA sits at index 2
		// and again at 40, this returns 40.
		for (int i = entries_count - 1; i >= 0; i--) {
			ImageEntry entry = (ImageEntry)entries.get(i);
			// Calling equals on name means a null name throws NullPointerException once the list
			// is non-empty, while an entry whose name is null never matches.
			if (name.equals(entry.name)) {
				return i;
			}
		}
		//name not found.
		return -1;
	}
}
