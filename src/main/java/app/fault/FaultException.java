/*
 * An IOException that carries an integer fault code together with the FaultCode looked up from it.
 * The message shows both.
 */
package app.fault;

import app.codes.FaultCode;
import app.ixtatro.BinaryReader;

import java.io.EOFException;
import java.io.IOException;

public class FaultException extends IOException {
    public final int code;
    public final FaultCode detail;

    public FaultException(int code) {
        this.code = code;
        this.detail = FaultCode.fromCode(code);
    }

    /**
     * If the reader ends before the int is read, the code falls back to -1. Any other IOException
     * propagates to the caller.
     */
    public static FaultException readFrom(BinaryReader reader) throws IOException {
        int code = -1;
        try {
            code = reader.readInt();
        } catch (EOFException exception) {
            // Ignore unexpected end of stream and keep the default fault code.
        }
        return new FaultException(code);
    }

    @Override
    public String getMessage() {
        // The code is shown as eight hex digits. For example, 255 gives "(0x000000FF)" and the
        // fallback -1 gives "(0xFFFFFFFF)".
        return String.format("Fault: %s (0x%08X)", this.getDetail(), this.getCode());
    }

    public FaultCode getDetail() {
        return this.detail;
    }

    public int getCode() {
        return this.code;
    }
}
