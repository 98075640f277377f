/*
 * Builds a tile image from a whitespace-separated recipe string by evaluating its tokens left to
 * right against one working image. A token equal to a registered image name replaces the working
 * image with a new PixelImage made from that entry. A command token replaces it with the result of
 * an ImageOps or TileRenderer operation, reading any arguments from the tokens that follow.
 * Commands that need a second image call buildImage recursively on a single token, and every call
 * shares the static tint set by Colour, nested calls included. Tile-sized operations take their
 * dimensions from Game.board.
 */
package torsatec.images;

import java.awt.Color;
import java.util.StringTokenizer;

import torsatec.Game;
import torsatec.images.named.ImageEntry;
import torsatec.images.named.ImageRegistry;

public final class ImageRecipe {
    /**
     * Colour sets this and FillRectangle reads it. Because it is static, it keeps its value
     * between calls and across nested recipes, and it stays null until the first Colour command
     * runs.
     */
    private static Color tint;

    // Each token either names a registered image or applies an operation to the current image.
    public static PixelImage buildImage(String recipe) {
        // Stays null until some token produces an image, so an empty recipe, or one whose tokens
        // match nothing, returns null.
        PixelImage image = null;
        // The default delimiters split on spaces, tabs and line breaks, so no name or argument can
        // contain whitespace.
        StringTokenizer tok = new StringTokenizer(recipe);
        // The registry size is read once per call, and each nested buildImage reads it again.
        int count = ImageRegistry.entries.size;
        while (tok.hasMoreTokens()) {
            String cmd = nextToken(tok);
            // This is a linear scan, so if names repeat, the first matching entry wins. A match
            // does not skip the command checks below, which still compare the same token.
            for (int i = 0; i < count; i++) {
                ImageEntry entry = (ImageEntry) ImageRegistry.entries.get(i);
                if (cmd.equals(entry.name)) {
                    image = new PixelImage(entry.image);
                    break;
                }
            }
            // The checks are separate ifs rather than an else chain, but the command names all
            // differ, so at most one fires per token. A token that matches neither a name nor a
            // command is ignored.
            if (cmd.equals("Rotate"))
                image = ImageOps.rotateClockwise(image);
            if (cmd.equals("HFlip"))
                image = ImageOps.transform(image, 4);
            if (cmd.equals("VFlip"))
                image = ImageOps.transform(image, 5);
            if (cmd.equals("HVFlip"))
                image = ImageOps.transform(image, 2);
            // The argument is hex without alpha, and the top byte is forced to ff, so Darken
            // 808080 passes 0xff808080. Integer.parseInt is called directly here, so a malformed
            // value throws NumberFormatException instead of falling back to 0.
            if (cmd.equals("Darken"))
                image = ImageOps.scaleChannels(image, 0xff000000 | Integer.parseInt(nextToken(tok), 16));
            if (cmd.equals("Noise"))
                image = ImageOps.addNoise(image, 0xff000000 | Integer.parseInt(nextToken(tok), 16));
            if (cmd.equals("FixHue"))
                image = ImageOps.adjustHsb(image, parseIntOrZero(nextToken(tok)), 1024, 1024, true, false, false);
            if (cmd.equals("RotateHue"))
                image = ImageOps.adjustHsb(image, parseIntOrZero(nextToken(tok)), 1024, 1024, false, false, false);
            if (cmd.equals("FixSaturation"))
                image = ImageOps.adjustHsb(image, 0, parseIntOrZero(nextToken(tok)), 1024, false, true, false);
            if (cmd.equals("ScaleSaturation"))
                image = ImageOps.adjustHsb(image, 0, parseIntOrZero(nextToken(tok)), 1024, false, false, false);
            if (cmd.equals("FixBrightness"))
                image = ImageOps.adjustHsb(image, 0, 1024, parseIntOrZero(nextToken(tok)), false, false, true);
            if (cmd.equals("ScaleBrightness"))
                image = ImageOps.adjustHsb(image, 0, 1024, parseIntOrZero(nextToken(tok)), false, false, false);
            if (cmd.equals("Invert")) {
                String flags = nextToken(tok);
                // Letters are matched case-sensitively anywhere in the token, so RB sets the R and
                // B flags and rgb sets none.
                image = ImageOps.invertChannels(image, flags.indexOf("R") >= 0, flags.indexOf("G") >= 0, flags.indexOf("B") >= 0);
            }
            if (cmd.equals("MaskH"))
                image = ImageOps.blendHsb(image, buildImage(nextToken(tok)), parseIntOrZero(nextToken(tok)), 1, 1, false);
            if (cmd.equals("MaskS"))
                image = ImageOps.blendHsb(image, buildImage(nextToken(tok)), 1, parseIntOrZero(nextToken(tok)), 1, false);
            if (cmd.equals("MaskB"))
                image = ImageOps.blendHsb(image, buildImage(nextToken(tok)), 1, 1, parseIntOrZero(nextToken(tok)), false);
            if (cmd.equals("MaskA"))
                image = ImageOps.blendHsb(image, buildImage(nextToken(tok)), 1, 1, 1, true);
            if (cmd.equals("MaskI"))
                image = ImageOps.blendHsb(image, buildImage(nextToken(tok)), 1, 1, parseIntOrZero(nextToken(tok)), true);
            // Swaps the operands of MaskI: the nested recipe becomes the first operand and the
            // working image the second.
            if (cmd.equals("MaskedByI"))
                image = ImageOps.blendHsb(buildImage(nextToken(tok)), image, 1, 1, parseIntOrZero(nextToken(tok)), true);
            if (cmd.equals("OverwriteWith"))
                image = ImageOps.overlay(image, buildImage(nextToken(tok)), Game.board.tileWidth, Game.board.tileHeight, new int[Game.board.tileWidth * Game.board.tileHeight]);
            if (cmd.equals("OffsetImage")) {
                PixelImage base = buildImage(nextToken(tok));
                // Multiplication binds tighter than shift, so this computes (n * tileWidth) >>
                // tileShiftX. Tokens are consumed in the order recipe, column, row.
                int col = parseIntOrZero(nextToken(tok)) * Game.board.tileWidth >> Game.board.tileShiftX;
                int row = parseIntOrZero(nextToken(tok)) * Game.board.tileHeight >> Game.board.tileShiftY;
                image = ImageOps.overlayAt(image, base, new int[Game.board.tileWidth * Game.board.tileHeight], col, row);
            }
            if (cmd.equals("Clear"))
                image = ImageOps.create(Game.board.tileWidth, Game.board.tileHeight);
            if (cmd.equals("Overwrites"))
                image = ImageOps.overlay(buildImage(nextToken(tok)), image, Game.board.tileWidth, Game.board.tileHeight, new int[Game.board.tileWidth * Game.board.tileHeight]);
            if (cmd.equals("Colour"))
                tint = new Color(0xff000000 | Integer.parseInt(nextToken(tok), 16));
            if (cmd.equals("FillRectangle")) {
                int x0 = parseIntOrZero(nextToken(tok));
                int y0 = parseIntOrZero(nextToken(tok));
                int x1 = parseIntOrZero(nextToken(tok));
                int y1 = parseIntOrZero(nextToken(tok));
                int alpha = parseIntOrZero(nextToken(tok));
                int w = image.width;
                int h = image.height;
                // Coordinates are in 1/1024ths of the working image, since >> 10 divides by 1024.
                // On a 64-pixel-wide image, x0 = 512 gives 512 * 64 >> 10 = 32. Width and height
                // come from the working image, so one must already exist.
                image = ImageOps.blendColorRect(image, x0 * w >> 10, y0 * h >> 10, x1 * w >> 10, y1 * h >> 10, tint, alpha);
            }
            if (cmd.equals("Truncate")) {
                // A region other than the four listed leaves the image unchanged, but its token is
                // still consumed.
                String region = nextToken(tok);
                if ("NorthWest".equals(region))
                    image = ImageOps.zeroLowerTriangle(image);
                if ("NorthEast".equals(region))
                    image = ImageOps.zeroUpperTriangle(image);
                if ("SouthWest".equals(region))
                    image = ImageOps.zeroAntiDiagonalLower(image);
                if ("SouthEast".equals(region))
                    image = ImageOps.zeroAntiDiagonalUpper(image);
            }
            // The twelve BgBlend commands differ only in the effect index, 0 to 11, passed to
            // applyEffect, and each reads one nested token.
            if (cmd.equals("BgBlendLeftToRight"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 0);
            if (cmd.equals("BgBlendRightToLeft"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 1);
            if (cmd.equals("BgBlendTopToBottom"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 2);
            if (cmd.equals("BgBlendBottomToTop"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 3);
            if (cmd.equals("BgBlendFromTopLeft"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 4);
            if (cmd.equals("BgBlendFromTopRight"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 5);
            if (cmd.equals("BgBlendFromBottomLeft"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 6);
            if (cmd.equals("BgBlendFromBottomRight"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 7);
            if (cmd.equals("BgBlendToTopLeft"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 8);
            if (cmd.equals("BgBlendToTopRight"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 9);
            if (cmd.equals("BgBlendToBottomLeft"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 10);
            if (cmd.equals("BgBlendToBottomRight"))
                image = TileRenderer.applyEffect(image, buildImage(nextToken(tok)), 11);
        }
        return image;
    }

    /**
     * Throws NoSuchElementException when the recipe ends before a command's argument. Calling
     * toString on the returned String yields the same string.
     */
    private static String nextToken(StringTokenizer tok) {
        return tok.nextToken().toString();
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, including null, blanks and out-of-range
     * values. For example, 12x and 99999999999 both give 0, while -5 gives -5.
     */
    public static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
