package torsatec.objects.properties;

/**
 * The union of its parts.
 */
public class PropertyGroup extends PropertyMask
{
    public PropertyGroup(PropertyMask... parts)
    {
        for(int i = 0; i < parts.length; i++)
            add(parts[i]);
    }

    /**
     * The property of that name, as PropertyConstants and Flags write it.
     */
    public static PropertyGroup find(String name)
    {
        int i = Property.all.size();
        while(--i >= 0)
        {
            Property property = (Property)Property.all.elementAt(i);
            if(name.equals(property.name))
                return new PropertyGroup(property);
        }
        throw new RuntimeException(new StringBuffer("Property ").append(name).append(" not found").toString());
    }
}
