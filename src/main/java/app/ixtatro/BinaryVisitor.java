/*
 * Callback for types that emit their own encoded data through a BinaryWriter.
 */
package app.ixtatro;

import java.io.IOException;

public interface BinaryVisitor {

    void visitData(BinaryWriter out) throws IOException;
}
