/*
 * Places a CondividiWidget in a dialog over the home screen and checks its share panel. The panel
 * has four provider rows. The first sends ACTION_SEND with the mail subject, the text given to the
 * widget and a PNG attachment written to external storage. The second reports that there is no
 * connection. The close button dismisses the dialog and restyles the home screen's button.
 */
package cei.bibbia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;

import dati.Constants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import widget.CondividiWidget;

@RunWith(RobolectricTestRunner.class)
public class CondividiWidgetTest {

	@Test
	public void sharePanelMailsWithAttachmentNetworksFailAndCloseRefreshes() throws Exception {
		MainActivity home = Avvio.home();
		Dialog dialog = new Dialog(home);
		dialog.setContentView(new CondividiWidget(home, dialog, home, "Un versetto"));
		dialog.show();
		LinearLayout providers = (LinearLayout) dialog.findViewById(R.id.condividi_container);
		// The clicks below depend on the order of these four rows: the mail row is at index 0 and
		// the row that fails at index 1.
		assertEquals(4, providers.getChildCount());

		providers.getChildAt(0).performClick();
		assertEquals("share_mail connesso", ShadowToast.getTextOfLatestToast());
		Intent mail = Avvio.prossima(home);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(home.getString(R.string.mail_oggetto), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Un versetto", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The attachment has a fixed path, mail.png at the external storage root. The file must
		// exist after the click, not just be named in the intent.
		File allegato = new File(Environment.getExternalStorageDirectory(), "mail.png");
		assertEquals(Uri.fromFile(allegato), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(allegato.isFile());

		providers.getChildAt(1).performClick();
		assertEquals("Connessione assente", ShadowToast.getTextOfLatestToast());

		// Night reading is switched on just before closing. The btn_home_off background checked
		// below can therefore only come from the close handler refreshing the home screen.
		Constants.letturaNotturna = true;
		dialog.findViewById(R.id.condividi_chiudi).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(R.drawable.btn_home_off, HomeTest.sfondo(home.continua));
	}
}
