/*
 * Builds tile-sized images: createGlyph draws a base tile picked by the high field of a tile code,
 * then drawGlyph draws an overlay picked by the low field over it. drawGlyph first asks
 * ObjectCatalog for a stored overlay. On a miss it makes one by pixel blending in applyEffect, by
 * stacking edge pieces with combineImages, or by plotting per pixel in renderLayer and drawPixel,
 * whose colors depend on four thresholds copied from the current level. Overlays made by
 * applyEffect or combineImages are stored with ObjectCatalog.setImage, so later lookups hit.
 * Static fields carry pixel arrays, thresholds and the last color from call to call.
 */
package torsatec.images;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import torsatec.Game;
import torsatec.gui.GameControls;
import torsatec.images.named.TextureSource;
import torsatec.images.pixels.SharedBuffers;
import torsatec.map.TileGrid;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.ObjectRegistry;
import torsatec.repton.SessionManager;
import torsatec.utilities.Check;
import torsatec.utilities.MathUtil;

/**
 * Every member is static, so the pixel arrays, color cache and level thresholds below are shared
 * by all callers, and each render overwrites what the previous one left.
 */
public class TileRenderer implements TextureSource {
	/**
	 * Relative directory prefixes, given their values in the static initializer; each ends in a
	 * slash so a file name can be appended directly.
	 */
	public static String graphicsDir;
	public static String texturesDir;
	/**
	 * Sixteen slots made when the class loads; final fixes the array reference, not its elements,
	 * which start out null.
	 */
	public static final PixelImage imageSlots[] = new PixelImage[16];
	/**
	 * Main, alternate and mask pixels of one tile, set together by renderLayer from its three
	 * images and read by drawPixel at index y * tileWidth + x, so each must hold at least a full
	 * tile.
	 */
	public static int pixelsMain[];
	public static int pixelsAlt[];
	public static int pixelsMask[];
	/**
	 * Last color passed to the Graphics by setColor. renderLayer resets it to -1, which no RGB
	 * value from drawPixel can equal because those have a zero top byte, so the first pixel of
	 * each layer always sets the color.
	 */
	public static int currentColor;
	/**
	 * RGB result of the most recent drawPixel call, with no alpha bits; it is handed straight on
	 * to setColor.
	 */
	public static int blendedColor;
	/**
	 * Thresholds on the 0 to 63 scale that renderLayer measures positions on, copied from the
	 * current level's radiusMin, radiusMid, radiusMed and radiusMax just before each renderLayer
	 * call. drawPixel compares them shifted left by 5 and tests them from level1 up, each test
	 * running only when the earlier ones failed, so the bands follow the code only when level1 <=
	 * level2 <= level3 <= level4.
	 */
	public static int level1;
	public static int level2;
	public static int level3;
	public static int level4;
	static {
		// The returned toolkit is discarded; the call only makes AWT load its default toolkit when
		// this class initializes, before the directory prefixes are set.
		Toolkit.getDefaultToolkit();
		graphicsDir = "graphics/";
		texturesDir = "textures/";
	}
	
