/*
 * Abstract base that leaves BinaryVisitor.visitData for subclasses to implement.
 */
package app.ixtatro;

public abstract class BinaryElement implements BinaryVisitor {}
