/*
 * Mutable holder pairing an alias with its alias type; the fields are public, so the getters and
 * setters are optional.
 */
package app.push.api;

public final class PushAliasInfo {

    public String alias;
    public String aliasType;

    public final String getAlias() {
        return alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final String getAliasType() {
        return aliasType;
    }

    public final void setAliasType(String aliasType) {
        this.aliasType = aliasType;
    }
}
