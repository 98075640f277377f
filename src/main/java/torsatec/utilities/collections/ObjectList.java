/*
 * Growable array of Objects with a public size. Items past size stay in the backing array, so
 * removal moves the removed item just past the new end instead of clearing it. Sorting and
 * duplicate removal work in place through an ObjectComparator.
 */
package torsatec.utilities.collections;

public class ObjectList {
    private Object[] items;
    private int capacity;
    public int size;
    /**
     * Off by default, so get, set and removal accept any index below the array length, even one at
     * or past size.
     */
    boolean checkBounds = false;
    
    public ObjectList() {
        capacity = 0;
        size = 0;
        items = new Object[capacity];
    }
                
    public void add(Object item) {
        ensureCapacity();        
        items[size++] = item;
    }
    
    public void set(Object item, int index){
        if(checkBounds) checkIndex(index);
        items[index] = item;
    }

    public Object get(int index){
        if(checkBounds) checkIndex(index);
        return items[index];
    }
    
    public void removeUnordered(int index){
        if(checkBounds) checkIndex(index);
        Object temp = items[index];
        // Fills the gap with the last item, e.g. removing index 1 of [a,b,c] gives [a,c] with b
        // left at slot 2.
        items[index] = items[--size];
        items[size] = temp;
    }

    public void remove(int index){
        if(checkBounds) checkIndex(index);
        Object temp = items[index];
        for(int i = index; i < size - 1; i++) items[i] = items[i+1];
        items[--size] = temp;
    }

    public void swap(int index1, int index2) {
        Object temp = get(index1);
        set(get(index2), index1);
        set(temp, index2);
    }

    public void sort(ObjectComparator z) {
        // Bubble sort: each pass swaps neighbours when compare returns negative, and the pass
        // shrinks by one, so each item ends non-negative against its successor.
        int limit = size;    
        while(limit-->=0) for(int i = 0; i < limit; i++) if(z.compare(get(i), get(i + 1)) < 0) swap(i, i + 1);
    }
    
    public void removeDuplicates(ObjectComparator z) {
        int next = 0;
        Object previous = null;
        for(int i = 0; i < size; i++) {
            Object next_item = get(i);
            // previous starts null, so the comparator must accept a null argument; only an item
            // equal to the last kept one is dropped, so equal items must be adjacent, as after
            // sort.
            if(z.compare(next_item, previous) != 0) {
                if(next != i) swap(i, next);
                next++;
                previous = next_item;
            }
        }
        size = next;
    }

    private void checkIndex(int index){
        if(index < 0) throw new ArrayIndexOutOfBoundsException("(" + index + ")");
        else if(index >= size) throw new ArrayIndexOutOfBoundsException("(" + (index) + " / " + (size) + ")");
    }
    
    private void ensureCapacity(){
        if (size >= capacity) grow();
    }
    
    private void grow(){
        Object[] temp = new Object[capacity + 10];
        System.arraycopy(items, 0, temp, 0, capacity);
        items = temp;
        capacity += 10;
    }
}
