package com.mivorio.dev518376.app501107;

import java.util.Arrays;

/**
 * Represents an object pool that reduces memory allocations by reusing
 * previously created objects. Indexes beyond the array capacity are mapped
 * onto it by modulo.
 *
 * @param <E> The type of objects to pool.
 */
public abstract class SparseObjectPool<E> {

    /**
     * elements holds the pooled objects. When positions is non-null it is the same length and
     * stores the logical index in each slot, with -1 for empty. When it is null, slots are
     * addressed by index directly.
     */
    private E[] elements;
    private int[] positions;
    private int minCapacity;
    private int chunkSize;
    private int size;

    protected SparseObjectPool(int minCapacity, int chunkSize) {
        this.minCapacity = minCapacity;
        this.chunkSize = chunkSize;
    }

    /**
     * Called to create a new element to put in the pool when an existing element cannot be reused.
     *
     * @return The newly created element.
     */
    protected abstract E createElement();

    /**
     * Called to create a new array of elements.
     *
     * @param size The size of the new array.
     * @return The newly allocated array.
     */
    protected abstract E[] newArray(int size);

    /**
     * Adjust the capacity of the pool such that it can hold the specified largest object index.
     *
     * @param newCapacity  The minimum size of the new array.
     * @param largestIndex The largest index expected to be passed to the same pool.
     */
    public final void ensureCapacity(int newCapacity, int largestIndex) {
        // Only an existing array grows, and only past its current length. The new size is the next
        // multiple of chunkSize above newCapacity: with chunkSize 16, 20 gives 32 and 32 gives 48.
        if (elements != null && newCapacity > elements.length) {
            int size = chunkSize * ((newCapacity / chunkSize) + 1);
            if (positions != null) {
                if (elements == null || elements.length < positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                }
                E[] newElements = newArray(size);
                int[] newPositions = new int[size];
                Arrays.fill(newPositions, -1);
                // Each used slot moves to index % size. Unused slots that still hold an element
                // are recycled instead of copied.
                for (int i = 0; i < positions.length; i++) {
                    int index = positions[i];
                    if (index != -1) {
                        int j = index % size;
                        newElements[j] = elements[i];
                        newPositions[j] = index;
                    } else if (elements[i] != null) {
                        recycleElement(elements[i]);
                    }
                }
                elements = newElements;
                positions = newPositions;
            } else if (elements != null) {
                // Direct addressing keeps every element at the same index.
                E[] newElements = newArray(size);
                System.arraycopy(elements, 0, newElements, 0, elements.length);
                elements = newElements;
            }
        }
        // First allocation uses a direct array when largestIndex fits within max(newCapacity,
        // minCapacity). For example, newCapacity 10 with largestIndex 8 gives a direct array of
        // 10; largestIndex 100 gives a modulo-mapped array with positions.
        if (elements == null) {
            if (largestIndex <= Math.max(newCapacity, minCapacity)) {
                elements = newArray(Math.max(largestIndex, newCapacity));
                positions = null;
            } else {
                int s = Math.max(newCapacity, chunkSize);
                elements = newArray(s);
                positions = new int[s];
                Arrays.fill(positions, -1);
            }
        }
        // size decides in obtain whether indexes are direct or taken modulo the length.
        size = largestIndex;
    }

    /**
     * Prepares the pool slot for the object with the specified index.
     *
     * @param i The index of the object to obtain.
     * @return The element in the slot for i.
     */
    public final E obtain(int i) {
        ensureCapacity(elements != null ? elements.length : chunkSize, size);

        if (elements != null) {
            // The array covers every expected index, so i is used directly and must be below
            // elements.length.
            if (elements.length >= size) {
                if (elements[i] == null) {
                    elements[i] = createElement();
                }
                return elements[i];
            } else {
                // Modulo slot, e.g. length 16 and i 37 give slot 5. An element left from a
                // different index is recycled before reuse.
                int index = i % elements.length;
                if (elements[index] == null) {
                    elements[index] = createElement();
                } else if (positions == null || positions[index] != i) {
                    recycleElement(elements[index]);
                }
                if (positions != null) {
                    positions[index] = i;
                }
                return elements[index];
            }
        }
        return null;

    }

    /**
     * Called to recycle an existing element for reuse at a different index.
     *
     * @param element The element to recycle.
     */
    protected abstract void recycleElement(E element);
}
