/*
 * Adapts a ByteQueue to StreamSource. Each read takes as many queued bytes as fit in the output
 * array, and queue errors surface as IOException.
 */
package app.stream;

import app.buffer.ByteQueue;

import java.io.IOException;

public class BufferSource extends StreamSource {
    public ByteQueue<?> buffer;

    public BufferSource(ByteQueue<?> buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read(byte[] output) throws IOException {
        // The read size is capped at what is queued. For example, an 8-byte array with 3 bytes
        // queued fills indexes 0 to 2 and returns 3. An empty queue returns 0.
        int readCount = output.length;
        if (this.buffer.available() < output.length) {
            readCount = this.buffer.available();
        }

        try {
            this.buffer.read(output, 0, readCount);
        } catch (ByteQueue.ByteQueueException e) {
            throw new IOException(e);
        }

        return readCount;
    }

    @Override
    public int available() {
        return this.buffer.available();
    }

    @Override
    public boolean hasRemaining() {
        return this.buffer.available() > 0;
    }
}
