package torsatec.objects;

import torsatec.images.PixelImage;

/*
 * An ImageList holds the images of one object.
 *
 * @see GameItem
 * @see ObjectCatalog
 * @see ObjectRegistry
 */
public class ImageList{
/**
*The list of images.
*/
public PixelImage[]images;
public PixelImage image;
/**
* Flag bytes, all set to -1 by fillBits.
*/
public byte[]bits;
public static PixelImage[]tempImages;
/**
* The number of entries in images.
*/
public int count;

/**
 * bits stays null until init, so fillBits does nothing before it is called.
 */
public final void init(){
bits=new byte[16];
fillBits();
}

public final void clearImages(){
count=0;
images=new PixelImage[count];
}

public final void fillBits(){
if(bits==null)return;
int i=16;
while(--i>=0){
bits[i]=-1;
}
}

public final void resetCount(){
if(images==null)return;
count=0;
}

public final void resetAll(){
fillBits();
resetCount();
}

/**
 * Grow the image array by one slot, keeping the existing entries.
 */
public final void grow(){
// images must not be null here; after clearImages it is an empty array. For example, count 2
// becomes an array of three with the new last slot null.
tempImages=new PixelImage[++count];
System.arraycopy(images,0,tempImages,0,count-1);
images=tempImages;
tempImages=null;
}
}
