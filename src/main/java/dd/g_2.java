package dd;

public interface g_2<T> extends fg.b_2<T> {
    /**
     * Redeclared from fg.b_2 with the same subscription parameter.
     */
    @Override
    void a(fg.c_2 subscription);
}
