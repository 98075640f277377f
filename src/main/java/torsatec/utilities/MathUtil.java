package torsatec.utilities;

public class MathUtil
{
    /**
     * Integer square root, rounded down; 0 for values below 1.
     */
    public static int sqrt(int value)
    {
        if(value < 1)
            return 0;
        int root = (int)Math.sqrt(value);
        // The double result can be one out for large values.
        while(root * root > value)
            root--;
        while((root + 1) * (root + 1) <= value)
            root++;
        return root;
    }
}
