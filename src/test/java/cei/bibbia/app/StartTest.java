/*
 * Robolectric tests of app start-up. The first checks that Avvio.avvia returns an intent for
 * MainActivity after the grouped book index in Database.libriOm and the title lookups in Constants
 * are filled from the bundled database. It also checks that a copy of that database can be opened
 * from the app's database path. The second plants an older copy under the same name and checks
 * that starting again replaces it with a fresh copy at version 3.
 */
package cei.bibbia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import dati.Constants;
import dati.Database;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensDatabaseBuildsIndexAndOpensHome() throws Exception {
		Intent intent = Avvio.avvia();

		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// groups -> books -> chapters, in the order of the database
		assertEquals(2, Database.libriOm.getGroupCount());
		// Index 1 is the second group, and getChild(1, 1) is the second book within it.
		assertEquals("Vangeli e lettere", Database.libriOm.getGroup(1).getLibroOM());
		assertEquals("Giovanni", Database.libriOm.getChild(1, 1).getLibro());
		assertEquals(14, Database.libriOm.getChild(1, 1).getCapitoli().size());
		assertEquals("Genesi", Constants.getLibroTitle("1"));
		// A chapter's id and its displayed title differ: id 21 yields title 13.
		assertEquals("13", Constants.getCapitoloTitle("21"));
		// copied into and opened from the app's own data folder, wherever the device puts it
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath(Constants.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The bundled LIBRI table holds five books, matching the books spread across the two
		// groups.
		assertEquals(5, DatabaseUtils.queryNumEntries(db, "LIBRI"));
		db.close();
	}

	@Test
	public void olderDatabaseCopyIsRebuiltFromAssetsAndStamped() throws Exception {
		Avvio.preparaDispositivo();
		File copia = RuntimeEnvironment.getApplication().getDatabasePath(Constants.DB_NAME);
		copia.getParentFile().mkdirs();
		SQLiteDatabase vecchio = SQLiteDatabase.openOrCreateDatabase(copia, null);
		vecchio.execSQL("CREATE TABLE VECCHIA (ID INTEGER)");
		// Version 1 marks the planted copy as older than the version 3 expected after start.
		vecchio.setVersion(1);
		vecchio.close();

		Avvio.avvia();

		SQLiteDatabase db = SQLiteDatabase.openDatabase(copia.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(3, db.getVersion());
		// Both names are asked for at once, so a count of one row, LIBRI, shows that the old file
		// was replaced rather than extended.
		Cursor tabelle = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('VECCHIA', 'LIBRI')", null);
		assertTrue(tabelle.moveToFirst());
		assertEquals("LIBRI", tabelle.getString(0));
		assertEquals(1, tabelle.getCount());
		tabelle.close();
		db.close();
	}
}
