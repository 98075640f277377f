package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

import torsatec.levels.TextDecoder;
import torsatec.map.MapLoader;
import torsatec.map.TileGrid;
import torsatec.utilities.StringUtil;

/**
 * Job 20: Save writes the current level as a level file that loads again.
 */
public class SaveTest extends GameTestSupport
{
    @Test
    public void saveWritesALevelThatLoadsAgain() throws Exception
    {
        startPlay();
        step(java.awt.event.KeyEvent.VK_RIGHT, 2, 1);
        step(java.awt.event.KeyEvent.VK_RIGHT, 3, 1);
        final File file = File.createTempFile("saved", ".text");
        new Thread(new Runnable() { public void run() { click("Save"); } }).start();
        final FileDialog[] dialog = new FileDialog[1];
        waitFor("the file dialog", new Condition() { public boolean holds() {
            Window[] windows = Window.getWindows();
            for(int i = 0; i < windows.length; i++)
                if(windows[i] instanceof FileDialog && windows[i].isShowing())
                    dialog[0] = (FileDialog)windows[i];
            return dialog[0] != null;
        } });
        // The player takes a moment to choose the file.
        sleep(1000);
        dialog[0].setDirectory(file.getParent());
        dialog[0].setFile(file.getName());
        dialog[0].setVisible(false);
        waitFor("the level file", new Condition() { public boolean holds() { return file.length() > 0; } });
        sleep(500);

        byte[] bytes = new byte[(int)file.length()];
        FileInputStream in = new FileInputStream(file);
        in.read(bytes);
        in.close();
        String text = TextDecoder.bytesToText(bytes);
        assertEquals("Root", StringUtil.between(text, "Name: ", "\n"));
        assertNotNull(StringUtil.between(text, "Transporters", "\n\n"));
        TileGrid grid = MapLoader.grid = new TileGrid(Game.levelMap.width, Game.levelMap.height);
        MapLoader.loadMapLayers(text);
        // Cells written as one map character (all earth, all boulders) load as one of their group;
        // the busy and player codes are written as space.
        for(int x = 0; x < grid.width; x++)
            for(int y = 0; y < grid.height; y++)
                if(Game.levelMap.getType(x, y) < '\u00cb')
                    assertEquals("(" + x + "," + y + ")", MapLoader.foregroundToChar(Game.levelMap.getType(x, y)), MapLoader.foregroundToChar(grid.getType(x, y)));
    }
}
