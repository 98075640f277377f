/*
 * Empty marker; kinds are compared by identity, as with Creature.chaseKind.
 */
package torsatec.creatures.base;

public class CreatureKind
{
}
