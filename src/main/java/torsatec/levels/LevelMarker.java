/*
 * Empty interface with no members, implemented by Level and LevelWriter as a shared type.
 */
package torsatec.levels;

public interface LevelMarker {
}
