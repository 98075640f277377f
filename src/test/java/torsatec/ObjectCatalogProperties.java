/*
 * Tells whether the catalogued property set of an object code includes every earthy property.
 */
package torsatec;

import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyConstants;

/**
 * Property lookups the tests share.
 */
public class ObjectCatalogProperties
{
    public static boolean earthy(char type)
    {
        return ObjectCatalog.getPropertySet(type).containsAll(PropertyConstants.earthy);
    }
}
