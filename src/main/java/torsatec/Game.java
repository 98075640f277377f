/*
 * Hosts the game as an applet. start() builds the viewport, palette, object tables, the single
 * session, canvas, assets and controls, waits for images on the first start only, and resets the
 * game. It then starts a thread that runs run(), which repaints the canvas and calls
 * FrameTimer.waitForFrame each pass until stopped is set, with skipMask thinning repaints and
 * pendingSteps counting down to a single-step pause. The static fields are state shared with the
 * renderer, controls and effect code. Other methods handle editor clicks, recompute the edge bits
 * of earth and fungus tiles, and take lives or reset and reopen levels through session 0.
 */
package torsatec;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Date;

import torsatec.audio.SoundEffects;
import torsatec.coordinates.TileViewport;
import torsatec.editor.RendererRegistry;
import torsatec.effects.particles.ParticleSystem;
import torsatec.effects.pops.PopEffectManager;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.effects.replace.ReplaceEffect;
import torsatec.effects.sinks.SinkEffects;
import torsatec.fungus.SporeSpread;
import torsatec.gui.GameControls;
import torsatec.images.ImageCache;
import torsatec.images.SpriteLibrary;
import torsatec.levels.LevelList;
import torsatec.levels.Level;
import torsatec.map.TileGrid;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.ObjectCatalog;
import torsatec.renderer.GameCanvas;
import torsatec.renderer.RenderLayer;
import torsatec.renderer.Renderer;
import torsatec.repton.GameSession;
import torsatec.repton.SessionManager;
import torsatec.utilities.Check;
import torsatec.utilities.AppWindow;
import torsatec.utilities.GeometryUtil;
import torsatec.utilities.messages.MessageDispatcher;
import torsatec.utilities.random.RandomSource;

