package torsatec.objects;

import java.awt.Point;

import torsatec.Game;
import torsatec.audio.SoundEffects;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.properties.PropertyMask;
import torsatec.rocks.Rock;
import torsatec.utilities.random.RandomSource;

/**
 * Static state is shared across calls, so floodFill must not run re-entrantly or from two threads
 * at once.
 */
public class FloodFill{
static Point[]queue;
static int capacity=0;
static int count;
static boolean changed;
static boolean blocked;
static RandomSource random=new RandomSource();

static {
// The queue starts empty and grows four slots at a time. Its Point objects are reused by later
// fills, since count resets to zero.
queue=new Point[capacity];
}

public static void floodFill(Rock creature){
/*
*Flood fill from the creature's tile through connected pipe tiles of the same type. The pipe type is encoded in two bits. The pass is repeated until nothing new is queued, and if no open edge was blocked, every queued tile is replaced.
*/
int bx=Game.board.screenToTileX(creature.x);
int by=Game.board.screenToTileY(creature.y);
blocked=false;
count=0;
enqueue(bx,by);
// The start tile fixes the pipe type, 0 to 3, that every neighbour must match.
int pipeType=pipeTypeOf(Game.mainView.map.getType(bx, by));
do{
changed=false;
// Only tiles queued before this pass are scanned. Tiles added during the pass wait for the next
// pass, which runs while changed is set.
int i=count;
while(--i>=0){
Point pt=queue[i];
/*
*Check if edge is open on north.  If so, enqueue the tile above this one if it matches this direction.  If not, then this pipe will not be filled.
*/
char c;
if(isOpenNorth(c=Game.mainView.map.getType(pt.x,pt.y))){
char cTop;
// An open edge must meet an opposite open edge of the same type. Otherwise the group is marked
// blocked, but scanning goes on.
if(isOpenSouth(cTop=Game.mainView.map.getType(pt.x,pt.y-1))&&pipeTypeOf(cTop)==pipeType){
enqueue(pt.x,pt.y-1);
}else{
blocked=true;
}
}
/*
*Check southern edge
*/
if(isOpenSouth(c)){
char cBottom;
if(isOpenNorth(cBottom=Game.mainView.map.getType(pt.x,pt.y+1))&&pipeTypeOf(cBottom)==pipeType){
enqueue(pt.x,pt.y+1);
}else{
blocked=true;
}
}
/*
*Check eastern edge
*/
if(isOpenEast(c)){
char cRight;
if(isOpenWest(cRight=Game.mainView.map.getType(pt.x+1,pt.y))&&pipeTypeOf(cRight)==pipeType){
enqueue(pt.x+1,pt.y);
}else{
blocked=true;
}
}
/*
*Check western edge
*/
if(isOpenWest(c)){
char cLeft;
if(isOpenEast(cLeft=Game.mainView.map.getType(pt.x-1,pt.y))&&pipeTypeOf(cLeft)==pipeType){
enqueue(pt.x-1,pt.y);
}else{
blocked=true;
continue;
}
}
}
}while(changed==true);
/*
*count now holds the number of connected tiles.  If no path was blocked, replace them all.
*/
if(!blocked)spawnEffects();
}

private static void spawnEffects(){
int j=count;
while(--j>=0){
Point point=queue[j];
char oldGround=Game.mainView.map.getType(point.x,point.y);
Game.mainView.map.setType(point.x,point.y,'\u00cb');
ReplaceEffectManager.add(Game.mainView,point.x,point.y,oldGround,'K',1024+random.nextInt(48),48);
SoundEffects.playClip(SoundEffects.getMagicClip());
}
}

/**
 * A non-fillable tile blocks the whole group. Duplicates are skipped by a linear scan. Past 512
 * tiles, new ones are dropped without blocking.
 */
static void enqueue(int i,int j){
/*
*Check if this tile is fillable, if not, this pipe group cannot possibly be flood filled.
*/
if(isFillable(Game.mainView.map.getType(i,j))){
/*
*Skip tiles that are already queued.
*/
boolean found=false;
int k=count;
while(--k>=0){
Point point;
if((point=queue[k]).x==i&&point.y==j)found=true;
}
if(found==false&&count<512){
if(count>=capacity)growQueue();
Point point;
(point=queue[count++]).x=i;
point.y=j;
changed=true;
}
}else{
blocked=true;
}
}

static void growQueue(){
// New slots get their own Point so enqueue can write x and y in place. For example, capacity 8
// becomes 12 with four fresh Points.
Point[]newQueue=newPointArray(capacity+4);
System.arraycopy(queue,0,newQueue,0,capacity);
queue=newQueue;
for(int k=capacity;k<capacity+4;k++){
queue[k]=new Point();
}
capacity+=4;
}

static Point[]newPointArray(int size){
return new Point[size];
}

public static boolean isFillable(char c){
if(ObjectCatalog.getPropertySet(c).containsNone(PropertyConstants.wallLikeFour))return false;
return true;
}

/**
 * Combines two type flags into 0 to 3: type1 adds 1 and type2 adds 2.
 */
public static int pipeTypeOf(char c){
PropertyMask m=ObjectCatalog.getPropertySet(c);
int f=0;
if(m.containsAll(PropertyConstants.puzzleType1))f+=1;
if(m.containsAll(PropertyConstants.puzzleType2))f+=2;
return f;
}

static boolean isOpenNorth(char c){
PropertyMask m=ObjectCatalog.getPropertySet(c);
if(m.containsAll(PropertyConstants.puzzleExitN))return true;
return false;
}

static boolean isOpenSouth(char c){
PropertyMask m=ObjectCatalog.getPropertySet(c);
if(m.containsAll(PropertyConstants.puzzleExitS))return true;
return false;
}

static boolean isOpenEast(char c){
PropertyMask m=ObjectCatalog.getPropertySet(c);
if(m.containsAll(PropertyConstants.puzzleExitE))return true;
return false;
}

static boolean isOpenWest(char c){
PropertyMask m=ObjectCatalog.getPropertySet(c);
if(m.containsAll(PropertyConstants.puzzleExitW))return true;
return false;
}
}
