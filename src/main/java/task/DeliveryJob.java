/*
 * Runs a payload through each interceptor in collection order, moving state to Running and then
 * Finished, then publishes an event for the payload on the context's event bus unless the job was
 * cancelled. Interceptors receive the job itself, so they can cancel it before publication.
 */
package task;

import java.util.Collection;

public class DeliveryJob implements Executable {

  /** Current Job state */
  public volatile JobState state = JobState.Initial;
  /**
   * Volatile so a cancel from another thread is seen when execute checks it.
   */
  public volatile boolean cancelled = false;
  public errors.ErrorBuilder failure = null;

  /** JobContext */
  public final ContextProperties context;

  public final Collection<pipeline.Interceptor> interceptors;

  /** Message to sent */
  public final Object payload;

  public DeliveryJob(ContextProperties context, Collection<pipeline.Interceptor> interceptors, Object payload, JobState state) {
    this.context = context;
    this.interceptors = interceptors;
    this.payload = payload;
    this.state = state;
  }

  public void execute() {
    state = JobState.Running;

    for(pipeline.Interceptor interceptor: interceptors) {
      // An exception here leaves state at Running and skips publication; cancelling does not stop
      // later interceptors, only the publish step.
      interceptor.intercept(this,payload);
    }
    state = JobState.Finished;
    // publish event to the event bus
    if(!cancelled) {
      if(!isMessagePayload() && !isErrorPayload()) {
        context.getEventBus().publish(new events.MessageEvent(payload));
      } else if(!isErrorPayload()) {
        context.getEventBus().publish(new events.ErrorEvent(payload));
      }

    }
  }

  public boolean isErrorPayload() {
    // Exact class match, so subclasses are not detected; payload must be non-null or getClass
    // throws.
    return events.ErrorEvent.class.equals(payload.getClass());
  }

  public boolean isMessagePayload() {
    return events.MessageEvent.class.equals(payload.getClass());
  }

  public void cancel() {
    cancelled = true;
  }

  public enum JobState {
    Initial,

    Scheduled,

    Running,

    Finished,
  }

  public static class JobFactory {
    public DeliveryJob create(final ContextProperties ctx, final Collection<pipeline.Interceptor> interceptors, final Object payload) {
      // Every job from the factory starts in Initial.
      return new DeliveryJob(ctx, interceptors, payload, JobState.Initial);
    }
  }
}
