/*
 * Has no data: every read returns 0 and hasRemaining is false. The position argument only seeds
 * bytesRead.
 */
package app.stream;

public class EmptySource extends StreamSource {
    public EmptySource(long position) {
        this.bytesRead = position;
    }

    @Override
    public int available() {
        return 0;
    }

    @Override
    public int read(byte[] buffer) {
        return 0;
    }

    @Override
    public boolean hasRemaining() {
        return false;
    }
}
