/*
 * Draws the tile-based game view and runs each frame's player movement, scrolling and level
 * updates, with all of its state held in static fields. paint stores the frame's Graphics and then
 * either runs a gameplay frame or draws one overlay, chosen by flags that the start methods and
 * showMessage set. A gameplay frame picks a direction when the player reaches a tile, moves the
 * player, derives a scroll speed that pulls the view toward the player, shifts the screen with
 * copyArea, and repaints only the exposed strips and the player's trail; it then updates the
 * level's creatures and effects. Every helper reads the shared context layer, whose bounds convert
 * between world, tile and view coordinates. redrawRegion is the common step that repaints map
 * tiles under a clip.
 */
package torsatec.renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import torsatec.Game;
import torsatec.FrameTimer;
import torsatec.audio.SoundEffects;
import torsatec.coordinates.TileViewport;
import torsatec.creatures.base.BoundingBox;
import torsatec.editor.RendererRegistry;
import torsatec.effects.AmbientEffects;
import torsatec.effects.particles.ParticleSystem;
import torsatec.effects.pops.PopEffectManager;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.effects.sinks.SinkEffects;
import torsatec.effects.transformations.TransformEffects;
import torsatec.fungus.SporeSpread;
import torsatec.gui.GameControls;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.levels.Level;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.ObjectRegistry;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.properties.PropertyMask;
import torsatec.repton.ReptonPlayer;
import torsatec.repton.SessionManager;
import torsatec.rocks.PointFiller;
import torsatec.utilities.Direction;
import torsatec.utilities.log.Logger;
import torsatec.utilities.random.RandomSource;

/**
 * All members are static, so the fields below are a single state shared by every caller, and paint
 * must have stored a Graphics before any drawing helper runs.
 */
public class Renderer {
    // Animation and effect state variables
    public static int fadeAmount;
    /**
     * Type of the cell the player is entering. movePlayer reads it only after the map accepts the
     * step, and the tile handlers then test its cached properties rather than this char.
     */
    public static char targetTile;
    /**
     * Type of the cell the player currently stands on, captured in movePlayer together with
     * targetTile.
     */
    public static char playerTile;
    /**
     * Set by pickUp when the player arrives on a tile and cleared at each processPlayer pass
     * before the move is applied, so it is true only in the frame of arrival; drawMovingPlayer and
     * scrollWithWrap read it in that same frame.
     */
    public static boolean moved;

    // Screen state flags - control what kind of loading/menu screen is showing
    public static boolean active;                   // An overlay screen is shown instead of the game
    public static boolean expanding;                // Fade-out with growing black squares
    public static boolean finishing;                // Level completion animation playing
    public static boolean gameOver;                 // Game over screen is displayed
    public static boolean showingMessage;           // Message screen is displayed
    public static boolean staticNoise;              // TV static effect displayed
    public static boolean titleScreen;              // Title/splash screen is displayed

    // Text content for various screens
    public static String messageText;               // Current message to display in message mode

    // Level-end wipe state
    public static int wipeProgress;      // Current half-size of the wipe square
    /**
     * Advanced once by each drawWipe call and reset by startEnding; drawWipe turns it into a
     * palette slot.
     */
    public static int paletteIndex;             // Index into color palette for wipe effect

    // Stage of the level-end wipe
    public static int phase;

    public static PropertyMask targetTileProps;    // Properties of the tile being moved onto
    public static PropertyMask playerTileProps;    // Properties of the tile at the player's position
    public static RenderLayer context;       // Current viewport being rendered
    /**
     * One-slot store for saveContext. A second save before restoreContext overwrites the first, so
     * save/restore pairs must not nest.
     */
    public static RenderLayer savedContext;

    // Timing and animation
    public static int titleDelay;
    public static int frameStep = 1;         // How much to increment frame counter each update
    public static int frameCount;              // Used to track animation timing
    /**
     * frameCount as recorded by the last movePlayer call; drawIdle waits until frameCount has
     * moved more than 160 past it.
     */
    public static int lastStamp;
    // Global control flags
    public static boolean showTitle;                // True during intro/title screen animation
    public static boolean drawingLocked = false;

    /**
     * Replaced by paint on every call; every drawing helper writes through this field rather than
     * through a parameter.
     */
    public static Graphics graphics;
    /**
     * Clip that resetClip restores, used before drawing that must not be limited by an earlier
     * tile clip.
     */
    public static Rectangle fullClip;

    /**
     * Source of the positions for the expanding squares and the static effect.
     */
    public static RandomSource random = new RandomSource();
    public static final Color background = Color.black;
    /**
     * Filled by initPalette with 512 entries. drawWipe indexes it with a value masked to 0..511,
     * so initPalette must run before any level-end wipe.
     */
    public static Color[] palette;

    static {
        new RandomSource();
    }

    /**
     * Builds a 9-bit colour cube: bits 0-2 of the index give red, bits 3-5 green and bits 6-8
     * blue, each scaled to 0..224 in steps of 32. For i = 9 the red and green bits are both 1,
     * giving (32, 32, 0). Index 0 gives black, which drawWipe uses for every other ring. The
     * method also initialises the particle system.
     */
    public static void initPalette() {
        palette = new Color[512];

        for (int i = 0; i < 512; i++) {
            palette[i] = new Color((i & 7) << 5, (i & 56) << 2, (i & 448) >> 1);
        }

        ParticleSystem.init();
    }

    /**
     * Repaints the layer's whole visible world rectangle and clears its dirty flag. The layer is
     * context only for the duration of the call; restoring the previous context goes through
     * savedContext, so this must not run between another saveContext and its restoreContext.
     */
    public static void redrawLayer(RenderLayer renderLayer) {
        saveContext();
        context = renderLayer;
        redrawRegion(context.bounds.originX, context.bounds.originY,
                context.bounds.originX + context.bounds.visibleWidth,
                context.bounds.originY + context.bounds.visibleHeight);
        context.dirty = false;
        restoreContext();
    }

    /**
     * Zeroes the pending step and calls player.tick, unless the player's timer is already at -10
     * or below, in which case nothing changes.
     */
    public static void resetScroll() {
        ReptonPlayer player = SessionManager.sessions[0].player;
        if (player.timer <= -10) {
            return;
        }
        context.bounds.moveX = 0;
        context.bounds.moveY = 0;
        player.tick();
    }

    public static final void blank(Graphics pureGraphics) {
    }

    /**
     * Per-frame entry point. Game.updateSpeed runs before either branch, and active selects
     * between a gameplay frame and an overlay, so while an overlay is up this path does not update
     * the map or the creatures.
     */
    public static final void paint(Graphics graphics) {
        Renderer.graphics = graphics;

        Game.updateSpeed();

        if (!active) {
            updateAndDraw();
        } else {
            drawOverlay();
        }
    }

    /**
     * Game.stepping freezes the frame counter and player processing, but a dirty view is still
     * repainted.
     */
    private static void updateAndDraw() {
        ReptonPlayer player = SessionManager.sessions[0].player;

        if (!Game.stepping) {
            frameCount += frameStep;
        }

        RenderLayer view = Game.mainView;

        if (showTitle) {
            advanceTitle(false, view);
        }

        // A full repaint also recomputes the player's view offset and repaints the borders, so
        // computeSpeed later in the frame starts from the repainted origin.
        if (view.dirty) {
            redrawLayer(view);
            syncCamera();
            player.paintBorders(graphics);
        }

        if (!Game.stepping) {
            processPlayer(player, false, view);
        }
    }

