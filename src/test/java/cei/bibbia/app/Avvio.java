package cei.bibbia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import dati.Database;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would: the app's databases folder is /data/data/cei.bibbia.app/
 * databases (under Robolectric the app's data folder is a temporary one, so it is linked there),
 * and SplashActivity runs until it opens the next screen.
 */
public final class Avvio {

	public static final File CARTELLA_DB = new File("/data/data/cei.bibbia.app/databases");

	private Avvio() {
	}

	/** Makes the device's database folder the app's own, and forgets the last process's notes. */
	public static void preparaDispositivo() throws Exception {
		CARTELLA_DB.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		File databases = new File(app.getApplicationInfo().dataDir, "databases");
		if (!Files.isSymbolicLink(databases.toPath())) {
			File[] files = databases.listFiles();
			if (files != null)
				for (File f : files)
					f.delete();
			databases.delete();
			Files.createSymbolicLink(databases.toPath(), CARTELLA_DB.toPath());
		}
		Database.setAnnotazioniList(null);
		Database.setSegnalibriList(null);
	}

	/** Runs SplashActivity until it starts the next activity, and returns that intent. */
	public static Intent avvia() throws Exception {
		preparaDispositivo();
		Robolectric.buildActivity(SplashActivity.class).setup();
		return prossima(RuntimeEnvironment.getApplication(), 30000);
	}

	/** Starts the app and builds the screen it opens. */
	public static MainActivity home() throws Exception {
		return Robolectric.buildActivity(MainActivity.class, avvia()).setup().get();
	}

	/** Waits for the background work on the main looper until an activity is started. */
	public static Intent prossima(Application app, long millis) throws InterruptedException {
		long fine = System.currentTimeMillis() + millis;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < fine) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return intent;
	}

	/** A quick horizontal swipe from daX to aX, handed to the given touch handler. */
	public static void fling(Predicate<MotionEvent> tocco, float daX, float aX) {
		long t = 1000;
		tocco.test(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, daX, 200, 0));
		tocco.test(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (daX + aX) / 2, 200, 0));
		tocco.test(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, aX, 200, 0));
	}

	public static Intent prossima(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
