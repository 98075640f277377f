package torsatec.utilities.random;

import java.util.Random;

public class RandomSource
{
    Random random = new Random();

    public int nextInt()
    {
        return random.nextInt();
    }

    /**
     * A value from 0 to n - 1; 0 when n is 0 or less.
     */
    public int nextInt(int n)
    {
        return n > 0 ? random.nextInt(n) : 0;
    }

    public int next(int n)
    {
        return nextInt(n);
    }
}
