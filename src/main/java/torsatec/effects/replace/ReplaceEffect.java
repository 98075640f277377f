/*
 * Animates one map cell turning from fromTile into toTile, then writes toTile into the level.
 * progress counts down by progressStep: above 512 the old image shrinks toward the cell centre,
 * and at or below 512 the new image grows out of it. ReplaceEffectManager calls applyTile once
 * progress reaches zero. placeTile also serves as the direct path when no animation is shown: it
 * writes both the level map and the level grid and refreshes the fungus and earth around the cell.
 */
package torsatec.effects.replace;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.effects.ExplosionEffects;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.levels.Level;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyConstants;
import torsatec.renderer.RenderLayer;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

public class ReplaceEffect
{
    /**
     * Only its bounds are used here, to turn tileX and tileY into screen pixels.
     */
    RenderLayer renderer;
    int tileX;
    int tileY;
    char fromTile;
    char toTile;
    int progress;
    int progressStep;
    
    ReplaceEffect(final RenderLayer renderLayer, final int tileX, final int tileY, final char fromTile, final char toTile, final int progress, final int progressStep) {
        this.reset(renderLayer, tileX, tileY, fromTile, toTile, progress, progressStep);
    }
    
    public final void reset(final RenderLayer renderer, final int tileX, final int tileY, final char fromTile, final char toTile, final int progress, final int progressStep) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.renderer = renderer;
        this.toTile = toTile;
        this.fromTile = fromTile;
        this.progress = progress;
        this.progressStep = progressStep;
    }
    
    public void draw() {
        PixelImage fromImage;
        // A catalog entry with no image falls back to a character sprite for the tile.
        if ((fromImage = ObjectCatalog.getObject(this.fromTile).imageList.image) == null) {
            fromImage = SpriteLibrary.charImage(this.fromTile);
        }
        PixelImage toImage;
        if ((toImage = ObjectCatalog.getObject(this.toTile).imageList.image) == null) {
            toImage = SpriteLibrary.charImage(this.toTile);
        }
        final int screenX = this.renderer.bounds.tileToScreenX(this.tileX);
        final int screenY = this.renderer.bounds.tileToScreenY(this.tileY);
        final BoundingBox box = SessionManager.sessions[0].player;
        // first half shrinks the old tile, second half grows the new one
        if (this.progress > 512) {
            // At progress 768, with a 32-pixel box and scale, the old image is 16 across at offset
            // 8. It reaches size 0 at 512.
            Renderer.drawImageAt(screenX + ((box.width * (1024 - this.progress)) >> 10), screenY + ((box.height * (1024 - this.progress)) >> 10), Game.board.scaleX * (this.progress - 512) >> 9, Game.board.scaleY * (this.progress - 512) >> 9, fromImage);
        }
        else if (this.toTile == '*') {
            // A '*' target skips the growing half. Setting progress to 1 lets the next tick, with
            // a step of 1 or more, end the effect and place the tile.
            this.progress = 1;
        }
        else {
            // At progress 256 the new image is 16 across at offset 8, and it reaches the full cell
            // at 0.
            Renderer.drawImageAt(screenX + (box.width * this.progress >> 10), screenY + (box.height * this.progress >> 10), Game.board.scaleX * (512 - this.progress) >> 9, Game.board.scaleY * (512 - this.progress) >> 9, toImage);
        }
    }
    
    public void erase() {
        final int screenX = this.renderer.bounds.tileToScreenX(this.tileX);
        final int screenY = this.renderer.bounds.tileToScreenY(this.tileY);
        final BoundingBox box = SessionManager.sessions[0].player;
        // The growing half is redrawn only when toTile has the redrawGrow property; otherwise each
        // new frame is drawn with no clearing first.
        if (this.progress <= 512) {
            if (!ObjectCatalog.getPropertySet(this.toTile).containsNone(PropertyConstants.redrawGrow)) {
                final int offsetX = box.width * this.progress;
                final int offsetY = box.height * this.progress;
                Renderer.redrawRegion(screenX + (offsetX >> 10), screenY + (offsetY >> 10), screenX + (offsetX >> 10) + (box.width * (512 - this.progress) >> 9), screenY + (offsetY >> 10) + (box.height * (512 - this.progress) >> 9));
            }
        }
        else {
            // Covers the old image as last drawn: an offset of (1024 - progress)/1024 of the box
            // and an extent of (progress - 512)/512 of it.
            final int offsetX = box.width * (1024 - this.progress);
            final int offsetY = box.height * (1024 - this.progress);
            Renderer.redrawRegion(screenX + (offsetX >> 10), screenY + (offsetY >> 10), screenX + (offsetX >> 10) + (box.width * (this.progress - 512) >> 9), screenY + (offsetY >> 10) + (box.height * (this.progress - 512) >> 9));
        }
    }
    
    void applyTile() {
        placeTile(this.tileX, this.tileY, this.toTile);
    }
    
    /**
     * tileX and tileY address the maps and the neighbour marks; screenX and screenY are their pixel
     * form, used for effects.
     */
    static void placeTile(final int tileX, final int tileY, final char tile) {
        final Level currentLevel = Game.getCurrentLevel();
        final int screenX = Game.board.tileToScreenX(tileX);
        final int screenY = Game.board.tileToScreenY(tileY);
        if (tile == '\u00ca') {
            if (!currentLevel.podsDrop) {
                currentLevel.boulders.replaceTile(tileX, tileY);
                ExplosionEffects.spawnVirusFlash(screenX, screenY);
            }
            else {
                Game.levelMap.setType(tileX, tileY, '\u00ca');
                currentLevel.grid.setType(tileX, tileY, '\u00ca');
                if (!currentLevel.lessInfection) {
                    currentLevel.fungus.addIfFungusTile(tileX + 1, tileY, 202);
                    currentLevel.fungus.addIfFungusTile(tileX - 1, tileY, 202);
                    currentLevel.fungus.addIfFungusTile(tileX, tileY + 1, 202);
                    currentLevel.fungus.addIfFungusTile(tileX, tileY - 1, 202);
                }
            }
        }
        else {
            setTile(tileX, tileY, tile, currentLevel);
        }
        // Every branch ends here, refreshing the fungus and earth around the cell and redrawing
        // it.
        refreshTile(tileX, tileY);
        Renderer.redrawCell(tileX, tileY);
    }
    
    public static void setTile(final int tileX, final int tileY, final char tile, final Level level) {
        Game.levelMap.setType(tileX, tileY, tile);
        level.grid.setType(tileX, tileY, tile);
    }
    
    public static void refreshTile(final int tileX, final int tileY) {
        Game.refreshFungusAround(tileX, tileY);
        Game.refreshEarthAround(tileX, tileY);
    }
    
    /**
     * progress may go below zero; the manager treats any value at or under zero as finished.
     */
    public void tick() {
        this.progress -= this.progressStep;
    }
}
