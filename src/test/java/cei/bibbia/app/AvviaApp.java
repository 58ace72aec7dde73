/*
 * Launches the app under Robolectric from the launch intent the package manager reports, waits for
 * the first screen that activity starts, builds that screen and draws its window into a PNG under
 * target. Avvio supplies both the reset of Database's notes and bookmarks and the polling wait.
 * The launcher must be set up before prossima is called, because the next intent only appears once
 * the launcher's posted work has run on the main looper.
 */
package cei.bibbia.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric (mvn -q test -Dtest=AvviaApp): the launcher activity that the
 * manifest names runs until it opens the next screen, whose picture is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvviaApp {

	@Test
	public void avvia() throws Exception {
		Avvio.preparaDispositivo();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the intent's component, so the test follows whichever activity the
		// manifest declares as launcher instead of naming one.
		Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
		// Polls for at most 30000 ms. If nothing is started in that time, prossima returns null
		// and the next line fails on getComponent.
		Intent next = Avvio.prossima(RuntimeEnvironment.getApplication(), 30000);
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

		View decor = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup. NATIVE graphics mode makes draw put
		// real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The file is named after the screen's class, so each run overwrites the earlier picture
		// of the same screen.
		File png = new File("target/" + screen.getClass().getSimpleName() + ".png").getAbsoluteFile();
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png);
	}
}
