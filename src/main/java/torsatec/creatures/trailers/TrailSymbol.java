/*
 * Creature kind carrying the tile character that a wall trailer treats as passable.
 */
package torsatec.creatures.trailers;

import torsatec.creatures.base.CreatureKind;

public class TrailSymbol extends CreatureKind {
   public char symbol;

   public TrailSymbol(char symbol) {
      this.symbol = symbol;
   }
}
