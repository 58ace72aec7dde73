/*
 * Exercises the reading screen Lettura. The tests cover which chapter it opens, turning pages by
 * arrows, flings, next and prev, the size and night styles written into each page's HTML, the
 * full-screen and panel toggles, the two-chapter tablet layout, the chapter picker, the index menu
 * and the reference search. Pages are PageWidget views held in ViewFlipper fields. Their HTML is
 * read back from the last loadDataWithBaseURL call Robolectric recorded on each WebView. Most
 * tests start the app, then set Constants.lastLibro and lastPage before building Lettura, which
 * opens on the chapter those fields name.
 */
package cei.bibbia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import dati.Constants;
import dati.Database;

import java.time.Duration;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import widget.PageWidget;

@RunWith(RobolectricTestRunner.class)
public class LetturaTest {

	/**
	 * Resource qualifiers for a large landscape screen, the configuration in which two chapters
	 * are shown side by side.
	 */
	static final String TABLET = "w1280dp-h800dp-xlarge-land";

	/** Starts the app and opens the reading screen on the given book and chapter id. */
	static Lettura apri(int libro, int capitolo) throws Exception {
		// The fields are set after the start, so whatever the start put into them is replaced by
		// the arguments.
		Avvio.avvia();
		Constants.lastLibro = libro;
		Constants.lastPage = capitolo;
		return Robolectric.buildActivity(Lettura.class).setup().get();
	}

	static PageWidget pagina(ViewFlipper flipper) {
		return (PageWidget) flipper.getCurrentView();
	}

	static String html(PageWidget pagina, int campo) {
		// Reads the data of the last loadDataWithBaseURL recorded on the WebView with the given
		// id. The page must have loaded its content through that call.
		return shadowOf((WebView) pagina.findViewById(campo)).getLastLoadDataWithBaseURL().data;
	}

