/*
 * Drives MainActivity, reached through Avvio after the splash, through its title, tab bar,
 * continue button, settings panel, share tab and tutorial. Each test checks the effect on views,
 * on the static Constants fields and on the preferences file. etichetta and sfondo read a tab's
 * label and the resource a view's background was created from. puntoSelezionato finds the single
 * selected tutorial dot. Each test starts the app through Avvio. The restart test shows that
 * settings saved to preferences are loaded back into Constants at start.
 */
package cei.bibbia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dati.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The label under a tab's picture. */
	static String etichetta(View tab) {
		// The cast chain assumes the tab's second child is a group whose second child is the label
		// TextView. Any change to that nesting in the tab layout breaks it.
		return ((TextView) ((ViewGroup) ((ViewGroup) tab).getChildAt(1)).getChildAt(1)).getText().toString();
	}

	static int sfondo(View view) {
		// Robolectric records which resource id a drawable was inflated from. Backgrounds are
		// therefore compared by resource id, not by pixels.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void homeShowsTitleTabsAndButtonThatContinuesReading() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Avvio.avvia()).setup();
		MainActivity home = controller.get();

		CharSequence titolo = home.textTitolo.getText();
		assertTrue(titolo.toString().startsWith("La Sacra Bibbia "));
		assertTrue(titolo.toString().endsWith(" CEI"));
		// "La Sacra Bibbia " is 16 characters long, so offsets 16 to 17 cover the one character
		// that follows that prefix. The span read there must be grey 99,99,99.
		ForegroundColorSpan[] pallino = ((Spanned) titolo).getSpans(16, 17, ForegroundColorSpan.class);
		assertEquals(Color.rgb(99, 99, 99), pallino[0].getForegroundColor());

		assertEquals(3, home.tabbar.getChildCount());
		assertEquals("Condividi", etichetta(home.tabbar.getChildAt(0)));
		assertEquals("Tutorial", etichetta(home.tabbar.getChildAt(1)));
		assertEquals("Impostazioni", etichetta(home.tabbar.getChildAt(2)));
		// Right after the start, the button reads Inizia and has the btn_home_on background.
		assertEquals("Inizia", home.continua.getText().toString());
		assertEquals(R.drawable.btn_home_on, sfondo(home.continua));

		home.continua.performClick();
		assertEquals(Lettura.class.getName(), Avvio.prossima(home).getComponent().getClassName());

		// Setting lastPage to 5 and cycling pause and resume changes the label to Continua. The
		// label is therefore recomputed from Constants.lastPage when the screen comes back, not
		// only when it is created.
		Constants.lastPage = 5;
		controller.pause().resume();
		assertEquals("Continua", home.continua.getText().toString());
	}

	@Test
	public void backClosesOpenSettingsBeforeLeaving() throws Exception {
		MainActivity home = Avvio.home();
		home.impostazioni.performClick();
		assertEquals(View.VISIBLE, home.impostazioniLayout.getVisibility());

		// The first back press only hides the settings panel and clears the tab's selected state.
		// Only the second press finishes the activity.
		home.onBackPressed();
		assertFalse(home.impostazioniLayout.getVisibility() == View.VISIBLE);
		assertFalse(home.impostazioni.isSelected());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void shareTabOffersTheAppByMail() throws Exception {
		MainActivity home = Avvio.home();
		home.condividi.performClick();

		// The share tab starts a chooser, so the subject and body are read from the ACTION_SEND
		// intent wrapped in EXTRA_INTENT.
		Intent chooser = Avvio.prossima(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(home.getString(R.string.mail_oggetto), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(home.getString(R.string.mail_testo), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Returns the index of the selected child of the dots container, or -1 when none is selected.
	 * The assertion inside fails as soon as a second selected child turns up.
	 */
	static int puntoSelezionato(Tutorial tutorial) {
		int selezionato = -1;
		for (int i = 0; i < tutorial.container.getChildCount(); i++)
			if (tutorial.container.getChildAt(i).isSelected()) {
				assertEquals("one dot only", -1, selezionato);
				selezionato = i;
			}
		return selezionato;
	}

	@Test
	public void tutorialHasPageAndDotPerPictureSwipesAndSkips() throws Exception {
		MainActivity home = Avvio.home();
		home.tutorial.performClick();
		Intent intent = Avvio.prossima(home);
		Tutorial tutorial = Robolectric.buildActivity(Tutorial.class, intent).setup().get();

		// On the default screen the tutorial has eight pages with one dot each, and it opens on
		// page 0.
		assertEquals(8, tutorial.flipper.getChildCount());
		assertEquals(8, tutorial.container.getChildCount());
		assertEquals(0, puntoSelezionato(tutorial));

		tutorial.container.getChildAt(3).performClick();
		assertEquals(3, tutorial.flipper.getDisplayedChild());
		assertEquals(3, puntoSelezionato(tutorial));
		// a tap on the dot already selected keeps that page and that dot
		tutorial.container.getChildAt(3).performClick();
		assertEquals(3, tutorial.flipper.getDisplayedChild());
		assertEquals(3, puntoSelezionato(tutorial));

		// A leftward swipe from x 300 to 100 advances one page, from 3 to 4. Each rightward swipe
		// goes back one, so the two that follow bring it from 4 to 2. The selected dot follows
		// every move.
		Avvio.fling(tutorial::onTouchEvent, 300, 100);
		assertEquals(4, tutorial.flipper.getDisplayedChild());
		assertEquals(4, puntoSelezionato(tutorial));
		Avvio.fling(tutorial::onTouchEvent, 100, 300);
		Avvio.fling(tutorial::onTouchEvent, 100, 300);
		assertEquals(2, puntoSelezionato(tutorial));

		tutorial.salta.performClick();
		assertTrue(tutorial.isFinishing());
	}

	/**
	 * On a large screen, here 1280 by 800 dp xlarge landscape, one more page is added, giving nine
	 * pages and nine dots.
	 */
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
	@Test
	public void tutorialOnScreenOverSevenInchesAddsTheRotationPage() throws Exception {
		Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
		assertEquals(9, tutorial.flipper.getChildCount());
		assertEquals(9, tutorial.container.getChildCount());
	}

	@Test
	public void settingsReachConstantsAreSavedAndRefreshTheScreen() throws Exception {
		MainActivity home = Avvio.home();
		home.impostazioni.performClick();
		Context app = RuntimeEnvironment.getApplication();

		((CheckBox) home.findViewById(R.id.impostazioni_check_notturna)).performClick();
		assertTrue(Constants.letturaNotturna);
		assertEquals(R.drawable.btn_home_off, sfondo(home.continua));
		((CheckBox) home.findViewById(R.id.impostazioni_check_nascondi_numero)).performClick();
		((CheckBox) home.findViewById(R.id.impostazioni_check_frecce_avanzamento)).performClick();
		((CheckBox) home.findViewById(R.id.impostazioni_check_notepersonali)).performClick();
		assertTrue(Constants.nascondiNumero && Constants.frecceAvanzamento && Constants.notePersonali);
		// All four checkboxes write to the same "preferences" file, under keys spelled like the
		// Constants fields.
		SharedPreferences sp = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("letturaNotturna", false) && sp.getBoolean("nascondiNumero", false)
				&& sp.getBoolean("frecceAvanzamento", false) && sp.getBoolean("notePersonali", false));

		Spinner carattere = (Spinner) home.findViewById(R.id.impostazioni_carattere);
		assertEquals(3, carattere.getCount());
		// The looper is idled so the spinner's selection callback runs before the flags are read.
		// Choosing index 0 sets the small flag and clears both the medium and large flags.
		carattere.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Constants.caratterePiccolo);
		assertFalse(Constants.carattereMedio || Constants.carattereGrande);

		assertEquals("1.0", ((TextView) home.findViewById(R.id.impostazioni_versione)).getText().toString());
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.impostazioni_flipper);
		// Whatever child opening the panel left displayed, next ends on child 0 and indietro on
		// child 1.
		home.findViewById(R.id.impostazioni_next).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		home.findViewById(R.id.impostazioni_indietro).performClick();
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void freshInstallReadsMediumSizeOnlyAndTheSpinnerShowsIt() throws Exception {
		MainActivity home = Avvio.home();
		// A fresh start sets only the medium flag. The spinner in settings then shows position 1,
		// the middle of its three entries.
		assertTrue(Constants.carattereMedio);
		assertFalse(Constants.caratterePiccolo || Constants.carattereGrande);
		home.impostazioni.performClick();
		assertEquals(1, ((Spinner) home.findViewById(R.id.impostazioni_carattere)).getSelectedItemPosition());
	}

	@Test
	public void settingChangedBeforeRestartIsInForceAfterIt() throws Exception {
		MainActivity home = Avvio.home();
		home.impostazioni.performClick();
		((CheckBox) home.findViewById(R.id.impostazioni_check_notturna)).performClick();

		// The flag is cleared only in memory. Starting the app again brings it back to true, so
		// the value comes from the preferences written by the checkbox click.
		Constants.letturaNotturna = false;
		MainActivity dopo = Avvio.home();
		assertTrue(Constants.letturaNotturna);
		assertEquals(R.drawable.btn_home_off, sfondo(dopo.continua));
	}
}
