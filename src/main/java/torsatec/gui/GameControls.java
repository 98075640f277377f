/*
 * Builds the AWT interface around the game canvas inside the applet and listens to its widgets, to
 * the game canvas's keys and focus, and to mouse clicks on the small wrapper panels. setupUi must
 * run first, with gameCanvas already set, because the static methods all use the widgets it
 * creates. Buttons and many keys become numbered MessageDispatcher commands, while the movement
 * keys set public static key-down flags. The side, password and advert panels are shown by adding
 * them to the applet's South or North region and hidden by removing them, with boolean flags that
 * make each show or hide happen only once. Most handlers end by returning keyboard focus to the
 * game canvas.
 */
package torsatec.gui;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import torsatec.Game;
import torsatec.levels.LevelList;
import torsatec.renderer.GameCanvas;
import torsatec.renderer.Renderer;
import torsatec.repton.ReptonPlayer;
import torsatec.repton.SessionManager;
import torsatec.utilities.AppWindow;
import torsatec.utilities.Check;
import torsatec.utilities.log.ChoiceGroup;
import torsatec.utilities.GeometryUtil;
import torsatec.utilities.log.Logger;
import torsatec.utilities.messages.MessageDispatcher;
import torsatec.utilities.random.RandomSource;

/*
The control panel contains the user interface elements around the game
canvas: buttons, sliders, labels and text fields.
Events from these controls are handled by GameControls. Most handlers
place a MessageDispatcher command on the queue; a few change game
settings directly.
*/
public class GameControls implements
        MouseListener, KeyListener, FocusListener,
        ActionListener, AdjustmentListener, ItemListener {
    /**
     * Lookup tables from choice labels to values; itemStateChanged checks each selected item
     * against both.
     */
    static ChoiceGroup speedChoice,
                      frameSkipChoice;
    public static Applet applet;
    // Whether the side panels are shown, and whether they may be shown.
    public static boolean sidePanelVisible = false,
                          panelsEnabled    = true;
    // Password panel at the bottom of the playing area
    public static boolean passwordShown;
    public static Panel   passwordPanel,
                          passwordLabelPanel;
    public static TextField passwordField;
    public static Button goButton;
    // Advert panel at the top of the playing area.
    private static AdvertCanvas advertCanvas;
    public static boolean advertShown;

    /**
     * Greys that get darker from the button panel to the side panel.
     */
    static final Color
        colorButtons = new Color(0xd0d0d0),
        colorInfo    = new Color(0xc4c4c4),
        colorStats   = new Color(0xb8b8b8),
        colorLevel   = new Color(0xacacac),
        colorSide    = new Color(0xa0a0a0);

    static Font buttonFont = new Font("Dialog", Font.BOLD, 12);

    static {
        // Both objects are thrown away; creating them only runs their constructors once, when this
        // class is initialised.
        new Point();
        new RandomSource();
    }

    /**
     * sidePanel is a single column that holds whichever of the other four panels their show flags
     * select.
     */
    static Panel sidePanel,
                 infoPanel,
                 statsPanel,
                 spacerPanel,
                 buttonPanel;
    /**
     * Read by showSidePanels; F4 to F7 toggle them and rebuild the panels.
     */
    static boolean showInfoPanel   = true,
                   showStatsPanel  = false,
                   showSpacer      = true,
                   showButtonPanel = true;
    /**
     * Label of the item selected most recently; it is kept when an event arrives null.
     */
    public static String lastItem;
    static Scrollbar nScrollbar,
                     eggsScrollbar,
                     biasScrollbar,
                     speedScrollbar,
                     creaturesScrollbar;

    public static GameCanvas gameCanvas;

    public static Button saveButton,
                         newGameButton,
                         stepButton;
    private static Button suicideButton,
                          optionsButton,
                          resetButton;
    public static Checkbox pausedCheckbox;
    private static Checkbox firstRadio,
                            secondRadio,
                            soundCheckbox,
                            boundariesCheckbox;
    public static Label  positionLabel,
                         resLabel,
                         fpsLabel,
                         nLabel,
                         eggsLabel,
                         biasLabel,
                         creaturesLabel,
                         needLabel,
                         livesLabel,
                         passwordLabel,
                         scoreLabel,
                         levelLabel,
                         levelTitleLabel,
                         authorLabel,
                         charLabel;
    /**
     * Set by keyPressed, cleared by keyReleased, and all cleared by focusLost, so a key released
     * while another component had focus does not stay down.
     */
    public static boolean upKeyDown,
                          downKeyDown,
                          leftKeyDown,
                          rightKeyDown,
                          ctrlKeyDown,
                          shiftKeyDown,
                          enterKeyDown;

    // Construct the user interface.
    public void setupUi(Applet app) {
        // Stored statically so the static show and hide methods can add and remove panels on the
        // applet.
        applet = app;

        spacerPanel = new Panel();
        spacerPanel.setLayout( new GridLayout(1,0,0,0) );
        spacerPanel.setBackground( colorSide );

        infoPanel= new Panel();
        infoPanel.setLayout( new GridLayout(1,0,0,0) );
        infoPanel.setBackground( colorLevel );

        statsPanel= new Panel();
        statsPanel.setLayout( new GridLayout(1,0,0,0) );
        statsPanel.setBackground( colorStats );

        buttonPanel= new Panel();
        buttonPanel.setLayout( new GridLayout(1,0,0,0) );
        buttonPanel.setBackground( colorButtons );

        sidePanel = new Panel();
        sidePanel.setLayout( new GridLayout(0,1,0,0) );
        sidePanel.setBackground( Color.lightGray );

        applet.setLayout( new BorderLayout(0,8) );
        applet.setBackground( Color.black  );

        speedChoice = new ChoiceGroup( this );

        // p is reused for each row; rows that are kept are found again later through their
        // widget's getParent().
        Panel p;
        p= new Panel();
        p.setLayout( new BorderLayout(0,8) );
        p.add( "West", new Label("Creatures:",Label.RIGHT) );
        // In an AWT scrollbar the maximum includes the visible amount, so this range is 0 to 100;
        // N and Eggs run 0 to 1000, Bias -180 to 180 and Speed 0 to 1000.
        creaturesScrollbar= new Scrollbar(Scrollbar.HORIZONTAL, 0, 10, 0, 100+10);
        creaturesScrollbar.addAdjustmentListener( this );
        p.add( "Center", creaturesScrollbar );
        creaturesLabel= new Label("XXX",Label.LEFT);
        p.add( "East", creaturesLabel );

        p= new Panel();
        p.setLayout( new BorderLayout(0,8) );
        p.add( "West", new Label("N:",Label.RIGHT) );
        nScrollbar= new Scrollbar(Scrollbar.HORIZONTAL, 0, 100, 0, 1000+100);
        nScrollbar.addAdjustmentListener( this );
        p.add( "Center", nScrollbar );
        nLabel= new Label("XXX",Label.LEFT);
        p.add( "East", nLabel );

        p= new Panel();
        p.setLayout( new BorderLayout(0, 8) );
        p.add( "West", new Label("Eggs:",Label.RIGHT) );
        eggsScrollbar= new Scrollbar(Scrollbar.HORIZONTAL, 0, 100, 0, 1000+100);
        eggsScrollbar.addAdjustmentListener( this );
        p.add( "Center", eggsScrollbar );
        eggsLabel= new Label("XXX",Label.LEFT);
        p.add( "East", eggsLabel );

        // The "password panel" includes prompt, field and button
       
        passwordPanel = new Panel();
        passwordPanel.setBackground(Color.gray);
        passwordPanel.setForeground(Color.black);
        passwordPanel.add( new Label("Enter Password:",Label.RIGHT) );
        passwordField = new TextField( "",20);
        passwordPanel.add( passwordField );
        goButton = new Button( "GO" );
        goButton.addActionListener( this );
        addWithListener( passwordPanel, goButton );
        // Enter and Escape in the field are handled by PasswordKeyListener.
        passwordField.addKeyListener( new PasswordKeyListener(this) );

        p= new Panel();
        p.setLayout( new BorderLayout(0,8) );
        p.add( "West", new Label("Bias:",Label.RIGHT) );
        biasScrollbar= new Scrollbar(Scrollbar.HORIZONTAL, 0, 90, -180, 270);
        biasScrollbar.addAdjustmentListener( this );
        p.add( "Center", biasScrollbar );
        biasLabel= new Label("  0",Label.LEFT);
        p.add( "East", biasLabel );

        p= new Panel();
        p.setLayout( new BorderLayout(0,8) );
        // Starts at 1000, the top of its 0 to 1000 range.
        speedScrollbar= new Scrollbar(Scrollbar.VERTICAL, 1000, 50, 0, 1000+50);
        speedScrollbar.addAdjustmentListener( this );
        p.add( "Center", speedScrollbar );

        p = new Panel();
        boundariesCheckbox = new Checkbox("Boundaries");
        boundariesCheckbox.addItemListener(this);
        p.add(boundariesCheckbox);

        CheckboxGroup cbg= new CheckboxGroup();
        firstRadio = new Checkbox("", cbg, true);
        firstRadio.addItemListener(this);
        secondRadio = new Checkbox("", cbg, true);
        secondRadio.addItemListener(this);

        p = new Panel();
        p.add( new Label("Show", Label.RIGHT) );
        frameSkipChoice = new ChoiceGroup(this);
        frameSkipChoice.add("every frame",0);
        frameSkipChoice.add("every other frame",1);
        frameSkipChoice.add("one frame in four",3);
        frameSkipChoice.add("one frame in eight",7);
        // The current Game.skipMask picks the initially selected entry; the values are 0, 1, 3 and
        // 7.
        frameSkipChoice.choice.select(frameSkipChoice.findLabel(Game.skipMask));

        p.add(frameSkipChoice.choice);

        p = new Panel();
        p.add( new Label("Res:", Label.RIGHT) );
        // Placeholder text gives each label its initial preferred width until it is replaced.
        resLabel = new Label("2000x2000", Label.LEFT);
        p.add(resLabel);

        p = new Panel();
        p.add( new Label("Pos:", Label.RIGHT) );
        positionLabel = new Label("(000,000)", Label.LEFT);
        p.add(positionLabel);

        p = new Panel();
        p.add( new Label("Frames/s:", Label.RIGHT) );
        fpsLabel = new Label("0000", Label.LEFT);
        p.add(fpsLabel);
        p = new Panel();
        p.add( new Label("Char:", Label.RIGHT) );
        charLabel = new Label("XXXXXXX", Label.LEFT);
        p.add(charLabel);

        // Level name, title and author
        p= new Panel();
        p.setLayout( new BorderLayout() );
        p.add( "West", new Label("Level:",Label.RIGHT) );
        levelLabel = new Label("",Label.LEFT);
        p.add( "Center", levelLabel );

        p= new Panel();
        p.setLayout( new BorderLayout() );
        levelTitleLabel = new Label("",Label.CENTER);
        p.add( "Center", levelTitleLabel );

        p= new Panel();
        p.setLayout( new BorderLayout() );
        p.add( "West", new Label("Author:",Label.RIGHT) );
        authorLabel = new Label("",Label.LEFT);
        p.add( "Center", authorLabel );


        passwordLabelPanel = new Panel();
        passwordLabelPanel.setLayout( new BorderLayout() );
        passwordLabelPanel.add( "West", new Label("Password:",Label.RIGHT) );
        passwordLabel = new Label("XXXXXXXX",Label.LEFT);
        passwordLabelPanel.add( "Center", passwordLabel );

        p= new Panel();
        p.add( new Label("Lives:",Label.RIGHT) );
        livesLabel = new Label("lives",Label.LEFT);
        p.add( livesLabel );

        p = new Panel();
        p.add( new Label("Need:",Label.RIGHT) );
        needLabel = new Label("0          ",Label.LEFT);
        p.add(needLabel);

        p= new Panel();
        p.add( new Label("Score:",Label.RIGHT) );
        scoreLabel = new Label("0          ",Label.LEFT);
        p.add( scoreLabel );

        // Single step button
        p= new Panel();
        p.setLayout(new BorderLayout(0, 0));
        stepButton= new Button("Step");
        stepButton.addActionListener( this );
        stepButton.setFont( buttonFont );
        p.add( stepButton );
        // A click on the margin around the button also sends focus back to the game canvas.
        p.addMouseListener( this );

        // Created now so that showAdvert later finds the advert canvas.
        getAdvertCanvas();

        // Paused checkbox.
        p= new Panel();
        pausedCheckbox= new Checkbox("Paused");
        pausedCheckbox.addItemListener( this );
        addWithListener( p, pausedCheckbox );

        p= new Panel();
        saveButton= new Button("Save");
        saveButton.addActionListener( this );
        saveButton.setFont( buttonFont );
        p.setLayout(new BorderLayout(0, 0));
        p.add( saveButton );
        p.addMouseListener( this );

        p= new Panel();
        optionsButton= new Button("Options");
        // The Options button has its own listener, which calls back into showOptions.
        optionsButton.addActionListener( new OptionsListener(this) );
        optionsButton.setFont( buttonFont );
        p.setLayout(new BorderLayout(0, 0));
        p.add( optionsButton );
        p.addMouseListener( this );

        p = new Panel();
        newGameButton= new Button("New game (F2)");
        newGameButton.addActionListener( this );
        newGameButton.setFont( buttonFont );
        newGameButton.setForeground(Color.red);
        p.setLayout(new BorderLayout(0, 0));
        p.add( newGameButton );
        p.addMouseListener( this );

        p = new Panel();
        resetButton= new Button("Reset level (F1)");
        resetButton.addActionListener( this );
        resetButton.setFont( buttonFont );
        resetButton.setForeground(Color.red);
        p.setLayout(new BorderLayout(0, 0));
        p.add( resetButton );
        p.addMouseListener( this );

        p = new Panel();
        suicideButton= new Button("Suicide (Esc)");
        suicideButton.addActionListener( this );
        suicideButton.setFont( buttonFont );
        suicideButton.setForeground(Color.red);
        p.setLayout(new BorderLayout(0, 0));
        p.add( suicideButton );
        p.addMouseListener( this );

        // The final layout has no gaps: the game canvas takes Center, and South and North are left
        // for the side, password and advert panels added later.
        applet.setLayout( new BorderLayout(0, 0) );
        applet.add("Center", gameCanvas);

        // Each label's wrapper row is reached through getParent().
        infoPanel.add(levelLabel.getParent());
        infoPanel.add(levelTitleLabel.getParent());
        infoPanel.add(authorLabel.getParent());
        infoPanel.add(passwordLabelPanel);

        infoPanel.add(livesLabel.getParent());
        infoPanel.add(needLabel.getParent());
        infoPanel.add(scoreLabel.getParent());

        buttonPanel.add( pausedCheckbox.getParent() );
        buttonPanel.add( stepButton.getParent() );

        statsPanel.add(resLabel.getParent());
        statsPanel.add(positionLabel.getParent());
        statsPanel.add(fpsLabel.getParent());

        buttonPanel.add( saveButton.getParent() );
        buttonPanel.add( optionsButton.getParent() );
        buttonPanel.add( newGameButton.getParent() );
        buttonPanel.add( resetButton.getParent() );
        buttonPanel.add( suicideButton.getParent() );

        noOp();
        // The step button is enabled only while Game.stepping is set.
        updateStepEnabled();
        // The key and focus listeners are attached to the game canvas, not the applet, so they
        // react only while the canvas has focus.
        gameCanvas.addKeyListener( this );
        gameCanvas.addFocusListener( this );
        applet.validate();
    }



    /**
     * Also gives the panel this mouse listener, so clicks on it return focus to the game.
     */
    void addWithListener( Panel aPanel, Component aWidget ) {
        aPanel.add( aWidget );
        aPanel.addMouseListener( this );
    }

    // Called by the key listener when ENTER is pressed in the password
    // field, or by the "GO" button listener.
    static void submitPassword() {
        // A level name that is null or at most one character long counts as no match and just
        // closes the prompt; a match resets session 0's level list, opens that level, calls
        // explodeAt on the player and rechecks the level state.
        String levelName = LevelList.findLevelName(passwordField.getText());
        if (levelName == null || levelName.length() <= 1) {
            hidePasswordPanel();
        } else {
            LevelList levelList = SessionManager.sessions[0].level;

            levelList.resetLevels();
            levelList.openLevel(levelName);

            SessionManager.sessions[0].player.explodeAt();
            checkLevelState();
        }
        // Focus always goes back to the game, whether or not the password matched.
        focusGame();
   }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Scrollbar moves are only passed to Check.check; no setting changes here.
        Check.check(e);

    }


    // The GameCanvas takes the keyboard focus, so game control works.
    public static void focusGame() {
        gameCanvas.requestFocus();
    }

    public void itemStateChanged(ItemEvent e) {
        try {
            if (e!=null) lastItem = (String)e.getItem();
            // The same label is tested against both choice groups: a speed match enqueues command
            // 14, and a frame-skip match stores its value in Game.skipMask and sets
            // Renderer.showTitle.
            if (speedChoice.findValue(lastItem) != -99 ) {
                MessageDispatcher.enqueue(14,0,0);
            }
            if (frameSkipChoice.findValue(lastItem) != -99 ) {
                Game.skipMask = frameSkipChoice.findValue(lastItem);
                Renderer.showTitle = true;
            }
            if (e.getSource()== pausedCheckbox) sendPauseCommand();
            if (e.getSource() == soundCheckbox) Game.soundEffectsOn = !Game.soundEffectsOn;
        }
        catch (NullPointerException ex) {
            // A NullPointerException anywhere in the block is logged, and focus still returns to
            // the game.
            Logger.logException(ex);
        }
        focusGame();
     }

    private void sendPauseCommand() {
        MessageDispatcher.enqueue(8, 0, 0);
    }

    public void actionPerformed(ActionEvent event) {
        // The command matches the button label, because AWT uses a button's label as its default
        // action command, so relabelling a button means changing its string here too.
        String command = event.getActionCommand();
        if (command.equals("New game (F2)")) {
            MessageDispatcher.enqueue(30, 0, 0);
        } else if (command.equals("Reset level (F1)")) {
            MessageDispatcher.enqueue(43, 0, 0);
        } else if (command.equals("Suicide (Esc)")) {
            MessageDispatcher.enqueue(42, 0, 0);
        } else if (command.equals("Save")) {
            AppWindow.save();
        } else if (command.equals("Step")) {
            MessageDispatcher.enqueue(7, 0, 0);
        } else if (command.equals("GO")) {
            submitPassword();
        }
        focusGame();
    }

    /**
     * Created on the first showOptions call and reused after that.
     */
    Frame optionsFrame;

    void showOptions() {
        if (optionsFrame==null) {
            OptionsApplet options = new OptionsApplet();
            Rectangle r = GeometryUtil.boundsFor(45, 45);
            optionsFrame = new AppWindow(
                    "Torsatec options",
                    options,
                    r,
                    false);
        }
        // A window that is already open is simply shown again.
        optionsFrame.show();
    }

    // The game canvas has gained the keyboard focus.
    public void focusGained( FocusEvent e ) {
        Check.check(e);
        // Returning focus to the game canvas, from the field or anywhere else, closes the password
        // prompt.
        if( passwordShown ) {
            hidePasswordPanel();
        }
    }

    // The game canvas has lost the keyboard focus: release all keys.
    public void focusLost( FocusEvent e ) {
        Check.check(e);
        rightKeyDown = leftKeyDown = upKeyDown = downKeyDown =
        shiftKeyDown = ctrlKeyDown = enterKeyDown = false;
    }
    
    // Display the password prompt panel at the bottom of the playing area.
    static void showPasswordPanel() {
        // The flag stops the panel from being added twice.
        if( !passwordShown ) {
            passwordShown = true;
            applet.add( "South", passwordPanel );
            applet.validate();
        }
    }

    // Hide the password prompt panel.
    public static void hidePasswordPanel() {
        if( passwordShown ) {
            passwordShown = false;
            applet.remove( passwordPanel );
            // The side panels get back the South position that the prompt took from them.
            if( sidePanelVisible ) applet.add( "South", sidePanel );
            applet.validate();
        }
    }

    // If the local player has finished, reset its timer and update the panels.
    public static void checkLevelState() {
        // Only session 0's player is checked; its timer is zeroed and the panels are updated only
        // once it has finished.
        ReptonPlayer player = SessionManager.sessions[0].player;
        if( player.finished ) {
            player.timer = 0;
            updateSidePanel();
        }
    }

    /**
     * A hide followed by a show rebuilds sidePanel from the current show flags; the show part does
     * nothing while panelsEnabled is false.
     */
    public static void refreshPanels() {
        hideSidePanels();
        showSidePanels();
    }

    // Show the side panels while lives remain, else hide them; hide the password prompt.
    public static void updateSidePanel() {
        // Side panels stay up only while session 0 has lives left.
        if( SessionManager.sessions[0].lives>0 ) {
            showSidePanels();
        } else {
            hideSidePanels();
        }
        // The prompt is always closed, whatever happens to the side panels.
        hidePasswordPanel();
    }
    
    // Hide the side panels.
    public static void hideSidePanels() {
        if( sidePanelVisible ) {
            sidePanelVisible = false;
            // Removing a panel that was never added does nothing, so all four are removed
            // whatever the show flags say.
            sidePanel.remove( statsPanel );
            sidePanel.remove( infoPanel );
            sidePanel.remove( spacerPanel );
            sidePanel.remove(buttonPanel);
            applet.remove( sidePanel );
            applet.validate();
        }
    }

    // Show the side panels.
    public static void showSidePanels() {
        // The order of the adds gives the top-to-bottom order in the one-column grid: info, stats,
        // spacer, buttons.
        if( panelsEnabled && !sidePanelVisible ) {
            sidePanelVisible = true;
            if (showInfoPanel ) sidePanel.add(infoPanel);
            if (showStatsPanel) sidePanel.add(statsPanel);
            if (showSpacer) sidePanel.add(spacerPanel);
            if (showButtonPanel) sidePanel.add(buttonPanel);
            // South is shared with the password prompt; hidePasswordPanel puts the side panel back
            // there.
            applet.add( "South", sidePanel );
            applet.validate();
        }
    }

    // Hide the advert panel.
    public static void hideAdvert() {
        if( advertShown ) {
            advertShown = false;
            applet.remove( advertCanvas );
            applet.validate();
        }
    }

    // Display the advert panel.
    public static void showAdvert() {
        // The advert is not shown while Game.pointerActive is set.
        if( !Game.pointerActive && !advertShown ) {
            advertShown = true;
            // Sized from the advert's width and its height with both margins before it is added to
            // the North region.
            advertCanvas.setSize( advertCanvas.getAdvertWidth(), advertCanvas.getAdvertHeight() );
            applet.add( "North", advertCanvas );
            applet.validate();
        }
    }

    // Key has been typed. This is a higher level "character" event.
    public void keyTyped( KeyEvent keyEvent ) {
        int keyChar = keyEvent.getKeyChar();
        // Codes above 'a' are shifted to capitals, so 'p' (112) becomes 'P' (80).
        if (keyChar >'a') keyChar = keyChar - 'a' + 'A';
        switch (keyChar) {
        case 'P':
        case 'p':
            // Only on the title screen; moving focus into the field makes the canvas lose focus,
            // which clears every key flag.
            if (Renderer.titleScreen) {
                showPasswordPanel();
                passwordField.requestFocus();
            }
            break;
        case ' ':
            if (Renderer.titleScreen) {
                // On the title screen, explodeAt is called on the player; checkLevelState runs
                // whether or not the title screen is up.
                SessionManager.sessions[0].player.explodeAt();
            }
            checkLevelState();
            break;
        case 'H':
        case 'h': {
                break;
            }
        case 'S': {
                if (Game.soundEffectsOn) {
                    Logger.log("Sound turned off");
                } else {
                    Logger.log("Sound turned on");
                }
                Game.soundEffectsOn = !Game.soundEffectsOn;
            }
        case 'R':
        case 'r': {
                break;
            }
        case 'Q': {
                break;
            }
        }
    }
    
    // Key has been pressed. This is a lower level "real" key event.
    public void keyPressed( KeyEvent keyEvent ) {
        int keyCode = keyEvent.getKeyCode();
        switch (keyCode) {
        // Enter, Shift and Control only record their state for other code to poll.
        case KeyEvent.VK_ENTER:   { enterKeyDown = true; break; }
        case KeyEvent.VK_SHIFT:   { shiftKeyDown = true; break; }
        case KeyEvent.VK_CONTROL: { ctrlKeyDown  = true; break; }
        case KeyEvent.VK_ALT:     { break; }
        case KeyEvent.VK_ESCAPE: {
                // Escape unticks Paused, sends the pause command, enqueues the same command 42 as
                // the Suicide button, then rechecks the level state.
                pausedCheckbox.setState(false);
                sendPauseCommand();
                MessageDispatcher.enqueue(42, 0, 0);
                checkLevelState();
                break;
            }
        // Each direction has several keys: the arrows, letter keys, numeric keypad keys and some
        // raw platform codes.
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_Z:
        case KeyEvent.VK_NUMPAD4: {
                leftKeyDown = true;
                break;
            }
        case KeyEvent.VK_UP:
        case KeyEvent.VK_SEMICOLON:
        case KeyEvent.VK_F:
        case KeyEvent.VK_K:
        case KeyEvent.VK_L:
        case KeyEvent.VK_NUMPAD8:
        case 186: // platform key code without a KeyEvent constant
        case KeyEvent.VK_BACK_QUOTE:
        case KeyEvent.VK_QUOTE: {
                upKeyDown = true;
                break;
            }
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_X:
        case KeyEvent.VK_NUMPAD6: {
                rightKeyDown = true;
                break;
            }
        case KeyEvent.VK_DOWN:
        case KeyEvent.VK_COMMA:
        case KeyEvent.VK_PERIOD:
        case KeyEvent.VK_SLASH:
        case KeyEvent.VK_C:
        case KeyEvent.VK_M:
        case KeyEvent.VK_NUMPAD2:
        case KeyEvent.VK_DIVIDE:
        case 188: // platform key codes without KeyEvent constants
        case 190:
        case 191: {
                downKeyDown = true;
                break;
            }
        case KeyEvent.VK_1:
        case KeyEvent.VK_F1: {
                // The key obeys the reset button's enabled state, so setResetEnabled(false) blocks
                // the keyboard reset as well.
                if (!resetButton.isEnabled()) break;
                MessageDispatcher.enqueue(43, 0, 0);
                break;
            }
        case KeyEvent.VK_2:
        case KeyEvent.VK_F2: {
                MessageDispatcher.enqueue(30, 0, 0);
                break;
            }
        case KeyEvent.VK_4:
        // F4 to F7 and 4 to 7 toggle the spacer, info, stats and button panels and rebuild them,
        // but only while Renderer.active is false.
        case KeyEvent.VK_F4: { if (!Renderer.active) { showSpacer = !showSpacer; refreshPanels(); return; } else break; }
        case KeyEvent.VK_5:
        case KeyEvent.VK_F5: { if (!Renderer.active) { showInfoPanel  = !showInfoPanel;  refreshPanels(); return; } else break; }
        case KeyEvent.VK_6:
        case KeyEvent.VK_F6: { if (!Renderer.active) { showStatsPanel = !showStatsPanel; refreshPanels(); return; } else break; }
        case KeyEvent.VK_7:
        case KeyEvent.VK_F7: { if (!Renderer.active) { showButtonPanel  = !showButtonPanel;  refreshPanels(); } break; }
        }
    }


    // Key has been released.
    public void keyReleased( KeyEvent keyEvent ) {
        // Mirrors keyPressed for the held-key flags; Escape and the function keys have no release
        // action.
        int keyCode = keyEvent.getKeyCode();

        switch (keyCode) {
        case KeyEvent.VK_ENTER:   { enterKeyDown = false; break; }
        // Most cases return at once; the only other path, through Enter, also ends the method.
        case KeyEvent.VK_SHIFT:   { shiftKeyDown = false; return; }
        case KeyEvent.VK_CONTROL: { ctrlKeyDown  = false; return; }
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_Z:
        case KeyEvent.VK_NUMPAD4: {
                leftKeyDown = false;
                return;
            }
        case KeyEvent.VK_UP:
        case KeyEvent.VK_SEMICOLON:
        case KeyEvent.VK_F:
        case KeyEvent.VK_K:
        case KeyEvent.VK_L:
        case KeyEvent.VK_NUMPAD8:
        case 186:
        case KeyEvent.VK_BACK_QUOTE:
        case KeyEvent.VK_QUOTE: {
                upKeyDown = false;
                return;
            }
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_X:
        case KeyEvent.VK_NUMPAD6: {
                rightKeyDown = false;
                return;
            }
        case KeyEvent.VK_DOWN:
        case KeyEvent.VK_COMMA:
        case KeyEvent.VK_PERIOD:
        case KeyEvent.VK_SLASH:
        case KeyEvent.VK_C:
        case KeyEvent.VK_M:
        case KeyEvent.VK_NUMPAD2:
        case KeyEvent.VK_DIVIDE:
        case 188:
        case 190:
        case 191: {
                downKeyDown = false;
                return;
            }
        }

    }

 
    /**
     * Presses, releases and clicks on a panel with this listener all return focus to the game
     * canvas; entering and exiting do not.
     */
    public void mouseReleased(MouseEvent event) {
        Check.check(event);
        focusGame();
    }

    public void mousePressed(MouseEvent event) {
        Check.check(event);
        focusGame();
    }

    public void mouseClicked(MouseEvent event) {
        Check.check(event);
        focusGame();
    }

    public void mouseEntered(MouseEvent event) {
        Check.check(event);
    }

    public void mouseExited(MouseEvent event) {
        Check.check(event);
    }

    public static void noOp() {
    }

    public static void setResetEnabled(boolean enabled) {
        // Needs setupUi to have created the button.
        resetButton.setEnabled(enabled);
    }

    public static void updateStepEnabled() {
        stepButton.setEnabled(Game.stepping);
    }


    // Return the existing AdvertCanvas, or create if necessary.
    public static AdvertCanvas getAdvertCanvas() {
        // Created once and shared from then on, so setupUi and showAdvert use the same canvas.
        if( advertCanvas==null ) {
            advertCanvas = new AdvertCanvas();
        }
        return advertCanvas;
    }
    
}
