package torsatec.objects;

import torsatec.objects.named.Named;
import torsatec.objects.properties.PropertyGroup;
import torsatec.objects.properties.PropertyMask;
import torsatec.rocks.Rock;
import torsatec.utilities.Check;

/**
 * A catalog entry holding a code, a name, properties and images. The position and touch hooks do
 * nothing here.
 */
public class GameItem implements Named{
/*
*The character code assigned to this object.
*/
public char code;
/*
*The name of this object.
*/
String name;
/*
*The current set of properties relevant to this object.
*/
public PropertyMask properties=new PropertyMask();
/*
*The visual representation of this object.
*/
public ImageList imageList=new ImageList();

/*
*Create a new instance, using the given object code, descriptive name and properties.
*/
public GameItem(char code,String name,PropertyGroup group){
this.code=code;
this.name=name;
properties.replace(group);
}

public String toString(){
return name;
}

public void notifyPosition(int x,int y){
Check.unused(x);
Check.unused(y);
}

public void notifyTouch(int x,int y){
Check.unused(x);
Check.unused(y);
}

/**
 * By default no creature may enter, whatever creature is passed.
 */
public boolean canEnter(Rock creature){
Check.unused(creature);
return false;
}
}
