/*
 * Single-method contract for starting a check of a domain string.
 */
package app.domain;

public interface DomainCheckAction {

    void check(String domain) throws Exception;
}
