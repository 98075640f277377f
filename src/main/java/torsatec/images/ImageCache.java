/*
 * Keeps a growing list of images loaded through ImageLoader, each with a flag that is set once
 * ImageLoader's component has fully prepared it. Callers queue images with loadImage and then call
 * prepareAll repeatedly until it returns true. getCount and getLoadedCount can report progress
 * between calls. Once every image is ready, the list is cleared and later loads start a new list.
 */
package torsatec.images;

// Lets images be prepared at loading time.


public class ImageCache {
    /**
     * Number of queued images, which is also the slot the next loadImage fills.
     */
    static int count;
    static int capacity;
    static boolean[] loaded;
    static PixelImage[] images;
    
    static {
        reset();
    }
    
    /**
     * Leaves the arrays alone; loadImage calls this only when images is null, so grow then starts
     * again from empty arrays.
     */
    static    void reset(){
        count = 0;
        capacity = 0;
    }
    
    public static PixelImage loadImage(String location){
        if (images == null){
            reset();
        }
        if (count >= capacity)
            grow();
        images[count] = ImageLoader.load(location);
        loaded[count] = false;
        return images[count++];
    }
    
    /**
     * Adds ten slots to both parallel arrays; for example, capacity 10 becomes 20 with the first
     * 10 entries copied over.
     */
    static void grow(){
        if (images == null){
            images = new PixelImage[count];// make 0 length array for copy
        }
        PixelImage[] newImages = new PixelImage[capacity + 10];
        System.arraycopy(images,0,newImages,0,capacity);
        images = newImages;
        if (loaded == null){
            loaded = new boolean[count];
        }
        boolean[] newLoaded = new boolean[capacity + 10];
        System.arraycopy(loaded,0,newLoaded,0,capacity);
        loaded = newLoaded;
        capacity += 10;
    }
    
    public static boolean prepareAll(){
        
        boolean finished = true;
        if (images != null){
            for (int i=0; i<count; i++){
                if (! loaded[i]){
                    // Width and height of -1 prepare the image at its own size, and no observer is
                    // given, so progress is seen only by calling prepareAll again.
                    if (ImageLoader.getComponent().prepareImage(
                            images[i].image,
                            -1,-1,null)){
                        loaded[i] = true;
                    } else {
                        finished = false;
                    }
                }
            }
            // The list is cleared only when no image is still pending, so a partly prepared list
            // is kept for the next call.
            if (finished){// clean up / reset
                count = 0;
                images = null;
                loaded = null;
            }
        }
        return finished;
    }
    
    public static int getCount(){
        return count;
    }
    public static int getLoadedCount(){
        if (images != null){
            int numLoaded = 0;
            for (int i=0; i<count; i++){
                if (loaded[i]){
                    numLoaded ++;
                }
            }
            return numLoaded;
        }
        return 0;
    }
}