public class Game extends Applet
        implements Runnable
{
    // The view moves with the player; ticking "Lazy scroll" in the options clears it.
    public static boolean lockedScroll = true;
    public static boolean debugMode = false;
    public static boolean editorMode = false;

    /**
     * Set by launchWindow; it selects Applet.newAudioClip for sound and the 800x600 resize in
     * start().
     */
    public static boolean standalone = false;
    /**
     * True until the first start() completes; it gates image waiting, resource loading and
     * initAssets so they run only once.
     */
    public static boolean firstStart = true;

    /**
     * True from the beginning of start() until run() begins on the game thread.
     */
    public static boolean starting;
    /**
     * Cleared when audio clips cannot be loaded; every sound player in SoundEffects checks it.
     */
    public static boolean soundAvailable = true;

    public static boolean soundEffectsOn = true;

    public static RenderLayer mainView;
    public static TileViewport board;
    public static String message;

    private static String javaVersion;
    public static TileGrid levelMap;
    /**
     * Incremented by updateSpeed; on every 256th increment, when its low eight bits are zero, the
     * frame rate label is updated.
     */
    public static int frameCount = 0;

    /**
     * run() loops until this is true; Run.stop sets it, and run() clears it when it begins.
     */
    public static boolean stopped;

    /**
     * Accumulates drag deltas from handleMouseDrag and is zeroed after each handleMouseButtons
     * call.
     */
    public static Point cursorOffset = new Point();

    public static boolean pointerActive = true;

    /**
     * While true, the loop repaints on every pass regardless of skipMask, and the pendingSteps
     * countdown is held.
     */
    public static boolean stepping;

    /**
     * Number of loop passes left before pauseForStep; it counts down only while stepping is false.
     */
    public static int pendingSteps = 0;

    private static volatile Thread gameThread;

    static RandomSource random;

    public static int editMode;

    public static int targetFps;

    /**
     * A pass repaints only when Renderer.frameCount & skipMask is zero. A value of 0 repaints
     * every pass, and 1 skips passes with an odd count.
     */
    public static int skipMask;

    private Applet hostApplet;


    public Applet rootApplet;

    /**
     * random supplies the delay offsets for the replace effects queued in applyEdit; editMode 0
     * selects type editing.
     */
    static
    {
        new Color(11579568);
        new Font("Dialog", 1, 12);
        random = new RandomSource();
        new Date();
        editMode = 0;
        skipMask = 0;
    }


    /**
     * Initialises the game (loads resources, starts threads etc...)
     */
    public void start()
    {
        hostApplet = this;
        if(hostApplet == null)
            rootApplet = this;
        starting = true;

        Game.targetFps = 144;
        setupSound();

        board = new TileViewport();
        Renderer.initPalette();
        ObjectCatalog.initTables();
        initWorlds();
        board.reset();
        GameControls.gameCanvas = new GameCanvas(this);
        stepping = false;

        // 50 ms per frame is the base pacing FrameTimer uses, about 20 frames per second.
        FrameTimer.frameDuration = 50L;
        initAssets();
        (new GameControls()).setupUi(hostApplet);

        mainView = new RenderLayer();

        // Image waiting and resource loading run only on the first start; a later start() reuses
        // what was loaded.
        if(firstStart)
        {
            waitForImages();
            ObjectCatalog.loadResources();

            GameControls.advertShown = false;

            if(standalone)
                resize(800, 600);

            setVisible(true);
            firstStart = false;
        }

        // The game is reset before the loop thread starts, so run() begins on a freshly reset
        // game.
        startGame();

        GameControls.gameCanvas.requestFocus();

        // A new layer replaces the one made before setupUi. It is the one bound to board and
        // levelMap and set as the renderer context.
        mainView = new RenderLayer();
        mainView.bounds = board;
        mainView.map = levelMap;
        mainView.visible = true;

        Renderer.context = mainView;

        // The thread is started last, once the view and renderer context are in place.
        gameThread = new Thread(this);
        gameThread.start();
    }


    /**
     * Main game loop - runs the game background processing and the main render loop.<br>
     * Also handles single-step processing processing.
     */
    public final void run()
    {
        GameCanvas.resetLastSize();

        GameControls.focusGame();

        starting = false;
        stopped = false;
        // Discards queued messages, including the one stop() enqueues, so it is not handled in the
        // new run.
        MessageDispatcher.clearQueue();

        Renderer.showTitle = true;
        Renderer.titleDelay = 1;

        System.gc();

        while(!stopped)
        {
            // Example: pendingSteps 3 drops to 2 and then 1 on two passes and reaches 0 on the
            // third, which calls pauseForStep. While stepping, the count is not decremented.
            if(!stepping && pendingSteps > 0 && --pendingSteps == 0)
                pauseForStep();

            // A skipped pass also skips waitForFrame and goes straight to the next check.
            if((Renderer.frameCount & skipMask) != 0 && !stepping)
                continue;

            repaintAll();

            FrameTimer.waitForFrame();
        }

        Thread.yield();
    }

    private void repaintAll()
    {
        // A 9999 by 9999 area covers the canvas up to 9999 pixels each way.
        GameControls.gameCanvas.repaint(0, 0, 9999, 9999);
    }

    /**
     * Repaints and sleeps 50 ms at least once, then repeats until ImageCache.prepareAll reports
     * true. An interrupt is logged and the wait goes on.
     */
    final void waitForImages()
    {
        do
            try
            {
                repaintAll();
                Thread.sleep(50L);
            }
            catch(InterruptedException interruptedexception)
            {
                Check.caught(interruptedexception);
            }
        while(!ImageCache.prepareAll());
    }


    /**
     * Pause the game when the step system is active
     */
    public static final void pauseForStep()
    {
        // Clearing pendingSteps and setting stepping hold the loop in step mode, where it repaints
        // on every pass.
        pendingSteps = 0;
        stepping = true;
        GameControls.stepButton.setLabel("Step");
        GameControls.updateStepEnabled();
    }


    /**
     * Application termination.
     */
    public final void stop()
    {
        MessageDispatcher.enqueue(9, 0, 0);
    }


    /**
     * Periodically computes frame rate.
     */
    public static final void updateSpeed()
    {
        frameCount++;
        long elapsedMs;
        // elapsedMs is the time since the last report; a value of zero or less becomes 256000 to
        // avoid dividing by zero and shows 1.
        if((elapsedMs = FrameTimer.lastFrameTime - FrameTimer.lastStatTime) <= 0L)
            elapsedMs = 256000L;
        if((frameCount & 0xff) == 0)
        {
            // 256 frames in elapsedMs milliseconds gives frames per second; for example, 256 frames
            // in 5120 ms shows 50.
            GameControls.fpsLabel.setText((new StringBuffer("")).append(256000L / elapsedMs).append(" ").toString());
            // The next report measures from this frame.
            FrameTimer.lastStatTime = FrameTimer.lastFrameTime;
        }
    }


    /**
     * Force the screen to refresh on-demand
     */
    public static final void refreshScreen()
    {
        GameCanvas.resetLastSize();
    }

    /**
     * Returns the first visible layer in the order main view, primary renderer, secondary
     * renderer, or null when none is visible.
     */
    public static RenderLayer getActiveView()
    {
        if(Game.mainView.visible)
            return Game.mainView;
        if(RendererRegistry.getPrimaryRenderer().visible)
            return RendererRegistry.getPrimaryRenderer();
        if(RendererRegistry.getSecondaryRenderer().visible)
            return RendererRegistry.getSecondaryRenderer();
        else
            return null;
    }

    // Primary handler for the level editor and various other debugging features
    public static void applyEdit(int x, int y, int index)
    {
        RenderLayer view = getActiveView();
        Level level = getCurrentLevel();
        // A plain click on the main view writes the palette entry at index into the map. A click
        // with ctrl held, or on another view, copies the clicked cell into palette slot index.
        if(view == Game.mainView && !GameControls.ctrlKeyDown)
        {
            switch(editMode)
            {
                case 0: // Type
                {
                    // Palette entries are read from row 0, column index, of the secondary
                    // renderer's map.
                    char newTile = RendererRegistry.getSecondaryRenderer().map.getType(0, index);
                    char oldTile = levelMap.getType(x, y);
                    ReplaceEffect.setTile(x, y, newTile, level);
                    ReplaceEffect.refreshTile(x, y);
                    // The view's cell is set to a fixed code, and a replace effect is queued from
                    // the old type to the type the view held after refreshTile.
                    char currentTile = view.map.getType(x, y);
                    view.map.setType(x, y, '\u00D1');
                    ReplaceEffectManager.add(view, x, y, oldTile, currentTile, 1024 + random.nextInt(48), 48);
                    break;
                }
                case 1: // Flags
                {
                    char newFlags = RendererRegistry.getSecondaryRenderer().map.getFlags(0, index);
                    // Writes only on a change, so repeated clicks with the same entry do nothing.
                    if(levelMap.getFlags(x, y) != newFlags)
                    {
                        levelMap.setFlagsRaw(x, y, newFlags);
                    }
                    break;
                }
                case 2: // Value
                {
                    char newValue = RendererRegistry.getSecondaryRenderer().map.getValue(0, index);
                    if(levelMap.getValue(x, y) != newValue)
                    {
                        levelMap.setValueBits(x, y, newValue);
                    }
                    break;
                }
                default:
                    // editMode must be 0, 1 or 2.
                    throw new RuntimeException("Unexpected problem");
            }
        } else
        {
            char tile;
            switch(editMode)
            {
                case 0: // Type
                    tile = view.map.getType(x, y);
                    RendererRegistry.setMode(index, tile);
                    break;
                case 1: // Flags
                    tile = view.map.getFlags(x, y);
                    // Flags and values are stored with 42 ORed in, which sets bits 2, 8 and 32;
                    // for example, flags 1 become 43.
                    RendererRegistry.setMode(index, (char)(tile | 42));
                    break;
                case 2: // Value
                    tile = view.map.getValue(x, y);
                    RendererRegistry.setMode(index, (char)(tile | 42));
                    break;
                default:
                    throw new RuntimeException("Unexpected problem");
            }
            RendererRegistry.getPrimaryRenderer();
            // The picked character indexes ObjectCatalog.catalog, whose entry is shown in
            // charLabel.
            GameControls.charLabel.setText((new StringBuffer("")).append(ObjectCatalog.catalog[tile]).toString());
        }

        Renderer.resetClip();
    }


    /**
     * Recomputes a tiles bitmask with it's surrounding tiles.
     *
     * @param x map x coordinate
     * @param y map y coordinate
     */
    public static void refreshEarthAround(int x, int y)
    {
        // A change at x,y alters the edge bits of its four neighbours, so all five cells are
        // recomputed.
        refreshEarthAt(x, y);
        refreshEarthAt(x, y + 1);
        refreshEarthAt(x, y - 1);
        refreshEarthAt(x + 1, y);
        refreshEarthAt(x - 1, y);
    }

    /**
     * Update fungus adjacency mask for current and surrounding cells.
     */
    public static void refreshFungusAround(int x, int y)
    {
        refreshFungusAt(x, y);
        refreshFungusAt(x, y + 1);
        refreshFungusAt(x, y - 1);
        refreshFungusAt(x + 1, y);
        refreshFungusAt(x - 1, y);
    }


    /**
     * Recomputes a tiles bitmask with it's surrounding tiles.
     */
    public static void refreshEarthAt(int x, int y)
    {
        char tile;
        // The low four bits of an earthy tile's code mark edges: 1 for y-1, 2 for x+1, 4 for y+1
        // and 8 for x-1. Each bit is cleared when that neighbour has the matching earthfriend
        // property and set otherwise; 65534, 65533, 65531 and 65527 are masks with one of these
        // bits off. Example: if only the cell at y-1 is friendly, bits 2, 4 and 8 are set, giving
        // 14.
        char original = tile = levelMap.getType(x, y);
        if(ObjectCatalog.getPropertySet(tile).containsAll(PropertyConstants.earthy))
        {
            char flags;
            if(ObjectCatalog.getPropertySet(levelMap.getType(x, y - 1)).containsAll(PropertyConstants.earthfriendS))
                flags = (char)(tile & 65534);
            else
                flags = (char)(tile | 1);
            char flags2;
            if(ObjectCatalog.getPropertySet(levelMap.getType(x + 1, y)).containsAll(PropertyConstants.earthfriendW))
                flags2 = (char)(flags & 65533);
            else
                flags2 = (char)(flags | 2);
            char flags3;
            if(ObjectCatalog.getPropertySet(levelMap.getType(x, y + 1)).containsAll(PropertyConstants.earthfriendN))
                flags3 = (char)(flags2 & 65531);
            else
                flags3 = (char)(flags2 | 4);
            char flags4;
            if(ObjectCatalog.getPropertySet(levelMap.getType(x - 1, y)).containsAll(PropertyConstants.earthfriendE))
                flags4 = (char)(flags3 & 65527);
            else
                flags4 = (char)(flags3 | 8);
            // The map is written and the cell redrawn only when a bit changed.
            if(flags4 != original)
            {
                levelMap.setType(x, y, flags4);
                Renderer.redrawCell(x, y);
            }
        }
    }

    /**
     * Update fungus adjacency mask for a single cell (bitmask semantics).
     */
    public static void refreshFungusAt(int x, int y)
    {
        char tile;
        char original = tile = levelMap.getType(x, y);
        // Uses the same four edge bits as refreshEarthAt, with any fungus or spent-fungus
        // neighbour counting as joined.
        if(SporeSpread.isFungusChar(tile))
        {
            char flags;
            if(SporeSpread.isFungusOrSpent(levelMap.getType(x, y - 1)))
                flags = (char)(tile & 65534);
            else
                flags = (char)(tile | 1);
            char flags2;
            if(SporeSpread.isFungusOrSpent(levelMap.getType(x + 1, y)))
                flags2 = (char)(flags & 65533);
            else
                flags2 = (char)(flags | 2);
            char flags3;
            if(SporeSpread.isFungusOrSpent(levelMap.getType(x, y + 1)))
                flags3 = (char)(flags2 & 65531);
            else
                flags3 = (char)(flags2 | 4);
            char flags4;
            if(SporeSpread.isFungusOrSpent(levelMap.getType(x - 1, y)))
                flags4 = (char)(flags3 & 65527);
            else
                flags4 = (char)(flags3 | 8);
            if(flags4 != original)
            {
                levelMap.setType(x, y, flags4);
                Renderer.redrawCell(x, y);
            }
        }
    }


    /**
     * Handles mouse button input.
     *
     * @param mx mouse x
     * @param my mouse y
     */
    public static void handleMouseButtons(int mx, int my)
    {
        // Bit 16 is handled as button 0, bit 8 as button 2 and bit 4 as button 1. Several set bits
        // give one call each, in that order.
        if((GameCanvas.modifiers & 16) != 0)
            handleMouseButton(mx, my, 0);
        if((GameCanvas.modifiers & 8) != 0)
            handleMouseButton(mx, my, 2);
        if((GameCanvas.modifiers & 4) != 0)
            handleMouseButton(mx, my, 1);
        // Resetting the offset starts drag accumulation afresh after each click.
        cursorOffset.x = 0;
        cursorOffset.y = 0;
    }

    /**
     * Handle a single mouse button click.
     */
    public static void handleMouseButton(int mx, int my, int button)
    {
    }

    /**
     * Handles the mouse release event.
     *
     * @param mx mouse x
     * @param my mouse y
     */
    public static void handleMouseRelease(int mx, int my)
    {
        handleMouseButtons(mx, my);
    }

    /**
     * Handles mouse-drag inputs.
     *
     * @param dx change in x coordandate
     * @param dy change in y coordandate
     */
    public static void handleMouseDrag(int dx, int dy)
    {
        // With shift held, a drag acts as repeated clicks at the current pointer position;
        // otherwise the motion is added to cursorOffset.
        if(GameControls.shiftKeyDown)
        {
            handleMouseButtons(GameCanvas.mousePosition.x, GameCanvas.mousePosition.y);
            return;
        } else
        {
            cursorOffset.x += dx;
            cursorOffset.y += dy;
            return;
        }
    }


    public static void handleMouseMove(int i, int j)
    {
    }

    /**
     * Debugging utility for a grid location
     *
     * @param gx grid x
     * @param gy grid y
     */
    public static void reportPosition(int gx, int gy)
    {
        Check.unused(gx);
        Check.unused(gy);
    }

    public String getAppletInfo()
    {
        return "Torsatec - Starring everyone's favourite reptile.";
    }


    /**
     * Reopens the current level and restarts play.
     */
    public static void reloadLevel()
    {
        // Reopens the current level by name; loseLife then places the player and also takes a
        // life.
        LevelList mgr = SessionManager.sessions[0].level;
        mgr.openLevel(mgr.currentLevel.levelName);
        loseLife();
    }


    /**
     * Loses a life and restarts play - check for end of game.
     */
    public static void loseLife()
    {
        GameSession session = SessionManager.sessions[0];
        PopEffectManager.clear();
        SinkEffects.clear();
        session.loseLife();
        // Lives below zero end the game: everything is reset and the title is shown, skipping the
        // restart steps below.
        if(session.lives < 0)
        {
            resetGame();
            Renderer.startTitle();
            return;
        }
        // Otherwise play restarts on the current level, with the player reset and placed by the
        // level.
        LevelList mgr = SessionManager.sessions[0].level;
        SessionManager.sessions[0].player.reset();
        Renderer.resetFlags();
        mgr.currentLevel.placeAtPosition();
        Renderer.startEnding();
        Renderer.phase++;
    }

    public static void startGame()
    {
        // loseLife takes a life even on this first call.
        resetGame();
        loseLife();
        Renderer.startTitle();
    }

    public static void resetGame()
    {
        // Resets every session, then session 0's level list, and opens the level named root.
        SessionManager.resetAll();
        LevelList mgr;
        (mgr = SessionManager.sessions[0].level).resetLevels();
        mgr.openLevel("root");
    }

    private static void initWorlds()
    {
        // The empty loop adds sessions until count reaches 1, so sessions[0], which every session
        // lookup here reads, exists. None is added if one already does.
        for(int i = 1; SessionManager.count < i; SessionManager.addSession());
    }

    public void initAssets()
    {
        // start() calls this before clearing firstStart, so sprites and effect systems load only
        // on the first start.
        if(firstStart)
        {
            SpriteLibrary.loadSprites();
            PopEffectManager.initialize();
            SinkEffects.initialize();
            ParticleSystem.init();
        }
    }

    public static String getJavaVersion()
    {
        // The property is read once and cached.
        if(javaVersion == null)
            javaVersion = System.getProperty("java.version");
        return javaVersion;
    }


    /**
     * Initializes the sound system.
     */
    public void setupSound()
    {
        // Run sets rootApplet before calling start(), so clips load through the host applet. When
        // standalone, loadClip uses Applet.newAudioClip instead and does not use this reference.
        SoundEffects.applet = rootApplet;
        SoundEffects.loadSounds();
    }


    /**
     * Retrieves current level object.
     */
    public static Level getCurrentLevel()
    {
        // Relies on session 0 created by initWorlds.
        return SessionManager.sessions[0].level.currentLevel;
    }

    // Location display
    public static void showCoordinates(int x, int y)
    {
        GameControls.positionLabel.setText((new StringBuffer("(")).append(x).append(",").append(y).append(") ").toString());
    }


    /**
     * Opens the game in its own window when run as an application.
     */
    public static void launchWindow(String s[])
    {
        Check.unused(s);
        Game game = new Game();
        // start() and loadSounds branch on standalone, so it must be set before the game starts.
        standalone = true;
        Rectangle rectangle = GeometryUtil.boundsFor(65, 65);
        AppWindow appwindow = new AppWindow("Torsatec", game, rectangle, true);
        appwindow.show();
    }
}
