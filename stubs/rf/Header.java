// Stand-in for the small HTTP server library behind smblib's FileServer (rf.*, CyberGarage's HTTP
// classes, not served): one request header.
package rf;

public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
