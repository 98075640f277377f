package torsatec.objects.named;

import torsatec.objects.ObjectCatalog;

/**
 * The name of every object code 0 to 210. Level files use these names as keys in their Objects
 * and Properties sections, so each name is unique and none is the end of another.
 */
public class ObjectNames {

	/** The eight shapes cut from one texture, in code order: rounded corners, then inner ones. */
	static final String[] CORNERS = { "Corner SE", "Corner SW", "Corner NE", "Corner NW",
			"Inner NW", "Inner NE", "Inner SW", "Inner SE" };

	/**
	 * Fills every catalogue slot with a plain named object. PropertyRegistry.registerAll calls
	 * this first; the special items it puts in place afterwards keep these names.
	 */
	public static void registerLabels() {
		final String[] names = new String[211];
		for (int i = 0; i < 16; i++) {
			names[i] = "Earth(" + i + ")";
			names[80 + i] = "Fungus(" + i + ")";
		}
		for (int i = 0; i < 13; i++) {
			names[29 + i] = "Boulder(" + i + ")";
			names[49 + i] = "Rock Layer(" + i + ")";
		}
		for (int i = 0; i < 12; i++) {
			names[16 + i] = "Fir(" + i + ")";
		}
		for (int i = 0; i < 8; i++) {
			names[(i < 4 ? 45 : 92) + i] = "Wall " + CORNERS[i];
			names[168 + i] = "Metal " + CORNERS[i];
			names[176 + i] = "Wood " + CORNERS[i];
			names[124 + i] = "Wall Curve(" + i + ")";
		}
		for (int i = 0; i < 6; i++) {
			names[192 + i] = "Gem(" + i + ")";
		}
		for (int i = 0; i < 4; i++) {
			names[104 + i] = "Tunnel(" + i + ")";
			names[204 + i] = "Hazard(" + i + ")";
		}
		run(names, 42, "Space", "Transporter", "Wall");
		run(names, 62, "Wood", "Rock");
		run(names, 70, "Beehive");
		run(names, 73, "Item");
		run(names, 75, "Diamond");
		run(names, 77, "Magic");
		run(names, 120, "Wall Half N", "Wall Half E", "Wall Half S", "Wall Half W");
		run(names, 132, "Metal");
		run(names, 134, "Spider Egg", "Frog Egg", "Spirit Egg", "Ladybird Egg", "Key", "Key Box",
				"Safe", "Sound Alt", "Explosion Trigger", "Sound Default", "Hidden Switch",
				"Wasp Nest", "Placer", "Cage");
		run(names, 149, "Gate", "Snake NW", "Snake NE", "Snake SW", "Snake SE", "Snake H", "Snake V",
				"Spread Switch", "Coin B", "Coin C", "Coin A", "Lock Switch", "Release Switch");
		run(names, 164, "Wall Notch S", "Wall Notch W", "Wall Notch N", "Wall Notch E");
		run(names, 184, "Lava");
		run(names, 189, "Trailer Egg", "Monster Egg");
		run(names, 202, "Virus", "Transition");
		run(names, 208, "Player", "Spore", "Smoke");
		for (int i = 0; i < 211; i++) {
			ObjectCatalog.createObject((char) i, names[i] != null ? names[i] : "Object(" + i + ")");
		}
	}

	/** Names consecutive codes, starting at first. */
	static void run(String[] names, int first, String... run) {
		System.arraycopy(run, 0, names, first, run.length);
	}
}
