/*
 * Robolectric tests of verse actions on the reading screen, the notes dialog, the notes and
 * bookmarks panels, verse marking, persistence across a restart, and Database's rules for note
 * ranges and duplicate bookmarks. Most tests open book 1, chapter 1 through LetturaTest.apri and
 * drive it by clicking views. The helpers insert rows straight through Database, and html reads
 * back what a WebView was last given. The final three tests call only Avvio and Database, without
 * opening a screen.
 */
package cei.bibbia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import dati.Constants;
import dati.Database;

import items.AnnotazioneItem;
import items.SegnalibroItem;

import listeners.SegnalibriListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import widget.AnnotazioneWidget;

@RunWith(RobolectricTestRunner.class)
public class VersettiTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Looks up the WebView by id under view and returns the HTML last passed to
	 * loadDataWithBaseURL, which the page assertions search.
	 */
	static String html(View view, int webView) {
		return shadowOf((WebView) view.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}

	static void segnalibro(int versetto, int capitolo, int libro) {
		// Arguments run verse, chapter, book; the saved text is derived from the verse, for
		// example "testo 30".
		Database.insertSegnalibro(app(), SegnalibroItem.createSegnalibroItem(versetto, capitolo, libro, "testo " + versetto));
	}

	static void nota(int da, int a, int capitolo, int libro, String testo) {
		// The range da to a includes both ends: nota(5, 7, ...) is found through verse 7 but not
		// through verse 8.
		Database.insertAnnotazione(app(), AnnotazioneItem.createAnnotazioneItem(da, a, capitolo, libro, testo));
	}

	@Test
	public void verseActionsShareBookmarkAndOpenTheNoteDialog() throws Exception {
		Lettura lettura = LetturaTest.apri(1, 1);

		// The share action sends the fourth argument, the verse's HTML, as EXTRA_TEXT, not the
		// plain text passed third.
		lettura.webInterface.webAction("btnCondividi", "2", "Lungo la strada", "<span id=\"2\">Lungo la strada</span>");
		Intent chooser = Avvio.prossima(lettura);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("<span id=\"2\">Lungo la strada</span>", send.getStringExtra(Intent.EXTRA_TEXT));

		// Bookmarking goes through showToast rather than webAction; the bookmark is keyed by verse
		// id 2 and records chapter 1.
		lettura.webInterface.showToast("btnSegnalibro", "2", "Lungo la strada", "<span id=\"2\"></span>");
		assertTrue(Database.checkSegnalibro(2));
		assertEquals(1, Database.getSegnalibro(2).getCapitoloId());
		assertEquals(lettura.getString(R.string.segnalbri_salvato), ShadowToast.getTextOfLatestToast());

		lettura.webInterface.webAction("btnNota", "3", "Alla sera", "<span id=\"3\"></span>");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's WebView sits two levels below an AnnotazioneWidget.
		assertTrue(dialog.findViewById(R.id.annotazioni_webview).getParent().getParent() instanceof AnnotazioneWidget);
	}

	@Test
	public void noteDialogWidensNarrowsSavesAndReopensTheNote() throws Exception {
		Lettura lettura = LetturaTest.apri(1, 1);
		lettura.webInterface.webAction("btnNota", "1", "", "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		View piu = dialog.findViewById(R.id.annotazioni_aggiungi);
		View meno = dialog.findViewById(R.id.annotazioni_sottrai);
		assertTrue(html(dialog.getWindow().getDecorView(), R.id.annotazioni_webview).contains("VER_1"));

		// Two clicks on piu widen the range from verse 1 to 1–3; one click on meno narrows it back
		// to 1–2.
		piu.performClick();
		piu.performClick();
		assertTrue(html(dialog.getWindow().getDecorView(), R.id.annotazioni_webview).contains("VER_3"));
		meno.performClick();
		String testo = html(dialog.getWindow().getDecorView(), R.id.annotazioni_webview);
		assertTrue(testo.contains("VER_2") && !testo.contains("VER_3"));

		// Saving with empty text only shows the notext toast and leaves the dialog open.
		dialog.findViewById(R.id.button_salva).performClick();
		assertEquals(lettura.getString(R.string.annotazioni_notext), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.annotazioni_edittext)).setText("Mia nota");
		dialog.findViewById(R.id.button_salva).performClick();
		assertFalse(dialog.isShowing());
		// Looking up verse 2 finds the note because 2 lies in the saved range 1–2.
		AnnotazioneItem nota = Database.getAnnotazione(2);
		assertEquals("Mia nota", nota.getAnnotazione());
		assertEquals(1, nota.getVersettoFrom());
		assertEquals(2, nota.getVersettoTo());

		// Opening a note on a verse already covered reloads the existing note, with its text and a
		// range starting at verse 1.
		lettura.webInterface.webAction("btnNota", "2", "", "");
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Mia nota", ((EditText) dialog.findViewById(R.id.annotazioni_edittext)).getText().toString());
		assertTrue(html(dialog.getWindow().getDecorView(), R.id.annotazioni_webview).contains("VER_1"));
		dialog.findViewById(R.id.annotazioni_chiudi).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void notesPanelListsBookOrAllShowsDetailDeletesAndGoesBack() throws Exception {
		Lettura lettura = LetturaTest.apri(1, 1);
		nota(1, 2, 1, 1, "Nota uno");
		nota(30, 30, 11, 4, "Nota due");
		// Opening the panel lists only notes from the current book, book 1, so the note on book 4
		// is left out until Tutti is pressed.
		lettura.annotazioni.performClick();
		assertEquals(View.VISIBLE, lettura.annotazioniLayout.getVisibility());
		ListView lista = (ListView) lettura.findViewById(R.id.annotazioni_list);
		ViewFlipper flipper = (ViewFlipper) lettura.findViewById(R.id.annotazioni_flipper);
		assertEquals(1, lista.getAdapter().getCount());

		lettura.findViewById(R.id.annotazioni_tutti).performClick();
		assertEquals(2, lista.getAdapter().getCount());

		// Item 0 of the full list is the book 1 note; flipper child 1 is the detail view, and
		// child 0 is the list.
		lista.performItemClick(null, 0, 0);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Nota uno", ((EditText) lettura.findViewById(R.id.dettaglio_edittext)).getText().toString());
		String versetti = html(lettura.annotazioniLayout, R.id.dettaglio_webview);
		assertTrue(versetti.contains("VER_1") && versetti.contains("VER_2"));
		lettura.findViewById(R.id.dettaglio_indietro).performClick();
		assertEquals(0, flipper.getDisplayedChild());

		lista.performItemClick(null, 0, 0);
		// Deleting from the detail view returns the flipper to the list, and the list reloads
		// under the filter still selected.
		lettura.findViewById(R.id.dettaglio_delete).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(1, Database.getAllAnnotazioni().size());
		assertEquals("Nota due", Database.getAllAnnotazioni().get(0).getAnnotazione());
		// the list stays on "Tutti", the filter still selected
		assertTrue(lettura.findViewById(R.id.annotazioni_tutti).isSelected());
		assertEquals(1, lista.getAdapter().getCount());
	}

	@Test
	public void bookmarksPanelListsBookOrAllOpensAChapterAndDeletes() throws Exception {
		Lettura lettura = LetturaTest.apri(1, 1);
		segnalibro(1, 1, 1);
		segnalibro(3, 1, 1);
		segnalibro(30, 11, 4);
		lettura.segnalibri.performClick();
		ListView lista = (ListView) lettura.findViewById(R.id.segnalibri_list);
		// Two of the three bookmarks are in book 1, so that book's list has two rows.
		assertEquals(2, lista.getAdapter().getCount());
		lettura.findViewById(R.id.segnalibri_tutti).performClick();
		assertEquals(3, lista.getAdapter().getCount());

		// Item 2 of the full list is the bookmark on book 4, chapter 11; clicking it switches to
		// that book and page and closes the panel.
		lista.performItemClick(null, 2, 0);
		assertEquals(4, Constants.lastLibro);
		assertEquals(11, LetturaTest.pagina(lettura.flipper).getPaginaVisualizzata());
		assertFalse(lettura.segnalibroLayout.getVisibility() == View.VISIBLE);

		// a panel listener given no config listener opens the chapter through the reading screen
		lettura.segnalibri.setOnClickListener(new SegnalibriListener(lettura, lettura.segnalibroLayout));
		lettura.segnalibri.performClick();
		lettura.findViewById(R.id.segnalibri_tutti).performClick();
		lista.performItemClick(null, 0, 0);
		assertEquals(1, Constants.lastLibro);
		assertEquals(1, LetturaTest.pagina(lettura.flipper).getPaginaVisualizzata());
	}

	@Test
	public void deleteInTheAllViewRemovesOneBookmarkDownToTheLast() throws Exception {
		Lettura lettura = LetturaTest.apri(1, 1);
		segnalibro(1, 1, 1);
		segnalibro(30, 11, 4);
		lettura.segnalibri.performClick();
		lettura.findViewById(R.id.segnalibri_tutti).performClick();
		ListView lista = (ListView) lettura.findViewById(R.id.segnalibri_list);

		// getView builds a fresh row for position 0, and its delete button removes that bookmark,
		// verse 1, from the database and the list.
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.segnalibro_item_elimina).performClick();
		assertEquals(1, Database.getAllSegnalibri().size());
		assertEquals(30, Database.getAllSegnalibri().get(0).getVersettoId());
		assertEquals(1, lista.getAdapter().getCount());

		lista.getAdapter().getView(0, null, lista).findViewById(R.id.segnalibro_item_elimina).performClick();
		assertEquals(0, Database.getAllSegnalibri().size());
		assertEquals(0, lista.getAdapter().getCount());
	}

	@Test
	public void personalNotesOnMarkBookmarkedAndAnnotatedVerses() throws Exception {
		Lettura lettura = LetturaTest.apri(1, 1);
		segnalibro(1, 1, 1);
		nota(2, 2, 1, 1, "Nota");
		// With personal notes off, the redrawn page carries neither the bookmark nor the note
		// class.
		lettura.refresh();
		String pagina = html(LetturaTest.pagina(lettura.flipper), R.id.campo_testo);
		assertFalse(pagina.contains("segnalibro") || pagina.contains("annotazione"));

		lettura.impostazioni.performClick();
		// Toggling the checkbox redraws the page: verse 1 gets a segnalibro div before its span,
		// and verse 2's span gets the annotazione class. Verse 3 lies outside the note and stays
		// unmarked.
		lettura.findViewById(R.id.impostazioni_check_notepersonali).performClick();
		pagina = html(LetturaTest.pagina(lettura.flipper), R.id.campo_testo);
		assertTrue(pagina.contains("<div class=\"segnalibro\"></div><span id=\"1\""));
		assertTrue(pagina.contains("<span class=\"annotazione\" id=\"2\""));
		assertFalse(pagina.contains("annotazione\" id=\"3\""));
	}

	@Test
	public void notesAndBookmarksSurviveARestart() throws Exception {
		Avvio.avvia();
		nota(1, 2, 1, 1, "Nota uno");
		segnalibro(30, 11, 4);

		// The second start must keep user data: the note and the bookmark are still found through
		// their verses.
		Avvio.avvia();
		assertEquals("Nota uno", Database.getAnnotazione(1).getAnnotazione());
		assertEquals(11, Database.getSegnalibro(30).getCapitoloId());
	}

	@Test
	public void noteRangeFindsItsVersesAndTheSameRangeIsReplaced() throws Exception {
		Avvio.preparaDispositivo();
		nota(5, 7, 2, 1, "prima");
		assertEquals("prima", Database.getAnnotazione(7).getAnnotazione());
		assertNull(Database.getAnnotazione(8));
		assertFalse(Database.checkAnnotazione(4));

		nota(5, 7, 2, 1, "seconda");
		assertEquals(1, Database.getAllAnnotazioni().size());
		assertEquals("seconda", Database.getAnnotazione(5).getAnnotazione());
	}

	@Test
	public void sameVerseBookmarkIsIgnoredAndRemovalGoesById() throws Exception {
		Avvio.preparaDispositivo();
		segnalibro(4, 2, 1);
		// A second bookmark on the same verse is ignored rather than added.
		segnalibro(4, 2, 1);
		assertEquals(1, Database.getAllSegnalibri().size());

		// Removal matches the verse id alone, so chapter 0 and book 0 still remove the verse 4
		// bookmark.
		Database.removeSegnalibro(app(), SegnalibroItem.createSegnalibroItem(4, 0, 0, ""));
		assertEquals(0, Database.getAllSegnalibri().size());
		// Bookmarks are also kept under the key "segnalibri" in the "segnalibri" preferences, and
		// that entry is written as [] once the last one is removed.
		assertEquals("[]", app().getSharedPreferences("segnalibri", Context.MODE_PRIVATE).getString("segnalibri", ""));
	}
}
