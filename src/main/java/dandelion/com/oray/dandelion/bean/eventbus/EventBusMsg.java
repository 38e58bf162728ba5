/*
 * Carries a string key plus either a string value or an arbitrary object. Each constructor fills
 * only one of the two and leaves the other null.
 */
package dandelion.com.oray.dandelion.bean.eventbus;

public class EventBusMsg {
    private String eventKey;
    private String eventValue;
    private Object eventObject;

    public EventBusMsg(String eventKey, String eventValue) {
        this.eventKey = eventKey;
        this.eventValue = eventValue;
    }

    /**
     * Overload resolution picks the String constructor for any String or null second argument, so
     * a String reaches eventObject only through setEventObject.
     */
    public EventBusMsg(String eventKey, Object eventObject) {
        this.eventKey = eventKey;
        this.eventObject = eventObject;
    }

    public String getEventKey() {
        return eventKey;
    }

    public Object getEventObject() {
        return eventObject;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setEventObject(Object eventObject) {
        this.eventObject = eventObject;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }


    @Override
    public String toString() {
        // eventObject is left out, so a message built with an object prints eventValue='null'.
        return "EventBusMsg{" +
                "eventKey='" + eventKey + '\'' +
                ", eventValue='" + eventValue + '\'' +
                '}';
    }

}
