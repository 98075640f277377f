/*
 * Loads every sprite PNG from the graphics directory through ImageCache, scaled to the board's
 * tile width, into static fields, arrays and character slots of ObjectCatalog. After loading, the
 * registry and catalog are rebuilt and more frames are derived from the loaded ones by rotation
 * and transform. Source frames must therefore be in place before deriveVariants runs. At draw time
 * charImage maps a character code to an image: either a shared one or a per-object variant built
 * on first use and cached.
 */
package torsatec.images;

import java.awt.Toolkit;

import torsatec.Game;
import torsatec.effects.bubbles.Bubble;
import torsatec.gui.GameControls;
import torsatec.images.named.ImageRegistry;
import torsatec.objects.GameItem;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.ObjectRegistry;
import torsatec.objects.properties.PropertyGroup;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.properties.PropertyMask;
import torsatec.repton.SessionManager;
import torsatec.utilities.log.Logger;

/**
 * Holds every sprite as a static field. Sprites are loaded from PNG files, scaled to the board
 * tile width, and rotated variants are derived afterwards. All fields stay null until loadAll, or
 * loadSprites followed by deriveVariants, has run.
 */
public class SpriteLibrary {
    /**
     * Log2 of the size that loaded images are compared against before scaling.
     */
    public static int tileShift;
    public static int tileSize;
    public static PixelImage reptonImage0;
    public static PixelImage reptonImage1;
    public static PixelImage reptonImage2;
    public static PixelImage reptonImage3;
    public static PixelImage reptonImage4;
    public static PixelImage reptonImage5;
    public static PixelImage reptonImage6;
    public static PixelImage reptonImage7;
    public static PixelImage reptonCover0;
    public static PixelImage reptonCover1;
    public static PixelImage reptonCrumble0;
    public static PixelImage reptonCrumble1;
    /**
     * Rotated one quarter turn clockwise from the West masks at the same index in deriveVariants.
     * Only the West masks are loaded from files.
     */
    public static PixelImage[] fungusGrowthMasksNorth;
    public static PixelImage[] fungusGrowthMasksWest;
    public static PixelImage[] fungusGrowthNorth;
    public static PixelImage[] fungusGrowthWest;
    /**
     * Assigned the same object as fungus15Mask, not a separate image.
     */
    public static PixelImage defaultFungus;
    public static PixelImage monster;
    public static PixelImage monsterRed;
    public static PixelImage spirit0;
    public static PixelImage spirit1;
    public static PixelImage spirit2;
    public static PixelImage spirit3;
    public static PixelImage spirit4;
    /**
     * Slots 0 to 2 are loaded and slots 3 to 5 are derived: slots 3 and 4 transform slots 2 and 1,
     * in that reversed order, and slot 5 rotates slot 0. spiderFrames uses the same layout.
     */
    public static PixelImage[] ladybirdFrames;
    /**
     * Each entry is the frogFrames image at the same index, rotated a quarter turn clockwise.
     */
    public static PixelImage[] frogRotatedFrames;
    public static PixelImage[] frogFrames;
    public static PixelImage frogAnim0;
    public static PixelImage frogAnim1;
    public static PixelImage frogAnim1Mirrored;
    public static PixelImage frogAnim0Mirrored;
    public static PixelImage[] spiderFrames;
    public static PixelImage tortoise0;
    public static PixelImage tortoise1;
    public static PixelImage tortoise2;
    public static PixelImage tortoise0Rotated;
    public static PixelImage tortoise1Mirrored;
    public static PixelImage tortoise2Mirrored;
    public static PixelImage snakeTailRotated0;
    public static PixelImage snakeTailRotated1;
    public static PixelImage snakeTailRotated2;
    public static PixelImage snakeTailRotated3;
    public static PixelImage snakeTail0;
    public static PixelImage snakeTail1;
    public static PixelImage snakeTail2;
    public static PixelImage snakeTail3;
    public static PixelImage beeFrame1;
    public static PixelImage beeFrame2;
    public static PixelImage beeFrame1Rotated;
    public static PixelImage beeFrame2Rotated;
    public static PixelImage earthEdgeEast;
    public static PixelImage waspFrame1;
    public static PixelImage waspFrame2;
    public static PixelImage waspFrame1Rotated;
    public static PixelImage waspFrame2Rotated;
    public static PixelImage earthMaskNorth;
    public static PixelImage earthMaskEast;
    public static PixelImage earthMaskWest;
    public static PixelImage earthMaskSouth;
    public static PixelImage earth15Mask;
    public static PixelImage earthEdgeNorth;
    public static PixelImage earthEdgeWest;
    public static PixelImage earthEdgeSouth;
    public static PixelImage fungusMaskNorth;
    public static PixelImage fungusMaskEast;
    public static PixelImage fungusMaskWest;
    public static PixelImage fungusMaskSouth;
    public static PixelImage fungus15Mask;
    public static PixelImage fungusEdgeNorth;
    public static PixelImage fungusEdgeEast;
    public static PixelImage fungusEdgeWest;
    public static PixelImage fungusEdgeSouth;

