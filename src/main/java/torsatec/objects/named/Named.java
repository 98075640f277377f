package torsatec.objects.named;

/**
 * Something with a name: its toString() gives it.
 */
public interface Named
{
    public String toString();
}