    /**
     * Runs one movement step for the player in the current context. Only when isTileInside accepts
     * the player's position does it check hazards and choose a direction: from map arrows and
     * keys, or, with useInput, by free scrolling of the active view. Between those points the
     * earlier move carries on. After the position update it derives and applies the scroll and
     * draws the player. Level updates follow unless GameCanvas.painting is set, in which case only
     * the player is drawn.
     */
    private static void processPlayer(ReptonPlayer player, boolean useInput, RenderLayer view) {
        if (!GameCanvas.painting) {
            // Records whether readInput swapped context, so the matching restoreContext runs after
            // the boundary block.
            boolean inputScroll = false;

            if (context.bounds.isTileInside(player.x, player.y)) {
                // Clearing the count at each boundary keeps scrollWithWrap from widening its gap
                // with a count left over from an earlier step.
                PointFiller.count = 0;
                context.bounds.playerTileX = context.bounds.screenToTileX(player.x);
                context.bounds.playerTileY = context.bounds.screenToTileY(player.y);

                // A hole flag under the new tile kills the player before any direction is chosen.
                checkHazard(
                        context.bounds.playerTileX,
                        context.bounds.playerTileY
                );

                // In normal play the direction comes from keys and map arrows; a finished player
                // instead has its pending move cleared.
                if (!useInput) {
                    if (!player.finished) {
                        autoSteer(player);
                    } else {
                        resetScroll();
                    }
                } else {
                    saveContext();
                    inputScroll = true;
                    readInput(player);
                }

                // ORing the two components gives zero only when both are zero, so a step on either
                // axis counts as moving.
                boolean moving = (view.bounds.moveX | view.bounds.moveY) != 0;
                if (!useInput && moving) {
                    movePlayer(player, view);
                }
            }

            if (inputScroll) {
                restoreContext();
            }

            // Cleared before the move, so the flag pickUp sets reflects only this frame's arrival.
            moved = false;
            boolean moving = (context.bounds.moveX | context.bounds.moveY) != 0;

            // The move is applied in world units every frame. pickUp runs only when the new
            // position passes isTileInside, which is the same test that lets the next frame choose
            // a direction.
            if (!useInput && moving) {
                player.x += context.bounds.moveX;
                player.y += context.bounds.moveY;
                if (context.bounds.isTileInside(player.x, player.y)) {
                    pickUp(player);
                }
            }

            // Player offset from the layer origin, in view pixels. computeSpeed compares it with
            // centerOffsetX/Y to decide how fast the view follows.
            context.bounds.tileCountX = context.bounds.scaleToViewX(player.x - context.bounds.originX);
            context.bounds.tileCountY = context.bounds.scaleToViewY(player.y - context.bounds.originY);

            // Order matters here. computeSpeed needs the offsets above, the two summary fields
            // copy the step and the scroll, and redrawScroll consumes scrollX/Y. syncCamera then
            // re-derives the offsets from the origin that the scroll changed.
            computeSpeed();
            context.bounds.moving = context.bounds.moveX | context.bounds.moveY;
            context.bounds.animating = context.bounds.scrollX | context.bounds.scrollY;
            redrawScroll(player.frozen);
            syncCamera();
            FrameTimer.sleepTime = 0;
        }

        // Runs even while GameCanvas.painting is set. maxTileX/Y are updated only after drawing,
        // so during drawPlayer they still hold the previous frame's position, and drawMovingPlayer
        // can repaint the trail between the old and new positions.
        drawPlayer(player);
        context.bounds.maxTileX = player.x;
        context.bounds.maxTileY = player.y;

        // Creature and effect updates run once per frame, after the player has moved.
        if (!GameCanvas.painting) {
            refreshLevel();
        }
    }

    /**
     * Forces a full repaint every frame while the title runs, and counts titleDelay down the same
     * way tickDelay does. When refresh is set, both editor renderers are reset first.
     */
    private static void advanceTitle(boolean refresh, RenderLayer view) {
        if (refresh) {
            clearCaches();
        }

        view.dirty = true;

        if (titleDelay > 0) {
            titleDelay--;
        } else {
            showTitle = false;
        }
    }

    /**
     * A moving player has its old and new area repainted; a still player is only repainted from
     * time to time by drawIdle.
     */
    private static void drawPlayer(ReptonPlayer player) {
        boolean moving = (context.bounds.moveX | context.bounds.moveY) != 0;
        if (moving) {
            drawMovingPlayer(player);
        } else {
            drawIdle(player);
        }
    }

    private static void clearCaches() {
        RendererRegistry.getPrimaryRenderer().reset();
        RendererRegistry.getSecondaryRenderer().reset();
    }

    /**
     * Stamps lastStamp even when the step is refused, which holds off drawIdle. stepBlocked fixes
     * the unit step and the target cell and zeroes the move if the map refuses it.
     * tryMoveAlternating is then asked again with the same arguments, and only on success are the
     * tile types and properties captured and the tile handlers run.
     */
    private static void movePlayer(ReptonPlayer player, RenderLayer view) {
        lastStamp = frameCount;

        stepBlocked(player.frozen);

        if (view.map.tryMoveAlternating(
                player.frozen,
                view.bounds.playerTileX,
                view.bounds.playerTileY,
                view.bounds.stepX,
                view.bounds.stepY)) {

            // The map's alternate value becomes the player's frozen flag, which the next
            // tryMoveAlternating call receives as its state.
            player.frozen = view.map.alternate;

            targetTile = view.map.getType(
                    view.bounds.targetTileX,
                    view.bounds.targetTileY
            );
            playerTile = view.map.getType(
                    view.bounds.playerTileX,
                    view.bounds.playerTileY
            );

            // The property sets are cached in static fields so that the handlers below all test
            // the sets captured here.
            targetTileProps = ObjectCatalog.getPropertySet(targetTile);
            playerTileProps = ObjectCatalog.getPropertySet(playerTile);

            // The target tile's object type is told the target coordinates before any handler
            // runs.
            ObjectCatalog.getObject(targetTile).notifyPosition(
                    view.bounds.targetTileX,
                    view.bounds.targetTileY
            );

            // Order matters: deadly check, earth flags, spreading, dust, then marker placement, all
            // using the property sets captured above.
            triggerTile(player);
            useTile(player);
            handleSpecial(view);
            spawnDust(player, view);
            player.placePlayerMarker();
        }
    }

    /**
     * Places one pop effect a player width or height beyond the player, on the side it is moving
     * toward, with code 1-4 for left, right, up and down. Horizontal movement is tested first, so
     * when both components are set only the horizontal pop is made; with no movement nothing is
     * added.
     */
    private static void spawnDust(ReptonPlayer player, RenderLayer view) {
        if (view.bounds.moveX < 0) {
            PopEffectManager.addAtTile(
                    player.x - player.width,
                    player.y,
                    1024, 256,
                    1
            );
        } else if (view.bounds.moveX > 0) {
            PopEffectManager.addAtTile(
                    player.x + player.width,
                    player.y,
                    1024, 256,
                    2
            );
        } else if (view.bounds.moveY < 0) {
            PopEffectManager.addAtTile(
                    player.x,
                    player.y - player.height,
                    1024, 256,
                    3
            );
        } else if (view.bounds.moveY > 0) {
            PopEffectManager.addAtTile(
                    player.x,
                    player.y + player.height,
                    1024, 256,
                    4
            );
        }
    }

    /**
     * A target that is pushable but not edible starts PointFiller.spread from the target cell in
     * the step direction; a pushable and edible target gets no action here.
     */
    private static void handleSpecial(RenderLayer view) {
        if (targetTileProps.containsAll(PropertyConstants.pushable) &&
                targetTileProps.containsNone(PropertyConstants.edible)) {
            PointFiller.spread(view.bounds.targetTileX, view.bounds.targetTileY, view.bounds.stepX, view.bounds.stepY);
        }
    }

    /**
     * Entering an earthy tile recomputes the player's flags and any other tile clears them, so the
     * flags describe only the latest accepted step.
     */
    private static void useTile(ReptonPlayer player) {
        if (targetTileProps.containsAll(PropertyConstants.earthy)) {
            player.computeFlags();
        } else {
            player.clearFlags();
        }
    }

    /**
     * A deadly target explodes the player; the later handlers in movePlayer still run in the same
     * call.
     */
    private static void triggerTile(ReptonPlayer player) {
        if (targetTileProps.containsAll(PropertyConstants.deadly)) {
            player.explodeAt();
        }
    }

    /**
     * Free-scroll input for the active view. Opposite keys cancel, so holding up and down gives dy
     * = 0. The view is moved by moveBy, then moveX/Y are set to the negated key direction times
     * the step size: right with stepSizeX 4 gives moveX = -4. If no view is active, context is
     * left null and the method returns, and processPlayer then restores the saved context.
     */
    private static void readInput(ReptonPlayer player) {
        context = Game.getActiveView();

        if (context == null) {
            return;
        }

        int dx = 0;
        int dy = 0;

        if (GameControls.downKeyDown) {
            dy++;
        }

        if (GameControls.upKeyDown) {
            dy--;
        }

        if (GameControls.rightKeyDown) {
            dx++;
        }
        if (GameControls.leftKeyDown) {
            dx--;
        }

        if ((dx | dy) != 0) {
            context.moveBy(dx,dy);
        }

        // Enter applies an edit with value 0 at the active view's origin cell, on every call while
        // the key is held.
        if (GameControls.enterKeyDown) {
            Game.applyEdit(
                    context.origin.x,
                    context.origin.y,
                    0
            );
        }

        context.bounds.moveX =  - dx * context.bounds.stepSizeX;
        context.bounds.moveY= - dy * context.bounds.stepSizeY;

        // A finished player has the move just set cleared again, subject to resetScroll's timer
        // check.
        if (player.finished) {
            resetScroll();
        }
    }

