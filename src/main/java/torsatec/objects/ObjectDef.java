package torsatec.objects;

import torsatec.objects.properties.PropertyGroup;
import torsatec.objects.properties.PropertyMask;

/*
*An ObjectDef holds the properties of one object.
*
*@see ObjectRegistry
*@see ObjectCatalog
*/
public class ObjectDef{
public PropertyMask properties;
/* 
*Create a new instance with the given properties.  The name is not stored.
*/
public ObjectDef(String name,PropertyGroup group){
// Each definition gets its own mask, which then takes its values from group.
properties=new PropertyMask();
new ImageList();
properties.replace(group);
}
}
