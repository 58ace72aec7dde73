/*
 * Checks SearchActivity, reached from the reading screen's search tab. It lists the verses that
 * contain a typed word, and a tap on a row finishes it so the reading screen resumes on that
 * verse's chapter. cerca types into the search bar and fires the IME search action that the
 * activity handles. ricerca starts the app through Avvio before building the screen on its own.
 */
package cei.bibbia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dati.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	static ListView cerca(SearchActivity ricerca, String testo) {
		ricerca.search.setText(testo);
		ricerca.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return (ListView) ricerca.findViewById(R.id.search_list);
	}

	static SearchActivity ricerca() throws Exception {
		Avvio.avvia();
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	@Test
	public void wordFromTheReadingScreenListsVersesAndOpensTheChapter() throws Exception {
		Avvio.avvia();
		ActivityController<Lettura> controller = Robolectric.buildActivity(Lettura.class).setup();
		Lettura lettura = controller.get();
		lettura.search.performClick();
		Intent intent = Avvio.prossima(lettura);
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		SearchActivity ricerca = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

		ListView lista = cerca(ricerca, "melograno");
		assertEquals(1, lista.getAdapter().getCount());
		// The row is built straight from the adapter. Its annotazioni_item_capitolo field holds
		// the verse text, and its annotazioni_item_versetti field holds the book, chapter number
		// and verse.
		View riga = lista.getAdapter().getView(0, null, lista);
		String versetto = ((TextView) riga.findViewById(R.id.annotazioni_item_capitolo)).getText().toString();
		assertEquals("Sotto il melograno il pastore racconta una storia.", versetto.trim());
		assertEquals("Giovanni Cap. 3 - versetto 2",
				((TextView) riga.findViewById(R.id.annotazioni_item_versetti)).getText().toString());
		// a hit's chapter carries its book's title
		assertEquals("Giovanni", Database.getCapitoloItemByVersetto("11").getLibro());

		// The tap only sets the Constants position and finishes. The reading screen shows chapter
		// id 11, Giovanni 3, only after it goes through pause and resume.
		lista.performItemClick(riga, 0, 0);
		assertTrue(ricerca.isFinishing());
		controller.pause().resume();
		assertEquals(11, LetturaTest.pagina(lettura.flipper).getPaginaVisualizzata());
		assertEquals("Giovanni\u2193", lettura.titolo.getText().toString());
	}

	@Test
	public void wordWithNoMatchSaysNothingWasFoundAndBackLeaves() throws Exception {
		SearchActivity ricerca = ricerca();
		ListView lista = cerca(ricerca, "arcobaleno");
		assertEquals(0, lista.getAdapter().getCount());
		// A search with no hits still sets an empty adapter, and it puts the search_fail error on
		// the bar.
		assertEquals(ricerca.getString(R.string.search_fail), ricerca.search.getError().toString());

		((ViewGroup) ricerca.search.getParent()).getChildAt(0).performClick();
		// The first child of the search bar's parent acts as the back control and finishes the
		// screen.
		assertTrue(ricerca.isFinishing());
	}

	@Test
	public void introductionVersesAreLeftOutAndAtMost25Listed() throws Exception {
		SearchActivity ricerca = ricerca();
		// Verses of introductions never match. A word with many hits is capped at 25 rows.
		assertEquals(0, cerca(ricerca, "introduzione").getAdapter().getCount());
		assertEquals(25, cerca(ricerca, "strada").getAdapter().getCount());
	}
}
