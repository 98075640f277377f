package torsatec;

import java.applet.Applet;
import java.awt.BorderLayout;

/**
 * Hosts a Game component inside a browser applet; main() instead opens Game in its own window.
 */
public final class Run extends Applet
{
    public Run()
    {
    }

    public void start()
    {
        setLayout(new BorderLayout());

        Game game = new Game();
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

    public static void main(String args[])
    {
        Game.launchWindow(args);
    }
}
