/*
 * Converts between Kotlin KClass and Java Class objects. Both KClass-to-Class methods reject a
 * null receiver through Intrinsics and unwrap it by casting to ClassBasedDeclarationContainer. The
 * reverse direction delegates to Kotlin's Reflection.
 */
package reflect;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class JvmClassMappingKt {
    public static final <T> Class<T> getJavaClass(KClass<T> receiver) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        // A KClass that is not a ClassBasedDeclarationContainer fails here with ClassCastException.
        return (Class<T>) ((ClassBasedDeclarationContainer) receiver).getJClass();
    }

    /**
     * Returns the boxed type for a primitive class and the class itself otherwise; for example int
     * maps to Integer.class, while String stays String.class.
     */
    public static final <T> Class<T> getJavaObjectType(KClass<T> receiver) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        Class kotlinClass = ((ClassBasedDeclarationContainer) receiver).getJClass();
        if (!kotlinClass.isPrimitive()) {
            return kotlinClass;
        }
        // Matching on the primitive's name picks its wrapper class, and void becomes Void.class.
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
            // A name outside the listed cases leaves the class unchanged.
            default:
                break;
        }
        return kotlinClass;
    }

    /**
     * Rejects a null Class, then lets Reflection supply the matching KClass.
     */
    public static final <T> KClass<T> getKotlinClass(Class<T> javaClass) {
        Intrinsics.checkNotNullParameter(javaClass, "<this>");
        return Reflection.getOrCreateKotlinClass(javaClass);
    }
}
