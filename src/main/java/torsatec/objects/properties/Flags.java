/*
 * Builds the single-property groups that objects are tagged with, each holding one bit. Those
 * built with new Property register a fresh property in Property.all, while those built from a
 * PropertyConstants field reuse that field's bit. The groups are shared static objects, so calling
 * add, remove or clear on one changes it for every holder of the reference.
 */
package torsatec.objects.properties;

/**
 * The property sets that PropertyRegistry gives the objects: plain is the empty set; a name
 * that PropertyConstants also holds is the same property.
 */
public class Flags
{
    /**
     * Holds no bits, so containsAll(plain) and containsNone(plain) are both true for any mask.
     */
    public static final PropertyGroup plain = new PropertyGroup();
    /**
     * Creating the Property appends it to Property.all and gives it the next free bit, so its bit
     * number depends on how many properties Flags and PropertyConstants together made before it.
     */
    public static final PropertyGroup animate = new PropertyGroup(new Property("animate"));
    public static final PropertyGroup autonomous = new PropertyGroup(new Property("autonomous"));
    public static final PropertyGroup blockGraphic = new PropertyGroup(new Property("blockGraphic"));
    public static final PropertyGroup bumpFeedback = new PropertyGroup(new Property("bumpFeedback"));
    public static final PropertyGroup bumpPlayer = new PropertyGroup(new Property("bumpPlayer"));
    public static final PropertyGroup cursor = new PropertyGroup(new Property("cursor"));
    public static final PropertyGroup cycling = new PropertyGroup(new Property("cycling"));
    public static final PropertyGroup diggable = new PropertyGroup(new Property("diggable"));
    /**
     * Reading this field initializes PropertyConstants if that has not happened yet, so all of its
     * properties take their bits here, between the ones above and below. For example, if Flags
     * loads first, animate through diggable take bits 0 to 7 and ANCHORED takes bit 8.
     */
    public static final PropertyGroup earthfriendE = new PropertyGroup(PropertyConstants.earthfriendE);
    /**
     * Because the group is built from the constant, it has the same bit, so containsAll with
     * PropertyConstants.earthfriendN on an object tagged with this group is true.
     */
    public static final PropertyGroup earthfriendN = new PropertyGroup(PropertyConstants.earthfriendN);
    public static final PropertyGroup earthfriendS = new PropertyGroup(PropertyConstants.earthfriendS);
    public static final PropertyGroup earthfriendW = new PropertyGroup(PropertyConstants.earthfriendW);
    public static final PropertyGroup editable = new PropertyGroup(new Property("editable"));
    public static final PropertyGroup faceDown = new PropertyGroup(new Property("faceDown"));
    public static final PropertyGroup faceLeft = new PropertyGroup(new Property("faceLeft"));
    public static final PropertyGroup faceRight = new PropertyGroup(new Property("faceRight"));
    public static final PropertyGroup faceUp = new PropertyGroup(new Property("faceUp"));
    public static final PropertyGroup gate = new PropertyGroup(new Property("gate"));
    public static final PropertyGroup growing = new PropertyGroup(new Property("growing"));
    public static final PropertyGroup hollow = new PropertyGroup(new Property("hollow"));
    public static final PropertyGroup interval = new PropertyGroup(new Property("interval"));
    public static final PropertyGroup lethal = new PropertyGroup(new Property("lethal"));
    public static final PropertyGroup marker = new PropertyGroup(new Property("marker"));
    public static final PropertyGroup mineable = new PropertyGroup(new Property("mineable"));
    public static final PropertyGroup moveDown = new PropertyGroup(new Property("moveDown"));
    public static final PropertyGroup moveLeft = new PropertyGroup(new Property("moveLeft"));
    public static final PropertyGroup moveRight = new PropertyGroup(new Property("moveRight"));
    public static final PropertyGroup moveUp = new PropertyGroup(new Property("moveUp"));
    public static final PropertyGroup overlay = new PropertyGroup(new Property("overlay"));
    public static final PropertyGroup portrait = new PropertyGroup(new Property("portrait"));
    /**
     * Shares its bit with PropertyConstants.pushable, in the same way as the earthfriend groups.
     */
    public static final PropertyGroup pushable = new PropertyGroup(PropertyConstants.pushable);
    public static final PropertyGroup solid = new PropertyGroup(new Property("solid"));
    public static final PropertyGroup spreading = new PropertyGroup(new Property("spreading"));
    public static final PropertyGroup steered = new PropertyGroup(new Property("steered"));
    public static final PropertyGroup still = new PropertyGroup(new Property("still"));
    public static final PropertyGroup swingEast = new PropertyGroup(new Property("swingEast"));
    public static final PropertyGroup swingNorth = new PropertyGroup(new Property("swingNorth"));
    public static final PropertyGroup swingSouth = new PropertyGroup(new Property("swingSouth"));
    public static final PropertyGroup swingWest = new PropertyGroup(new Property("swingWest"));
    public static final PropertyGroup timer = new PropertyGroup(new Property("timer"));
    /**
     * Shares its bit with PropertyConstants.wall, so either one can be used to test for walls.
     */
    public static final PropertyGroup wall = new PropertyGroup(PropertyConstants.wall);
}
