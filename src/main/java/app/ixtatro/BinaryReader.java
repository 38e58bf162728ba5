/*
 * Extends the little-endian reader with a visitor entry point that drives a ReaderVisitor through
 * three reads in a fixed order.
 */
package app.ixtatro;

import codec.ReaderVisitor;

import java.io.IOException;
import java.io.InputStream;

public class BinaryReader extends DataReader {

    public BinaryReader(InputStream input) {
        super(input);
    }

    /**
     * Same as readInt: the signed little-endian value, returned unchanged.
     */
    public int readInt2() throws IOException {
        int v = readInt();
        return v;
    }

    public <T extends ReaderVisitor> T accept(T visitor) throws IOException {
        visitor.readHeader(this);
        visitor.readBody(this);
        visitor.readTrailer(this);
        return visitor;
    }
}
