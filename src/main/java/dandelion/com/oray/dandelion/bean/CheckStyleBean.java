/*
 * Holds one verification option for a picker list: value and type are fixed at construction, and
 * only choose changes, through setChoose, as the user selects entries.
 */
package dandelion.com.oray.dandelion.bean;

/**
 * One way to verify an account: type 1 is a mobile number, type 2 an email address; choose marks
 * the entry picked on the check page.
 */
public class CheckStyleBean {
    private boolean choose;
    private String value;
    private int type;

    public CheckStyleBean(boolean choose, String value, int type) {
        this.choose = choose;
        this.value = value;
        this.type = type;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
