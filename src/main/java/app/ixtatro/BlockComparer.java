/*
 * Interface for reading byte blocks and comparing two of them.
 */
package app.ixtatro;

import java.io.IOException;

public interface BlockComparer {

    int read(byte[] b) throws IOException;
    
    int compare(byte[] f, byte[] s) throws IOException;
}
