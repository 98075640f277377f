package torsatec.objects;

import torsatec.objects.properties.App;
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
public ObjectDef(String name,App app){
// Each definition gets its own mask, which then takes its values from app.
properties=new PropertyMask();
new ImageList();
properties.replace(app);
}
}
