/*
 * Starts play, checks that the thud clip loaded, then types s and S and expects
 * Game.soundEffectsOn to go off and then back on. It then finds the showing frame titled Log,
 * reads the text of the first TextArea inside it, and checks that both changes were logged.
 * Finally it sets the font, size, style and colour controls through choose and checks the font and
 * foreground of that same TextArea.
 */
package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;

import org.junit.Test;

import torsatec.audio.SoundEffects;

/**
 * Jobs 17 and 19: the clips load; S turns the effects off and on and logs it in the Log window,
 * whose controls restyle the text.
 */
public class LogSoundTest extends GameTestSupport
{
    @Test
    public void theSoundKeyLogsToTheLogWindow()
    {
        startPlay();
        assertNotNull(SoundEffects.getThudClip());
        type('s');
        assertFalse(Game.soundEffectsOn);
        type('S');
        assertTrue(Game.soundEffectsOn);

        // text stays null unless a frame titled Log is showing; when several match, the last one
        // wins.
        TextArea text = null;
        Frame[] frames = Frame.getFrames();
        for(int i = 0; i < frames.length; i++)
            if("Log".equals(frames[i].getTitle()) && frames[i].isShowing())
                text = textArea(frames[i]);
        assertNotNull("the Log window", text);
        // An exact match, so nothing else may have been written to the log earlier in this JVM.
        assertEquals("Sound turned off\nSound turned on\n", text.getText());

        choose("Times", true);
        choose("30", true);
        // Passing false clears the Bold checkbox, so the expected font is TimesRoman, italic only,
        // size 30.
        choose("Bold", false);
        choose("Italic", true);
        choose("red", true);
        assertEquals(new Font("TimesRoman", Font.ITALIC, 30), text.getFont());
        assertEquals(Color.red, text.getForeground());
    }

    static TextArea textArea(Container container)
    {
        Component[] components = container.getComponents();
        for(int i = 0; i < components.length; i++)
        {
            if(components[i] instanceof TextArea)
                return (TextArea)components[i];
            // Searches depth first and returns the first TextArea found; a nested container that
            // holds one is searched twice, once to test it and once to return.
            if(components[i] instanceof Container && textArea((Container)components[i]) != null)
                return textArea((Container)components[i]);
        }
        return null;
    }
}