    /**
     * Runs when the player arrives on a tile. It clears PointFiller.count, empties the player's
     * tile, flags the arrival, notifies the object of the cell's type when that type is above 0,
     * and then reports the cell coordinates.
     */
    private static void pickUp(ReptonPlayer player) {
        PointFiller.count = 0;
        player.emptyPlayerTile();
        moved = true;
        int tileX = context.bounds.screenToTileX(player.x);
        int tileY = context.bounds.screenToTileY(player.y);
        char n;
        if ((n = context.map.getType(tileX, tileY)) > 0) {
            ObjectCatalog.catalog[n].notifyTouch(tileX, tileY);
        }

        Game.showCoordinates(tileX, tileY);
    }

    /**
     * Repaints one rectangle that covers the previous position (maxTileX/Y) and the distance just
     * moved. With moveX = 4 from x = 100 and width 16 it spans 100..120; with moveX = -4 it spans
     * 96..116. Player borders are painted over it, and the adjacent edge too on the frame the
     * player lands on a tile.
     */
    private static void drawMovingPlayer(ReptonPlayer player) {
        int x0, y0, x1, y1;

        if (context.bounds.moveX >= 0 && context.bounds.moveY >= 0) {
            x0 = context.bounds.maxTileX;
            y0 = context.bounds.maxTileY;
            x1 = context.bounds.maxTileX + player.width + context.bounds.moveX;
            y1 = context.bounds.maxTileY + player.height + context.bounds.moveY;
        } else {
            x0 = context.bounds.maxTileX + context.bounds.moveX;
            y0 = context.bounds.maxTileY + context.bounds.moveY;
            x1 = context.bounds.maxTileX + player.width;
            y1 = context.bounds.maxTileY + player.height;
        }

        redrawRegion(x0, y0, x1, y1);
        player.paintBorders(graphics);

        if (moved) {
            player.drawAdjacentEdge();
        }
    }

    /**
     * Repaints the player's cell only after more than 160 frame units without a step, and then
     * only when the low five bits of frameCount are zero; with frameStep 1 that is every 32
     * frames.
     */
    private static void drawIdle(ReptonPlayer player) {
        if (frameCount - lastStamp > 160 && (frameCount & 31) == 0) {
            redrawRegion(context.bounds.maxTileX + context.bounds.moveX,
                    context.bounds.maxTileY + context.bounds.moveY,
                    context.bounds.maxTileX + player.width,
                    context.bounds.maxTileY + player.height
            );
            resetClip();
            player.paintBorders(graphics);
        }
    }

    /**
     * Updates the current level's groups in a fixed order: rocks and boulders, spore spreading and
     * fungus, each creature group and emitters, then particles and the visual effect managers.
     */
    private static void refreshLevel() {
        Level level = SessionManager.sessions[0].level.currentLevel;
        level.rocks.update(level);
        level.boulders.update();
        SporeSpread.updateAll();
        level.fungus.update();
        level.monsters.updateAll();
        level.spirits.updateAll();
        level.bees.updateAll();
        level.ladybirds.updateAll();
        level.frogs.updateAll();
        level.spiders.updateAll();
        level.trailers.updateAll();
        level.snakes.updateAll();
        level.emitters.updateAll();

        ParticleSystem.update();

        PopEffectManager.updateAndDraw();

        SinkEffects.update();

        ReplaceEffectManager.updateAndDraw();

        AmbientEffects.spawnSparkles();
        AmbientEffects.updateEffects();

        TransformEffects.updateAll();
    }

    // Only the first overlay whose flag is set gets drawn.
    private static void drawOverlay() {
        // Pending movement is cleared before any overlay draws, so no scroll runs under it.
        resetScroll();

        if (finishing) {
            // Each branch returns, so when several flags are set the precedence is finishing,
            // expanding, game over, static, title, message.
            animateLevelEnd();
            return;
        }

        if (expanding) {
            drawExpandingSquares();
            return;
        }

        if (gameOver) {
            drawGameOver();
            return;
        }

        if (staticNoise) {
            drawNoise();
            return;
        }

        if (titleScreen) {
            drawTitle();
            return;
        }

        if (showingMessage) {
            drawMessage();
        }
    }

    /**
     * Reads the map's flag value, not its tile type, at the cell, and kills the player when the
     * registry properties for that value include every hole property.
     */
    public static void checkHazard(int col, int row) {
        if (ObjectRegistry.getProperties(
                context.map.getFlagValue(col, row)
        ).containsAll(PropertyConstants.hole)) {
            SessionManager.sessions[0].player.dieWithSprite();
        }
    }

    /**
     * Zeroes the move, then tries the other axis first: after a horizontal step, vertical input is
     * tried, and horizontal is tried only if that gives no vertical move or is blocked; after a
     * vertical or idle step, the order is reversed. stopIfBlocked tests only the first choice; the
     * fallback is tested later by stepBlocked in movePlayer.
     */
    private static void autoSteer(ReptonPlayer player) {
        if (context.bounds.moveX != 0) {
            context.bounds.moveX = context.bounds.moveY = 0;
            chooseVerticalDir();
            stopIfBlocked(player.frozen);
            if (context.bounds.moveY == 0) {
                chooseHorizontalDir();
            }
        } else {
            context.bounds.moveX = context.bounds.moveY = 0;
            chooseHorizontalDir();
            stopIfBlocked(player.frozen);
            if (context.bounds.moveX == 0) {
                chooseVerticalDir();
            }
        }
    }

    private static void computeSpeed() {
        // With locked scroll the view moves exactly opposite to the player, so the player stays
        // fixed on screen.
        if (Game.lockedScroll) {
            context.bounds.scrollX = -context.bounds.scaleToViewX(context.bounds.moveX);
            context.bounds.scrollY = -context.bounds.scaleToViewY(context.bounds.moveY);
            return;
        }

        // How far, in view pixels, the player sits from the target centre offset; a positive value
        // means the player is left of or above it.
        int dx = context.bounds.centerOffsetX - context.bounds.tileCountX;
        int dy = context.bounds.centerOffsetY - context.bounds.tileCountY;

        // Dividing by the inner size less one tile scales the follow speed to the room the player
        // has. The floor of 1 avoids a division by zero when a tile is as large as the view.
        int lx = context.bounds.innerWidth - context.bounds.scaleX;
        int ly = context.bounds.innerHeight - context.bounds.scaleY;

        if (lx < 1) lx = 1;
        if (ly < 1) ly = 1;

        // Speed grows linearly with the offset, at two step sizes per lx. With innerWidth 320 and
        // scaleX 32 (lx 288), stepSizeX 4 and the player 144 pixels right of centre, scrollX =
        // -144 * 8 / 288 = -4; at 72 pixels it is -2. Integer division turns small offsets into 0.
        context.bounds.scrollX = dx * (context.bounds.stepSizeX << 1) / lx;
        context.bounds.scrollY = dy * (context.bounds.stepSizeY << 1) / ly;

        // An axis whose offset converts to zero world units has its speed zeroed. Only when both
        // axes still have a world offset is a speed that rounded to zero nudged to one pixel
        // toward the centre, so the view keeps creeping in.
        int mvx = context.bounds.viewToScaleX(dx);
        int mvy = context.bounds.viewToScaleY(dy);
        if (mvx != 0) {
            if (mvy != 0) {
                if (context.bounds.scrollX == 0) {
                    if (context.bounds.tileCountX < context.bounds.centerOffsetX) {
                        context.bounds.scrollX =  1;
                    } else if (context.bounds.tileCountX > context.bounds.centerOffsetX) {
                        context.bounds.scrollX = -1;
                    }
                }
                if (context.bounds.scrollY == 0) {
                    if (context.bounds.tileCountY < context.bounds.centerOffsetY) {
                        context.bounds.scrollY =  1;
                    } else if (context.bounds.tileCountY > context.bounds.centerOffsetY) {
                        context.bounds.scrollY = -1;
                    }
                }
            } else {
                context.bounds.scrollY = 0;
            }
        } else {
            context.bounds.scrollX = 0;
        }

        // Debug mode allows only full-step or one-pixel scrolls: any positive speed other than
        // stepSize becomes 1, and any negative speed other than -stepSize becomes -1.
        if (Game.debugMode) {
            if (context.bounds.scrollX > 0 && context.bounds.scrollX != context.bounds.stepSizeX) {
                context.bounds.scrollX = 1;
            }
            if (context.bounds.scrollY > 0 && context.bounds.scrollY != context.bounds.stepSizeY) {
                context.bounds.scrollY = 1;
            }
            if (context.bounds.scrollX < 0 && context.bounds.scrollX != -context.bounds.stepSizeX) {
                context.bounds.scrollX = -1;
            }
            if (context.bounds.scrollY < 0 && context.bounds.scrollY != -context.bounds.stepSizeY) {
                context.bounds.scrollY = -1;
            }
        }
    }

