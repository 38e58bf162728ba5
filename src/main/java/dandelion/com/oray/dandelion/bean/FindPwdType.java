/*
 * Two public mutable strings, type and data, with no accessors or checks.
 */
package dandelion.com.oray.dandelion.bean;

public class FindPwdType {
    public String type;
    public String data;
}
