/*
 * The first test starts play, opens the Options window through its button and sets each control
 * with choose, checking the static field each one drives. Choosing 32x32 waits until the board
 * zoom reaches 32 and no overlay is active, checks that sprites and catalog images were rebuilt at
 * that width, and waits for play to resume. The second test calls ImageOps directly on tiny
 * PixelImages, with no game running.
 */
package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.junit.Test;

import torsatec.gui.OptionsApplet;
import torsatec.images.ImageOps;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.objects.ObjectCatalog;
import torsatec.renderer.Renderer;

/**
 * Job 16: the Options window's controls each take effect; Size rescales the board.
 */
public class OptionsTest extends GameTestSupport
{
    @Test
    public void eachOptionTakesEffect()
    {
        startPlay();
        click("Options");
        boolean shown = false;
        Frame[] frames = Frame.getFrames();
        for(int i = 0; i < frames.length; i++)
            shown |= "Torsatec options".equals(frames[i].getTitle()) && frames[i].isShowing();
        assertTrue("the options window", shown);

        choose("Double buffer", true);
        // Polled rather than asserted at once, so the flag may be set some time after the checkbox
        // event.
        waitFor("double buffering", new Condition() { public boolean holds() { return Renderer.drawingLocked; } });
        choose("Lazy scroll", true);
        assertFalse(Game.lockedScroll);
        choose("Sound", false);
        assertFalse(Game.soundEffectsOn);
        // choose sets the checkbox state before firing the listeners, so this checks that no
        // listener set it back.
        assertFalse(OptionsApplet.soundCheckbox.getState());
        choose("10", true);
        assertEquals(10, FrameTimer.extraDelay);

        choose("32x32", true);
        // The zoom alone is not enough: Renderer.active must also be false before the images are
        // checked.
        waitFor("the board at 32", new Condition() { public boolean holds() { return Game.board.zoom == 32 && !Renderer.active; } });
        assertEquals(32, SpriteLibrary.reptonImage0.getWidth(null));
        assertEquals(32, ObjectCatalog.getImage('K').getWidth(null));
        // Leaves the game in play again before the test ends.
        waitForPlay();
    }

    /**
     * What Size rebuilds goes through ImageOps: a smooth shrink keeps a half-transparent pixel's
     * colour, a tint keeps its alpha, and a scale of the height alone changes the height.
     */
    @Test
    public void imagesKeepTheirColourAndAlphaWhenScaledAndTinted()
    {
        // Four equal pixels with alpha 0x80 and full red, so any average of them is the same
        // pixel.
        int[] red = { 0x80ff0000, 0x80ff0000, 0x80ff0000, 0x80ff0000 };
        assertEquals(0x80ff0000, ImageOps.scale(new PixelImage(red, 2, 2), 512, 512).getPixel(0, 0));
        // The expected red drops from 0xff to 0x7f while the alpha 0x80 stays the same.
        assertEquals(0x807f0000, ImageOps.scaleChannels(new PixelImage(new int[] { 0x80ff0000 }, 1, 1), 0xff808080).getPixel(0, 0));
        // Only the first size argument differs from the first call, and the expected height is 1
        // of the source's 2.
        assertEquals(1, ImageOps.scale(new PixelImage(red, 2, 2), 1024, 512).height);
    }
}
