package torsatec.objects;

import java.awt.Point;

import torsatec.Game;
import torsatec.audio.SoundEffects;
import torsatec.images.PixelImage;
import torsatec.images.named.ImageRegistry;
import torsatec.images.SpriteLibrary;
import torsatec.levels.LevelList;
import torsatec.objects.properties.PropertyGroup;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.properties.PropertyMask;
import torsatec.objects.properties.PropertyRegistry;
import torsatec.repton.GameSession;
import torsatec.repton.SessionManager;
import torsatec.utilities.StringUtil;

/*
*The ObjectCatalog holds the definitions of the game tile objects, indexed by their <code>char</code> code.
*/
public class ObjectCatalog{

public static boolean loaded=false;
public static char xorKey='\u8000';
public static int highShift;
public static int lowShift;
public static char highMask;
public static char lowMask;
public static char complementLow;
public static char complementHigh;
public static char complementKey;

static{
highShift=12;
lowShift=8;
highMask=(char)((0xFFFF<<lowShift)^xorKey);
lowMask=(char)((0xFFFF^highMask)^xorKey);
complementLow=(char)(0xFFFF^lowMask);
complementHigh=(char)(0xFFFF^highMask);
complementKey=(char)(0xFFFF^xorKey);
}

/**
 * cursor holds the source position of the jump command.
 */
public static Point cursor=new Point();

public static void initTables(){
if(loaded==false){
PropertyRegistry.registerAll();
}
}

public static void loadResources(){
if(loaded==false){
ImageRegistry.rescale((Game.board.tileWidth<<10)/SpriteLibrary.tileSize);
SpriteLibrary.deriveVariants();
loaded=true;
}
}

public static void collectDiamond(int points){
GameSession session=SessionManager.sessions[0];
session.level.currentLevel.diamonds.onCollected(Game.levelMap);
session.addScore(points);
SoundEffects.playClip(SoundEffects.getScoreClip());
}

/**
*Reset the objects 0x00-0x0f and release their derived images.
*/
public static void clearEarthObjects(){
resetObject('\u0000');
for(char i='\u0001';i<='\u000f';i++){
removeImage(i);
}
SpriteLibrary.earthEdgeNorth=null;
SpriteLibrary.earthEdgeEast=null;
SpriteLibrary.earthEdgeWest=null;
SpriteLibrary.earthEdgeSouth=null;
}

public static void clearFungusObjects(){
resetObject('\u0050');
for(char i='\u0051';i<='\u005f';i++){
removeImage(i);
}
SpriteLibrary.fungusEdgeNorth=null;
SpriteLibrary.fungusEdgeEast=null;
SpriteLibrary.fungusEdgeWest=null;
SpriteLibrary.fungusEdgeSouth=null;
int i=8;
while(--i>=0){
SpriteLibrary.fungusGrowthNorth[i]=null;
SpriteLibrary.fungusGrowthWest[i]=null;
}
}

public static void clearAll(){
for(char c=0;c<211;c++){
resetObject(c);
}
}

public static void resetWalls(){
for(char c=0;c<211;c++){
if(isWall(c)){
removeImage(c);
}
}
}

/**
*Reset the <code><b>0xa8</b></code>-<code><b>0xaf</b></code> group.
*/
public static void resetMetalObjects(){
removeImage('\u00a8');
removeImage('\u00a9');
removeImage('\u00aa');
removeImage('\u00ab');
removeImage('\u00ac');
removeImage('\u00ad');
removeImage('\u00ae');
removeImage('\u00af');
}

/**
*Reset the <code><b>0xb0</b></code> group.
*/
public static void resetWoodObjects(){
removeImage('\u00b0');
removeImage('\u00b1');
removeImage('\u00b2');
removeImage('\u00b3');
removeImage('\u00b4');
removeImage('\u00b5');
removeImage('\u00b6');
removeImage('\u00b7');
}

/**
*Reset the <code><b>0x30</b></code> group.
*/
public static void resetRockObjects(){
resetObject('\u0031');
resetObject('\u0032');
resetObject('\u0033');
resetObject('\u0034');
resetObject('\u003A');
resetObject('\u0039');
resetObject('\u003C');
resetObject('\u003B');
resetObject('\u0035');
resetObject('\u0037');
resetObject('\u0038');
resetObject('\u0036');
resetObject('\u003D');
}

/**
 * Reset the imagery of the object.
 * @param c The object code.
 */
public static void resetObject(char c){
catalog[c].imageList.resetAll();
}

public static void removeImage(char c){
ObjectCatalog.setImage(c,null);
resetObject(c);
}

public static boolean isWall(char c){
PropertyMask m=getPropertySet(c);
return m.containsAll(PropertyConstants.wall);
}

public static boolean isDynamicallyGenerated(char c){
PropertyMask m=getPropertySet(c);
return m.containsAll(PropertyConstants.dynamicallyGenerated);
}

/*
*Get the object defined by the given code.
*
*@param c the object code
*@return the <code>GameItem</code>
*/
public static GameItem getObject(char c){
return catalog[c];
}

/*
*retrieve the <code>PropertyMask</code> for the specified object code.
*
*@see PropertyMask
*/
public static PropertyMask getPropertySet(char c){
return catalog[c].properties;
}

public static void applyProperties(char c,PropertyGroup group){
catalog[c].properties.replace(group);
}

/*
*Set and get the single raw image for the selected code.
*
*@param c the object code.
*@return the image object.
*@see ImageList
*/
public static PixelImage getImage(char c){
return catalog[c].imageList.image;
}

public static void setImage(char c,PixelImage image){
catalog[c].imageList.image=image;
//Reset the flag bytes of the image list.
catalog[c].imageList.init();
}

/**
* The catalog is implemented as an array of <code>GameItem[]</code>.
*/
public static GameItem[]catalog;

static{
catalog=new GameItem[211];
}

public static void jumpToCoords(){
String text;
int x=cursor.x;
int y=cursor.y;
GameSession session=SessionManager.sessions[0];
LevelList level=session.level;
text=level.currentLevel.transportersText;
text=StringUtil.between(text,new StringBuffer("From (").append(x).append(",").append(y).append(")").toString(),"\n");
String targetX=StringUtil.between(text,"to (",",");
String targetY=StringUtil.between(text,new StringBuffer("to (").append(targetX).append(",").toString(),")");
if(!StringUtil.contains(text,"Eternal")){
Game.levelMap.setType(x,y,'*');
level.currentLevel.boulders.refreshNeighbours(x,y);
}
if(StringUtil.contains(text,"Preserve")){
level.addLevel(level.currentLevel);
}
String levelName;
if((levelName=StringUtil.between(text,"Level: '","'"))!=null&&!levelName.equals("")){
level.openLevel(levelName);
}
int ix=Integer.parseInt(targetX);
int iy=Integer.parseInt(targetY);
level.currentLevel.moveTo(ix,iy);
}

public static void lockSwitchGroup(){
for(char c='\u009c';c<='\u00A1';c++){
catalog[c].properties.add(PropertyConstants.impenetrable);
catalog[c].properties.remove(PropertyConstants.edible);
}
}

public static void releaseSwitchGroup(){
for(char c='\u009c';c<='\u00A1';c++){
catalog[c].properties.add(PropertyConstants.edible);
catalog[c].properties.remove(PropertyConstants.impenetrable);
}
}

public static void createObject(char c,String name){
catalog[c]=new GameItem(c,name,new PropertyGroup());
}

public static String findNameOf(char c){
GameItem object;
int i=catalog.length;
while(--i>=0){
object=catalog[i];
if(object==null)continue;
if(object.code==c)return object.name;
}
return new StringBuffer("Object(").append((int)c).append(")").toString();
}

public static GameItem findObject(String name){
GameItem object;
int i=catalog.length;
while(--i>=0){
if((object=catalog[i])==null)continue;
if(name.equals(object.name))return catalog[i];
}
throw new RuntimeException(new StringBuffer("Object ").append(name).append(" not found").toString());
}
}
