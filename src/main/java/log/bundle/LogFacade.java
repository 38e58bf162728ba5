package log.bundle;

import java.util.ResourceBundle;

/**
 * @Description  Lightweight logging facade whose messages are looked up in a resource bundle.
 * Levels: 1 severe, 2 warning, 3 info, 4 config, 5 fine, 6 finer, 7 finest.
 */
public interface LogFacade {
    /**
     * LogFactory calls this right after instantiating an implementation and before any logging
     * call, passing null as proc.
     */
    public void init(ResourceBundle rb, String name, String proc);

    /**
     * msgKey is looked up in the bundle given to init and then formatted with objs.
     */
    public void severe(String sourceClass, String sourceMethod,
                       String msgKey, Object[] objs);

    public void fineWithArgs(String sourceClass, String sourceMethod,
                             String msg, Object[] objs);

    public void finer(String sourceClass, String sourceMethod, String msg);

    public void fine(String sourceClass, String sourceMethod, String msg);

    public void fineWithCause(String sourceClass, String sourceMethod,
                              String message, Object[] args, Throwable t);

    public void setPrefix(String prefix);

    /**
     * test for given level
     */
    boolean isLoggable(int level);
}
