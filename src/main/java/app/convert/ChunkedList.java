/*
 * Stores appended objects in a chain of arrays, each with chunkSize item slots plus one final slot
 * that links to the next array. head stays on the first array, while tail and size follow the
 * array being filled.
 */
package app.convert;

import org.opencv.core.Mat;

public final class ChunkedList {
    public Object head;
    public Object tail;
    public int chunkSize = 4;
    public int size = 0;

    public ChunkedList() {
        this.head = new Object[chunkSize + 1];
        this.tail = this.head;
    }

    public ChunkedList(Mat initialChunk, int chunkSize, int size) {
        this.chunkSize = chunkSize;
        this.size = size;
        this.head = initialChunk;
        this.tail = new Mat();
    }

    public void append(Object obj) {
        if (size == chunkSize) {
            Object[] tail = (Object[]) this.tail;
            Object[] nextChunk = new Object[chunkSize + 1];
            // A full chunk links forward through its extra last slot, and size restarts at 0 for
            // the new tail.
            tail[chunkSize] = nextChunk;
            this.tail = nextChunk;
            size = 0;
        }
        Object[] tail = (Object[]) this.tail;
        tail[size++] = obj;
    }
}
