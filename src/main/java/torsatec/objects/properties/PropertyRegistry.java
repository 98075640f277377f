/*
 * Fills and configures the shared static ObjectCatalog.catalog array. It registers labels, puts
 * behaviour subclasses into chosen slots while keeping each slot's existing name, makes codes 80
 * to 95 into Fungus items, gives every still-null slot from 0 to 210 a plain GameItem named by
 * ObjectCatalog.findNameOf, and then sets property groups per code with applyProperties. The order
 * matters: the special entries read names from objects already present, the Fungus loop runs
 * before the fill loop so the fill skips those slots, and each code passed to applyProperties is
 * below 211, so an item already sits there by then.
 */
package torsatec.objects.properties;

import torsatec.objects.GameItem;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.named.ObjectNames;

/**
 * Declared abstract and holding only a static method, so it is used through the class and never
 * instantiated.
 */
public abstract class PropertyRegistry {

	/**
	 * Takes no input and returns nothing; every effect lands in ObjectCatalog.catalog, so any code
	 * reading the catalogue must run after this.
	 */
	public static void registerAll() {

		// Runs before any slot is read, so labels it registers are in place before the toString
		// and findNameOf lookups below.
		ObjectNames.registerLabels();
		
		// Each special entry takes its name from the object already in its slot via toString(), so
		// that slot must be non-null here or this throws NullPointerException. Only the
		// transporter gets its own flag set; the other specials use Flags.plain.
		ObjectCatalog.catalog['+'] = new Transporter ('+' , 
			ObjectCatalog.catalog['+'].toString(), 
			new PropertyGroup(Flags.pushable, Flags.cursor, Flags.overlay, Flags.editable));

		// The right-hand side is evaluated before the store, so toString reads the old object in
		// the slot, and the new object carries that name.
		ObjectCatalog.catalog['\u008e'] = new BigExplosionTrigger('\u008e', 
			ObjectCatalog.catalog['\u008e'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u008d'] = new TearingSound('\u008d', 
			ObjectCatalog.catalog['\u008d'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u008f'] = new ClinkSound('\u008f', 
			ObjectCatalog.catalog['\u008f'].toString(), 
				Flags.plain);

		// Pickup scores go through collectDiamond: 'K' adds 5, 'M' adds 3, and each coin code
		// below adds 1.
		ObjectCatalog.catalog['K'] = new DiamondPickup('K', 
			ObjectCatalog.catalog['K'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u008a'] = new Key('\u008a', 
			ObjectCatalog.catalog['\u008a'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['M'] = new MagicPickup('M', 
			ObjectCatalog.catalog['M'].toString(), 
				Flags.plain);

		// The 'I' item only plays a sound and adds nothing to the score.
		ObjectCatalog.catalog['I'] = new ItemPickup('I', 
			ObjectCatalog.catalog['I'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u009c'] = new SpreadSwitch('\u009c', 
			ObjectCatalog.catalog['\u009c'].toString(), 
				Flags.plain);

		// The three coin classes behave alike, each checking coordinates and scoring 1, so which
		// class sits at which of these three codes makes no difference to the score.
		ObjectCatalog.catalog['\u009d'] = new CoinPickupB('\u009d', 
			ObjectCatalog.catalog['\u009d'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u009e'] = new CoinPickupC('\u009e', 
			ObjectCatalog.catalog['\u009e'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u009f'] = new CoinPickupA('\u009f', 
			ObjectCatalog.catalog['\u009f'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u00a0'] = new LockSwitch('\u00a0', 
			ObjectCatalog.catalog['\u00a0'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u00a1'] = new ReleaseSwitch('\u00a1', 
			ObjectCatalog.catalog['\u00a1'].toString(), 
				Flags.plain);

		// SpiderEgg and FrogEgg accept an entering rock and spawn one chasing creature and shards
		// at its position; they differ only in the creature list and the spawn value, 8 against
		// 16.
		ObjectCatalog.catalog['\u0086'] = new SpiderEgg('\u0086', 
			ObjectCatalog.catalog['\u0086'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u0089'] = new LadybirdEgg('\u0089', 
			ObjectCatalog.catalog['\u0089'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u0087'] = new FrogEgg('\u0087', 
			ObjectCatalog.catalog['\u0087'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u00bd'] = new TrailerEgg('\u00bd', 
			ObjectCatalog.catalog['\u00bd'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u00be'] = new MonsterEgg('\u00be',
			ObjectCatalog.catalog['\u00be'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u0088'] = new SpiritEgg('\u0088', 
			ObjectCatalog.catalog['\u0088'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u0092'] = new PlaceNearestTile('\u0092', 
			ObjectCatalog.catalog['\u0092'].toString(), 
				Flags.plain);

		// Beehive and WaspNest each spawn six creatures in a ring from ry - 30 to ry; the hive
		// spans rx to rx + 32 and the nest rx + 8 to rx + 24.
		ObjectCatalog.catalog['F'] = new Beehive('F',
			ObjectCatalog.catalog['F'].toString(), 
				Flags.plain);

		ObjectCatalog.catalog['\u0091'] = new WaspNest('\u0091', 
			ObjectCatalog.catalog['\u0091'].toString(), 
				Flags.plain);

		// codes 80 to 95 become Fungus(0) to Fungus(15)
		for (int i = 96; --i >= 80; ) {
			// Only Fungus(0), code 80, gets Flags.plain in place of Flags.autonomous; for example,
			// i = 83 is named Fungus(3) and is autonomous.
			ObjectCatalog.catalog[i] = new GameItem(
					(char) i, 
					"Fungus(" + (i - 80) + ")",
					new PropertyGroup(Flags.pushable, Flags.growing, Flags.diggable, Flags.mineable, i == 80? Flags.plain : Flags.autonomous));
		}

		// every code still empty gets a plain item under its catalogue name
		for (int i = 211; --i >= 0; ) {
			// Pre-decrement makes i run 210 down to 0, so code 211 and above are never filled
			// here; slots already holding a special or Fungus item are kept as they are.
			if (ObjectCatalog.catalog[i] == null) {
				final String name = ObjectCatalog.findNameOf((char) i);
				ObjectCatalog.catalog[i] = new GameItem((char) i, name, new PropertyGroup());
			}
		}

		// '*' gets Flags.wall alone, with none of the block graphic flag used by the next group.
		ObjectCatalog.applyProperties('*', Flags.wall);

		// One shared group object, reused by each of the eight block codes below.
		final PropertyGroup blockGraphic = Flags.blockGraphic;

		ObjectCatalog.applyProperties('\u00cb', new PropertyGroup(Flags.solid, blockGraphic));
		ObjectCatalog.applyProperties('\u00d0', new PropertyGroup(Flags.solid, Flags.hollow, blockGraphic));
		ObjectCatalog.applyProperties('\u00d1', new PropertyGroup(Flags.diggable, Flags.growing, blockGraphic));
		ObjectCatalog.applyProperties('\u00d2', new PropertyGroup(Flags.wall, Flags.diggable, blockGraphic));
		ObjectCatalog.applyProperties('\u00cc', new PropertyGroup(Flags.solid, blockGraphic));
		ObjectCatalog.applyProperties('\u00cd', new PropertyGroup(Flags.solid, blockGraphic));
		ObjectCatalog.applyProperties('\u00ce', new PropertyGroup(Flags.solid, blockGraphic));
		ObjectCatalog.applyProperties('\u00cf', new PropertyGroup(Flags.solid, blockGraphic));

		// Five codes share portrait and overlay, each with its own new group.
		ObjectCatalog.applyProperties(',', new PropertyGroup(Flags.portrait , Flags.overlay));
		ObjectCatalog.applyProperties('>', new PropertyGroup(Flags.portrait , Flags.overlay));
		ObjectCatalog.applyProperties('?', new PropertyGroup(Flags.portrait , Flags.overlay));
		ObjectCatalog.applyProperties('\u0085', new PropertyGroup(Flags.portrait , Flags.overlay));
		ObjectCatalog.applyProperties('\u0084', new PropertyGroup(Flags.portrait , Flags.overlay));

		// Each swing direction is paired with the earthfriend flag of the same compass point: 'z'
		// south, 'x' north, '{' west, 'y' east.
		ObjectCatalog.applyProperties('z', new PropertyGroup(Flags.solid, Flags.swingSouth, Flags.earthfriendS, Flags.steered));
		ObjectCatalog.applyProperties('x', new PropertyGroup(Flags.solid, Flags.swingNorth, Flags.earthfriendN,      Flags.steered));
		ObjectCatalog.applyProperties('{', new PropertyGroup(Flags.solid, Flags.swingWest, Flags.earthfriendW,     Flags.steered));
		ObjectCatalog.applyProperties('y', new PropertyGroup(Flags.solid, Flags.swingEast, Flags.earthfriendE,   Flags.steered));

		// Four steered solids that differ in one flag each; none of them gets a move or face flag.
		ObjectCatalog.applyProperties('\u00a6', new PropertyGroup(Flags.solid, Flags.bumpFeedback, Flags.steered));
		ObjectCatalog.applyProperties('\u00a4', new PropertyGroup(Flags.solid, Flags.bumpPlayer, Flags.steered));
		ObjectCatalog.applyProperties('\u00a7', new PropertyGroup(Flags.solid, Flags.animate, Flags.steered));
		ObjectCatalog.applyProperties('\u00a5', new PropertyGroup(Flags.solid, Flags.still, Flags.steered));
		ObjectCatalog.applyProperties('\u0080', new PropertyGroup(Flags.solid, Flags.moveDown, Flags.faceDown, Flags.steered));
		ObjectCatalog.applyProperties('\u0081', new PropertyGroup(Flags.solid, Flags.moveRight, Flags.faceRight, Flags.steered));
		ObjectCatalog.applyProperties('\u0082', new PropertyGroup(Flags.solid, Flags.moveUp, Flags.faceUp, Flags.steered));
		ObjectCatalog.applyProperties('\u0083', new PropertyGroup(Flags.solid, Flags.moveLeft, Flags.faceLeft, Flags.steered));

		ObjectCatalog.applyProperties('|', new PropertyGroup(Flags.solid, Flags.moveDown, Flags.faceDown, Flags.steered));
		ObjectCatalog.applyProperties('}', new PropertyGroup(Flags.solid, Flags.moveRight, Flags.faceRight, Flags.steered));
		ObjectCatalog.applyProperties('~', new PropertyGroup(Flags.solid, Flags.moveUp, Flags.faceUp, Flags.steered));
		ObjectCatalog.applyProperties('\u007f', new PropertyGroup(Flags.solid, Flags.moveLeft, Flags.faceLeft, Flags.steered));

		// '-' to '0' and '`' to 'c' run in another order: left, up, right, down.
		ObjectCatalog.applyProperties('-', new PropertyGroup(Flags.solid, Flags.moveLeft, Flags.faceLeft, Flags.steered));
		ObjectCatalog.applyProperties('.', new PropertyGroup(Flags.solid, Flags.moveUp, Flags.faceUp, Flags.steered));
		ObjectCatalog.applyProperties('/', new PropertyGroup(Flags.solid, Flags.moveRight, Flags.faceRight, Flags.steered));
		ObjectCatalog.applyProperties('0', new PropertyGroup(Flags.solid, Flags.moveDown, Flags.faceDown, Flags.steered));
		ObjectCatalog.applyProperties('`', new PropertyGroup(Flags.solid, Flags.moveLeft, Flags.faceLeft, Flags.steered));
		ObjectCatalog.applyProperties('a', new PropertyGroup(Flags.solid, Flags.moveUp, Flags.faceUp, Flags.steered));
		ObjectCatalog.applyProperties('b', new PropertyGroup(Flags.solid, Flags.moveRight, Flags.faceRight, Flags.steered));
		ObjectCatalog.applyProperties('c', new PropertyGroup(Flags.solid, Flags.moveDown, Flags.faceDown, Flags.steered));

		ObjectCatalog.applyProperties('\u00a8', new PropertyGroup(Flags.solid, Flags.moveLeft, Flags.faceLeft, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00a9', new PropertyGroup(Flags.solid, Flags.moveUp, Flags.faceUp, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00aa', new PropertyGroup(Flags.solid, Flags.moveRight, Flags.faceRight, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00ab', new PropertyGroup(Flags.solid, Flags.moveDown, Flags.faceDown, Flags.autonomous));

		ObjectCatalog.applyProperties('\u00ac', new PropertyGroup(Flags.solid, Flags.moveLeft, Flags.faceDown, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00ad', new PropertyGroup(Flags.solid, Flags.moveUp, Flags.faceRight, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00ae', new PropertyGroup(Flags.solid, Flags.moveRight, Flags.faceUp, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00af', new PropertyGroup(Flags.solid, Flags.moveDown, Flags.faceLeft, Flags.autonomous));

		ObjectCatalog.applyProperties('\u00b0', new PropertyGroup(Flags.solid, Flags.moveLeft, Flags.faceLeft, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00b1', new PropertyGroup(Flags.solid, Flags.moveUp, Flags.faceUp, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00b2', new PropertyGroup(Flags.solid, Flags.moveRight, Flags.faceRight, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00b3', new PropertyGroup(Flags.solid, Flags.moveDown, Flags.faceDown, Flags.autonomous));

		ObjectCatalog.applyProperties('\u00b4', new PropertyGroup(Flags.solid, Flags.moveLeft, Flags.faceDown, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00b5', new PropertyGroup(Flags.solid, Flags.moveUp, Flags.faceRight, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00b6', new PropertyGroup(Flags.solid, Flags.moveRight, Flags.faceUp, Flags.autonomous));
		ObjectCatalog.applyProperties('\u00b7', new PropertyGroup(Flags.solid, Flags.moveDown, Flags.faceLeft, Flags.autonomous));

		// These four carry neither steered nor autonomous, like '1' to '4' further down, so they
		// get only solid and direction flags.
		ObjectCatalog.applyProperties('\u00b9', new PropertyGroup(Flags.solid, Flags.moveLeft, Flags.faceLeft));
		ObjectCatalog.applyProperties('\u00ba', new PropertyGroup(Flags.solid, Flags.moveUp, Flags.faceUp));
		ObjectCatalog.applyProperties('\u00bb', new PropertyGroup(Flags.solid, Flags.moveRight, Flags.faceRight));
		ObjectCatalog.applyProperties('\u00bc', new PropertyGroup(Flags.solid, Flags.moveDown, Flags.faceDown));

		ObjectCatalog.applyProperties('\u008c', Flags.plain);
		ObjectCatalog.applyProperties('\u0093', Flags.plain);

		ObjectCatalog.applyProperties('\u0096', new PropertyGroup(Flags.solid, Flags.pushable));
		ObjectCatalog.applyProperties('\u0097', new PropertyGroup(Flags.solid, Flags.pushable));
		ObjectCatalog.applyProperties('\u0098', new PropertyGroup(Flags.solid, Flags.pushable));
		ObjectCatalog.applyProperties('\u0099', new PropertyGroup(Flags.solid, Flags.pushable));
		ObjectCatalog.applyProperties('\u009a', new PropertyGroup(Flags.solid, Flags.pushable));
		ObjectCatalog.applyProperties('\u009b', new PropertyGroup(Flags.solid, Flags.pushable));

		ObjectCatalog.applyProperties('1', new PropertyGroup(Flags.solid, Flags.moveLeft, Flags.faceLeft));
		ObjectCatalog.applyProperties('2', new PropertyGroup(Flags.solid, Flags.moveUp, Flags.faceUp));
		ObjectCatalog.applyProperties('3', new PropertyGroup(Flags.solid, Flags.moveRight, Flags.faceRight));
		ObjectCatalog.applyProperties('4', new PropertyGroup(Flags.solid, Flags.moveDown, Flags.faceDown));

		// Codes '5' to '<', 53 to 60, are solid and growing.
		ObjectCatalog.applyProperties('5', new PropertyGroup(Flags.solid, Flags.growing));
		ObjectCatalog.applyProperties('6', new PropertyGroup(Flags.solid, Flags.growing));
		ObjectCatalog.applyProperties('7', new PropertyGroup(Flags.solid, Flags.growing));
		ObjectCatalog.applyProperties('8', new PropertyGroup(Flags.solid, Flags.growing));
		ObjectCatalog.applyProperties('9', new PropertyGroup(Flags.solid, Flags.growing));
		ObjectCatalog.applyProperties(':', new PropertyGroup(Flags.solid, Flags.growing));
		ObjectCatalog.applyProperties(';', new PropertyGroup(Flags.solid, Flags.growing));
		ObjectCatalog.applyProperties('<', new PropertyGroup(Flags.solid, Flags.growing));
		ObjectCatalog.applyProperties('<', new PropertyGroup(Flags.solid, Flags.growing));

		ObjectCatalog.applyProperties('\u0095', Flags.plain);
		ObjectCatalog.applyProperties('\u00c6', Flags.plain);
		ObjectCatalog.applyProperties('\u00c7', Flags.plain);
		ObjectCatalog.applyProperties('\u00c8', Flags.plain);
		ObjectCatalog.applyProperties('w', Flags.plain);
		ObjectCatalog.applyProperties('D', Flags.plain);
		ObjectCatalog.applyProperties('\u00c9', Flags.plain);
		ObjectCatalog.applyProperties('E', Flags.plain);
		ObjectCatalog.applyProperties('L', Flags.plain);
		ObjectCatalog.applyProperties('\u00c0', Flags.plain);
		ObjectCatalog.applyProperties('\u00c1', Flags.plain);
		ObjectCatalog.applyProperties('\u00c2', Flags.plain);
		ObjectCatalog.applyProperties('\u00c3', Flags.plain);
		ObjectCatalog.applyProperties('\u00c4', Flags.plain);
		ObjectCatalog.applyProperties('\u00c5', Flags.plain);
		ObjectCatalog.applyProperties('\u00a2', Flags.plain);
		ObjectCatalog.applyProperties('\u00a3', Flags.plain);
		ObjectCatalog.applyProperties('@', Flags.plain);
		ObjectCatalog.applyProperties('A', Flags.plain);
		ObjectCatalog.applyProperties('\u0090', Flags.plain);
		ObjectCatalog.applyProperties('\u008b', Flags.plain);

		ObjectCatalog.applyProperties('\u008a', Flags.plain);
		ObjectCatalog.applyProperties('B', Flags.plain);
		ObjectCatalog.applyProperties('C', Flags.plain);
		ObjectCatalog.applyProperties('\u00bf', Flags.plain);
		ObjectCatalog.applyProperties('\u00ca', Flags.plain);
		ObjectCatalog.applyProperties('H', Flags.plain);
		ObjectCatalog.applyProperties('G', Flags.plain);
		// '=' is the one entry in this run that is not plain: it is solid and a gate.
		ObjectCatalog.applyProperties('=', new PropertyGroup(Flags.solid, Flags.gate));
		ObjectCatalog.applyProperties('N', Flags.plain);
		ObjectCatalog.applyProperties('\u0094', Flags.plain);
		ObjectCatalog.applyProperties('O', Flags.plain);
		ObjectCatalog.applyProperties('J', Flags.plain);

		ObjectCatalog.applyProperties('\u00b8',
				new PropertyGroup(Flags.diggable, Flags.pushable, Flags.mineable));

		// Every lowercase letter from 'd' to 'v' is set plain here, listed out of alphabetical
		// order.
		ObjectCatalog.applyProperties('h', Flags.plain);
		ObjectCatalog.applyProperties('i', Flags.plain);
		ObjectCatalog.applyProperties('j', Flags.plain);
		ObjectCatalog.applyProperties('k', Flags.plain);
		ObjectCatalog.applyProperties('l', Flags.plain);
		ObjectCatalog.applyProperties('m', Flags.plain);
		ObjectCatalog.applyProperties('o', Flags.plain);
		ObjectCatalog.applyProperties('n', Flags.plain);
		ObjectCatalog.applyProperties('q', Flags.plain);
		ObjectCatalog.applyProperties('p', Flags.plain);
		ObjectCatalog.applyProperties('t', Flags.plain);
		ObjectCatalog.applyProperties('u', Flags.plain);
		ObjectCatalog.applyProperties('s', Flags.plain);
		ObjectCatalog.applyProperties('r', Flags.plain);
		ObjectCatalog.applyProperties('v', Flags.plain);
		ObjectCatalog.applyProperties('d', Flags.plain);
		ObjectCatalog.applyProperties('f', Flags.plain);
		ObjectCatalog.applyProperties('g', Flags.plain);
		ObjectCatalog.applyProperties('e', Flags.plain);

		// Base group for codes 0 to 15; the loop wraps it in a new group per code to add
		// autonomous.
		final PropertyGroup fungusprops = new PropertyGroup(Flags.growing, Flags.spreading, Flags.lethal, Flags.editable);

		// With pre-decrement, i runs 15 down to 1, so codes 1 to 15 are autonomous while code 0
		// gets the base group alone on the next line, the same split as Fungus(0) against
		// Fungus(1) to Fungus(15).
		for (int i = 16; --i > 0; ) {
			ObjectCatalog.applyProperties((char) i, new PropertyGroup(fungusprops, Flags.autonomous));
		}
		ObjectCatalog.applyProperties('\0', fungusprops);

		// i runs 27 down to 16, so codes 16 to 27 get timer, cycling and interval.
		for (int i = 28; --i >= 16; ) {
			ObjectCatalog.applyProperties((char) i, new PropertyGroup(Flags.timer, Flags.cycling, Flags.interval));
		}

		// i runs 41 down to 29, so codes 29 to 41 become markers; code 28 is set by neither this
		// loop nor the previous one.
		for (int i = 42; --i >= 29; ) {
			ObjectCatalog.applyProperties((char) i, Flags.marker);
		}
	}
}
