package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppUtils {

	private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("print.io.prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Runs the work on a background thread.
	 */
	public static void runAsync(Runnable runnable) {
		BACKGROUND.execute(runnable);
	}
}