    /**
     * Two-phase level-end wipe centred on the player; limit is half the larger visible dimension.
     * Phase 1 draws twelve coloured rings per frame, alternating 3 and 2, so the square grows 30
     * per frame. Once wipeProgress passes limit, it moves to phase 2, restarts at 0 and calls
     * jumpToCoords. Phase 2 repaints the level in ten 16-step rings per frame, then one 32-step
     * ring, and finishes. With a 640 by 480 view, limit is 320: phase 1 draws for 11 frames, phase
     * 2 for 3 frames plus the final ring.
     */
    private static void animateLevelEnd() {
        TileViewport viewport = context.bounds;

        int limit =
                (viewport.visibleWidth > viewport.visibleHeight)
                        ? viewport.visibleWidth >> 1
                        : viewport.visibleHeight >> 1;

        if (phase == 1) { // colored frames spread out from the player
            if (wipeProgress <= limit) {
                // The clip is reset so the rings can paint anywhere, not just inside an earlier
                // tile clip.
                resetClip();
                drawWipe(3);
                drawWipe(2);
                drawWipe(3);
                drawWipe(2);
                drawWipe(3);
                drawWipe(2);
                drawWipe(3);
                drawWipe(2);
                drawWipe(3);
                drawWipe(2);
                drawWipe(3);
                drawWipe(2);
                return;
            }
            if (phase == 1) {
                phase++;
                wipeProgress = 0;
                ObjectCatalog.jumpToCoords();
                return;
            }
        } else { // the level is redrawn in frames spreading out from the player
            if (wipeProgress <= limit) {
                drawWipeWithPlayer(16);
                drawWipeWithPlayer(16);
                drawWipeWithPlayer(16);
                drawWipeWithPlayer(16);
                drawWipeWithPlayer(16);
                drawWipeWithPlayer(16);
                drawWipeWithPlayer(16);
                drawWipeWithPlayer(16);
                drawWipeWithPlayer(16);
                drawWipeWithPlayer(16);
                return;
            } else {
                drawWipeWithPlayer(32);
            }
        }

        // Clearing active returns the next paint to gameplay frames.
        finishing = false;
        active = false;

        tickDelay();
    }

    /**
     * Scatters black squares, one per 512 pixels of inner area each frame (320 by 240 gives 150),
     * each with side fadeAmount >> 8. startExpand sets fadeAmount to 256, so squares start at 1
     * pixel and grow by a pixel every four frames as fadeAmount rises by 64.
     */
    private static void drawExpandingSquares() {
        ParticleSystem.update();

        graphics.setColor(Color.black);
        fadeAmount += 64;
        int viewW = context.bounds.innerWidth;
        int viewH = context.bounds.innerHeight;
        int count = (viewW * viewH) >>> 9;

        while (count-- > 0) {
            int x = random.nextInt(viewW);
            int y = random.nextInt(viewH);
            graphics.fillRect(x, y, fadeAmount >> 8, fadeAmount >> 8);
        }
    }

    /**
     * Draws only while showTitle is set. Each frame calls tickDelay first, so the frame that finds
     * titleDelay at 0 still draws and clears showTitle; after that this overlay draws nothing
     * while titleScreen and active stay set.
     */
    private static void drawTitle() {
        if (showTitle) {
            tickDelay();
            String pressStr;
            PixelImage tile = GameControls.getAdvertCanvas().background;
            int tileW = tile.getWidth(null);
            int tileH = tile.getHeight(null);
            int py = 0 - GameControls.getAdvertCanvas().getScrollOffset();
            // The width guard keeps the inner loop from repeating at the same x. Rows start above
            // the top by the advert canvas's scroll offset, and both loops tile 10 pixels past the
            // canvas size.
            if (tileW > 0) {
                do {
                    int px = 0;
                    do {
                        graphics.drawImage(tile.image, px, py, null);
                    } while ((px += tileW) < GameCanvas.width + 10);
                } while ((py += tileH) < GameCanvas.height + 10);
            }

            String text;
            // The font size is the inner width divided by one less than the text length, 7 for
            // this 8-letter word, so a 320-pixel view gives a 45-point font.
            int divisor = (text = "TORSATEC").length() - 1;
            int size = context.bounds.innerWidth / divisor;
            graphics.setFont(new Font("sansserif", Font.BOLD, size));
            FontMetrics metrics = graphics.getFontMetrics();
            size = metrics.stringWidth(text);
            // Subtraction binds tighter than >>, so x is (canvas width - text width) / 2, which
            // centres the text. The lines sit at 7, 9, 11, 13 and 15 sixteenths of the canvas
            // height.
            graphics.drawString(text, GameCanvas.width - size >> 1, (GameCanvas.height * 7) >>> 4);

            size = context.bounds.innerWidth >>> 4;
            graphics.setFont(new Font("sansserif", Font.BOLD, size));
            metrics = graphics.getFontMetrics();
            text = "http://games.example/";
            size = metrics.stringWidth(text);
            graphics.drawString(text, GameCanvas.width - size >> 1, (GameCanvas.height * 9) >>> 4);

            size = context.bounds.innerWidth >>> 5;
            graphics.setFont(new Font("sansserif", Font.BOLD, size));
            metrics = graphics.getFontMetrics();
            text = "Written by Sam Carter";
            size = metrics.stringWidth(text);
            graphics.drawString(text, GameCanvas.width - size >> 1, (GameCanvas.height * 11) >>> 4);

            // The password prompt appears only while the password is not shown, and the play key
            // named in the last line changes with the same flag.
            if (GameControls.passwordShown) {
                pressStr = "RETURN";
            } else {
                pressStr = "SPACE BAR";
                size = context.bounds.innerWidth >>> 4;
                graphics.setFont(new Font("sansserif", Font.BOLD, size));
                metrics = graphics.getFontMetrics();
                text = "Press P to enter password";
                size = metrics.stringWidth(text);
                graphics.drawString(text, GameCanvas.width - size >> 1, (GameCanvas.height * 15) >>> 4);
            }
            size = context.bounds.innerWidth >>> 4;
            graphics.setFont(new Font("sansserif", Font.BOLD, size));
            metrics = graphics.getFontMetrics();
            text = new StringBuffer("Press ").append(pressStr).append(" to play").toString();
            size = metrics.stringWidth(text);
            graphics.drawString(text, GameCanvas.width - size >> 1, (GameCanvas.height * 13) >>> 4);
        }
    }

    /**
     * Font size is the inner width divided by one less than the message length, so longer messages
     * shrink: a 320-pixel view and a 9-character message give a 40-point font. The text is centred
     * across the canvas at 7/16 of its height.
     */
    private static void drawMessage() {
        int fontSize = context.bounds.innerWidth / (messageText.length() - 1);

        graphics.setFont(new Font("sansserif", Font.BOLD, fontSize));

        int stringWidth = graphics.getFontMetrics().stringWidth(messageText);

        graphics.setColor(Color.white);

        graphics.drawString(
                messageText,
                GameCanvas.width - stringWidth >> 1,
                (GameCanvas.height * 7) >>> 4
        );
    }

    private static void drawNoise() {
        int viewW = context.bounds.innerWidth;
        int viewH = context.bounds.innerHeight;
        int count = 0;

        while (count-- > 0) {
            int x = random.nextInt(viewW);
            int y = random.nextInt(viewH);
            int rnd = random.nextInt();
            // The low three bits give dx: 0 maps to 0 and 1..7 map to -3..3. The sign-extending
            // shift of the top three bits gives -4..3 for dy, with -4 mapped to 0, so each 8 by 8
            // block moves at most 3 pixels per axis.
            int dx = (rnd & 7)
                    == 0
                    ? 0
                    : (rnd & 7) - 4;
            int dy = (rnd >> 29)
                    == -4
                    ? 0
                    : (rnd >> 29);
            graphics.copyArea(x, y, 8, 8, dx, dy);
        }
    }

