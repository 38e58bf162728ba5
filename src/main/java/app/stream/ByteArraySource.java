/*
 * Serves a slice of a byte array, starting at offset and running for length bytes. Each read
 * advances the offset and shrinks the remaining count. The position argument only seeds bytesRead.
 */
package app.stream;

public class ByteArraySource extends StreamSource {
    public final byte[] data;
    public int offset;
    public int remaining;

    public ByteArraySource(byte[] data, int offset, int length, long position) {
        this.data = data;
        this.bytesRead = position;
        this.offset = offset;
        this.remaining = length;
    }

    @Override
    public int read(byte[] buffer) {
        // For example, a slice at offset 4 of length 10 read into a 6-byte buffer copies 6 bytes
        // and leaves offset 10 and remaining 4. The next read copies 4, and reads after that
        // return 0.
        int bytesToRead = Math.min(buffer.length, remaining);
        System.arraycopy(data, offset, buffer, 0, bytesToRead);
        offset += bytesToRead;
        remaining -= bytesToRead;
        return bytesToRead;
    }

    @Override
    public int available() {
        return remaining;
    }

    @Override
    public boolean hasRemaining() {
        return remaining > 0;
    }
}
