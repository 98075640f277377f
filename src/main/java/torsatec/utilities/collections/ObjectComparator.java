/*
 * Comparison callback for ObjectList: sort swaps on negative results, removeDuplicates drops an
 * item on zero.
 */
package torsatec.utilities.collections;

public interface ObjectComparator {
    public int compare(Object A, Object B);
}
