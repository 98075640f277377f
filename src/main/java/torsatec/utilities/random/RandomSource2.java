package torsatec.utilities.random;

/**
 * A second, independent random sequence.
 */
public class RandomSource2 extends RandomSource
{
}
