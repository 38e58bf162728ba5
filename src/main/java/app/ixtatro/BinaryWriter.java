/*
 * Adds offset and optional-value encoding to the little-endian writer, where an offset is an int
 * taken from the public nextOffset counter.
 */
package app.ixtatro;

import java.io.IOException;
import java.io.OutputStream;

public class BinaryWriter extends DataWriter {

    // Each written offset is 4 greater than the previous one.
    public int nextOffset = 131072;

    public BinaryWriter(OutputStream output) {
        super(output);
    }

    public void writeOffset() throws IOException {
        // The counter is read before it advances, so the first call writes 131072 and the second
        // 131076.
        int off = nextOffset;
        nextOffset += 4;
        writeInt(off);
    }

    /**
     * Only a marker is written, never the object itself: zero plus false for null, the next offset
     * plus true otherwise.
     */
    public boolean writeOptional(Object o) throws IOException {
        if (o == null) {
            writeNull();
            return false;
        } else {
            writeOffset();
            return true;
        }
    }

    public void writeNull() throws IOException {
        writeInt(0);
    }
}
