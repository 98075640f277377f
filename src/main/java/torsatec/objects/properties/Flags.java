package torsatec.objects.properties;

/**
 * The property sets that PropertyRegistry gives the objects: plain is the empty set; a name
 * that PropertyConstants also holds is the same property.
 */
public class Flags
{
    public static final App plain = new App();
    public static final App animate = new App(new Property("animate"));
    public static final App autonomous = new App(new Property("autonomous"));
    public static final App blockGraphic = new App(new Property("blockGraphic"));
    public static final App bumpFeedback = new App(new Property("bumpFeedback"));
    public static final App bumpPlayer = new App(new Property("bumpPlayer"));
    public static final App cursor = new App(new Property("cursor"));
    public static final App cycling = new App(new Property("cycling"));
    public static final App diggable = new App(new Property("diggable"));
    public static final App earthfriendE = new App(PropertyConstants.earthfriendE);
    public static final App earthfriendN = new App(PropertyConstants.earthfriendN);
    public static final App earthfriendS = new App(PropertyConstants.earthfriendS);
    public static final App earthfriendW = new App(PropertyConstants.earthfriendW);
    public static final App editable = new App(new Property("editable"));
    public static final App faceDown = new App(new Property("faceDown"));
    public static final App faceLeft = new App(new Property("faceLeft"));
    public static final App faceRight = new App(new Property("faceRight"));
    public static final App faceUp = new App(new Property("faceUp"));
    public static final App gate = new App(new Property("gate"));
    public static final App growing = new App(new Property("growing"));
    public static final App hollow = new App(new Property("hollow"));
    public static final App interval = new App(new Property("interval"));
    public static final App lethal = new App(new Property("lethal"));
    public static final App marker = new App(new Property("marker"));
    public static final App mineable = new App(new Property("mineable"));
    public static final App moveDown = new App(new Property("moveDown"));
    public static final App moveLeft = new App(new Property("moveLeft"));
    public static final App moveRight = new App(new Property("moveRight"));
    public static final App moveUp = new App(new Property("moveUp"));
    public static final App overlay = new App(new Property("overlay"));
    public static final App portrait = new App(new Property("portrait"));
    public static final App pushable = new App(PropertyConstants.pushable);
    public static final App solid = new App(new Property("solid"));
    public static final App spreading = new App(new Property("spreading"));
    public static final App steered = new App(new Property("steered"));
    public static final App still = new App(new Property("still"));
    public static final App swingEast = new App(new Property("swingEast"));
    public static final App swingNorth = new App(new Property("swingNorth"));
    public static final App swingSouth = new App(new Property("swingSouth"));
    public static final App swingWest = new App(new Property("swingWest"));
    public static final App timer = new App(new Property("timer"));
    public static final App wall = new App(PropertyConstants.wall);
}
