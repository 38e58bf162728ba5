package dd;

public interface h_2<Upstream, Downstream> {

    /**
     * Turns an upstream d_2 into an fg.a_2 of the downstream type.
     */
    fg.a_2<Downstream> a(d_2<Upstream> upstream);
}