    static {
        // Called for its side effect of creating the AWT default toolkit; the returned instance is
        // not kept.
        Toolkit.getDefaultToolkit();
        ladybirdFrames = new PixelImage[6];
        frogRotatedFrames = new PixelImage[8];
        frogFrames = new PixelImage[8];
        spiderFrames = new PixelImage[6];
        fungusGrowthMasksWest = new PixelImage[8];
        fungusGrowthMasksNorth = new PixelImage[8];
        fungusGrowthWest = new PixelImage[8];
        fungusGrowthNorth = new PixelImage[8];
        // This makes tileSize 1 << 6 = 64, and loadScaled leaves images untouched when the board
        // tile width equals it.
        tileShift = 6;
        tileSize = 1 << tileShift;
    }

    public static PixelImage loadScaled(String file) {
        PixelImage image = loadImage(file);
        if (Game.board.tileWidth != tileSize) {
            // scale factor in 1/1024ths of the base tile size
            int factor = 1024 * Game.board.tileWidth / tileSize;
            image = ImageOps.scale(image, factor, factor);
        }
        return image;
    }

    public static PixelImage loadImage(String file) {
        StringBuffer sb = new StringBuffer();
        // The directory and file name are joined as they are, with no separator inserted.
        sb.append(TileRenderer.graphicsDir);
        sb.append(file);
        return ImageCache.loadImage(sb.toString());
    }

    /**
     * Order matters. Images must finish decoding before the registry is rescaled. The char map is
     * rebuilt after the rescale, so recipes read the registry as it now stands. deriveVariants
     * rotates the loaded frames, so it runs last.
     */
    public static void loadAll() {
        loadSprites();
        waitForLoad();
        if (Game.board.tileWidth != tileSize) {
            // Passes the same 1/1024ths factor that loadScaled computes for individual sprites.
            ImageRegistry.rescale(1024 * Game.board.tileWidth / tileSize);
        }
        SessionManager.sessions[0].renderer.reset();
        loadCharMap();
        ObjectCatalog.clearAll();
        deriveVariants();
        System.gc();
    }

    public static void waitForLoad() {
        // Because this is a do-while, it always sleeps at least one 30 ms period before the first
        // prepareAll check, and it returns only once prepareAll reports true.
        do {
            try {
                Thread.sleep(30);
            } catch (InterruptedException ex) {
                // An interrupt is logged and polling carries on. Thread.sleep clears the interrupt
                // flag when it throws.
                Logger.logException(ex);
            }
        } while (!ImageCache.prepareAll());
    }

