/*
 * Creates each Monster at the given position, speed and kind, appends it to the inherited list,
 * and returns it.
 */
package torsatec.creatures.monsters;

import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.creatures.base.CreatureManager;

public class MonsterSpawner extends CreatureManager {

    public Creature create(int x, int y, int speed, CreatureKind kind) {
        final Monster monster = new Monster(x, y, speed, kind);
        list.add(monster);
        return monster;
    }
}
