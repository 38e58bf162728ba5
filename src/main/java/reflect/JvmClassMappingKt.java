package reflect;

import kotlininternal.ClassReferences;
import kotlininternal.JavaClassContainer;
import kotlininternal.ParameterChecks;

import kotlinreflect.KotlinClass;

public final class JvmClassMappingKt {
    /**
     * Returns the Java class unchanged, so primitives stay primitive, unlike getJavaObjectType.
     */
    public static final <T> Class<T> getJavaClass(KotlinClass<T> receiver) {
        ParameterChecks.checkNotNull(receiver, "<this>");
        // A KotlinClass that is not a JavaClassContainer fails here with ClassCastException.
        return (Class<T>) ((JavaClassContainer) receiver).getJavaClass();
    }

    public static final <T> Class<T> getJavaObjectType(KotlinClass<T> receiver) {
        ParameterChecks.checkNotNull(receiver, "<this>");
        // Non-primitive classes return unchanged; primitives are swapped for their boxed class,
        // e.g. int gives Integer.
        Class kotlinClass = ((JavaClassContainer) receiver).getJavaClass();
        if (!kotlinClass.isPrimitive()) {
            return kotlinClass;
        }
        // Covers all nine names for which Class.isPrimitive is true, including void, so default
        // keeps the class unchanged.
        switch (kotlinClass.getName()) {
            case "double":
                kotlinClass = Double.class;
                break;
            case "int":
                kotlinClass = Integer.class;
                break;
            case "byte":
                kotlinClass = Byte.class;
                break;
            case "char":
                kotlinClass = Character.class;
                break;
            case "long":
                kotlinClass = Long.class;
                break;
            case "void":
                kotlinClass = Void.class;
                break;
            case "boolean":
                kotlinClass = Boolean.class;
                break;
            case "float":
                kotlinClass = Float.class;
                break;
            case "short":
                kotlinClass = Short.class;
                break;
            default:
                break;
        }
        return kotlinClass;
    }

    public static final <T> KotlinClass<T> getKotlinClass(Class<T> javaClass) {
        ParameterChecks.checkNotNull(javaClass, "<this>");
        return ClassReferences.forJavaClass(javaClass);
    }
}