    public static void loadSprites() {
        Bubble.loadFrames();
        GameControls.focusGame();
        earthMaskNorth = loadPng("earth_n_mask");
        fungusMaskNorth = loadPng("fungus_n_mask");
        reptonImage0 = loadPng("repton_0");
        reptonImage1 = loadPng("repton_1");
        reptonImage2 = loadPng("repton_2");
        reptonImage3 = loadPng("repton_3");
        reptonImage4 = loadPng("repton_4");
        reptonImage5 = loadPng("repton_5");
        reptonImage6 = loadPng("repton_6");
        reptonImage7 = loadPng("repton_7");
        reptonCover0 = loadPng("repton_c0");
        reptonCover1 = loadPng("repton_c1");
        reptonCrumble0 = loadPng("repton_cr0");
        reptonCrumble1 = loadPng("repton_cr1");
        beeFrame1 = loadPng("bee_1");
        beeFrame2 = loadPng("bee_2");
        waspFrame1 = loadPng("wasp_1");
        waspFrame2 = loadPng("wasp_2");
        // The pre-decrement runs the body for i = 7 down to 0, so fungus_w_mask_7 loads first and
        // fungus_w_mask_0 last, each into its matching slot.
        int i = 8;
        while (--i >= 0) {
            fungusGrowthMasksWest[i] = loadPng(new StringBuffer().append("fungus_w_mask_").append(i).toString());
        }

        monster = loadPng("monster");
        spirit0 = loadPng("spirit0");
        spirit1 = loadPng("spirit1");
        spirit2 = loadPng("spirit2");
        spirit3 = loadPng("spirit3");
        spirit4 = loadPng("spirit4");
        ladybirdFrames[0] = loadPng("ladybird0");
        ladybirdFrames[1] = loadPng("ladybird1");
        ladybirdFrames[2] = loadPng("ladybird2");
        spiderFrames[0] = loadPng("spider0");
        spiderFrames[1] = loadPng("spider1");
        spiderFrames[2] = loadPng("spider2");
        tortoise0 = loadPng("tortoise0");
        tortoise1 = loadPng("tortoise1");
        tortoise2 = loadPng("tortoise2");
        frogFrames[0] = loadPng("frog_n0");
        frogFrames[1] = loadPng("frog_n1");
        frogFrames[2] = loadPng("frog_n2");
        frogFrames[3] = loadPng("frog_n3");
        frogFrames[4] = loadPng("frog_n4");
        frogFrames[5] = loadPng("frog_n5");
        frogFrames[6] = loadPng("frog_n6");
        frogFrames[7] = loadPng("frog_n7");
        frogAnim0 = loadPng("frog_a0");
        frogAnim1 = loadPng("frog_a1");
        snakeTail0 = loadPng("snake_tail_0");
        snakeTail1 = loadPng("snake_tail_1");
        snakeTail2 = loadPng("snake_tail_2");
        snakeTail3 = loadPng("snake_tail_3");
        earth15Mask = loadPng("earth15_mask");
        fungus15Mask = loadPng("fungus15_mask");
        defaultFungus = fungus15Mask;
        // These sprites live in ObjectCatalog rather than in fields. Character 0x9A gets no file
        // here; deriveVariants builds it from character 0x9B.
        mapCharToFile('\u0096', "snake_nw");
        mapCharToFile('\u0097', "snake_ne");
        mapCharToFile('\u0098', "snake_sw");
        mapCharToFile('\u0099', "snake_se");
        mapCharToFile('\u009b', "snake_v");
        mapCharToFile('\u0010', "fir_0");
        mapCharToFile('\u0011', "fir_1");
        mapCharToFile('\u0012', "fir_2");
        mapCharToFile('\u0013', "fir_3");
        mapCharToFile('\u0014', "fir_4");
        mapCharToFile('\u0015', "fir_5");
        mapCharToFile('\u0016', "fir_6");
        mapCharToFile('\u0017', "fir_7");
        mapCharToFile('\u0018', "fir_8");
        mapCharToFile('\u0019', "fir_9");
        mapCharToFile('\u001a', "fir_10");
        mapCharToFile('\u001b', "fir_11");
        // Registration must come before loadCharMap, because the recipes it builds look up names
        // in ImageRegistry.
        ImageRegistry.registerAll();
        loadCharMap();
    }

    public static void loadCharMap() {
        // Each recipe is a single token, so the result is a new PixelImage built from the registry
        // entry of that name, or null if no entry has that name.
        ObjectCatalog.setImage('+', ImageRecipe.buildImage("TRAN"));
        ObjectCatalog.setImage('¸', ImageRecipe.buildImage("LAVA"));
        // Covers chars 0 through 0xD2, and resets the image of each dynamically generated one.
        for (char i = 0; i < '\u00d3'; i++) {
            if (ObjectCatalog.isDynamicallyGenerated(i))
                clearImage(i);
        }
    }

    public static void clearImage(char ch) {
        ObjectCatalog.setImage(ch, null);
    }

