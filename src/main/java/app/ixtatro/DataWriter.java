/*
 * Writes little-endian primitives through a byte-counting wrapper, so countingOutput reports how
 * many bytes have been written. writeByte and writeShort keep only the low 8 and 16 bits of their
 * argument.
 */
package app.ixtatro;

import com.google.common.io.CountingOutputStream;
import com.google.common.io.LittleEndianDataOutputStream;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class DataWriter {

    public final CountingOutputStream countingOutput;
    public final DataOutput dataOutput;

    public DataWriter(OutputStream output) {
        if (output == null) {
            throw new IllegalArgumentException("Invalid OutputStream: " + String.valueOf(output));
        }
        this.countingOutput = new CountingOutputStream(output);
        this.dataOutput = new LittleEndianDataOutputStream(countingOutput);
    }


    public void writeBytes(byte[] b) throws IOException {
        dataOutput.write(b);
    }

    public void writeByte(int v) throws IOException {
        dataOutput.writeByte(v);
    }

    public void writeInt(int v) throws IOException {
        dataOutput.writeInt(v);
    }

    /**
     * Keeps only the low 32 bits, so 4294967295 is written as the int -1, the same four FF bytes,
     * and larger values lose their high bits.
     */
    public void writeUnsignedInt(long v) throws IOException {
        writeInt((int) v);
    }

    public void writeShort(int v) throws IOException {
        dataOutput.writeShort(v);
    }
}
