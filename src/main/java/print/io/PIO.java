/*
 * Holds the host app's settings in a static field and mirrors them to storage, so
 * getRestoredPIOConfig can reload them once the process, and with it the static field, is gone.
 */
package print.io;

import android.content.Context;

import unnamed.ConfigStore;

/**
 * Entry point of the SDK: the host app hands its settings over here.
 */
public class PIO {

	private static PIOConfig config;

	/**
	 * Keeps the host app's settings and saves them, so they are restored after the process restarts.
	 */
	public static void setConfig(Context context, PIOConfig config) {
		PIO.config = config;
		ConfigStore.saveConfig(context, config, true);
	}

	public static PIOConfig getConfig() {
		return config;
	}

	/**
	 * The settings handed over, or, once the process has restarted, the ones saved then.
	 */
	public static PIOConfig getRestoredPIOConfig(Context context) {
		// Loaded only once; later calls return the cached object.
		if (config == null) {
			config = ConfigStore.loadConfig(context);
		}
		return config;
	}
}
