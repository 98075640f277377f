/*
 * Static queue of Message objects, each a type code with two int arguments, processed in batches.
 * enqueue appends; processQueue handles only the messages present when it starts, calling into
 * game, renderer and GUI classes per type, and messages enqueued during the pass are moved to the
 * head so they run on the next call in arrival order. Multi-step work such as resizing is split
 * into chained messages that requeue each other across passes.
 */
package torsatec.utilities.messages;

import torsatec.Game;
import torsatec.gui.GameControls;
import torsatec.gui.OptionsApplet;
import torsatec.images.SpriteLibrary;
import torsatec.renderer.GameCanvas;
import torsatec.renderer.Renderer;
import torsatec.repton.ReptonPlayer;
import torsatec.repton.SessionManager;
import torsatec.utilities.collections.ObjectList;

public class MessageDispatcher {
    static ObjectList queue = new ObjectList();
    /**
     * Counts passes of message 34 since the last 33.
     */
    static int resizeCount;
    
    public static final void processQueue() {    
        // Additions made by handlers land at index count and above and are not read in this loop.
        int count = queue.size;
        for(int i = 0; i < count; i++) {
            Message m = (Message)queue.get(i);

            switch(m.type) {
                case 1:
                    Game.handleMouseButtons(m.first, m.second);
                    break;
                    
                case 2:
                    Game.handleMouseDrag(m.first, m.second);
                    break;

                case 3:
                    Game.handleMouseMove(m.first, m.second);
                    break;

                case 4:
                    Game.handleMouseRelease(m.first, m.second);
                    break;
                    
                case 5:
                    Game.reportPosition(m.first, m.second);
                    break;

                case 9:
                    Game.stopped = true;
                    break;

                case 8:
                    Game.stepping = GameControls.pausedCheckbox.getState();
                    GameControls.updateStepEnabled();
                    break;

                case 7:
                    Game.stepping = false;
                    try {
                        // A step size that fails to parse, or any exception from reading the
                        // field, falls back to 1.
                        Game.pendingSteps = Integer.parseInt(OptionsApplet.stepSizeField.getText());                
                    }
                    catch(Exception e) {
                        Game.pendingSteps = 1;
                    }
                    // One extra step is added while drawing is not locked, so a field value of 5
                    // gives 6.
                    if(!Renderer.drawingLocked) Game.pendingSteps++;
                    GameControls.updateStepEnabled();
                    GameControls.stepButton.setLabel("Cancel");
                    break;
                    
                case 30:
                    SessionManager.sessions[0].lives = 0;
                    ReptonPlayer player = SessionManager.sessions[0].player;
                    
                    // Lives are zeroed first; the explode and exit calls run only when
                    // Renderer.active is false, otherwise the level state is checked instead.
                    if(!Renderer.active) {
                        player.explodeAt();
                        player.startExit();
                    }
                    else GameControls.checkLevelState();
                    break;
                    
                case 29:
                    // Toggles the lock, then resets the canvas size record, mouse position and
                    // main view.
                    Renderer.drawingLocked = !Renderer.drawingLocked;
                    Renderer.showTitle = true;
                    
                    GameCanvas.resetLastSize();
                    GameControls.gameCanvas.rememberMousePosition();
                    Game.mainView.reset();
                    
                    refresh();
                    break;
                    
                case 31:
                    Game.targetFps = m.first;
                    Game.refreshScreen();
                    break;
                                
                case 22:
                    Game.pauseForStep();
                    break;
                    
                case 33:
                    Renderer.showMessage("Resizing...");
                    GameControls.hideAdvert();
                    GameControls.hideSidePanels();
                    // Starts the resize chain 33, then 34 repeated, then 35, then 41, with the
                    // zoom carried in first.
                    resizeCount = 0;
                    enqueue(34, m.first, 0);
                    break;
                    
                case 34:
                    // requeue itself until enough passes have gone by, then resize
                    if(++resizeCount == 6) enqueue(35, m.first, 0);
                    else enqueue(34, m.first, 0);  
                    break;
                    
                case 35:
                    int previousMode = Game.board.mode;
                    Game.mainView.bounds.setZoom(m.first);
                    // Sprites and the current level are reloaded only when setting the zoom
                    // changed the board mode.
                    if(previousMode != Game.board.mode) {
                        SpriteLibrary.loadAll();
                        Game.getCurrentLevel().reset();
                    }
                    enqueue(41, 0, 0);
                    break;
                
                case 36:
                    SessionManager.sessions[0].level.currentLevel.reset();            
                    break;
                    
                case 41:
                    Renderer.resetFlags();
                    Renderer.showTitle = true;
                    GameControls.showAdvert();
                    GameControls.showSidePanels();
                    OptionsApplet.updateLazyScroll();
                    
                    // For any board kind other than 1, scrolling is locked and the lazy scroll box
                    // is cleared.
                    if(Game.board.kind != 1) {
                        Game.lockedScroll = true;
                        OptionsApplet.lazyScrollCheckbox.setState(false);
                    }
                    break;
                    
                case 42:
                    if(!Renderer.active) SessionManager.sessions[0].player.explodeAt();
                    break;

                case 43:
                    if(!Renderer.active) {
                        ReptonPlayer p2 = SessionManager.sessions[0].player;
                        p2.explodeAt();
                        p2.startTeleport();
                    }
                    break;

                default:
                    // Any type code not listed above aborts the pass with an exception.
                    throw new RuntimeException("Unrecognised message");
            }
        }
        
        // preserve ordering and remove a set number of messages from the head of the queue
        int newCount = queue.size;
        // Swaps each addition with the slot count places earlier, e.g. count 3 with additions d,e
        // turns [a,b,c,d,e] into [d,e,c,a,b]; setting size to 2 then leaves d,e in order.
        if(count != newCount) {
            for(int i = 0; i < newCount - count; i++) {
                Message swap = (Message)queue.get(i);
                queue.set(queue.get(count + i), i);
                queue.set(swap, count + i);
            }
        }
                
        queue.size = newCount - count;
    }
    
    public static void refresh() {
    }
        
    public final static void enqueue(int type, int first, int second) {
        queue.add(new Message(type, first, second));
    }
    
    public static void clearQueue() {
        // Only resets size; the old Messages stay in the array until add overwrites them.
        queue.size = 0;
    }
}
