/*
 * Builds ladybirds through their package-private constructor, adds each one to the inherited list
 * and returns it.
 */
package torsatec.creatures.ladybirds;

import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.creatures.base.CreatureManager;

public class LadybirdFactory extends CreatureManager {

    @Override
    public Creature create(int px, int py, int spd, CreatureKind kind) {
        Ladybird ladybird = new Ladybird(px, py, spd, kind);
        list.add(ladybird);
        return ladybird;
    }
}
