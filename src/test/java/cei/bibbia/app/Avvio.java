package cei.bibbia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import dati.Database;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would: SplashActivity runs until it opens the next screen.
 */
public final class Avvio {

	private Avvio() {
	}

	/** Forgets the last process's notes and bookmarks, as a new process would. */
	public static void preparaDispositivo() {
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
