/*
 * Builds a task for each message through the inherited createTask and runs it at once on the
 * caller's thread, then returns it. Any Throwable from execution is reported through reportError
 * with the task attached; a failure while reporting is dropped, so dispatch still returns the
 * task.
 */
package task;

import config.Executors2;
import config.ServiceBuilder;
import errors.ErrorHandler;

public class MessageDispatcher<T> extends EventDispatcher<T>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public Executable dispatch(T message)
    {
        final Executable task = createTask(message);
        try
        {
            task.execute();
        }
		catch(Throwable t)
		{
			try {
				reportError(
					new errors.ErrorBuilder().setMessage("Error during publication of message").setCause(t).setTask(task)
				);
			} catch(Throwable throwable) {
				// failures while reporting the error are ignored
			}
		}
		return task;
    }

    /**
     * Constructs the dispatcher service.
     */
    public MessageDispatcher(final ErrorHandler errors)
    {
		// The executor and error handler go to the base service; dispatch itself runs tasks
		// directly rather than through the executor.
		super(
			new ServiceBuilder()
				.withExecutors(Executors2.Default.create())
				.withErrorHandler(errors)
		);
    }
}
