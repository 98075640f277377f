package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;

import org.junit.Test;

import torsatec.gui.GameControls;
import torsatec.repton.SessionManager;

/**
 * Job 1: the application opens its window on the title screen over level root.
 */
public class StartApplicationTest extends GameTestSupport
{
    @Test
    public void opensTheTitleScreenOverRoot() throws Exception
    {
        startGame();
        boolean shown = false;
        Frame[] frames = Frame.getFrames();
        for(int i = 0; i < frames.length; i++)
            shown |= "Torsatec".equals(frames[i].getTitle()) && frames[i].isShowing();
        assertTrue("a Torsatec window", shown);
        assertEquals("root", Game.getCurrentLevel().levelName);
        assertEquals(Game.getCurrentLevel().nameText, GameControls.levelLabel.getText());
        assertEquals(Game.getCurrentLevel().authorText, GameControls.authorLabel.getText());
        assertEquals("TORSATEC", GameControls.passwordLabel.getText());
        // The first life is taken as the title opens.
        assertEquals("10", GameControls.livesLabel.getText());
        assertEquals(10, SessionManager.sessions[0].lives);
        assertEquals("" + 7, GameControls.needLabel.getText().trim());
        // The title covers the board, not only the strips a late layout uncovers.
        sleep(500);
        Point at = GameControls.gameCanvas.getLocationOnScreen();
        Color color = new Robot().getPixelColor(at.x + GameControls.gameCanvas.getWidth() / 2, at.y + GameControls.gameCanvas.getHeight() / 4);
        assertTrue("the title's background at the board's centre", !Color.black.equals(color));
    }
}