    /**
     * Draws once: it clears gameOver and sets staticNoise, so later frames take the static branch
     * of drawOverlay. The text is a quarter of the inner width high, centred across the inner
     * width, with the first baseline 40 pixels above the vertical middle and the second one font
     * height below it.
     */
    private static void drawGameOver() {
        gameOver = false;
        ParticleSystem.clear();
        staticNoise = true;
        String line1 = "GAME";
        String line2 = "OVER";
        GameControls.levelTitleLabel.setText("Press SPACE to play");
        graphics.setColor(Color.white);
        int fontSize = context.bounds.innerWidth >> 2;
        graphics.setFont(new Font("sansserif", Font.BOLD, fontSize));
        FontMetrics metrics;
        int textHeight = (metrics = graphics.getFontMetrics()).getHeight();
        final int verticalOffset = 40;
        int baseY = (context.bounds.innerHeight >> 1) - verticalOffset;
        int stringWidth1 = metrics.stringWidth(line1);
        int x1 = (context.bounds.innerWidth - stringWidth1) >> 1;
        graphics.drawString(line1, x1, baseY);

        int stringWidth2 = metrics.stringWidth(line2);
        int x2 = (context.bounds.innerWidth - stringWidth2) >> 1;
        graphics.drawString(line2, x2, baseY + textHeight);
    }

    /**
     * Counts titleDelay down by one per call; the call that finds it at 0 or below clears
     * showTitle instead.
     */
    public static void tickDelay() {
        if (titleDelay > 0) {
            titleDelay--;
        } else {
            showTitle = false;
        }
    }

    /**
     * Clears active and every overlay flag. Each start method calls it first, so each leaves
     * exactly one of these overlay flags set.
     */
    public static void resetFlags() {
        active = false;
        finishing = false;
        expanding = false;
        staticNoise = false;
        titleScreen = false;
        gameOver = false;
        showingMessage = false;
    }

    /**
     * Begins the level-end wipe in phase 1, with the ring size and the colour counter at zero.
     */
    public static void startEnding() {
        resetFlags();
        active = true;
        finishing = true;
        wipeProgress = 0;
        phase = 1;
        paletteIndex = 0;
        tickDelay();
    }

    /**
     * The game-over text is drawn on the next overlay frame, which then switches the overlay to
     * static.
     */
    public static void startGameOver() {
        resetFlags();
        active = true;
        gameOver = true;
    }

    /**
     * A fadeAmount of 256 makes the first squares one pixel wide.
     */
    public static void startExpand() {
        resetFlags();
        active = true;
        expanding = true;
        fadeAmount = 256;
        SoundEffects.stopThrustSound();
    }

    /**
     * Also sets showTitle, so drawTitle draws until titleDelay runs out.
     */
    public static void startTitle() {
        GameControls.hideSidePanels();
        resetFlags();
        active = true;
        titleScreen = true;
        showTitle = true;
        SoundEffects.stopThrustSound();
    }

    /**
     * The message overlay reads messageText on every frame, so the text stored here stays in use
     * until another overlay or gameplay takes over.
     */
    public static void showMessage(String text) {
        resetFlags();
        messageText = text;
        active = true;
        showingMessage = true;
        SoundEffects.stopThrustSound();
    }

    /**
     * Draws one square ring centred on the player's middle, with half-size wipeProgress and bars
     * amount + 1 thick, then grows wipeProgress by amount, so each ring overlaps the previous one
     * by one pixel. With wipeProgress 30 and amount 3, the ring spans the centre ±30 with 4-pixel
     * bars, and the next ring starts at 33.
     */
    public static void drawWipe(int amount) {
        BoundingBox player = SessionManager.sessions[0].player;

        int size = amount + 1;
        int wipe = wipeProgress;

        int x0 = player.x + (player.width >> 1);
        int y0 = player.y + (player.height >> 1);

        int left = x0 - wipe;
        int right = left + (wipe << 1);
        int top = y0 - wipe;
        int bottom = top + (wipe << 1);
        wipeProgress += amount;
        // The index is taken from the counter before it advances and the test from the value after
        // it: counts 0, 1, 2, 3 give slots 0, 0, 2, 0. Coloured rings therefore take the even
        // slots and alternate with palette[0], which is black.
        int colorIndex = paletteIndex++ & 511;

        if ((paletteIndex & 1) == 0) {
            colorIndex = 0;
        }

        graphics.setColor(palette[colorIndex]);

        fillRectWorld(left, top, right, top + size);
        fillRectWorld(left, bottom - size, right, bottom);
        fillRectWorld(left, top, left + size, bottom);
        fillRectWorld(right - size, top, right, bottom);
    }

    /**
     * Uses the same ring geometry as drawWipe, but fills the ring by repainting level tiles, so
     * the level reappears outward from the player. The player's borders are painted once, clipped
     * to the active view, on the call whose new wipeProgress lies strictly between 48 and 48 +
     * size; with 16-step rings that is the call that reaches 64.
     */
    public static void drawWipeWithPlayer(int amount) {
        ReptonPlayer player = SessionManager.sessions[0].player;
        int size = amount + 1;
        int wipe = wipeProgress;

        int x0 = player.x + (player.width >> 1);
        int y0 = player.y + (player.height >> 1);

        int left = x0 - wipe;
        int right = left + (wipe << 1);
        int top = y0 - wipe;
        int bottom = top + (wipe << 1);
        wipeProgress += amount;

        if (wipeProgress > 48 && wipeProgress < 48 + size) {
            setClipFor(graphics, Game.getActiveView());
            player.paintBorders(graphics);
        }

        redrawRegion(left, top, right, top + size);
        redrawRegion(left, bottom - size, right, bottom);
        redrawRegion(left, top, left + size, bottom);
        redrawRegion(right - size, top, right, bottom);
    }

   /**
    * Scrolls the active view by scrollX/Y and restores the caller's context on every path. When
    * scaleX or scaleY is above 64 and scroll is not locked, the speed is multiplied by scale over
    * tile size: scrollX 4 with scaleX 96 and tileWidth 32 becomes 12.
    */
   public static void redrawScroll(boolean forceCopy) {
        saveContext();

        context = Game.getActiveView();
        if (context == null) {
            restoreContext();
            return;
        }

        if ((context.bounds.scrollX | context.bounds.scrollY) == 0) {
            restoreContext();
            return;
        }

        if (!Game.lockedScroll) {
            if (context.bounds.scaleX > 64) {
                context.bounds.scrollX
                        = context.bounds.scrollX * context.bounds.scaleX / context.bounds.tileWidth;
            }
            if (context.bounds.scaleY > 64) {
                context.bounds.scrollY
                        = context.bounds.scrollY * context.bounds.scaleY / context.bounds.tileHeight;
            }
        }

        // The wrapping copy that leaves the player's cell out is used only while moving or with
        // locked scroll, outside the editor and unless forced. Otherwise the whole area is shifted.
        if ((Game.lockedScroll || (context.bounds.moveX | context.bounds.moveY) != 0)
                && !Game.editorMode
                && !forceCopy) {
            scrollWithWrap(context.bounds.scrollX, context.bounds.scrollY);
        } else {
            scrollBy(context.bounds.scrollX, context.bounds.scrollY);
        }

        restoreContext();
    }

    /**
     * Uses the player's width and height as the cell size in world units.
     */
    public static void redrawCell(int col, int row) {
        int sx = context.bounds.tileToScreenX(col);
        int sy = context.bounds.tileToScreenY(row);
        BoundingBox player = SessionManager.sessions[0].player;
        redrawRegion(sx, sy, sx + player.width, sy + player.height);
    }

    /**
     * Single-slot save; restoreContext puts back only the most recent value.
     */
    public static void saveContext() {
        savedContext = context;
    }

    public static void restoreContext() {
        context = savedContext;
    }

    /**
     * Performs the same offset computation as processPlayer; it is called after full repaints so
     * that computeSpeed sees current values.
     */
    public static final void syncCamera() {
        BoundingBox player = SessionManager.sessions[0].player;
        context.bounds.tileCountX = context.bounds.scaleToViewX(player.x - context.bounds.originX);
        context.bounds.tileCountY = context.bounds.scaleToViewY(player.y - context.bounds.originY);
    }

    /**
     * Clips the shared graphics field to the layer's inner area, starting at its margins.
     */
    public static final void setClipFor(Graphics graphics, RenderLayer renderLayer) {
        if (Renderer.graphics == null) {
            Logger.log("graphics_handle");
        }

        if (renderLayer == null) {
            Logger.log("_v");
        }

        Renderer.graphics.setClip(renderLayer.bounds.marginX, renderLayer.bounds.marginY, renderLayer.bounds.innerWidth, renderLayer.bounds.innerHeight);
    }

    public static final void resetClip() {
        graphics.setClip(fullClip);
    }

