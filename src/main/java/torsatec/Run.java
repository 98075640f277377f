package torsatec;

import java.applet.Applet;
import java.awt.BorderLayout;

/**
 * Hosts a Game component inside a browser applet; main() instead opens Game in its own window.
 */
public final class Run extends Applet
{
    Game game;

    public Run()
    {
    }

    public void start()
    {
        setLayout(new BorderLayout());

        game = new Game();
        add(game, "Center");
        validate();
        repaint();

        // Must be set before game.start(), because setupSound hands rootApplet to SoundEffects for
        // loading clips.
        game.rootApplet = this;

        game.start();

        validate();
        repaint();
    }

    /**
     * The browser leaves the page: the game's loop ends and the game goes, so the next start()
     * builds the only one. The loop is stopped here rather than through Game.stop(), whose
     * message is handled only while the game paints.
     */
    public void stop()
    {
        Game.stopped = true;
        remove(game);
    }

    public static void main(String args[])
    {
        Game.launchWindow(args);
    }
}
