/*
 * Reads little-endian primitives while counting every byte consumed. The stream is wrapped first
 * in a counting layer and then in a little-endian DataInput, and every read goes through that
 * DataInput, so the count stays equal to the bytes read; skipPadding depends on this.
 */
package app.ixtatro;

import com.google.common.io.CountingInputStream;
import com.google.common.io.LittleEndianDataInputStream;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import com.rapid7.client.dcerpc.io.ndr.Alignment;

public class DataReader {

    public final CountingInputStream countingInput;
    public final DataInput dataInput;

    public DataReader(InputStream input) {
        if (input == null) {
            throw new IllegalArgumentException("Invalid InputStream: " + String.valueOf(input));
        }
        this.countingInput = new CountingInputStream(input);
        this.dataInput = new LittleEndianDataInputStream(countingInput);
    }

    public void skipPadding(Alignment align) throws IOException {
        if (align == Alignment.ONE) {
            return;
        }
        // Number of bytes up to the next aligned position in the stream.
        long pad = (~align.getOffByOneAlignment() & (align.getOffByOneAlignment() + countingInput.getCount())) - countingInput.getCount();
        // With a mask of 3 and 5 bytes read, (3 + 5) & ~3 is 8, so pad is 3 and the next read
        // starts at 8; at count 8, pad is 0.
        for (long i = pad; i > 0; --i) {
            readByte();
        }
    }

    public void skipExact(int n) throws IOException {
        // skipBytes may skip fewer bytes at end of stream; a short skip becomes EOFException so
        // later reads stay in step.
        if (n != dataInput.skipBytes(n)) {
            throw new EOFException();
        }
    }

    public byte readByte() throws IOException {
        return dataInput.readByte();
    }

    public char readChar() throws IOException {
        return dataInput.readChar();
    }

    public void readFully(byte[] b) throws IOException {
        dataInput.readFully(b);
    }

    public int readInt() throws IOException {
        return dataInput.readInt();
    }

    public short readShort() throws IOException {
        return dataInput.readShort();
    }

    public long readUnsignedInt() throws IOException {
        // Masks off sign extension: bytes FF FF FF FF, read as -1, become 4294967295.
        return (long) readInt() & 0XFFFFFFFFL;
    }
}