    /**
     * Clips to one tile in view pixels, trimmed to the layer: the margins bound the left and top,
     * and viewWidth and viewHeight bound the right and bottom. With marginX 8, a tile at view x 0
     * and scaleX 32, the clip spans 8..32.
     */
    public static final void clipToBounds(int col, int row) {
        int left = context.bounds.tileToViewX(col);
        int top = context.bounds.tileToViewY(row);
        int right = left + context.bounds.scaleX;
        int bottom = top + context.bounds.scaleY;

        if (left < context.bounds.marginX) {
            left = context.bounds.marginX;
        }

        if (right > context.bounds.viewWidth) {
            right = context.bounds.viewWidth;
        }

        if (top < context.bounds.marginY) {
            top = context.bounds.marginY;
        }

        if (bottom > context.bounds.viewHeight) {
            bottom = context.bounds.viewHeight;
        }

        graphics.setClip(left, top, right - left, bottom - top);
    }

    /**
     * Unlike the other image helpers, it clears the clip first and draws at an explicit size.
     */
    public static final void drawImageAt(int x, int y, int width, int height, PixelImage image) {
        resetClip();
        int viewX = context.bounds.screenToViewX(x);
        int viewY = context.bounds.screenToViewY(y);
        graphics.drawImage(image.image, viewX, viewY, width, height, null);
    }

    /**
     * At native scale the image is drawn unscaled; otherwise it is stretched to one view tile.
     */
    public static final void drawImage(int x, int y, PixelImage image) {
        int viewX = context.bounds.screenToViewX(x);
        int viewY = context.bounds.screenToViewY(y);

        if (context.bounds.scaleX == context.bounds.tileWidth) {
            graphics.drawImage(image.image, viewX, viewY, null);
            return;
        }

        graphics.drawImage(image.image, viewX, viewY, context.bounds.scaleX, context.bounds.scaleY, null);
    }

    /**
     * Swapping the source x corners draws the tile mirrored left to right. The source rectangle is
     * tileWidth by tileHeight, so only that top-left area of the image is used.
     */
    public static final void drawImageMirrorX(int x, int y, PixelImage image) {
        int viewX = context.bounds.screenToViewX(x);
        int viewY = context.bounds.screenToViewY(y);
        graphics.drawImage(image.image, viewX, viewY, viewX + context.bounds.scaleX, viewY + context.bounds.scaleY, context.bounds.tileWidth, 0, 0, context.bounds.tileHeight, null);
    }

    /**
     * Same as drawImageMirrorX but with the source y corners swapped, flipping top to bottom.
     */
    public static final void drawImageMirrorY(int x, int y, PixelImage image) {
        int viewX = context.bounds.screenToViewX(x);
        int viewY = context.bounds.screenToViewY(y);
        graphics.drawImage(image.image, viewX, viewY, viewX + context.bounds.scaleX, viewY + context.bounds.scaleY, 0, context.bounds.tileHeight, context.bounds.tileWidth, 0, null);
    }

    /**
     * For images that are not one tile in size, each dimension goes through scaleRatio, so the
     * sprite keeps its size relative to the tiles at any zoom.
     */
    public static final void drawImageScaled(int x, int y, PixelImage image) {
        int viewX = context.bounds.screenToViewX(x);
        int viewY = context.bounds.screenToViewY(y);

        if (context.bounds.scaleX == context.bounds.tileWidth) {
            graphics.drawImage(image.image, viewX, viewY, null);
            return;
        }

        int w = context.bounds.scaleRatio(image.getWidth(null));
        int h = context.bounds.scaleRatio(image.getHeight(null));

        graphics.drawImage(image.image, viewX, viewY, w, h, null);
    }

    /**
     * This helper and the next two flip using the image's own size instead of one tile, and they
     * reset the clip first; this one mirrors left to right.
     */
    public static final void drawImageSourceMirrorX(int x, int y, PixelImage image) {
        resetClip();
        int viewX = context.bounds.screenToViewX(x);
        int viewY = context.bounds.screenToViewY(y);
        int imageW = image.getWidth(null);
        int imageH = image.getHeight(null);
        int destW = context.bounds.scaleRatio(imageW);
        int destH = context.bounds.scaleRatio(imageH);
        graphics.drawImage(image.image, viewX, viewY, viewX + destW, viewY + destH, imageW, 0, 0, imageH, null);
    }

    /**
     * Swaps the source y corners, flipping top to bottom.
     */
    public static final void drawImageSourceMirrorY(int x, int y, PixelImage image) {
        resetClip();
        int viewX = context.bounds.screenToViewX(x);
        int viewY = context.bounds.screenToViewY(y);
        int imageW = image.getWidth(null);
        int imageH = image.getHeight(null);
        int destW = context.bounds.scaleRatio(imageW);
        int destH = context.bounds.scaleRatio(imageH);
        graphics.drawImage(image.image, viewX, viewY, viewX + destW, viewY + destH, 0, imageH, imageW, 0, null);
    }

    /**
     * Reversing both corner pairs turns the image by 180 degrees.
     */
    public static final void drawImageSourceFlipBoth(int x, int y, PixelImage image) {
        resetClip();
        int viewX = context.bounds.screenToViewX(x);
        int viewY = context.bounds.screenToViewY(y);
        int imageW = image.getWidth(null);
        int imageH = image.getHeight(null);
        int destW = context.bounds.scaleRatio(imageW);
        int destH = context.bounds.scaleRatio(imageH);
        graphics.drawImage(image.image, viewX, viewY, viewX + destW, viewY + destH, imageW, imageH, 0, 0, null);
    }

    /**
     * Takes view pixels directly, with no world conversion; redrawRegion passes coordinates it has
     * already converted.
     */
    public static final void drawImageRaw(int x, int y, PixelImage image) {
        if (context.bounds.scaleX == context.bounds.tileWidth) {
            graphics.drawImage(image.image, x, y, null);
            return;
        }

        graphics.drawImage(image.image, x, y, context.bounds.scaleX, context.bounds.scaleY, null);
    }

    /**
     * Sets the unit step from the current move and zeroes the move if the map refuses it; unlike
     * stepBlocked, it leaves the target cell unchanged.
     */
    public static final void stopIfBlocked(boolean state) {
        updateFacing();

        if (!context.map.tryMoveAlternating(state, context.bounds.playerTileX, context.bounds.playerTileY, context.bounds.stepX, context.bounds.stepY)) {
            context.bounds.moveX = context.bounds.moveY = 0;
        }
    }

    public static final void stepBlocked(boolean state) {
        updateFacing();
        // The target tile is stored before the block check, so movePlayer reads it even when
        // tryMoveAlternating refuses.
        context.bounds.targetTileX = context.bounds.playerTileX + context.bounds.stepX;
        context.bounds.targetTileY = context.bounds.playerTileY + context.bounds.stepY;

        if (!context.map.tryMoveAlternating(state, context.bounds.playerTileX, context.bounds.playerTileY, context.bounds.stepX, context.bounds.stepY)) {
            context.bounds.moveX = context.bounds.moveY = 0;
        }
    }

    /**
     * Reduces each move component to its sign: a moveX of -4 gives stepX -1, and 0 gives 0.
     */
    public static final void updateFacing() {
        if (context.bounds.moveX != 0) {
            context.bounds.stepX = context.bounds.moveX > 0 ? 1 : -1;
        } else {
            context.bounds.stepX = 0;
        }

        if (context.bounds.moveY != 0) {
            context.bounds.stepY = context.bounds.moveY > 0 ? 1 : -1;
        } else {
            context.bounds.stepY = 0;
        }
    }

    /**
     * Keys are applied first, and a map direction at the player's tile overrides them; with both
     * keys held, up wins because it is tested last. When neither a key nor a vertical arrow
     * applies, moveY keeps its previous value, which autoSteer has already zeroed.
     */
    public static final void chooseVerticalDir() {
        TileViewport viewport = context.bounds;

        if (GameControls.downKeyDown) {
            viewport.moveY = viewport.stepSizeY;
        }

        if (GameControls.upKeyDown) {
            viewport.moveY = -viewport.stepSizeY;
        }

        Direction state;

        if ((state = context.map.getDirectionAt(viewport.playerTileX, viewport.playerTileY)) == Direction.UP) {
            viewport.moveY = -viewport.stepSizeY;
        }

        if (state == Direction.DOWN) {
            viewport.moveY = viewport.stepSizeY;
        }
    }

