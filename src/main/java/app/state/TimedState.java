/*
 * Mutable pair of a millisecond timestamp and an int state code, read and replaced through plain
 * getters and setters.
 */
package app.state;

public class TimedState {

    public long timeMillis;
    public int state;

    public TimedState(long timeMillis, int state) {
        this.timeMillis = timeMillis;
        this.state = state;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
