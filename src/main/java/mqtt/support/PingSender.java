/*
 * Sends MQTT keep-alive pings from a dedicated handler thread, holding a partial wake lock for
 * each ping. init must supply the ClientComms before start or stop, since both read the client id
 * from it. start creates the thread and handler, sets pinging and queues the first ping after the
 * client's keep-alive value; schedule swaps any pending ping for a new one; stop, under the shared
 * lock, clears pinging, drops pending pings and ends the thread. Each ping's wake lock is released
 * by the listener's callbacks, or right away when no token comes back or an exception is thrown.
 */
package mqtt.support;

import android.app.Service;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.Log;

import org.eclipse.paho.android.service.MqttService;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

/**
 * <p>Ping sender on Android that sends the pings from its own handler thread.</p>
 */
public class PingSender implements MqttPingSender {

    // Tag for log messages
    private static final String TAG = "AlarmPingSender";

	public HandlerThread pingThread;

    public ClientComms client;
    public MqttService service;
	public Handler pingHandler;
	/**
	 * Volatile because the ping task reads it on the handler thread while start and stop write it
	 * from other threads; pingTask and schedule both check it, so a late run or late schedule
	 * after stop does nothing.
	 */
	public volatile boolean pinging = false;
	/**
	 * Shared by schedule and stop so a ping cannot be posted to a handler that stop is tearing
	 * down.
	 */
	public final Object lock = new Object();

	public final Runnable pingTask = new Runnable() {
		@Override
		public void run() {
			ClientComms connection = null;
			// Reads client once into a local, so a concurrent init cannot swap it mid-ping.
			// Exits quietly after stop.
			if(!pinging || (connection = client) == null) return;

			// Used both as the wake lock tag and in the release log lines.
			final String clientId = "MqttService.client." + connection.getClient().getClientId();
			final PowerManager.WakeLock wakeLock = ((PowerManager) service.getSystemService (Service.POWER_SERVICE))
				.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK, clientId);

			try {
				wakeLock.acquire ();

				// The wake lock is released once the ping succeeds or fails.
				Log.d (TAG, "Sending Ping at: " + System.currentTimeMillis());

				// The listener releases the wake lock when the ping completes either way; the
				// isHeld checks prevent a second release.
				Object token = connection.checkForActivity(new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken token) {
						Log.d(TAG, "Ping success. Release lock(" + clientId + "): "
							+ System.currentTimeMillis());
						if (wakeLock.isHeld()) {
							wakeLock.release();
						}
					}

					@Override
					public void onFailure(IMqttToken token, Throwable exception) {
						Log.d(TAG, "Ping failure. Release lock(" + clientId + "): "
							+ System.currentTimeMillis());
						if (wakeLock.isHeld()) {
							wakeLock.release();
						}
					}
				});

                // With a null token the lock is released here instead of being left for the
                // listener.
                if (token == null && wakeLock.isHeld()) { wakeLock.release(); }
			} catch (Throwable t) {
                Log.w (TAG, "Ping runnable error: " + t.getMessage());
                // Any throw, from acquire or from checkForActivity, still releases the lock so the
                // device is not kept awake.
                if (wakeLock.isHeld ()) wakeLock.release();
            }
		}
	};

    public PingSender(MqttService service) {
        // Only service is checked; the client arrives later through init.
        if ((service == null)) {
            throw new IllegalArgumentException(
                    "Neither service nor client can be null.");
        }
        this.service = service;
    }


    @Override
	public void schedule(long delayInMilliseconds) {

		synchronized (lock) {
			// Returns quietly before start or after stop, when there is no handler to post to.
			if (!pinging || pingHandler == null) {
				return;
			}

			Log.d(TAG, "Schedule next ping in: " + delayInMilliseconds + " ms");
			// Removing first keeps at most one ping pending, so repeated calls move the ping
			// instead of stacking several.
			pingHandler.removeCallbacks(pingTask);
			pingHandler.postDelayed(pingTask, delayInMilliseconds);
		}

    }

    @Override
    public void start() {
        if (pinging) {
            return;
        }

		Log.d(TAG, "Start ping thread for client " + client.getClient().getClientId());
		pingThread = new HandlerThread("Mqtt-PingSender-" + client.getClient().getClientId());
		pingThread.start();
		pingHandler = new Handler(pingThread.getLooper());
		// Must be set before schedule, which otherwise returns without posting anything.
		pinging = true;
		schedule(client.getKeepAlive());
    }

    @Override
    public void stop() {
        // Dereferences client before the pinging check, so init must precede stop too.
        Log.d(TAG, "Stop ping thread for client " + client.getClient().getClientId());

		synchronized (lock) {
			if (!pinging) return;
			// Cleared first so a ping already queued on the thread exits at its pinging check.
			pinging = false;

			if(pingHandler != null) {
				pingHandler.removeCallbacks(pingTask);
				pingHandler = null;
			}

			if(pingThread != null) {
				// quitSafely lets messages already due finish before the looper stops, while later
				// delayed messages are dropped.
				pingThread.quitSafely();
				pingThread = null;
			}
		}
    }


    @Override
    public void init(ClientComms client) {
        // Stored as given; must be called before start or stop.
        this.client = client;
    }
}