    /**
     * Right sets moveX but left subtracts from it, so with both keys held from a zero start, moveX
     * ends at 0. A right or left arrow in the map then replaces the result.
     */
    public static final void chooseHorizontalDir() {
        TileViewport viewport = context.bounds;
        if (GameControls.rightKeyDown) {
            viewport.moveX = viewport.stepSizeX;
        }

        if (GameControls.leftKeyDown) {
            viewport.moveX -= viewport.stepSizeX;
        }

        Direction state;

        if ((state = context.map.getDirectionAt(viewport.playerTileX, viewport.playerTileY)) == Direction.RIGHT) {
            viewport.moveX = viewport.stepSizeX;
        }

        if (state == Direction.LEFT) {
            viewport.moveX = -viewport.stepSizeX;
        }
    }

    /**
     * Shifts the whole inner area by (x, y) view pixels and repaints the strips it uncovers. With
     * x = 4, the source is the inner width less 4 pixels, starting from the left margin, and it is
     * copied 4 pixels to the right; redrawEdges then repaints the newly exposed column at the
     * left.
     */
    public static final void scrollBy(int x, int y) {
        // Moving level to the left moves the matrix to the right and vice versa...
        context.bounds.originX -= context.bounds.viewToScaleX(x);
        // The origin moves first, so redrawEdges paints the exposed strips at their new world
        // positions.
        context.bounds.originY -= context.bounds.viewToScaleY(y);

        int sourceLeft, sourceRight;
        int sourceTop, sourceBottom;

        if (x > 0) {
            sourceLeft = context.bounds.marginX;
            sourceRight = context.bounds.marginX + context.bounds.innerWidth - x;
        } else {
            sourceLeft = context.bounds.marginX - x;
            sourceRight = context.bounds.marginX + context.bounds.innerWidth;
        }
        if (y > 0) {
            sourceTop = context.bounds.marginY;
            sourceBottom = context.bounds.marginY + context.bounds.innerHeight - y;
        } else {
            sourceTop = context.bounds.marginY - y;
            sourceBottom = context.bounds.marginY + context.bounds.innerHeight;
        }

        graphics.copyArea(
                sourceLeft,
                sourceTop,
                sourceRight - sourceLeft,
                sourceBottom - sourceTop,
                x, y);

        redrawEdges(context.bounds.viewToScaleX(x), context.bounds.viewToScaleY(y));
    }

    /**
     * Scrolls like scrollBy but leaves a rectangle around the player's cell uncopied, so the
     * pixels there are not dragged along with the background. The strips around that hole are
     * copied, and then the exposed edges are repainted.
     */
    public static final void scrollWithWrap(int dx, int dy) {
        int destLeft, destClampedLeft, destClampedRight, destRight;
        int destTop, destClampedTop, destClampedBottom, destBottom;

        // Moving left moves the matrix to the right and vice versa...
        context.bounds.originX -= context.bounds.viewToScaleX(dx);
        context.bounds.originY -= context.bounds.viewToScaleY(dy);

        // The hole starts as the player's cell in view pixels: its offset from the origin plus the
        // margin, one scaled tile wide and high.
        destClampedLeft
                = context.bounds.tileCountX + context.bounds.marginX;
        destClampedRight = destClampedLeft + context.bounds.scaleX;

        destClampedTop
                = context.bounds.tileCountY + context.bounds.marginY;
        destClampedBottom = destClampedTop + context.bounds.scaleY;

        if (dx > 0) {
            destLeft = context.bounds.marginX;
            destRight = context.bounds.marginX + context.bounds.innerWidth - dx;
        } else {
            destLeft = context.bounds.marginX - dx;
            destRight = context.bounds.marginX + context.bounds.innerWidth;
        }
        if (dy > 0) {
            destTop = context.bounds.marginY;
            destBottom = context.bounds.marginY + context.bounds.innerHeight - dy;
        } else {
            destTop = context.bounds.marginY - dy;
            destBottom = context.bounds.marginY + context.bounds.innerHeight;
        }

        // The hole is widened behind the player by one step, and ahead by PointFiller.count cells
        // plus one more step when something was counted but the player has not just landed. With
        // the hole at 152..184, a step of 4 and a count of 1 when moving right, it becomes
        // 148..216, or 148..220 when moved is false.
        if (context.bounds.moveX != 0) {
            int viewDx = context.bounds.scaleToViewX(context.bounds.moveX);

            if (context.bounds.moveX > 0) {
                destClampedLeft -= viewDx;
                destClampedRight += PointFiller.count * context.bounds.scaleX;
                if (!moved) {
                    destClampedRight += PointFiller.count > 0 ? viewDx : 0;
                }
            } else {
                destClampedRight -= viewDx;
                destClampedLeft -= PointFiller.count * context.bounds.scaleX;
                if (!moved) {
                    destClampedLeft += PointFiller.count > 0 ? viewDx : 0;
                }
            }
        }

        if (context.bounds.moveY != 0) {
            int viewDy = context.bounds.scaleToViewY(context.bounds.moveY);

            if (context.bounds.moveY > 0) {
                destClampedTop -= viewDy;
                destClampedBottom += PointFiller.count * context.bounds.scaleY;
                if (!moved) {
                    destClampedBottom += PointFiller.count > 0 ? viewDy : 0;
                }
            } else {
                destClampedBottom -= viewDy;
                destClampedTop -= PointFiller.count * context.bounds.scaleY;
                if (!moved) {
                    destClampedTop += PointFiller.count > 0 ? viewDy : 0;
                }
            }
        }

        // The hole is clamped into the copy area so the strips beside it keep non-negative sizes.
        if (destClampedLeft
                < destLeft) {
            destClampedLeft = destLeft;
        }
        if (destClampedTop
                < destTop) {
            destClampedTop = destTop;
        }
        if (destClampedRight
                > destRight) {
            destClampedRight = destRight;
        }
        if (destClampedBottom
                > destBottom) {
            destClampedBottom = destBottom;
        }

        if (dy != 0) {
            // When PointFiller counted cells, the area is cut into full-height columns to the left
            // and right of the hole plus the pieces above and below it; the column on the side the
            // content moves toward is copied first, and the opposite column last.
            if (PointFiller.count > 0) {
                if (dx > 0) {
                    graphics.copyArea(
                            destClampedRight,
                            destTop,
                            destRight
                                    - destClampedRight,
                            destBottom
                                    - destTop,
                            dx, dy);

                    graphics.copyArea(
                            destClampedLeft,
                            destTop,
                            destClampedRight
                                    - destClampedLeft,
                            destClampedTop
                                    - destTop,
                            dx, dy);

                    graphics.copyArea(
                            destClampedLeft,
                            destClampedBottom,
                            destClampedRight
                                    - destClampedLeft,
                            destBottom
                                    - destClampedBottom,
                            dx, dy);

                    graphics.copyArea(
                            destLeft,
                            destTop,
                            destClampedLeft
                                    - destLeft,
                            destBottom
                                    - destTop,
                            dx, dy);
                } else {
                    graphics.copyArea(
                            destLeft,
                            destTop,
                            destClampedLeft
                                    - destLeft,
                            destBottom
                                    - destTop,
                            dx, dy);

                    graphics.copyArea(
                            destClampedLeft,
                            destTop,
                            destClampedRight
                                    - destClampedLeft,
                            destClampedTop
                                    - destTop,
                            dx, dy);

                    graphics.copyArea(
                            destClampedLeft,
                            destClampedBottom,
                            destClampedRight
                                    - destClampedLeft,
                            destBottom
                                    - destClampedBottom,
                            dx, dy);

                    graphics.copyArea(
                            destClampedRight,
                            destTop,
                            destRight
                                    - destClampedRight,
                            destBottom
                                    - destTop,
                            dx, dy);
                }
            } else {
                // Without a count, the area is cut into bands. For dy < 0 the top band is copied
                // first and the bottom band last, and for dy > 0 the reverse, so each band is read
                // before a band moved onto its rows writes over it.
                if (dy < 0) {
                    graphics.copyArea(
                            destLeft,
                            destTop,
                            destRight
                                    - destLeft,
                            destClampedTop
                                    - destTop,
                            dx, dy);

                    graphics.copyArea(
                            destLeft,
                            destClampedTop,
                            destClampedLeft
                                    - destLeft,
                            destClampedBottom
                                    - destClampedTop,
                            dx, dy);

                    graphics.copyArea(
                            destClampedRight,
                            destClampedTop,
                            destRight
                                    - destClampedRight,
                            destClampedBottom
                                    - destClampedTop,
                            dx, dy);

                    graphics.copyArea(
                            destLeft,
                            destClampedBottom,
                            destRight
                                    - destLeft,
                            destBottom
                                    - destClampedBottom,
                            dx, dy);
                } else {
                    graphics.copyArea(
                            destLeft,
                            destClampedBottom,
                            destRight
                                    - destLeft,
                            destBottom
                                    - destClampedBottom,
                            dx, dy);

                    graphics.copyArea(
                            destLeft,
                            destClampedTop,
                            destClampedLeft
                                    - destLeft,
                            destClampedBottom
                                    - destClampedTop,
                            dx, dy);

                    graphics.copyArea(
                            destClampedRight,
                            destClampedTop,
                            destRight
                                    - destClampedRight,
                            destClampedBottom
                                    - destClampedTop,
                            dx, dy);

                    graphics.copyArea(
                            destLeft,
                            destTop,
                            destRight
                                    - destLeft,
                            destClampedTop
                                    - destTop,
                            dx, dy);
                }
            }
        } else {
            // A horizontal-only scroll uses the same four bands as the vertical cases.
            graphics.copyArea(
                    destLeft,
                    destClampedBottom,
                    destRight
                            - destLeft,
                    destBottom
                            - destClampedBottom,
                    dx, dy);

            graphics.copyArea(
                    destLeft,
                    destClampedTop,
                    destClampedLeft
                            - destLeft,
                    destClampedBottom
                            - destClampedTop,
                    dx, dy);

            graphics.copyArea(
                    destClampedRight,
                    destClampedTop,
                    destRight
                            - destClampedRight,
                    destClampedBottom
                            - destClampedTop,
                    dx, dy);

            graphics.copyArea(
                    destLeft,
                    destTop,
                    destRight
                            - destLeft,
                    destClampedTop
                            - destTop,
                    dx, dy);
        }

        // The exposed strips are repainted in world units, after all the copies.
        redrawEdges(context.bounds.viewToScaleX(dx), context.bounds.viewToScaleY(dy));
    }

