/*
 * Builds a share panel that offers email, Facebook, Twitter and Google+ through SocialAuthAdapter,
 * whose buttons are placed in the container view. When a provider finishes signing in,
 * ResponseListener posts the stored message to it, and MessageListener reports the outcome. For
 * the email provider, ResponseListener also opens a send intent carrying the message and an image
 * copied from assets to external storage. The close button refreshes the caller and dismisses the
 * dialog. activity, dialog, listener and messaggio are set only by the four-argument constructor,
 * and the callbacks and the close button rely on them.
 */
package widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cei.bibbia.app.R;

import interfaces.ConfigListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class CondividiWidget extends LinearLayout {
	
	private Activity activity;
	private LinearLayout container;
	private TextView titolo;
	private ImageButton chiudi;
	private Dialog dialog;
	private ConfigListener listener;
	private String messaggio;
	
	/**
	 * Kept as a field because ResponseListener uses the same adapter to post the status after
	 * sign-in.
	 */
	SocialAuthAdapter adapter;
	
    public CondividiWidget(Context context) {
        super(context);
        init();
    }

    public CondividiWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * The provider callbacks and the close button wired in init read these fields later, when they
     * fire.
     */
    public CondividiWidget(Activity activity, Dialog dialog, ConfigListener listener, String messaggio) {
        super(activity);
        this.activity = activity;
        this.dialog = dialog;
        this.messaggio = messaggio;
        this.listener = listener;
     
        init();
    }

    
    private void init() {
    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.condividi_widget, this, true);  
    	  // "this" is the layout view in which you inflate the layout
    	
    	chiudi = (ImageButton) findViewById(R.id.condividi_chiudi);
    	container = (LinearLayout) findViewById(R.id.condividi_container);
    	titolo = (TextView) findViewById(R.id.condividi_titolo);
    	
    	adapter = new SocialAuthAdapter(new ResponseListener());
    	
    	adapter.addProvider(SocialAuthAdapter.Provider.EMAIL, R.drawable.email);
    	adapter.addProvider(SocialAuthAdapter.Provider.FACEBOOK, R.drawable.facebook);
    	adapter.addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter);
    	adapter.addProvider(SocialAuthAdapter.Provider.GOOGLEPLUS, R.drawable.googleplus);
    	
    	// enable places the buttons of the providers added above into the container.
    	adapter.enable(container);
    	
    	// Registers the callback URL used for the Twitter provider.
    	adapter.addCallBack(SocialAuthAdapter.Provider.TWITTER, "https://callback.example/share");
    	
		Typeface tf =
				Typeface.createFromAsset(getContext().getAssets(), "html/Gotham-Medium.otf");
    	titolo.setTypeface(tf);
    	
    	
    	chiudi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.refresh();
				dialog.dismiss();
			}
		});
    	
    	
    	
    	
    	
    }
    
    /**
     * Copies in 1024-byte chunks until read returns -1. It closes neither stream; the caller
     * closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
              out.write(buffer, 0, read);
        }
  }
    
    private final class ResponseListener implements DialogListener {
		public void onComplete(Bundle values) {
			// The provider name comes from the bundle's provider key and decides whether the email
			// branch below runs.
			String providerName = values.getString("provider");
			Log.d("ShareButton", "Provider Name = " + providerName);
			Toast.makeText(activity, providerName + " connesso", Toast.LENGTH_LONG).show();
			// The message is posted for every provider that completes, email included, and the
			// result arrives in MessageListener.onExecute.
			adapter.updateStatus(messaggio, new MessageListener(), false);
			
			// The match against share_mail ignores case.
			if (providerName.equalsIgnoreCase("share_mail")) {
				final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			    emailIntent.setType("plain/text");
			    emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.mail_oggetto));
			    emailIntent.putExtra(Intent.EXTRA_TEXT, messaggio);
			    
			    //allegato
			    try {
		            // Copies the asset image to mail.png in external storage. Any exception is
		            // only logged, and the intent below is still built with that file's URI and
		            // sent.
		            InputStream in =  activity.getAssets().open("mail.png");
		            OutputStream out =new FileOutputStream(new File(Environment.getExternalStorageDirectory(),"mail.png"));
		            copyFile(in, out);
		            in.close();
		            out.flush();
		            out.close();
		        } catch (Exception e) {
		            Log.e("tag", e.getMessage());
		            e.printStackTrace();
		        }
		         
		        Uri attachment = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "mail.png"));
		         
		        emailIntent.putExtra(Intent.EXTRA_STREAM, attachment);

			    
			    activity.startActivity(emailIntent);
			}
		}

		
		
		@Override
		public void onError(final SocialAuthError socialAuthError) {
			// The toast is posted through runOnUiThread, so the error can be shown even if this
			// callback runs off the UI thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, "Connessione assente", Toast.LENGTH_LONG).show();
				}
			});
		}

		public void onCancel() {
			Log.d("ShareButton", "Authentication Cancelled");
		}

		public void onBack() {
			Log.d("Share-Button", "Dialog Closed by pressing Back Key");
		}

	}
    
  //To get status of message after authentication
	private final class MessageListener implements SocialAuthListener<Integer>{
		public void onExecute(String providerName, Integer t) {
			// Statuses 200, 201 and 204 count as success. Any other code shows a failure message
			// that names the provider.
			if(t == 200 || t == 201 || t == 204){
				Toast.makeText(activity, "Condiviso su: "+providerName, Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(activity, "Condivisione su "+providerName+" non riuscita", Toast.LENGTH_LONG).show();
			}
		}
		public void onError(SocialAuthError e) {
		}
	}
	
}
