/*
 * The boolean is the whole contract: no data or callback passes back through this interface.
 */
package app.task;

/**
 * One step of the home page's start-up queue. execute returns true when it took over the screen
 * (a dialog or another page), so the queue waits; false lets the next step run at once.
 */
public interface HomeTask {
    boolean execute();
}
