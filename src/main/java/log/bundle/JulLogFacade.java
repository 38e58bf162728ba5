/*
 * Implements LogFacade on java.util.logging, and init must run before anything else: it binds the
 * named Logger and the resource bundle and reads the header entry. Each level method maps its
 * level from 1 to 7 to a JUL Level and skips work when the logger would discard it. Otherwise it
 * calls publish, which turns a bundle key plus arguments into text, adds the prefix and the source
 * class and method, and logs one LogRecord. logAtLevel reads bundle and logWithFallback reads
 * fallbackBundle, which init sets to the same bundle.
 */
package log.bundle;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * @Description LogFacade backed by java.util.logging
 */
public class JulLogFacade implements LogFacade {
    public Logger logger = null;
    public ResourceBundle bundle = null;
    public ResourceBundle fallbackBundle = null;

    public String headerText = null;
    public String prefix = null;
    public String loggerName = null;

    @Override
    public void init(ResourceBundle bundle, String loggerName,
                     String prefix) {
        this.fallbackBundle = this.bundle;
        this.prefix = prefix;
        this.loggerName = loggerName;
        logger = Logger.getLogger(loggerName);
        this.bundle = bundle;
        // After this line both bundle fields refer to the argument, replacing the value copied
        // from bundle above.
        this.fallbackBundle = bundle;
        // ResourceBundle.getString throws MissingResourceException when key "0" is absent, so init
        // fails for a bundle without that entry.
        headerText = bundle.getString("0");
    }

    public void logAtLevel(int level, String sourceClass,
                           String sourceMethod, String message, Object[] args, Throwable t) {
        Level julLevel = toJulLevel(level);
        // The level is checked before publish so that lookup and formatting are skipped for levels
        // the logger discards.
        if (logger.isLoggable(julLevel)) {
            publish(julLevel, sourceClass, sourceMethod, headerText,
                    bundle, message, args, t);
        }
    }

    public final void publish(Level julLevel, String sourceClass,
                              String sourceMethod, String headerText, ResourceBundle bundle,
                              String message, Object[] args, Throwable t) {
        // messages containing "=====" are logged verbatim, others are bundle keys
        if (message.indexOf("=====") == -1) {
            // A key missing from the bundle is used as the pattern itself. Example: key "E1"
            // mapped to "Cannot open {0}", with args {"a.txt"} and prefix "io", logs "io: Cannot
            // open a.txt".
            message = MessageFormat.format(lookupMessage(bundle, message),
                    args);
        }
        LogRecord rec = new LogRecord(julLevel,
                new StringBuffer(String.valueOf(prefix)).append(": ").append(message).toString());
        rec.setSourceClassName(sourceClass);
        rec.setSourceMethodName(sourceMethod);
        rec.setLoggerName(loggerName);
        if (t != null) {
            rec.setThrown(t);
        }
        logger.log(rec);
    }

    /**
     * Levels 1 to 7 map from SEVERE down to FINEST; any other value yields null.
     */
    public final Level toJulLevel(int level) {
        Level julLevel = null;
        switch (level) {
            case 1:
                julLevel = Level.SEVERE;
                break;
            case 2:
                julLevel = Level.WARNING;
                break;
            case 3:
                julLevel = Level.INFO;
                break;
            case 4:
                julLevel = Level.CONFIG;
                break;
            case 5:
                julLevel = Level.FINE;
                break;
            case 6:
                julLevel = Level.FINER;
                break;
            case 7:
                julLevel = Level.FINEST;
                break;
        }
        return julLevel;
    }

    public final String lookupMessage(ResourceBundle bundle, String message) {
        try {
            message = bundle.getString(message);
        } catch (MissingResourceException mre) {
        }
        return message;
    }


    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void logWithFallback(int level, String sourceClass,
                                String sourceMethod, String message, Object[] args, Throwable t) {
        Level julLevel = toJulLevel(level);
        if (logger.isLoggable(julLevel)) {
            publish(julLevel, sourceClass, sourceMethod, headerText,
                    fallbackBundle, message, args, t);
        }
    }

    @Override
    public void finer(String sourceClass, String sourceMethod,
                      String message) {
        logWithFallback(6, sourceClass, sourceMethod, message, null,
                null);
    }

    @Override
    public void fineWithCause(String sourceClass, String sourceMethod,
                              String message, Object[] args, Throwable t) {
        logWithFallback(5, sourceClass, sourceMethod, message, args, t);
    }

    @Override
    public void fine(String sourceClass, String sourceMethod,
                     String message) {
        logWithFallback(5, sourceClass, sourceMethod, message, null,
                null);
    }

    @Override
    public void severe(String sourceClass, String sourceMethod,
                       String messageKey, Object[] args) {
        // severe is the only method here that goes through logAtLevel and the primary bundle; the
        // fine and finer variants use the fallback bundle.
        logAtLevel(1, sourceClass, sourceMethod, messageKey, args, null);
    }

    @Override
    public void fineWithArgs(String sourceClass, String sourceMethod,
                             String message, Object[] args) {
        logWithFallback(5, sourceClass, sourceMethod, message, args,
                null);
    }

    @Override
    public boolean isLoggable(int level) {
        return logger.isLoggable(toJulLevel(level));
    }
}
