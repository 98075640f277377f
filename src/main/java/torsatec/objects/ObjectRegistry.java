package torsatec.objects;

import torsatec.images.PixelImage;
import torsatec.images.TileRenderer;
import torsatec.objects.properties.PropertyGroup;
import torsatec.objects.properties.PropertyMask;

/*
*An ObjectRegistry is an array-based collection of individual object definitions.
*@see ObjectDef
*@see ObjectCatalog
*/
public class ObjectRegistry{
/*
*The registered object definitions.
*/
public static ObjectDef[]objects;

static{
// Only codes 0 to 15 exist here, each with a fresh PropertyGroup.
objects=new ObjectDef[16];
for(int i=0;i<16;i++){
objects[i]=new ObjectDef("Background",new PropertyGroup());
}
}

public static PixelImage getImage(char objectCode){
return TileRenderer.imageSlots[objectCode];
}

public static PropertyMask getProperties(int code){
return objects[code].properties;
}

/**
 * The mask is stored by reference, so later changes to m show up here.
 */
public static void setProperties(int i,PropertyMask m){
objects[i].properties=m;
}
}
