/*
 * Callbacks for prompt messages, stale tokens and strategy strings, attached via
 * setInternalListener.
 */
package com.brivatia.vpnnativelib.internal;

public interface PgySdwanClientInternalListener {
    void onPromptMessage(int type, String title, String body, int repeatInterval, int flag);
    void onTokenStaleDated();
    void onUpdateStrategies(String strategies);
}
