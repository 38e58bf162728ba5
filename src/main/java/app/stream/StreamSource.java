/*
 * Base for sources that feed bytes into a ByteQueue. Subclasses supply read, available and
 * hasRemaining. transferTo makes one read of up to bufferSize bytes and appends it to the queue.
 * transferChunks repeats that a given number of times. Both add what they move to bytesRead and
 * rethrow read failures as StreamException.
 */
package app.stream;

import app.buffer.ByteQueue;
import app.common.StreamException;

import java.io.Closeable;
import java.io.IOException;

public abstract class StreamSource implements Closeable {
    public long bytesRead;
    public int bufferSize;

    public StreamSource() {
        // Both transfer methods allocate a fresh buffer of this size, 65536 bytes, on every call.
        this.bufferSize = 65536;
    }

    /**
     * Makes exactly one read, so a source holding more than one buffer's worth is only partly
     * moved. Even a 0-byte read still calls write.
     */
    public void transferTo(ByteQueue<?> out) {
        byte[] buffer = new byte[this.bufferSize];
        try {
            int readCount = this.read(buffer);
            out.write(buffer, 0, readCount);
            this.bytesRead += readCount;
        } catch (IOException e) {
            throw new StreamException(e);
        }
    }

    /**
     * Makes exactly chunkCount reads and does not stop when the source runs dry. For example, 3
     * chunks from a 100-byte ByteArraySource move 100, then 0, then 0 bytes. A count of zero or
     * less reads nothing.
     */
    public void transferChunks(ByteQueue<?> out, int chunkCount) {
        byte[] buffer = new byte[this.bufferSize];

        for (int i = 0; i < chunkCount; ++i) {
            try {
                int readCount = this.read(buffer);
                out.write(buffer, 0, readCount);
                this.bytesRead += readCount;
            } catch (IOException e) {
                throw new StreamException(e);
            }
        }
    }

    public abstract int read(byte[] buffer) throws IOException;

    public abstract int available();

    public long getBytesRead() {
        return this.bytesRead;
    }

    public void close() throws IOException {
    }

    public abstract boolean hasRemaining();
}
