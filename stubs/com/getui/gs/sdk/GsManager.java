// Stand-in for the Getui statistics SDK (com.getui.gs.sdk.GsManager): custom events are not
// recorded here.
package com.getui.gs.sdk;

public class GsManager {
    private static final GsManager INSTANCE = new GsManager();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
    }
}
