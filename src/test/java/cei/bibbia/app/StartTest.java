package cei.bibbia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import dati.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensDatabaseBuildsIndexAndOpensHome() throws Exception {
		Intent intent = Avvio.avvia();
		assertNotNull(intent);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Genesi", Constants.getLibroTitle("1"));
		assertEquals(5, Constants.libri.size());
	}
}
