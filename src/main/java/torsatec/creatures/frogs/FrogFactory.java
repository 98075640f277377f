/*
 * Builds frogs: each new Frog is added to the inherited list and returned.
 */
package torsatec.creatures.frogs;

import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.creatures.base.CreatureManager;

public class FrogFactory extends CreatureManager {

    @Override
    public Creature create(int px, int py, int spd, CreatureKind kind) {
        Frog frog = new Frog(px, py, spd, kind);
        list.add(frog);
        return frog;
    }
}
