/*
 * Holds one constant array of host names in a nested holder class. Nothing in this file reads or
 * checks it; other code compares hosts against it.
 */
package app.whitelist;

/**
 * Hosts the app trusts to open from a push message: its API hosts and the hosts of its own web
 * pages (lowercase; a subdomain of an entry matches too).
 */
public class WhitelistConfig {

    public static class TrustedDomains {
        public static final String[] DOMAINS = {
                "api.example",
                "vendor.example",
                "static.example",
                "links.example",
                "short.example",
        };
    }
}
