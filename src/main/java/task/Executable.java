/*
 * Declares the single execute operation that a dispatcher runs as a task.
 */
package task;

public interface Executable {

  public void execute();
}
