/*
 * Four ROM kinds; getAll returns all of them in declaration order, in a new array on each call.
 */
package app.rom;

public enum RomType {
    XIAOMI,
    HUAWEI,
    OPPO,
    VIVO;

    public static RomType[] getAll() {
        return new RomType[]{XIAOMI, HUAWEI, OPPO, VIVO};
    }
}