	/**
	 * Returns a new tile-sized image holding the base tile with its overlay on top. The high bits
	 * of the code pick the base, and drawGlyph masks out the low bits itself, so callers pass the
	 * whole code unchanged.
	 */
	public static PixelImage createGlyph(char tile) {
		PixelImage glyph;
		Graphics glyphGraphics;
		
		// Sized from the board's tile dimensions, the same w and h that applyEffect and
		// renderLayer use, so all layers line up pixel for pixel at the origin.
		glyph = new PixelImage(GameControls.gameCanvas.createImage(Game.board.tileWidth, Game.board.tileHeight));
		glyphGraphics = glyph.image.getGraphics();
		// Masking with highMask and shifting down by shiftBits turns the upper field into a plain
		// base-tile id for ObjectRegistry. The base goes first because the '1' to '=' overlays
		// pass this glyph to renderLayer as their main pixel source.
		drawTile(glyphGraphics, (char) ((tile & ObjectCatalog.highMask) >> TileGrid.shiftBits));
		drawGlyph(glyphGraphics, glyph, tile);
		
		return glyph;
	}
	/**
	 * Paints the registry image for a base-tile id at the origin with no image observer.
	 */
	public static void drawTile(Graphics graphics, char tile) {
		PixelImage tileImage;
		
		tileImage = ObjectRegistry.getImage(tile);
		graphics.drawImage(tileImage.image, 0, 0, null);
	}
	/**
	 * Draws the overlay for the low field of a tile code into graphics, making and storing it on
	 * first use. glyph is read only by the renderLayer cases, as their main layer; every other
	 * case ignores it.
	 */
	public static void drawGlyph(Graphics graphics, PixelImage glyph, char dataIn) {
		char data;
		boolean smooth;
		PixelImage glyphImage;
		PixelImage overlayImage;
		PixelImage dataMask;
		PixelImage shapeMask;
		
		// typeMask keeps only the overlay field, so two codes that differ only in their base share
		// one stored overlay.
		data = (char) (dataIn & TileGrid.typeMask);
		// A stored overlay, whether loaded or made by an earlier call, is drawn as is, and none of
		// the cases below run.
		if((overlayImage = ObjectCatalog.getImage(data)) != null) {
			TileRenderer.drawImage(graphics, overlayImage);
		}else{
			// Levels with fullCorners get hard-edged bands in drawPixel; only renderLayer types 16
			// to 19 pass this flag on, and the other types always run smooth.
			smooth = !Game.getCurrentLevel().fullCorners;
			switch(data) {
				default:
					break;
				// Each case from here to 0xB7 feeds one source image to applyEffect with no second
				// image, stores the result under the current code and draws it. Here the source is
				// the image under ',', and types 30, 31, 29 and 32 keep a half-ellipse of it
				// centred on the middle of the top, right, bottom and left edge for 'x', 'y', 'z'
				// and '{', with the rest transparent.
				case 'x': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 30);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 'y': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 31);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 'z': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 29);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case '{': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 32);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				// Types 33 to 36 share loops with 30, 29, 32 and 31 but double the axis across the
				// tile, so the shape reaches only halfway in. They also take the images in the
				// other order, so the shape is cut out of the source where the source has alpha:
				// 0xA6 top, 0xA4 bottom, 0xA5 left, 0xA7 right.
				case 0xA6:
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 33);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xA4: 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 34);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xA5:
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 35);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xA7: 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 36);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case '|': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 41);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case '}': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 42);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case '~': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 43);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case '\u007F': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 44);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case '\u0080': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 45);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case '\u0081': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 46);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case '\u0082': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 47);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case '\u0083': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 48);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				// Types 12 to 15 keep a quarter disc of the source, of radius nearly the full
				// tile, around one corner and make the rest transparent: 0x2D bottom right, 0x2E
				// bottom left, 0x2F top right, 0x30 top left.
				case 0x2D: 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 13);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0x2E: 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 12);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0x2F: 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 15);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0x30: 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 14);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				// Types 37 to 40 become 14, 15, 12 and 13 with the images exchanged, so 0x60, 'a',
				// 'b' and 'c' cut that quarter disc out of the source at top left, top right,
				// bottom left and bottom right instead of keeping it.
				case 0x60: 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 37);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 'a': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 38);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 'b': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 39);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 'c': 
					glyphImage = applyEffect(ObjectCatalog.getImage(','), null, 40);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				// 0xA8 to 0xAF repeat the eight corner types of 0x2D to 0x30 and 0x60 to 'c' on
				// the image stored under 0x84.
				case 0xA8: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x84), null, 13);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xA9: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x84), null, 12);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xAA: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x84), null, 15);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xAB: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x84), null, 14);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xAC: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x84), null, 37);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xAD: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x84), null, 38);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xAE: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x84), null, 39);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xAF: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x84), null, 40);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				// 0xB0 to 0xB7 repeat the same eight types on the image stored under 0x3E.
				case 0xB0: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x3E), null, 13);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xB1: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x3E), null, 12);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xB2: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x3E), null, 15);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xB3: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x3E), null, 14);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xB4: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x3E), null, 37);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xB5: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x3E), null, 38);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xB6: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x3E), null, 39);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				case 0xB7: 
					glyphImage = applyEffect(ObjectCatalog.getImage((char) 0x3E), null, 40);
					ObjectCatalog.setImage(data, glyphImage);
					drawImage(graphics, glyphImage);
					break;
				// The low four bits pick which edges stay plain. Each clear bit overlays one more
				// edge piece onto the full shape, so 0x05, with bits 1 and 3 clear, gets
				// earthEdgeEast and earthEdgeWest, while 0x0F gets none and is the plain
				// base.
				case 0x00: 
				case 0x01: 
				case 0x02: 
				case 0x03: 
				case 0x04: 
				case 0x05: 
				case 0x06: 
				case 0x07: 
				case 0x08: 
				case 0x09: 
				case 0x0A: 
				case 0x0B: 
				case 0x0C: 
				case 0x0D: 
				case 0x0E: 
				case 0x0F:
					// The image under 0x00 is the texture every earth edge piece is masked from.
					// The one under 0x0F, once stored, is the plain base every other variant
					// starts from.
					shapeMask = ObjectCatalog.getImage((char) 0x00);
					dataMask = ObjectCatalog.getImage((char) 0x0F);
					// Until code 0x0F itself has been drawn nothing is stored under it, so each
					// variant made before then rebuilds this base from the mask.
					if(dataMask == null) {
						dataMask = ImageOps.applyMask(shapeMask, SpriteLibrary.earth15Mask);		// no cached full mask yet, so build it
					}
					// Each edge piece is built the first time any variant needs it and kept in
					// SpriteLibrary for the rest; pieces are combined in the order north, east,
					// south, west.
					if((data & 1) == 0) {
						if(SpriteLibrary.earthEdgeNorth == null) {
							SpriteLibrary.earthEdgeNorth = ImageOps.applyMask(shapeMask, SpriteLibrary.earthMaskNorth);
						}
						dataMask = combineImages(dataMask, SpriteLibrary.earthEdgeNorth);
					}
					if((data & 2) == 0) {
						if(SpriteLibrary.earthEdgeEast == null) {
							SpriteLibrary.earthEdgeEast = ImageOps.applyMask(shapeMask, SpriteLibrary.earthMaskEast);
						}
						dataMask = combineImages(dataMask, SpriteLibrary.earthEdgeEast);
					}
					if((data & 4) == 0) {
						if(SpriteLibrary.earthEdgeSouth == null) {
							SpriteLibrary.earthEdgeSouth = ImageOps.applyMask(shapeMask, SpriteLibrary.earthMaskSouth);
						}
						dataMask = combineImages(dataMask, SpriteLibrary.earthEdgeSouth);
					}
					if((data & 8) == 0) {
						if(SpriteLibrary.earthEdgeWest == null) {
							SpriteLibrary.earthEdgeWest = ImageOps.applyMask(shapeMask, SpriteLibrary.earthMaskWest);
						}
						dataMask = combineImages(dataMask, SpriteLibrary.earthEdgeWest);
					}
					// Storing under the variant's own code makes the next request hit the lookup
					// at the top of drawGlyph; storing 0x0F also provides the base for later
					// variants.
					ObjectCatalog.setImage(data, dataMask);
					drawImage(graphics, dataMask);
					return;
				// From '1' to '=', the overlay is plotted pixel by pixel with renderLayer, mixing
				// the glyph's base with the image under '?' and SpriteLibrary.defaultFungus. '1'
				// to '4' use corner distances 19, 18, 17, 16; '5' to '8' the straight ramps 22,
				// 23, 21, 20; '9' to '=' the curves 28, 27, 26, 25, 24.
				case '1': 
					// The thresholds are copied fresh on every call, since drawPixel reads them
					// from static fields and the current level may have changed since the last
					// glyph.
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					// The rendered image is drawn straight onto graphics and never stored in
					// ObjectCatalog, so the next glyph with this code renders it again.
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 19, smooth), 0, 0, null);
					return;
				case '2': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 18, smooth), 0, 0, null);
					return;
				case '3': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 17, smooth), 0, 0, null);
					return;
				case '4': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 16, smooth), 0, 0, null);
					return;
				case '5': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 22, smooth), 0, 0, null);
					return;
				case '6': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 23, smooth), 0, 0, null);
					return;
				case '7': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 21, smooth), 0, 0, null);
					return;
				case '8': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 20, smooth), 0, 0, null);
					return;
				case '9': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 28, smooth), 0, 0, null);
					return;
				case ':': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 27, smooth), 0, 0, null);
					return;
				case ';': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 26, smooth), 0, 0, null);
					break;
				case '<': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 25, smooth), 0, 0, null);
					return;
				case '=': 
					level1 = getLevelWidth();
					level2 = getLevelHeight();
					level3 = getLevelDepth();
					level4 = getLevelBase();
					graphics.drawImage(renderLayer(glyph, ObjectCatalog.getImage('?'), SpriteLibrary.defaultFungus, 24, smooth), 0, 0, null);
					return;
				// Fungus edges follow the earth scheme: 'P' (0x50, low bits 0000) gets all four
				// edge pieces and '_' (0x5F, low bits 1111) is the plain base; the image under 'P'
				// is the texture each piece is masked from.
				case 'P': 
				case 'Q': 
				case 'R': 
				case 'S': 
				case 'T': 
				case 'U': 
				case 'V': 
				case 'W': 
				case 'X': 
				case 'Y': 
				case 'Z': 
				case '[': 
				case '\\': 
				case ']': 
				case '^': 
				case '_':
					shapeMask = ObjectCatalog.getImage('P');
					dataMask = ObjectCatalog.getImage('_');
					if(dataMask == null) {
						dataMask = ImageOps.applyMask(shapeMask, SpriteLibrary.fungus15Mask);		// no cached full mask yet, so build it
					}
					if((data & 1) == 0) {
						if(SpriteLibrary.fungusEdgeNorth == null) {
							SpriteLibrary.fungusEdgeNorth = ImageOps.applyMask(shapeMask, SpriteLibrary.fungusMaskNorth);
						}
						dataMask = combineImages(dataMask, SpriteLibrary.fungusEdgeNorth);
					}
					if((data & 2) == 0) {
						if(SpriteLibrary.fungusEdgeEast == null) {
							SpriteLibrary.fungusEdgeEast = ImageOps.applyMask(shapeMask, SpriteLibrary.fungusMaskEast);
						}
						dataMask = combineImages(dataMask, SpriteLibrary.fungusEdgeEast);
					}
					if((data & 4) == 0) {
						if(SpriteLibrary.fungusEdgeSouth == null) {
							SpriteLibrary.fungusEdgeSouth = ImageOps.applyMask(shapeMask, SpriteLibrary.fungusMaskSouth);
						}
						dataMask = combineImages(dataMask, SpriteLibrary.fungusEdgeSouth);
					}
					if((data & 8) == 0) {
						if(SpriteLibrary.fungusEdgeWest == null) {
							SpriteLibrary.fungusEdgeWest = ImageOps.applyMask(shapeMask, SpriteLibrary.fungusMaskWest);
						}
						dataMask = combineImages(dataMask, SpriteLibrary.fungusEdgeWest);
					}
					ObjectCatalog.setImage(data, dataMask);
					drawImage(graphics, dataMask);
					return;
			}
		}
	}
	/**
	 * Overlays the second image on the first at tile size through ImageOps.overlay, using the
	 * shared scratch array SharedBuffers.buffer.pixels. The edge loops pass the accumulated image
	 * first, so each call returns the new accumulated image.
	 */
	public static PixelImage combineImages(PixelImage shapeMask, PixelImage dataMask) {
		PixelImage combinedImage;
		
		combinedImage = ImageOps.overlay(shapeMask, dataMask, Game.board.tileWidth, Game.board.tileHeight, SharedBuffers.buffer.pixels);
		
		return combinedImage;
	}
	/**
	 * Returns the current level's radiusMin, which drawGlyph copies into level1; the next three
	 * getters feed level2, level3 and level4 the same way.
	 */
	public static int getLevelWidth() {
		return Game.getCurrentLevel().radiusMin;
	}
	public static int getLevelHeight() {
		return Game.getCurrentLevel().radiusMid;
	}
	public static int getLevelDepth() {
		return Game.getCurrentLevel().radiusMed;
	}
	public static int getLevelBase() {
		return Game.getCurrentLevel().radiusMax;
	}
	/**
	 * Draws at the origin with no observer; every overlay here is tile-sized, so it lines up with
	 * the whole glyph.
	 */
	public static void drawImage(Graphics graphics, PixelImage image) {
		graphics.drawImage(image.image, 0, 0, null);
	}
	/**
	 * Picks the alpha byte for one blended pixel from m, the weight of the first image, and that
	 * image's alpha. If the first image's pixel has alpha, the result is transparent only at
	 * weight 0, a pixel taken wholly from the second image. If it has none, the result is
	 * transparent only at weight 255, a pixel taken wholly from the first. Every other case,
	 * including the partial ring along an edge, is opaque, so with an all-zero first image the
	 * area of full weight becomes the transparent part.
	 */
	public static int alphaFor(int alphaIn, int alpha1, int alpha2) {
		boolean select;
		
		// alpha2 reaches only Check.check and has no part in the returned value.
		Check.check(alpha2);
		select = alpha1 == 0;
		if(select == false) {
			if(alphaIn == 0) {				// fully the other image
				alpha1 = 0;					// use transparent alpha
			} else {
				alpha1 = 0xFF000000;		// otherwise use opaque alpha
			}
		} else {
			if(alphaIn == 0xFF) {			// if alphaIn reached 255
				alpha1 = 0;					// use transparent alpha
			} else {
				alpha1 = 0xFF000000;		// otherwise use opaque alpha
			}
		}
		return alpha1;
	}
	/**
	 * Mixes two tile-sized pixel arrays into a new PixelImage using a weight m from 0 to 255 that
	 * depends only on position and type: each channel becomes (A * m + B * (255 - m)) >> 8. The
	 * first switch maps some types onto other shapes with A and B exchanged; the second runs the
	 * shape. When ImageOps.pixelsOf gives null for one side, a zero array of the other side's
	 * length replaces it, so at least one side must yield pixels.
	 */
	public static PixelImage applyEffect(PixelImage image1In, PixelImage image2In, int type) {
		int w;
		int h;
		PixelImage image1;
		PixelImage image2;
		int swapped;
		int mode;
		int pixelsA[];
		int pixelsB[];
		int pixelsComposite[];
		
		image1 = image1In;
		image2 = image2In;
		// Positions are normalised to 0..255 across the tile with (i << 8) / tileWidth, so every
		// shape scales with the tile; both arrays must hold at least w * h entries.
		w = Game.board.tileWidth;
		h = Game.board.tileHeight;
		
		SharedBuffers.buffer.ensurePixels(w * h);
		SharedBuffers.buffer.ensurePixels(w * h);
		// A fresh array per call; a type the second switch does not handle leaves it all zero, so
		// the result is fully transparent black.
		pixelsComposite = new int[w * h];
		swapped = 1;		// these variants take the images in the other order
		// For example, 37 runs the type 14 corner with the first argument as A instead of B, while
		// 33 to 36 keep their own number and only exchange the inputs.
		switch(type) {
			case 1:
				type = 0;
				break;
			case 3:
				type = 2;
				break;
			case 8:
				type = 4;
				break;
			case 9:
				type = 5;
				break;
			case 10:
				type = 6;
				break;
			case 11:
				type = 7;
				break;
			case 33:
			case 34:
			case 35:
			case 36:
				break;
			case 37:
				type = 14;
				break;
			case 38:
				type = 15;
				break;
			case 39:
				type = 12;
				break;
			case 40:
				type = 13;
				break;
			case 41:
				type = 44;
				break;
			case 42:
				type = 43;
				break;
			case 45:
				type = 48;
				break;
			case 47:
				type = 46;
				break;
			default:
				swapped = 0;
				break;
		}
		// Unexchanged, A is the second argument and B the first, so wherever the weight is 0 the
		// first argument shows through.
		if(swapped != 0) {
			pixelsB = ImageOps.pixelsOf(image2);
			pixelsA = ImageOps.pixelsOf(image1);
		} else {
			pixelsA = ImageOps.pixelsOf(image2);
			pixelsB = ImageOps.pixelsOf(image1);
		}
		// The replacement array is all zeros, which is transparent black and tints blended pixels
		// toward black.
		if(pixelsA == null) {
			pixelsA = new int[pixelsB.length];
		}
		if(pixelsB == null) {
			pixelsB = new int[pixelsA.length];
		}
		switch(type) {
			case 0:	// horizontal blend
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int r2;
						int g2;
						int b2;
						int sA;
						// Channels stay in their own byte rather than being shifted down; the
						// masks applied after >> 8 pick each one back out of that byte.
						r1 = 0xFF0000 & (mode = pixelsA[j * w + i]);
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						r2 = 0xFF0000 & (mode = pixelsB[j * w + i]);
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						// sA runs from 0 at the left column to just under 256: with a 32-pixel
						// tile, column 31 gives 31 * 256 / 32 = 248, so the left edge is pure B
						// and the right nearly pure A.
						sA = (i << 8) / Game.board.tileWidth;
						// Alpha is forced opaque here. At sA = 128 with A's green 200 and B's 0:
						// (200 * 128 + 0 * 127) >> 8 = 100.
						pixelsComposite[j * w + i] = 0xFF000000 | (((r1 * sA + r2 * (0xFF - sA)) >> 8) & 0xFF0000) | (((g1 * sA + g2 * (0xFF - sA)) >> 8) & 0xFF00) | (((b1 * sA + b2 * (0xFF - sA)) >> 8) & 0xFF);
					}
				}
				break;
			case 2:	// vertical blend
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int r2;
						int g2;
						int b2;
						int sA;
						r1 = 0xFF0000 & (mode = pixelsA[j * w + i]);
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						r2 = 0xFF0000 & (mode = pixelsB[j * w + i]);
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						// Same as the horizontal blend but by row: the top row is pure B and the
						// bottom row nearly pure A.
						sA = (j << 8) / Game.board.tileHeight;
						pixelsComposite[j * w + i] = 0xFF000000 | (((r1 * sA + r2 * (0xFF - sA)) >> 8) & 0xFF0000) | (((g1 * sA + g2 * (0xFF - sA)) >> 8) & 0xFF00) | (((b1 * sA + b2 * (0xFF - sA)) >> 8) & 0xFF);
					}
				}
				break;
			case 4:	// radial blend from the top left corner
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int r2;
						int g2;
						int b2;
						int m;
						int x;
						int y;
						r1 = 0xFF0000 & (mode = pixelsA[j * w + i]);
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						r2 = 0xFF0000 & (mode = pixelsB[j * w + i]);
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						// The squared distance from the corner is passed to MathUtil.sqrt and
						// capped at 255. At x = y = 248 the argument is already 123008, beyond 255
						// * 255 = 65025, so the far part of the tile is pure A.
						if((m = MathUtil.sqrt(x * x + y * y)) > 0xFF) {
							m = 0xFF;
						}
						pixelsComposite[j * w + i] = 0xFF000000 | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			case 5:	// radial blend from the top right corner
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int r2;
						int g2;
						int b2;
						int m;
						int x;
						int y;
						r1 = 0xFF0000 & (mode = pixelsA[j * w + i]);
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						r2 = 0xFF0000 & (mode = pixelsB[j * w + i]);
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						if((m = MathUtil.sqrt((0xFF - x) * (0xFF - x) + y * y)) > 0xFF) {
							m = 0xFF;
						}
						pixelsComposite[j * w + i] = 0xFF000000 | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			case 6:	// radial blend from the bottom left corner
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int r2;
						int g2;
						int b2;
						int m;
						int x;
						int y;
						r1 = 0xFF0000 & (mode = pixelsA[j * w + i]);
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						r2 = 0xFF0000 & (mode = pixelsB[j * w + i]);
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						if((m = MathUtil.sqrt(x * x + (0xFF - y) * (0xFF - y))) > 0xFF) {
							m = 0xFF;
						}
						pixelsComposite[j * w + i] = 0xFF000000 | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			case 7:	// radial blend from the bottom right corner
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int r2;
						int g2;
						int b2;
						int m;
						int x;
						int y;
						r1 = 0xFF0000 & (mode = pixelsA[j * w + i]);
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						r2 = 0xFF0000 & (mode = pixelsB[j * w + i]);
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						if((m = MathUtil.sqrt((0xFF - x) * (0xFF - x) + (0xFF - y) * (0xFF - y))) > 0xFF) {
							m = 0xFF;
						}
						pixelsComposite[j * w + i] = 0xFF000000 | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			case 12:	// rounded corner at the bottom left
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int sqVal;
						
						// Unlike the blends above, each input's alpha byte is kept for alphaFor.
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						// sqVal is the root shifted by 5, so 8192 and 7936 are roots of 256 and
						// 248. Inside radius 248 of the bottom-left corner m is 0 and B is kept,
						// and beyond 256 m is 255. The ring between steps m by 32: a root of 250
						// gives 8000 - 7936 = 64.
						if((sqVal = MathUtil.sqrt(x * x + (0xFF - y) * (0xFF - y)) << 5) >= 8192) {
							m = 0xFF;
						} else if(sqVal < 7936) {
							m = 0;
						} else {
							m = sqVal - 7936;
						}
						// With an all-zero A, as when drawGlyph passes no second image, the pixels
						// with m = 255 outside the corner come out transparent and the rest
						// opaque.
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			case 13:	// rounded corner at the bottom right
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						if((sqVal = MathUtil.sqrt((0xFF - x) * (0xFF - x) + (0xFF - y) * (0xFF - y)) << 5) >= 8192) {
							m = 0xFF;
						} else if(sqVal < 7936) {
							m = 0;
						} else {
							m = sqVal - 7936;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			case 14:	// rounded corner at the top left
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						if((sqVal = MathUtil.sqrt(x * x + y * y) << 5) >= 8192) {
							m = 0xFF;
						} else if(sqVal < 7936) {
							m = 0;
						} else {
							m = sqVal - 7936;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			case 15:	// rounded corner at the top right
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						if((sqVal = MathUtil.sqrt((0xFF - x) * (0xFF - x) + y * y) << 5) >= 8192) {
							m = 0xFF;
						} else if(sqVal < 7936) {
							m = 0;
						} else {
							m = sqVal - 7936;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			// x is recentred to (x << 1) - 256, running from -256 to just under 256, so the shape
			// spans the full width around the middle of the bottom edge. Type 29 flips y to
			// measure up from the bottom and reaches the top; 34 also doubles it, so it reaches
			// only halfway up.
			case 29:
			case 34:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						x = (x << 1) - 256;
						y = type == 29 ? 0xFF - y : (0xFF - y) << 1;
						if((sqVal = MathUtil.sqrt(x * x + y * y) << 5) >= 8192) {
							m = 0xFF;
						} else if(sqVal < 7936) {
							m = 0;
						} else {
							m = sqVal - 7936;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			// The same shapes on the top edge: y counts down from the top, reaching the full
			// height for 30 and half for 33.
			case 30:
			case 33:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						x = (x << 1) - 256;
						y = type == 30 ? y : y << 1;
						if((sqVal = MathUtil.sqrt(x * x + y * y) << 5) >= 8192) {
							m = 0xFF;
						} else if(sqVal < 7936) {
							m = 0;
						} else {
							m = sqVal - 7936;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			// Centred on the middle of the right edge: 0xFF - (y << 1) is 0 near the middle row,
			// and x counts in from the right, reaching the far edge for 31 and halfway for 36.
			case 31:
			case 36:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						x = type == 31 ? 0xFF - x : (0xFF - x) << 1;
						y = 0xFF - (y << 1);
						if((sqVal = MathUtil.sqrt(x * x + y * y) << 5) >= 8192) {
							m = 0xFF;
						} else if(sqVal < 7936) {
							m = 0;
						} else {
							m = sqVal - 7936;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			// Centred on the middle of the left edge: 0x100 - (y << 1) is 0 at the middle row, and
			// x counts in from the left, reaching the far edge for 32 and halfway for 35.
			case 32:
			case 35:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						x = type == 32 ? x : x << 1;
						y = 0x100 - (y << 1);
						if((sqVal = MathUtil.sqrt(x * x + y * y) << 5) >= 8192) {
							m = 0xFF;
						} else if(sqVal < 7936) {
							m = 0;
						} else {
							m = sqVal - 7936;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			// The quadrants form an S: top-right all A, bottom-left all B, bottom-right A only
			// outside a circle round the middle of the bottom edge, and top-left A only inside a
			// circle round the middle of the top edge.
			case 43:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int dx;
						int dy;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						
						if(x > 0x80) {
							if(y < 0x80) {
								m = 0xFF;
							} else {
								dx = 0x80 - x;
								dy = 0xFF - y;
								// The root is shifted by 6 here, so 8192 and 7936 are roots of 128
								// and 124, a ring four units wide stepping m by 64: a root of 126
								// gives 8064 - 7936 = 128.
								if((sqVal = MathUtil.sqrt(dx * dx + dy * dy) << 6) >= 8192) {
									m = 0xFF;
								} else if(sqVal < 7936) {
									m = 0;
								} else {
									m = sqVal - 7936;
								}
							}
						} else if(y < 0x80) {
							// In this quadrant the weights run the other way, 255 inside radius
							// 124 and 0 beyond 128; a root of 126 gives 255 - 128 = 127.
							dx = x - 0x80;
							if((sqVal = MathUtil.sqrt(dx * dx + y * y) << 6) >= 8192) {
								m = 0;
							} else if(sqVal < 7936) {
								m = 0xFF;
							} else {
								m = 0xFF - (sqVal - 7936);
							}
						} else {
							m = 0;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			// The mirror image of 43: top-left all A, bottom-right all B, bottom-left A outside a
			// circle round the bottom middle, top-right A inside a circle round the top middle.
			case 44:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int dx;
						int dy;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						
						if(x < 0x80) {
							if(y < 0x80) {
								m = 0xFF;
							} else {
								dx = x - 0x80;
								dy = 0xFF - y;
								if((sqVal = MathUtil.sqrt(dx * dx + dy * dy) << 6) >= 8192) {
									m = 0xFF;
								} else if(sqVal < 7936) {
									m = 0;
								} else {
									m = sqVal - 7936;
								}
							}
						} else if(y < 0x80) {
							dx = 0x80 - x;
							if((sqVal = MathUtil.sqrt(dx * dx + y * y) << 6) >= 8192) {
								m = 0;
							} else if(sqVal < 7936) {
								m = 0xFF;
							} else {
								m = 0xFF - (sqVal - 7936);
							}
						} else {
							m = 0;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			// The S turned on its side: bottom-left all A, top-right all B, bottom-right A outside
			// a circle round the middle of the right edge, top-left A inside a circle round the
			// middle of the left edge.
			case 46:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int dx;
						int dy;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						
						if(y > 0x80) {
							if(x < 0x80) {
								m = 0xFF;
							} else {
								// dx and dy hold the row and column offsets here, so the circle's
								// centre lies on the right edge rather than the bottom.
								dx = 0x80 - y;
								dy = 0xFF - x;
								if((sqVal = MathUtil.sqrt(dx * dx + dy * dy) << 6) >= 8192) {
									m = 0xFF;
								} else if(sqVal < 7936) {
									m = 0;
								} else {
									m = sqVal - 7936;
								}
							}
						} else if(x < 0x80) {
							dx = y - 0x80;
							if((sqVal = MathUtil.sqrt(dx * dx + x * x) << 6) >= 8192) {
								m = 0;
							} else if(sqVal < 7936) {
								m = 0xFF;
							} else {
								m = 0xFF - (sqVal - 7936);
							}
						} else {
							m = 0;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			// Like 46 flipped top to bottom: top-left all A, bottom-right all B, top-right A
			// outside a circle round the middle of the right edge, bottom-left A inside a circle
			// round the middle of the left edge.
			case 48:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int r1;
						int g1;
						int b1;
						int a1;
						int r2;
						int g2;
						int b2;
						int a2;
						int m;
						int x;
						int y;
						int dx;
						int dy;
						int sqVal;
						
						a1 = 0xFF000000 & (mode = pixelsA[j * w + i]);
						r1 = 0xFF0000 & mode;
						g1 = 0xFF00 & mode;
						b1 = 0xFF & mode;
						a2 = 0xFF000000 & (mode = pixelsB[j * w + i]);
						r2 = 0xFF0000 & mode;
						g2 = 0xFF00 & mode;
						b2 = 0xFF & mode;
						x = (i << 8) / Game.board.tileWidth;
						y = (j << 8) / Game.board.tileHeight;
						
						if(y < 0x80) {
							if(x < 0x80) {
								m = 0xFF;
							} else {
								dx = y - 0x80;
								dy = 0xFF - x;
								if((sqVal = MathUtil.sqrt(dx * dx + dy * dy) << 6) >= 8192) {
									m = 0xFF;
								} else if(sqVal < 7936) {
									m = 0;
								} else {
									m = sqVal - 7936;
								}
							}
						} else if(x < 0x80) {
							dx = 0x80 - y;
							if((sqVal = MathUtil.sqrt(dx * dx + x * x) << 6) >= 8192) {
								m = 0;
							} else if(sqVal < 7936) {
								m = 0xFF;
							} else {
								m = 0xFF - (sqVal - 7936);
							}
						} else {
							m = 0;
						}
						pixelsComposite[j * w + i] = alphaFor(m, a1, a2) | (((r1 * m + r2 * (0xFF - m)) >> 8) & 0xFF0000) | (((g1 * m + g2 * (0xFF - m)) >> 8) & 0xFF00) | (((b1 * m + b2 * (0xFF - m)) >> 8) & 0xFF);
					}
				}
				break;
			default:
				break;
			}
			// Built at tile size from the new array; drawGlyph stores it in ObjectCatalog.
			return new PixelImage(pixelsComposite, w, h);
		}
	/**
	 * Plots pixel (x, y) of the layer renderLayer is building. m is 32 times a position on
	 * renderLayer's 0 to 63 scale. Compared against level1 to level4 times 32, it sets how the
	 * main image (the glyph), the alternate and the mask are mixed; mN from 0 to 127 is the
	 * alternate's share. smooth decides whether the band from level3 up fades or switches hard.
	 */
	public static void drawPixel(Graphics g, int x, int y, int m, boolean smooth) {
		int rM;
		int gM;
		int bM;
		int rA;
		int gA;
		int bA;
		int aB;
		int mN;
		int pixelMask;
		
		mN = 0;
		// All three arrays are indexed with the tile width, so they must be laid out row by row at
		// exactly tile size.
		rM = pixelsMain[y * Game.board.tileWidth + x] & 0xFF0000;
		gM = pixelsMain[y * Game.board.tileWidth + x] & 0xFF00;
		bM = pixelsMain[y * Game.board.tileWidth + x] & 0xFF;
		rA = pixelsAlt[y * Game.board.tileWidth + x] & 0xFF0000;
		gA = pixelsAlt[y * Game.board.tileWidth + x] & 0xFF00;
		bA = pixelsAlt[y * Game.board.tileWidth + x] & 0xFF;
		pixelMask = pixelsMask[y * Game.board.tileWidth + x];
		
		// At or below level1 the pixel is wholly the alternate image.
		if(m <= (level1 << 5)) {
			mN = 127;
		} else {
			// aB is the mask's alpha byte; where it is zero the mask has nothing here, and every
			// band below keeps the main image.
			aB = pixelMask & 0xFF000000;
			// From level4 up the main image shows, replaced by the mask color only in hard mode.
			if(m >= (level4 << 5)) {
				if(smooth == false && aB != 0) {
					rM = pixelMask & 0xFF0000;
					gM = pixelMask & 0xFF00;
					bM = pixelMask & 0xFF;
				}
				mN = 0;
			} else if(m >= (level3 << 5)) {
				if(smooth) {
					if(aB != 0) {
						// With level3 = 40 and level4 = 48, m = 1408 gives (128 << 7) / 256 = 64
						// and mN = 63, about half mask and half main; level4 must differ from
						// level3 or this divides by zero.
						mN = 127 - (((m - (level3 << 5)) << 7) / ((level4 - level3) << 5));
						rA = pixelMask & 0xFF0000;
						gA = pixelMask & 0xFF00;
						bA = pixelMask & 0xFF;
					} else {
						mN = 0;
					}
				} else {
					mN = 0;
					if(aB != 0) {
						rM = pixelMask & 0xFF0000;
						gM = pixelMask & 0xFF00;
						bM = pixelMask & 0xFF;
					}
				}
			} else if(m >= (level2 << 5)) {
				if(aB != 0) {
					mN = 127;
					rA = pixelMask & 0xFF0000;
					gA = pixelMask & 0xFF00;
					bA = pixelMask & 0xFF;
				} else {
					mN = 0;
				}
			} else if(aB != 0) {
				if(aB == 0xFF000000) {
					rM = pixelMask & 0xFF0000;
					gM = pixelMask & 0xFF00;
					bM = pixelMask & 0xFF;
					// With level1 = 8 and level2 = 16, m = 384 gives (128 << 7) / 256 = 64 and mN
					// = 63; level2 must differ from level1 or this divides by zero.
					mN = 127 - (((m - (level1 << 5)) << 7) / ((level2 - level1) << 5));
				} else {
					mN = 127;
				}
			}
		}
		// Channels are mixed in their own byte with weights 127 - mN and mN, then shifted by 7: mN
		// = 0 gives the main color exactly, while mN = 127 scales the alternate by 127/128, so a
		// channel of 255 becomes 253.
		blendedColor = (((rM * (127 - mN)) + (rA * mN)) >> 7) & 0xFF0000;
		blendedColor |= (((gM * (127 - mN)) + (gA * mN)) >> 7) & 0xFF00;
		blendedColor |= (((bM * (127 - mN)) + (bA * mN)) >> 7) & 0xFF;
		// setColor skips the Graphics call when the color repeats the previous pixel's, and
		// plotPixel fills a single 1 by 1 rectangle.
		setColor(g, blendedColor);
		plotPixel(g, x, y);			
	}
	/**
	 * Returns a new tile-sized image made by calling drawPixel once per pixel with a level m that
	 * depends on the type. Positions are scaled to 0..63 with (i << 6) / tileWidth. Straight ramps
	 * shift that by 5; curved types pass a squared distance shifted by 10 to MathUtil.sqrt, and
	 * the root of d * d * 1024 is 32 * d, so every m is 32 times a 0 to 63 position. Types 20 to
	 * 28 always plot smooth; 16 to 19 use the caller's flag.
	 */
	public static Image renderLayer(PixelImage image1, PixelImage image2, PixelImage image3, int type, boolean smooth) {
		Image result;
		Graphics graphics;
		int w;
		int h;
		
		w = Game.board.tileWidth;
		h = Game.board.tileHeight;
		// Every pixel is plotted through an opaque Color, so the drawn layer covers whatever it is
		// drawn over.
		result = GameControls.gameCanvas.createImage(w , h);
		graphics = result.getGraphics();

		// Reset because this Graphics is new and setColor has not yet given it any color.
		currentColor = -1;
		// drawPixel reads these statics, so they must be set before the first pixel; image1 is the
		// glyph, image2 the alternate and image3 the mask.
		pixelsMain = image1.getPixels();
		pixelsAlt = image2.getPixels();
		pixelsMask = image3.getPixels();
		switch(type) {
			// Straight ramp from m = 0 at the left edge to 2016 (63 << 5) at the right; 21
			// reverses it, 22 runs it from top to bottom and 23 from bottom to top.
			case 20:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						// With a 32-pixel tile, column 16 gives (16 << 6) / 32 = 32 and m = 1024.
						drawPixel(graphics, i, j, ((i << 6) / Game.board.tileWidth) << 5, true);
					}
				}
				break;
			case 21:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						drawPixel(graphics, i, j, (((63 - ((i << 6) / Game.board.tileWidth))) << 5), true);
					}
				}
				break;
			case 22:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						drawPixel(graphics, i, j, (((j << 6) / Game.board.tileHeight) << 5), true);
					}
				}
				break;
			case 23:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						drawPixel(graphics, i, j, (((63 - ((j << 6) / Game.board.tileHeight))) << 5), true);
					}
				}
				break;
			// Distance from the tile centre, 32 on the 0..63 scale, added to 1024: the centre gets
			// m = 1024 and the level rises outward.
			case 24:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int blendLevel;
						
						// At the top-left pixel both offsets are 32, the argument is 2048 << 10 =
						// 2097152, and a root of 1448 gives m = 2472, beyond 2016.
						blendLevel = 1024 + (MathUtil.sqrt(((((0x20 - ((i << 6) / Game.board.tileWidth)) * (0x20 - ((i << 6) / Game.board.tileWidth))) + ((0x20 - ((j << 6) / Game.board.tileHeight)) * (0x20 - ((j << 6) / Game.board.tileHeight)))) << 10)));
						drawPixel(graphics, i, j, blendLevel, true);
					}
				}
				break;
			// 2016 minus 32 times the distance from the bottom-left corner, so the level is
			// highest at that corner and falls away from it; 26, 27 and 28 do the same from the
			// bottom-right, top-left and top-right corners.
			case 25:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int blendLevel;
						
						blendLevel = 2016 - (MathUtil.sqrt(((((i << 6) / Game.board.tileWidth) * ((i << 6) / Game.board.tileWidth)) + (((0x3F - ((j << 6) / Game.board.tileHeight)) * (0x3F - ((j << 6) / Game.board.tileHeight)))) << 10)));
						drawPixel(graphics, i, j, blendLevel, true);
					}
				}
				break;
			// 32 times the distance from the top-left corner, so m is 0 there and grows outward;
			// 17, 18 and 19 measure from the top-right, bottom-left and bottom-right corners.
			case 16:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int blendLevel;
						
						// On a 32-pixel tile, pixel (16, 0) has x = 32 and y = 0, so the argument
						// is 1024 << 10 = 1048576 and its root 1024, the same level as column 16
						// of a straight ramp.
						blendLevel = MathUtil.sqrt(((((i << 6) / Game.board.tileWidth) * ((i << 6) / Game.board.tileWidth)) + (((j << 6) / Game.board.tileHeight) * ((j << 6) / Game.board.tileHeight))) << 10);
						drawPixel(graphics, i, j, blendLevel, smooth);
					}
				}
				break;
			case 17:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int blendLevel;
						
						blendLevel = MathUtil.sqrt(((((0x3F - ((i << 6) / Game.board.tileWidth)) * (0x3F - ((i << 6) / Game.board.tileWidth))) + (((j << 6) / Game.board.tileHeight) * ((j << 6) / Game.board.tileHeight))) << 10));
						drawPixel(graphics, i, j, blendLevel, smooth);
					}
				}
				break;
			case 18:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int blendLevel;
						
						blendLevel = (MathUtil.sqrt(((((i << 6) / Game.board.tileWidth) * ((i << 6) / Game.board.tileWidth)) + (((0x3F - ((j << 6) / Game.board.tileHeight)) * (0x3F - ((j << 6) / Game.board.tileHeight)))) << 10)));
						drawPixel(graphics, i, j, blendLevel, smooth);
					}
				}
				break;
			case 19:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int blendLevel;
						
						blendLevel = MathUtil.sqrt(((((0x3F - ((i << 6) / Game.board.tileWidth)) * (0x3F - ((i << 6) / Game.board.tileWidth))) + (((0x3F - ((j << 6) / Game.board.tileHeight)) * (0x3F - ((j << 6) / Game.board.tileHeight)))) << 10)));
						drawPixel(graphics, i, j, blendLevel, smooth);
					}
				}
				break;
			case 26:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int blendLevel;
						
						blendLevel = 2016 - (MathUtil.sqrt(((((0x3F - ((i << 6) / Game.board.tileWidth)) * (0x3F - ((i << 6) / Game.board.tileWidth))) + (((0x3F - ((j << 6) / Game.board.tileHeight)) * (0x3F - ((j << 6) / Game.board.tileHeight)))) << 10))));
						drawPixel(graphics, i, j, blendLevel, true);
					}
				}
				break;
			case 27:
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int blendLevel;
						
						blendLevel = 2016 - (MathUtil.sqrt((((((i << 6) / Game.board.tileWidth) * ((i << 6) / Game.board.tileWidth)) + ((((j << 6) / Game.board.tileHeight)) * (((j << 6) / Game.board.tileHeight)))) << 10)));
						drawPixel(graphics, i, j, blendLevel, true);
					}
				}
				break;
			case 28:	
				for(int j = h; --j >= 0; ) {
					for(int i = w; --i >= 0; ) {
						int blendLevel;
						
						blendLevel = 2016 - (MathUtil.sqrt(((((0x3F - ((i << 6) / Game.board.tileWidth)) * (0x3F - ((i << 6) / Game.board.tileWidth))) + ((((j << 6) / Game.board.tileHeight)) * (((j << 6) / Game.board.tileHeight)))) << 10)));
						drawPixel(graphics, i, j, blendLevel, true);
					}
				}
				break;
			// Unknown types plot nothing, and the image is returned as created.
			default:
				break;
		}
		return result;
	}
	/**
	 * Creates a Color and calls the Graphics only when the value changes, saving one allocation
	 * per pixel across runs of equal color.
	 */
	public static void setColor(Graphics g, int color) {
		if(color != currentColor) {
			currentColor = color;
			// Color(int) reads only the low 24 bits and is always opaque.
			g.setColor(new Color(currentColor));
		}
	}
	public static void plotPixel(Graphics g, int x, int y) {
		g.fillRect(x, y, 1, 1);
	}
	/**
	 * Returns frame number frame of the north growth borders. Each is built on first request by
	 * masking the image under 'P' with that frame's mask, then kept in SpriteLibrary; frame must
	 * be a valid index into both arrays.
	 */
	public static PixelImage getMaskImage(int frame) {
		PixelImage border;
		
		border = SpriteLibrary.fungusGrowthNorth[frame];
		if(border == null) {
			border = ImageOps.applyMask(ObjectCatalog.getImage('P'), SpriteLibrary.fungusGrowthMasksNorth[frame]);
			SpriteLibrary.fungusGrowthNorth[frame] = border;
		}
		return border;
	}
	/**
	 * The same lazy build for the west growth borders, from the west mask array.
	 */
	public static PixelImage getAltMaskImage(int frame) {
		PixelImage border;
		
		border = SpriteLibrary.fungusGrowthWest[frame];
		if(border == null) {
			border = ImageOps.applyMask(ObjectCatalog.getImage('P'), SpriteLibrary.fungusGrowthMasksWest[frame]);
			SpriteLibrary.fungusGrowthWest[frame] = border;
		}
		return border;
	}
}
