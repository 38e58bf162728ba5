/*
 * Passes address strings through: each of the three methods returns its argument unchanged, with
 * no lookup or decoding.
 */
package g9;

/**
 * The agreement and help page addresses. The code passes them in hidden (scrubbed) form; they
 * are handed back as given, undecoded.
 */
public class AgreementUrls {

    public static String getUrl(String hidden) {
        return hidden;
    }

    public static String resolve(String hidden) {
        return hidden;
    }

    public static String getSamLargeDes(String hidden) {
        return hidden;
    }
}
