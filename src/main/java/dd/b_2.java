package dd;

public abstract class b_2 {

    /**
     * The message passed to kd.b_2.e names the null-argument case.
     */
    public static b_2 a(Throwable throwable) {
        kd.b_2.e(throwable, "error is null");
        return wd.a_2.l(new nd.a_2(throwable));
    }


}