    public static void deriveVariants() {
        // Every source frame read in this method is filled by loadSprites, so this must run after
        // it or ImageOps receives null frames.
        for (int i = 0; i < 8; i++) {
            frogRotatedFrames[i] = ImageOps.rotateClockwise(frogFrames[i]);
        }
        for (int i = 0; i < 8; i++) {
            fungusGrowthMasksNorth[i] = ImageOps.rotateClockwise(fungusGrowthMasksWest[i]);
        }
        // Slots 3 and 4 take transform 6 of slots 2 and 1 in reversed order. The tortoise,
        // ladybird and frog animation frames below use the same transform.
        spiderFrames[3] = ImageOps.transform(spiderFrames[2], 6);
        spiderFrames[4] = ImageOps.transform(spiderFrames[1], 6);
        spiderFrames[5] = ImageOps.rotateClockwise(spiderFrames[0]);
        tortoise2Mirrored = ImageOps.transform(tortoise2, 6);
        tortoise1Mirrored = ImageOps.transform(tortoise1, 6);
        tortoise0Rotated = ImageOps.rotateClockwise(tortoise0);
        ladybirdFrames[3] = ImageOps.transform(ladybirdFrames[2], 6);
        ladybirdFrames[4] = ImageOps.transform(ladybirdFrames[1], 6);
        ladybirdFrames[5] = ImageOps.rotateClockwise(ladybirdFrames[0]);
        frogAnim1Mirrored = ImageOps.transform(frogAnim1, 6);
        frogAnim0Mirrored = ImageOps.transform(frogAnim0, 6);
        beeFrame1Rotated = ImageOps.rotateClockwise(beeFrame1);
        beeFrame2Rotated = ImageOps.rotateClockwise(beeFrame2);
        waspFrame1Rotated = ImageOps.rotateClockwise(waspFrame1);
        waspFrame2Rotated = ImageOps.rotateClockwise(waspFrame2);
        snakeTailRotated0 = ImageOps.rotateClockwise(snakeTail0);
        snakeTailRotated1 = ImageOps.rotateClockwise(snakeTail1);
        snakeTailRotated2 = ImageOps.rotateClockwise(snakeTail2);
        snakeTailRotated3 = ImageOps.rotateClockwise(snakeTail3);
        // Takes the image that loadSprites mapped from snake_v for character 0x9B and stores its
        // clockwise rotation under character 0x9A.
        ObjectCatalog.setImage('\u009a', ImageOps.rotateClockwise(ObjectCatalog.getImage('\u009b')));
        // Each step turns the previous result another quarter turn clockwise: earthMaskEast is
        // 90 degrees, earthMaskSouth is 180 and earthMaskWest is 270. The fungus masks
        // below follow the same chain.
        earthMaskEast = ImageOps.rotateClockwise(earthMaskNorth);
        earthMaskSouth = ImageOps.rotateClockwise(earthMaskEast);
        earthMaskWest = ImageOps.rotateClockwise(earthMaskSouth);
        // Runs only after all three derived earth masks exist; clearFungusObjects likewise follows
        // the fungus masks.
        ObjectCatalog.clearEarthObjects();
        fungusMaskEast = ImageOps.rotateClockwise(fungusMaskNorth);
        fungusMaskSouth = ImageOps.rotateClockwise(fungusMaskEast);
        fungusMaskWest = ImageOps.rotateClockwise(fungusMaskSouth);
        ObjectCatalog.clearFungusObjects();
        // The argument pattern matches ImageRecipe's FixHue and FixSaturation combined in one
        // call: hue 0 with its flag set, saturation 900 with its flag set, and brightness 1024
        // with its flag clear.
        monsterRed = ImageOps.adjustHsb(monster, 0, 900, 1024, true, true, false);
    }

    public static PixelImage charImage(char code) {
        PixelImage image;
        // The low bits of the code select the catalog object, and the high bits, shifted down by
        // lowShift, select a variant of it.
        GameItem object = ObjectCatalog.catalog[code & ObjectCatalog.lowMask];
        PropertyMask properties = object.properties;
        // There are three cases. An object carrying opaque, even alongside transparent, uses its
        // one shared image. One carrying only transparent gets the registry image for its variant
        // index. One carrying neither gets a per-variant glyph cached on the object.
        if (!properties.containsNone(new PropertyGroup(PropertyConstants.opaque, PropertyConstants.transparent))) {
            if (properties.containsAll(PropertyConstants.opaque)) {
                image = object.imageList.image;
            } else {
                image = ObjectRegistry.getImage((char) ((code & ObjectCatalog.highMask) >> ObjectCatalog.lowShift));
            }
        } else {
            // Sets up the cache lazily; init runs only if bits is still null after clearImages.
            if (object.imageList.images == null) {
                object.imageList.clearImages();
                if (object.imageList.bits == null)
                    object.imageList.init();
            }
            // each variant gets a cache slot on first use, and its glyph is built lazily
            int index = (code & ObjectCatalog.highMask) >> ObjectCatalog.lowShift;
            int imageIndex;
            // A value of -1 means the variant has no slot yet. It then takes the next slot number
            // from count (slot 2 when count is 2), which is stored into bits as a byte, and the
            // list grows before the slot is filled below.
            if ((imageIndex = object.imageList.bits[index]) == -1) {
                imageIndex = object.imageList.count;
                object.imageList.bits[index] = (byte) imageIndex;
                object.imageList.grow();
            }
            if (object.imageList.images[imageIndex] == null)
                object.imageList.images[imageIndex] =
                        TileRenderer.createGlyph(code);
            image = object.imageList.images[imageIndex];
        }
        return image;
    }

    public static void mapCharToFile(char ch, String file) {
        // The loaded, tile-scaled image goes straight into the catalog slot for ch.
        ObjectCatalog.setImage(ch, loadPng(file));
    }

    public static PixelImage loadPng(String file) {
        // Appends .png and scales to the tile width, so loadPng of monster reads monster.png from
        // graphicsDir.
        return loadScaled(new StringBuffer().append(file).append(".png").toString());
    }

    public static PixelImage loadRaw(String file) {
        // Builds the same path as loadPng but goes through loadImage, so the result keeps the
        // file's own size.
        return loadImage(new StringBuffer().append(file).append(".png").toString());
    }
}