	/** On a tablet the bookmarks panel opens whole over its tab, its arrow on the tab bar, and takes touches. */
	static void segnalibriSulTab(Lettura lettura) {
		// The looper is advanced 100 ms after opening so the panel is in place before any
		// positions are measured.
		lettura.segnalibri.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int[] tab = new int[2], titolo = new int[2], freccia = new int[2], tutti = new int[2];
		lettura.segnalibri.getLocationInWindow(tab);
		lettura.findViewById(R.id.segnalibri_titolo).getLocationInWindow(titolo);
		View segno = lettura.segnalibroLayout.findViewById(R.id.impostazioni_layout_freccia);
		segno.getLocationInWindow(freccia);
		assertTrue(titolo[1] >= 0);
		// The arrow's bottom edge must be within 4 px of the tab's top edge, and the arrow's
		// horizontal centre strictly inside the tab's width. The title's y of at least 0 shows the
		// panel is not pushed above the window.
		assertTrue(Math.abs(freccia[1] + segno.getHeight() - tab[1]) <= 4);
		int centro = freccia[0] + segno.getWidth() / 2;
		assertTrue(centro > tab[0] && centro < tab[0] + lettura.segnalibri.getWidth());
		View pulsanteTutti = lettura.findViewById(R.id.segnalibri_tutti);
		pulsanteTutti.getLocationInWindow(tutti);
		View finestra = lettura.getWindow().getDecorView();
		float x = tutti[0] + pulsanteTutti.getWidth() / 2f, y = tutti[1] + pulsanteTutti.getHeight() / 2f;
		// The tap is dispatched through the decor view at the centre of the tutti button instead
		// of calling performClick. This proves the panel really receives touches at that point.
		finestra.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		finestra.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pulsanteTutti.isSelected());
	}

	static void cerca(Lettura lettura, String testo) {
		EditText search = (EditText) lettura.findViewById(R.id.search_bar);
		search.setText(testo);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void readOpensSavedChapterWithSizeStyleAndNotesPane() throws Exception {
		MainActivity home = Avvio.home();
		home.continua.performClick();
		Lettura lettura = Robolectric.buildActivity(Lettura.class, Avvio.prossima(home)).setup().get();

		// The saved position after the start is Genesi, chapter id 1. The title ends in a
		// down-arrow character.
		assertEquals("Genesi\u2193", lettura.titolo.getText().toString());
		PageWidget pagina = pagina(lettura.flipper);
		assertEquals(1, pagina.getPaginaVisualizzata());
		String testo = html(pagina, R.id.campo_testo);
		// The medium size, the default, gives body class stile19 and a 19px font. Verse numbers
		// sit in numversetto spans before the text.
		assertTrue(testo.contains("<body class=\"stile19\">"));
		assertTrue(testo.contains("font-size: 19px"));
		assertTrue(testo.contains("<span class=\"numversetto\">1</span> Il viandante"));
		assertTrue(html(pagina, R.id.campo_note).contains("Nota di esempio al primo versetto di Genesi 1.<br>"));

		LinearLayout page = (LinearLayout) pagina.findViewById(R.id.page);
		// Each tap on freccia_note toggles the notes pane, which shows as the page's weight sum
		// going from 3 to 4 and back. The looper is advanced a second each time so the posted
		// change has completed.
		pagina.findViewById(R.id.freccia_note).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(4f, page.getWeightSum(), 0f);
		pagina.findViewById(R.id.freccia_note).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3f, page.getWeightSum(), 0f);
	}

	@Test
	public void arrowsAndFlingsTurnChaptersWithinTheBookAndSaveThePosition() throws Exception {
		Avvio.avvia();
		Constants.frecceAvanzamento = true;
		Lettura lettura = Robolectric.buildActivity(Lettura.class).setup().get();
		assertEquals(View.VISIBLE, lettura.frecciaDx.getVisibility());

		// Each turn also writes the chapter id to preferences under lastPage.
		lettura.frecciaDx.performClick();
		assertEquals(2, pagina(lettura.flipper).getPaginaVisualizzata());
		assertEquals(2, RuntimeEnvironment.getApplication()
				.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("lastPage", 0));

		// a fling on the text goes on, one outside the text goes back
		Avvio.fling(pagina(lettura.flipper).findViewById(R.id.campo_testo)::dispatchTouchEvent, 400, 250);
		assertEquals(3, pagina(lettura.flipper).getPaginaVisualizzata());
		assertEquals(3, Constants.lastPage);
		// At chapter 3 the right arrow leaves the page where it is.
		lettura.frecciaDx.performClick();
		assertEquals(3, pagina(lettura.flipper).getPaginaVisualizzata());
		Avvio.fling(lettura::onTouchEvent, 100, 300);
		assertEquals(2, pagina(lettura.flipper).getPaginaVisualizzata());
		assertEquals(2, Constants.lastPage);
	}

	@Test
	public void chapterReachedAtEitherEndOfTheRingIsTheSavedOne() throws Exception {
		// One next from chapter 2 lands on 3, and two prevs from 3 land on 1. Each time
		// Constants.lastPage must equal the chapter shown.
		Lettura lettura = apri(1, 2);
		lettura.next();
		assertEquals(3, pagina(lettura.flipper).getPaginaVisualizzata());
		assertEquals(3, Constants.lastPage);

		lettura = apri(1, 3);
		lettura.prev();
		lettura.prev();
		assertEquals(1, pagina(lettura.flipper).getPaginaVisualizzata());
		assertEquals(1, Constants.lastPage);
	}

	@Test
	public void nightColoursFullScreenAndBackClosingPanelsFirst() throws Exception {
		Avvio.avvia();
		Constants.letturaNotturna = true;
		Lettura lettura = Robolectric.buildActivity(Lettura.class).setup().get();
		// Night mode is read when the screen is built. It gives the notturno background colour and
		// the off variant of the fold picture.
		assertEquals(lettura.getResources().getColor(R.color.page_bg_notturno),
				((ColorDrawable) lettura.flipper.getBackground()).getColor());
		assertEquals(R.drawable.verticale_piega_off,
				shadowOf(((android.widget.ImageView) lettura.findViewById(R.id.piega)).getDrawable()).getCreatedFromResId());
		// a page built from a plain context takes the night look too
		assertEquals(R.drawable.note_chiuso_notturno, shadowOf(((android.widget.ImageView)
				new PageWidget(lettura).findViewById(R.id.freccia_note)).getDrawable()).getCreatedFromResId());

		// Full screen hides both the header and the tab bar container, and a second tap shows them
		// again.
		lettura.fullscreen.performClick();
		assertEquals(View.GONE, lettura.header.getVisibility());
		assertEquals(View.GONE, lettura.tabbarContainer.getVisibility());
		lettura.fullscreen.performClick();
		assertEquals(View.VISIBLE, lettura.header.getVisibility());
		assertEquals(View.VISIBLE, lettura.tabbarContainer.getVisibility());

		lettura.segnalibri.performClick();
		assertEquals(View.VISIBLE, lettura.segnalibroLayout.getVisibility());
		// Back first closes the open bookmarks panel, and only the next press finishes.
		lettura.onBackPressed();
		assertFalse(lettura.segnalibroLayout.getVisibility() == View.VISIBLE);
		assertFalse(lettura.isFinishing());
		lettura.onBackPressed();
		assertTrue(lettura.isFinishing());
	}

	@Test
	public void settingsOnTheReadingScreenRebuildThePages() throws Exception {
		Lettura lettura = apri(1, 1);
		lettura.impostazioni.performClick();
		// A setting changed on the reading screen rebuilds the current page at once. The verse
		// number span loses its class and its content, but the empty span stays before the text.
		lettura.findViewById(R.id.impostazioni_check_nascondi_numero).performClick();
		String testo = html(pagina(lettura.flipper), R.id.campo_testo);
		assertFalse(testo.contains("numversetto"));
		assertTrue(testo.contains("<span >" + "</span> Il viandante"));
	}

	@Test
	public void smallestSizeFlagSetPicksStyleAndSizes() throws Exception {
		Avvio.avvia();
		// Both the small and medium flags are set, and small wins: stile16, 13px text and 9px
		// notes on 14px lines.
		Constants.caratterePiccolo = true;
		Constants.carattereMedio = true;
		Lettura lettura = Robolectric.buildActivity(Lettura.class).setup().get();
		PageWidget pagina = pagina(lettura.flipper);
		assertTrue(html(pagina, R.id.campo_testo).contains("<body class=\"stile16\">"));
		assertTrue(html(pagina, R.id.campo_testo).contains("font-size: 13px"));
		assertTrue(html(pagina, R.id.campo_note).contains("font-size: 9px; line-height: 14px;"));

		// With small and medium both false, refresh picks the large style: stile22, 27px text and
		// 19px notes on 30px lines.
		Constants.caratterePiccolo = false;
		Constants.carattereMedio = false;
		lettura.refresh();
		pagina = pagina(lettura.flipper);
		assertTrue(html(pagina, R.id.campo_testo).contains("<body class=\"stile22\">"));
		assertTrue(html(pagina, R.id.campo_testo).contains("font-size: 27px"));
		assertTrue(html(pagina, R.id.campo_note).contains("font-size: 19px; line-height: 30px;"));
	}

	@Config(qualifiers = TABLET)
	@Test
	public void largeLandscapeShowsTwoChaptersAndArrowsMoveByTwo() throws Exception {
		Avvio.avvia();
		Constants.lastLibro = 4;
		Constants.lastPage = 18;
		Lettura lettura = Robolectric.buildActivity(Lettura.class).setup().get();
		// The left flipper shows the saved chapter id and the right flipper the next id.
		assertEquals(18, pagina(lettura.flipperSx).getPaginaVisualizzata());
		assertEquals(19, pagina(lettura.flipperDx).getPaginaVisualizzata());

		// next moves both pages on by two, and lastPage follows the left page.
		lettura.next();
		assertEquals(20, pagina(lettura.flipperSx).getPaginaVisualizzata());
		assertEquals(21, pagina(lettura.flipperDx).getPaginaVisualizzata());
		assertEquals(20, Constants.lastPage);
		// the last chapter, Giovanni 14, stands alone on the left
		lettura.next();
		assertEquals(22, pagina(lettura.flipperSx).getPaginaVisualizzata());
		// The right page reports -1 as its displayed chapter.
		assertEquals(-1, pagina(lettura.flipperDx).getPaginaVisualizzata());
		assertEquals(22, Constants.lastPage);

		segnalibriSulTab(lettura);
	}

	@Config(qualifiers = "w800dp-h1280dp-xlarge-port")
	@Test
	public void largePortraitPanelRestsWholeOnItsTab() throws Exception {
		// The same panel placement must hold on a large portrait screen.
		segnalibriSulTab(apri(4, 18));
	}

	@Test
	public void chapterPickerOpensTheChosenChapter() throws Exception {
		Lettura lettura = apri(1, 1);
		lettura.titolo.performClick();
		assertEquals(View.VISIBLE, lettura.capitoliPicker.getVisibility());

		WheelView libri = (WheelView) lettura.findViewById(R.id.wheel_libri);
		WheelView capitoli = (WheelView) lettura.findViewById(R.id.wheel_capitoli);
		// Book wheel index 3 is book id 4, and changing it resets the chapter wheel to 0. Chapter
		// ids run on across books: Giovanni's first chapter is id 9, so index 12 (chapter 13) is
		// id 9 + 12 = 21.
		libri.setCurrentItem(3);
		assertEquals(0, capitoli.getCurrentItem());
		capitoli.setCurrentItem(12);
		assertEquals(12, capitoli.getCurrentItem());
		lettura.findViewById(R.id.wheel_vai).performClick();

		assertEquals(4, Constants.lastLibro);
		assertEquals(21, pagina(lettura.flipper).getPaginaVisualizzata());
		assertEquals("Giovanni\u2193", lettura.titolo.getText().toString());
	}

	@Test
	public void indexMenuOpensAChapterAndGoesHome() throws Exception {
		Lettura lettura = apri(1, 1);
		ExpandableListView indice = (ExpandableListView) lettura.findViewById(R.id.menu_antico);
		assertFalse(indice.isShown());
		lettura.indice.performClick();
		assertTrue(indice.isShown());
		// The index has two top groups. libriOm builds group 1, child 1 as a nested list. After
		// its first group is expanded, position 0 is the group header, so position 3 is the third
		// child, chapter 3, which is id 9 + 2 = 11.
		assertEquals(2, indice.getExpandableListAdapter().getGroupCount());

		// Vangeli e lettere -> Giovanni -> chapter 3
		ExpandableListView giovanni = (ExpandableListView) Database.libriOm.getChildView(1, 1, false, null, indice);
		giovanni.expandGroup(0);
		giovanni.performItemClick(null, 3, 0);
		assertFalse(indice.isShown());
		assertEquals(4, Constants.lastLibro);
		assertEquals(11, pagina(lettura.flipper).getPaginaVisualizzata());

		// menu_inizia finishes the reading screen.
		lettura.findViewById(R.id.menu_inizia).performClick();
		assertTrue(lettura.isFinishing());
	}

	@Test
	public void referenceOpensItsChapterOrTellsWhatIsMissing() throws Exception {
		Lettura lettura = apri(1, 1);
		// A reference is an abbreviation followed by a chapter number. "Gv 3" opens Giovanni
		// chapter 3, id 11.
		cerca(lettura, "Gv 3");
		assertEquals(11, pagina(lettura.flipper).getPaginaVisualizzata());
		assertEquals("Giovanni\u2193", lettura.titolo.getText().toString());

		EditText search = (EditText) lettura.findViewById(R.id.search_bar);
		cerca(lettura, "Xy 3");
		// An unknown abbreviation shows the generic search_fail error. A chapter past the book's
		// end shows an error naming the chapter and the book. Neither one moves the page away from
		// chapter 11.
		assertEquals(lettura.getString(R.string.search_fail), search.getError().toString());
		cerca(lettura, "Gv 20");
		assertEquals("Capitolo: 20 non trovato in Giovanni", search.getError().toString());
		assertEquals(11, Constants.lastPage);
	}

	@Test
	public void referenceTakesTheWholeTrailingNumberAsChapter() throws Exception {
		Lettura lettura = apri(1, 1);
		// The whole trailing number is the chapter, so "Gv 13" gives id 21. In "1 Gv, 2" the
		// leading 1 stays part of the abbreviation, giving book 5, id 24. A reference with no
		// number opens the book's first chapter, id 9.
		cerca(lettura, "Gv 13");
		assertEquals(21, Constants.lastPage);
		cerca(lettura, "1 Gv, 2");
		assertEquals(5, Constants.lastLibro);
		assertEquals(24, Constants.lastPage);
		cerca(lettura, "gv");
		assertEquals(9, Constants.lastPage);
	}
}
