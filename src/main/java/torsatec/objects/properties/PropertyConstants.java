/*
 * Creates the shared properties that game logic tests against object masks. When the class
 * initializes, each constant, in declaration order, appends itself to Property.all and claims the
 * next bit. PropertyGroup.find later matches level text against these names with a case-sensitive
 * comparison. Some names differ only by case, such as EXPLOSIVE and explosive; they are separate
 * properties with separate bits.
 */
package torsatec.objects.properties;

/**
 * The named properties that the game tests. A level's Properties lines name them as they are
 * written here.
 */
public class PropertyConstants
{
    /**
     * ANCHORED gets bit 0 only if no Property was made before this class loads. When Flags loads
     * first, its earlier properties take the lower bits, so code must not rely on a fixed bit
     * number.
     */
    public static final Property ANCHORED = new Property("ANCHORED");
    public static final Property BOUNCY = new Property("BOUNCY");
    public static final Property DAMPED = new Property("DAMPED");
    public static final Property DIG_PROOF = new Property("DIG_PROOF");
    public static final Property EDGED = new Property("EDGED");
    /**
     * String.equals in PropertyGroup.find tells EXPLOSIVE apart from explosive, so a level that
     * writes one does not set the other.
     */
    public static final Property EXPLOSIVE = new Property("EXPLOSIVE");
    public static final Property FALLS = new Property("FALLS");
    public static final Property FLOATS = new Property("FLOATS");
    /**
     * FRAGILE and fragile are likewise two properties, each with its own bit.
     */
    public static final Property FRAGILE = new Property("FRAGILE");
    public static final Property HALT = new Property("HALT");
    public static final Property HEAVY = new Property("HEAVY");
    public static final Property HEAVY_DIG_PROOF = new Property("HEAVY_DIG_PROOF");
    public static final Property NO_BOUNCE = new Property("NO_BOUNCE");
    public static final Property NO_DIGGING = new Property("NO_DIGGING");
    public static final Property NO_POP = new Property("NO_POP");
    public static final Property NO_ROLL = new Property("NO_ROLL");
    public static final Property PASSABLE = new Property("PASSABLE");
    public static final Property POP_SHIFTED = new Property("POP_SHIFTED");
    public static final Property ROLL_LEFT = new Property("ROLL_LEFT");
    public static final Property ROLL_LEFT_UP = new Property("ROLL_LEFT_UP");
    public static final Property ROLL_RIGHT = new Property("ROLL_RIGHT");
    public static final Property ROLL_RIGHT_UP = new Property("ROLL_RIGHT_UP");
    public static final Property SLIDES = new Property("SLIDES");
    public static final Property SOFT = new Property("SOFT");
    public static final Property SPREAD_DOWN = new Property("SPREAD_DOWN");
    public static final Property SPREAD_LEFT = new Property("SPREAD_LEFT");
    public static final Property SPREAD_RIGHT = new Property("SPREAD_RIGHT");
    public static final Property SPREAD_UP = new Property("SPREAD_UP");
    public static final Property TRANSFORMS = new Property("TRANSFORMS");
    public static final Property UPDATES_EDGES = new Property("UPDATES_EDGES");
    public static final Property absorber = new Property("absorber");
    public static final Property animated = new Property("animated");
    public static final Property canBeZapped = new Property("canBeZapped");
    public static final Property deadly = new Property("deadly");
    public static final Property disintegrates = new Property("disintegrates");
    public static final Property dynamicallyGenerated = new Property("dynamicallyGenerated");
    /**
     * Flags builds groups from the four earthfriend fields, pushable and wall, so those groups
     * test these same bits.
     */
    public static final Property earthfriendE = new Property("earthfriendE");
    public static final Property earthfriendN = new Property("earthfriendN");
    public static final Property earthfriendS = new Property("earthfriendS");
    public static final Property earthfriendW = new Property("earthfriendW");
    public static final Property earthy = new Property("earthy");
    public static final Property edible = new Property("edible");
    /**
     * Despite its name, this has its own set bit, unlike Flags.plain, which has none; a mask
     * holding empty is therefore not an empty mask.
     */
    public static final Property empty = new Property("empty");
    public static final Property explosive = new Property("explosive");
    /**
     * Each direction in the forceExit, noEntry, noExit and puzzleExit families is its own bit, so
     * a mask can carry any combination of directions.
     */
    public static final Property forceExitE = new Property("forceExitE");
    public static final Property forceExitN = new Property("forceExitN");
    public static final Property forceExitS = new Property("forceExitS");
    public static final Property forceExitW = new Property("forceExitW");
    public static final Property fragile = new Property("fragile");
    public static final Property frictionless = new Property("frictionless");
    public static final Property hiding = new Property("hiding");
    public static final Property hole = new Property("hole");
    public static final Property impenetrable = new Property("impenetrable");
    public static final Property light = new Property("light");
    public static final Property lockedHorizontally = new Property("lockedHorizontally");
    public static final Property lockedVertically = new Property("lockedVertically");
    public static final Property mobile = new Property("mobile");
    public static final Property noEntryE = new Property("noEntryE");
    public static final Property noEntryN = new Property("noEntryN");
    public static final Property noEntryS = new Property("noEntryS");
    public static final Property noEntryW = new Property("noEntryW");
    public static final Property noExitE = new Property("noExitE");
    public static final Property noExitN = new Property("noExitN");
    public static final Property noExitS = new Property("noExitS");
    public static final Property noExitW = new Property("noExitW");
    public static final Property opaque = new Property("opaque");
    public static final Property pushable = new Property("pushable");
    public static final Property puzzleExitE = new Property("puzzleExitE");
    public static final Property puzzleExitN = new Property("puzzleExitN");
    public static final Property puzzleExitS = new Property("puzzleExitS");
    public static final Property puzzleExitW = new Property("puzzleExitW");
    public static final Property puzzleType1 = new Property("puzzleType1");
    public static final Property puzzleType2 = new Property("puzzleType2");
    public static final Property redrawGrow = new Property("redrawGrow");
    public static final Property squashable = new Property("squashable");
    public static final Property transparent = new Property("transparent");
    public static final Property unscrubable = new Property("unscrubable");
    public static final Property wall = new Property("wall");
    /**
     * If a later Property reused one of these names, find would return that later one, because it
     * searches Property.all from the end.
     */
    public static final Property wallLikeFour = new Property("wallLikeFour");
}
