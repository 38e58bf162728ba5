package log.bundle;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * @Description Creates LogFacade instances by implementation class name.
 */
public class LogFactory {

    /**
     * This class's own name, reported as the class name in the MissingResourceException thrown by
     * getLogger.
     */
    public static final String className;
    public static String configuredClassName = null;
    public static String defaultImplName = null;

    /**
     * Used to obtain a concrete LogFacade that the user will use for logging.
     * Uses the configured class if set, else the default one; throws
     * MissingResourceException if the class can't be loaded.
     */
    public static LogFacade getLogger(String bundleName, String componentName) {
        LogFacade logger = null;
        String className = configuredClassName != null ? configuredClassName : defaultImplName;
        // Throws MissingResourceException if the bundle cannot be found, before any implementation
        // is loaded.
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
        // The prefix starts as null, so JulLogFacade records read "null: ..." until setPrefix is
        // called.
        logger = createLogger(className, bundle, componentName, null);
        if (logger == null) {
            throw new MissingResourceException("Error locating the logging class", LogFactory.className, componentName);
        }
        return logger;
    }

    /**
     * Loads and initializes the named LogFacade implementation; returns null
     * if it can't be loaded or instantiated.
     */
    public static LogFacade createLogger(String className, ResourceBundle bundle, String componentName, String prefix) {
        LogFacade loggerImpl = null;
        Class algClass = null;
        try {
            algClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoClassDefFoundError e) {
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor. A class that does not
            // implement LogFacade throws ClassCastException here instead of returning null.
            loggerImpl = (LogFacade) algClass.newInstance();
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        } catch (ExceptionInInitializerError e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
        loggerImpl.init(bundle, componentName, prefix);
        return loggerImpl;
    }

    static {
        className = LogFactory.class.getName();

        // While configuredClassName stays null, getLogger uses JulLogFacade.
        configuredClassName = null;
        defaultImplName = JulLogFacade.class.getName();
    }
}