    /**
     * Takes shifts in world units, after the origin has moved. A negative dx exposes a column at
     * the right edge, from visibleWidth + dx to one past the visible width; a positive dx exposes
     * the first dx units at the left. With originX 0, visibleWidth 320 and dx -4, the column is
     * 316..321. Vertical shifts repaint a top or bottom band in the same way.
     */
    public static final void redrawEdges(int dx, int dy) {
        if (dx < 0) {
            redrawRegion(
                    context.bounds.originX + context.bounds.visibleWidth + dx,
                    context.bounds.originY,
                    context.bounds.originX + context.bounds.visibleWidth + 1,
                    context.bounds.originY + context.bounds.visibleHeight + 1);
        } else if (dx > 0) {
            redrawRegion(
                    context.bounds.originX,
                    context.bounds.originY,
                    context.bounds.originX + dx + 0,
                    context.bounds.originY + context.bounds.visibleHeight + 0);
        }

        if (dy < 0) {
            redrawRegion(
                    context.bounds.originX,
                    context.bounds.originY + context.bounds.visibleHeight + dy,
                    context.bounds.originX + context.bounds.visibleWidth + 1,
                    context.bounds.originY + context.bounds.visibleHeight + 1);
        } else if (dy > 0) {
            redrawRegion(
                    context.bounds.originX,
                    context.bounds.originY,
                    context.bounds.originX + context.bounds.visibleWidth + 0,
                    context.bounds.originY + dy + 0);
        }
    }

    /**
     * Fills a world rectangle given by its corners. Width and height come from the converted
     * corners, so a zoomed view scales the fill.
     */
    public static final void fillRectWorld(int left, int top, int right, int bottom) {
        int vx1 = context.bounds.screenToViewX(left);
        int vy1 = context.bounds.screenToViewY(top);
        int vx2 = context.bounds.screenToViewX(right);
        int vy2 = context.bounds.screenToViewY(bottom);
        graphics.fillRect(vx1, vy1, vx2 - vx1, vy2 - vy1);
    }

    /**
     * Sets the clip to the intersection of the world rectangle, the layer's drawable area (margins
     * to viewWidth/viewHeight) and the current clip; when there is no current clip, only the first
     * two apply.
     */
    public static final void setClipRect(int left, int top, int right, int bottom) {
        int vx1 = context.bounds.screenToViewX(left);
        int vy1 = context.bounds.screenToViewY(top);
        int vx2 = context.bounds.screenToViewX(right);
        int vy2 = context.bounds.screenToViewY(bottom);

        int cx1 = Math.max(vx1, context.bounds.marginX);
        int cy1 = Math.max(vy1, context.bounds.marginY);
        int cx2 = Math.min(vx2, context.bounds.viewWidth);
        int cy2 = Math.min(vy2, context.bounds.viewHeight);

        Rectangle clip;
        if ((clip = graphics.getClipBounds()) == null) {
            Logger.log("NULL in Render.setClipRectangleInternal");
            clip = new Rectangle(-999999, -999999, 999999, 999999);
        }

        cx1 = Math.max(cx1, clip.x);
        cy1 = Math.max(cy1, clip.y);
        cx2 = Math.min(cx2, clip.x + clip.width);
        cy2 = Math.min(cy2, clip.y + clip.height);

        graphics.setClip(cx1, cy1, cx2 - cx1, cy2 - cy1);
    }

    /**
     * Repaints every map tile under a world rectangle. It narrows the clip through setClipRect and
     * loops over the tile range, inclusive at both ends so that straddling tiles are drawn. It
     * skips tiles lying outside the view, draws each tile image raw, and then puts back the
     * caller's clip; the narrowed clip keeps straddling tiles from painting beyond the region.
     */
    public static final void redrawRegion(int left, int top, int right, int bottom) {
        Rectangle savedClip = graphics.getClipBounds();

        setClipRect(left, top, right, bottom);

        int startMatrixX = context.bounds.screenToTileX(left);
        int endMatrixX = context.bounds.screenToTileX(right);
        int startMatrixY = context.bounds.screenToTileY(top);
        int endMatrixY = context.bounds.screenToTileY(bottom);

        int mx, my, sx, sy;
        char n;

        for (my = startMatrixY; my <= endMatrixY; my++) {
            for (mx = startMatrixX; mx <= endMatrixX; mx++) {
                n = context.map.getRaw(mx, my);

                // A tile is skipped when its view x starts at or past viewWidth or ends at or
                // before the left margin.
                if ((sx = context.bounds.tileToViewX(mx)) >= context.bounds.viewWidth || sx + context.bounds.scaleX <= context.bounds.marginX) {
                    continue;
                }

                if ((sy = context.bounds.tileToViewY(my)) >= context.bounds.viewHeight || sy + context.bounds.scaleX <= context.bounds.marginY) {
                    continue;
                }

                if (SpriteLibrary.charImage(n) == null) {
                    Logger.log(
                            new StringBuffer("GfxImages.getImage(n) == null:").append(
                                    ObjectCatalog.findNameOf(n)).toString());
                }
                drawImageRaw(sx, sy, SpriteLibrary.charImage(n));
            }
        }

        graphics.setClip(savedClip);
    }

    /**
     * These four helpers repaint a strip len deep beside a player-sized box at world (x, y):
     * above, below, to the left or to the right of it.
     */
    public static final void redrawAbove(int x, int y, int len) {
        redrawRegion(x, y - len, x + SessionManager.sessions[0].player.width, y);
    }

    public static final void redrawBelow(int x, int y, int len) {
        BoundingBox player = SessionManager.sessions[0].player;
        redrawRegion(x, y + player.height, x + player.width, y + player.height + len);
    }

    public static final void redrawLeft(int x, int y, int len) {
        redrawRegion(x - len, y, x, y + SessionManager.sessions[0].player.height);
    }

    public static final void redrawRight(int x, int y, int len) {
        BoundingBox player = SessionManager.sessions[0].player;
        redrawRegion(x + player.width, y, x + player.width + len, y + player.height);
    }

    /**
     * The Cell variants first convert tile coordinates to world coordinates and then repaint the
     * same strips.
     */
    public static final void redrawAboveCell(int mx, int my, int len) {
        redrawAbove(context.bounds.tileToScreenX(mx), context.bounds.tileToScreenY(my), len);
    }

    public static final void redrawBelowCell(int mx, int my, int len) {
        redrawBelow(context.bounds.tileToScreenX(mx), context.bounds.tileToScreenY(my), len);
    }

    public static final void redrawLeftCell(int mx, int my, int len) {
        redrawLeft(context.bounds.tileToScreenX(mx), context.bounds.tileToScreenY(my), len);
    }

    public static final void redrawRightCell(int mx, int my, int len) {
        redrawRight(context.bounds.tileToScreenX(mx), context.bounds.tileToScreenY(my), len);
    }
}
