package torsatec.objects;

import torsatec.GameTestSupport;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import torsatec.Game;
import torsatec.gui.GameControls;
import torsatec.repton.SessionManager;

/**
 * Job 5: each diamond raises the Score and lowers Need; the last of root's seven opens the gate.
 */
public class DiamondGateTest extends GameTestSupport
{
    @Test
    public void theLastDiamondOpensTheGate()
    {
        startPlay();
        assertEquals("7", GameControls.needLabel.getText().trim());
        walk("DDDDR");
        assertEquals(5, SessionManager.sessions[0].score);
        assertEquals("6", GameControls.needLabel.getText().trim());

        // Five more, then through the transporter at (2,8) to the last one, in the closed room.
        walk("UURRRRRDDDLDDRRRRRRRRRRRRUUUULLLDDLLLLLLLLLDDLLLLR");
        assertEquals("0", GameControls.needLabel.getText().trim());
        waitFor("the gate to open", new Condition() { public boolean holds() { return Game.levelMap.getType(15, 9) == '*'; } });
    }
}
