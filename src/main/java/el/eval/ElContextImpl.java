/*
 * Supplies an ELContext in which every variable name evaluates to the one object passed to the
 * constructor, so ${m.name} and ${x.name} both read the same bean's name property. Properties are
 * read through a read-only BeanELResolver, and no functions are available.
 */
package el.eval;

import java.lang.reflect.Method;

import javax.el.BeanELResolver;
import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.FunctionMapper;
import javax.el.ValueExpression;
import javax.el.VariableMapper;

/**
 * A basic impl of ELContext that exposes its constructor argument to
 * expressions through its variable mapper.
 *
 */
public class ElContextImpl extends ELContext {
    public final FunctionMapper functionMapper;

    public final VariableMapper variableMapper;

    public final ELResolver resolver;

    public final Object bean;

    /**
     * A null bean fails here with NullPointerException, because the variable mapper calls
     * bean.getClass().
     */
    public ElContextImpl(Object bean) {
        // This assignment must come before the variable mapper is built, because that mapper's
        // constructor reads bean to create its constant expression.
        this.bean = bean;
        functionMapper = new FunctionMapperImpl();
        variableMapper = new VariableMapperImpl();
        resolver = new BeanELResolver(true);
    }

    /**
     * methods to retrieve things
     */
    public FunctionMapper getFunctionMapper() {
        return functionMapper;
    }

    public VariableMapper getVariableMapper() {
        return variableMapper;
    }

    public ELResolver getELResolver() {
        return resolver;
    }

    /**
     * no functions are mapped.
     */
    public class FunctionMapperImpl extends FunctionMapper {
        public Method resolveFunction(String prefix, String localName) {
            return null;
        }
    }

    /**
     * resolves variables to the wrapped object.
     */
    public class VariableMapperImpl extends VariableMapper {
        public final ValueExpression expression;

        public VariableMapperImpl() {
            // The expression is built once per context from the shared factory; when no factory
            // could be created, getFactory returns null and this line fails.
            expression = ElExpressionEvaluator.getFactory()
                    .createValueExpression(bean, bean.getClass());
        }

        public ValueExpression resolveVariable(String s) {
            return expression;
        }

        public ValueExpression setVariable(String s, ValueExpression valueExpression) {
            throw new UnsupportedOperationException("no impl. not supported");
        }
    }
}
