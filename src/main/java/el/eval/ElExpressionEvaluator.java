/*
 * Filters bus messages by evaluating the handler's EL condition against each message. accepts
 * wraps the message in a fresh ElContextImpl, and evaluateExpression parses the condition with the
 * shared factory and coerces it to Boolean; true lets the message through. Failures during
 * evaluation are reported to the subscription's error handler and count as rejection. The factory
 * is created once, on first use, and may be null.
 */
package el.eval;

import javax.el.ExpressionFactory;
import javax.el.ValueExpression;

import net.engio.mbassy.bus.error.PublicationError;
import net.engio.mbassy.listener.IMessageFilter;
import net.engio.mbassy.subscription.SubscriptionContext;

/**
 * @Description  Executes EL expressions..
 */
public class ElExpressionEvaluator implements IMessageFilter {
    @Override
    public boolean accepts(Object message, SubscriptionContext ctx) {
        return evaluateExpression(
                ctx.getHandler().getCondition(), new ElContextImpl(message), ctx, message);
    }

    public final boolean evaluateExpression(
            String expr, ElContextImpl context, SubscriptionContext ctx,
            Object originalMsg) {
        ValueExpression vexpr;
        // Parsing happens outside the try, so a malformed condition throws to the caller instead
        // of being reported through handleError.
        vexpr = getFactory()
                .createValueExpression(context, expr, Boolean.class);
        boolean result = false;
        try {
            result = (Boolean) vexpr.getValue(context);
        } catch (Throwable throwable) {
            ctx.handleError(
                    new PublicationError(throwable,
                            "Error while evaluating EL expression on message", ctx).setPublishedMessage(originalMsg));
            result = false;
        }
        return result;
    }

    /**
     * shared javax.el.ExpressionFactory instance, or null if none could be created.
     */
    public static final ExpressionFactory getFactory() {
        return FactoryHolder.FACTORY;
    }

    /**
     * allow check without raising exception
     */
    public static final boolean isFactoryAvailable() {
        return FactoryHolder.FACTORY != null;
    }

    public static final class FactoryHolder {
        public static final ExpressionFactory FACTORY;

        static {
            // This block runs when FactoryHolder is first touched, so the factory is created
            // lazily and only once.
            FACTORY = createFactory();
        }

        public static final ExpressionFactory createFactory() {
            ExpressionFactory factory = null;
            try {
                // A RuntimeException from newInstance leaves the factory null; isFactoryAvailable
                // lets callers test for that without an exception.
                factory = ExpressionFactory.newInstance();
            } catch (java.lang.RuntimeException r) {
            }
            return factory;
        }
    }
}
