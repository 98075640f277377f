package torsatec.map;

import torsatec.levels.Level;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyConstants;
import torsatec.repton.SessionManager;
import torsatec.utilities.StringUtil;
import torsatec.utilities.log.Logger;
import torsatec.utilities.random.RandomSource;

public class MapLoader {
    public static RandomSource random = new RandomSource();

    public static TileGrid grid;

    public static void loadMapLayers(final String str) {
        String s;
        if ((s = StringUtil.extractBetween(str, "Foreground\n", "\n\n")) != null)
            setUpForeground(s);
        if ((s = StringUtil.extractBetween(str, "Background\n", "\n\n")) != null)
            setUpBackground(s);
        if ((s = StringUtil.extractBetween(str, "Underground\n", "\n\n")) != null)
            setUpUnderground(s);
    }

    public static void setUpForeground(final String str) {
        if (str == null)
            return;
        char c = 0;
        int i = 0;
        int j = 0;
        final int k;
        int l;
        if ((k = str.length()) > 0) {
            l = 0;
            do {
                char ch;
                if ((ch = str.charAt(l++)) >= ' ')
                    if ((c = mapCharToForeground(ch)) >= 0)
                        grid.cells[j++][i] = c;
                    else
                        Logger.log("Problem in setUpForeground at(" + j + "," + i + ").");
                else if (ch == '\n') {
                    if (j < grid.width)
                        do
                            grid.cells[j++][i] = c;
                        while (j < grid.width);
                    i++;
                    j = 0;
                }
            } while (l < k);
            if (j < grid.width)
                do
                    grid.cells[j++][i] = c;
                while (j < grid.width);
        }
    }

    public static void setUpBackground(final String str) {
        char c = 0;
        int i = 0;
        int j = 0;
        char ch;
        final int k;
        int l;
        if (str != null && (k = str.length()) > 0) {
            l = 0;
            do {
                if ((ch = str.charAt(l++)) >= ' ') {
                    if ((c = backgroundFromChar(ch)) > 16 << ObjectCatalog.lowShift)
                        c = 0;
                    if (c >= 0) {
                        grid.cells[j][i] = (char) (grid.cells[j][i] & ObjectCatalog.lowMask | c);
                        j++;
                    }
                    else
                        Logger.log("Problem in setUpBackground at(" + j + "," + i + ").");
                }
                else if (ch == '\n') {
                    if (j < grid.width)
                        do {
                            grid.cells[j][i] = (char) (grid.cells[j][i] & ObjectCatalog.lowMask | c);
                            j++;
                        } while (j < grid.width);
                    i++;
                    j = 0;
                }
            } while (l < k);
            if (j < grid.width)
                do {
                    grid.cells[j][i] = (char) (grid.cells[j][i] & ObjectCatalog.lowMask | c);
                    j++;
                } while (j < grid.width);
        }
    }

    public static void setUpUnderground(final String str) {
        if (str == null)
            return;
        char c = 0;
        int i = 0;
        int j = 0;
        final int k;
        int l;
        if ((k = str.length()) > 0) {
            l = 0;
            do {
                char ch;
                if ((ch = str.charAt(l++)) >= ' ') {
                    c = (char) (ch != '+' ? 0 : 0x8000);
                    grid.cells[j][i] = (char) (grid.cells[j][i] & ObjectCatalog.complementKey | c);
                    j++;
                }
                else if (ch == '\n') {
                    if (j < grid.width)
                        do {
                            grid.cells[j][i] = (char) (grid.cells[j][i] & ObjectCatalog.complementKey | c);
                            j++;
                        } while (j < grid.width);
                    i++;
                    j = 0;
                }
            } while (l < k);
            if (j < grid.width)
                do {
                    grid.cells[j][i] = (char) (grid.cells[j][i] & ObjectCatalog.complementKey | c);
                    j++;
                } while (j < grid.width);
        }
    }

    public static char mapCharToForeground(final char ch) {
        if (ch == '$')
            return 15;
        if (ch == '0')
            return (char) (16 + random.nextInt(12));
        if (ch == '8')
            return (char) (29 + random.nextInt(13));
        if (ch == '!')
            return 147;
        if (ch == '%')
            return 164;
        final char c = (char) (ch - '@' + 42);
        if (c <= 210)
            return c;
        else
            return 210;
    }

    public static char foregroundToChar(final char ch) {
        char c;
        if (ch >= '\u0000' && ch <= '\u000f')
            c = 36;
        else if (ch >= '\020' && ch <= '\033')
            c = 48;
        else if (ch >= '\035' && ch <= ')')
            c = 56;
        else if (ch == '\223')
            c = 33;
        else if (ch == '\244')
            c = 37;
        else
            c = (char) (ch - 42 + 64);
        return c;
    }

    public static char backgroundFromChar(final char ch) {
        final char offset;
        if ((offset = (char) (ch - 64)) < 16)
            return (char) (offset << ObjectCatalog.lowShift);
        else
            return 0;
    }

    public static char backgroundToChar(final char ch) {
        return (char) ((ch >>> ObjectCatalog.lowShift) + 64);
    }

    public static void addFlaggedObjects() {
        final int i = grid.allocatedWidth;
        final int j = grid.allocatedHeight;
        final Level level = SessionManager.sessions[0].level.currentLevel;
        int k = j;
        while (--k >= 0) {
            int l = i;
            while (--l >= 0)
                if (ObjectCatalog.getPropertySet(grid.getType(l, k)).containsAll(PropertyConstants.mobile))
                    level.boulders.spawnAt(l, k);
        }

    }

    public static void updateEarthEdges() {
        final int i = grid.allocatedWidth;
        final int j = grid.allocatedHeight;
        int l = i;
        while (--l >= 0) {
            int i1 = j;
            while (--i1 >= 0) {
                char type;
                if (ObjectCatalog.getPropertySet(type = grid.getType(l, i1)).containsAll(PropertyConstants.earthy)) {
                    char c = '\0';
                    if (ObjectCatalog.getPropertySet(grid.getType(l, i1 - 1)).containsNone(PropertyConstants.earthfriendS))
                        c |= 1;
                    if (ObjectCatalog.getPropertySet(grid.getType(l + 1, i1)).containsNone(PropertyConstants.earthfriendW))
                        c |= 2;
                    if (ObjectCatalog.getPropertySet(grid.getType(l, i1 + 1)).containsNone(PropertyConstants.earthfriendN))
                        c |= 4;
                    if (ObjectCatalog.getPropertySet(grid.getType(l - 1, i1)).containsNone(PropertyConstants.earthfriendE))
                        c |= 8;
                    if (type != c)
                        grid.setType(l, i1, c);
                }
            }
        }

    }
}
