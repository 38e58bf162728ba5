package app.crypto;

import i4.a_2;
import i4.b_2;
import i4.c_2;
import i4.e_2;

/**
 * Every call builds a new object; unknown names throw IllegalArgumentException.
 */
public class CryptoProviderImpl implements e_2 {
    @Override
    public a_2 a(String name) {
        return CipherRegistry.getCipher(name);
    }

    @Override
    public b_2 b(String name) {
        return new HmacWrapper(name);
    }

    @Override
    public c_2 c(String name) {
        return new DigestWrapper(name);
    }
}
