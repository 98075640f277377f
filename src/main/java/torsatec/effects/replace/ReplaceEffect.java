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
    RenderLayer renderer;
    int tileX;
    int tileY;
    char fromTile;
    char toTile;
    int progress;
    int progressStep;
    
    ReplaceEffect(final RenderLayer renderLayer, final int n, final int n2, final char c, final char c2, final int n3, final int n4) {
        this.reset(renderLayer, n, n2, c, c2, n3, n4);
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
        PixelImage f;
        // A tile with no catalog image falls back to its character image.
        if ((f = ObjectCatalog.getObject(this.fromTile).imageList.image) == null) {
            f = SpriteLibrary.charImage(this.fromTile);
        }
        PixelImage f2;
        if ((f2 = ObjectCatalog.getObject(this.toTile).imageList.image) == null) {
            f2 = SpriteLibrary.charImage(this.toTile);
        }
        final int o = this.renderer.bounds.tileToScreenX(this.tileX);
        final int q = this.renderer.bounds.tileToScreenY(this.tileY);
        final BoundingBox d = SessionManager.sessions[0].player;
        // first half shrinks the old tile, second half grows the new one
        if (this.progress > 512) {
            // At progress 768 the old tile is half size, offset a quarter cell; at 512 it has
            // vanished.
            Renderer.drawImageAt(o + ((d.width * (1024 - this.progress)) >> 10), q + ((d.height * (1024 - this.progress)) >> 10), Game.board.scaleX * (this.progress - 512) >> 9, Game.board.scaleY * (this.progress - 512) >> 9, f);
        }
        else if (this.toTile == '*') {
            this.progress = 1;
        }
        else {
            // The new tile grows from the centre: zero size at 512, nearing full size as progress
            // nears 0.
            Renderer.drawImageAt(o + (d.width * this.progress >> 10), q + (d.height * this.progress >> 10), Game.board.scaleX * (512 - this.progress) >> 9, Game.board.scaleY * (512 - this.progress) >> 9, f2);
        }
    }
    
    public void erase() {
        final int o = this.renderer.bounds.tileToScreenX(this.tileX);
        final int q = this.renderer.bounds.tileToScreenY(this.tileY);
        final BoundingBox d = SessionManager.sessions[0].player;
        // The growing half is repainted only for tiles with redrawGrow. The shrinking half always
        // clears the old tile's last square.
        if (this.progress <= 512) {
            if (!ObjectCatalog.getPropertySet(this.toTile).containsNone(PropertyConstants.redrawGrow)) {
                final int n = d.width * this.progress;
                final int n2 = d.height * this.progress;
                Renderer.redrawRegion(o + (n >> 10), q + (n2 >> 10), o + (n >> 10) + (d.width * (512 - this.progress) >> 9), q + (n2 >> 10) + (d.height * (512 - this.progress) >> 9));
            }
        }
        else {
            final int n3 = d.width * (1024 - this.progress);
            final int n4 = d.height * (1024 - this.progress);
            Renderer.redrawRegion(o + (n3 >> 10), q + (n4 >> 10), o + (n3 >> 10) + (d.width * (this.progress - 512) >> 9), q + (n4 >> 10) + (d.height * (this.progress - 512) >> 9));
        }
    }
    
    void applyTile() {
        placeTile(this.tileX, this.tileY, this.toTile);
    }
    
    /**
     * n and n2 address the maps and the neighbour marks; o and q are their pixel form, used for
     * effects.
     */
    static void placeTile(final int n, final int n2, final char c) {
        final Level currentLevel = Game.getCurrentLevel();
        final int o = Game.board.tileToScreenX(n);
        final int q = Game.board.tileToScreenY(n2);
        if (c == '\u00ca') {
            if (!currentLevel.podsDrop) {
                currentLevel.boulders.replaceTile(n, n2);
                ExplosionEffects.spawnWallFlash(o, q);
            }
            else {
                Game.levelMap.setType(n, n2, '\u00ca');
                currentLevel.grid.setType(n, n2, '\u00ca');
                if (!currentLevel.lessInfection) {
                    currentLevel.fungus.addIfFungusTile(n + 1, n2, 202);
                    currentLevel.fungus.addIfFungusTile(n - 1, n2, 202);
                    currentLevel.fungus.addIfFungusTile(n, n2 + 1, 202);
                    currentLevel.fungus.addIfFungusTile(n, n2 - 1, 202);
                }
            }
        }
        else {
            setTile(n, n2, c, currentLevel);
        }
        // Runs on every path, including the cleared cell.
        refreshTile(n, n2);
        Renderer.clipCell(n, n2);
    }
    
    /**
     * Keeps the level map and the level's tile grid in step.
     */
    public static void setTile(final int n, final int n2, final char c, final Level level) {
        Game.levelMap.setType(n, n2, c);
        level.grid.setType(n, n2, c);
    }
    
    public static void refreshTile(final int n, final int n2) {
        Game.refreshFungusAround(n, n2);
        Game.refreshTileFlagsAround(n, n2);
    }
    
    public void tick() {
        this.progress -= this.progressStep;
    }
}
