package cei.bibbia.app;

import adapters.LibriAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

import dati.Constants;
import dati.Database;

import items.LibriItem;
import items.LibriOMItem;

import java.io.IOException;
import java.util.ArrayList;

public class SplashActivity extends Activity{
	SplashActivity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		activity=this;
		// salvo il livello di luminosità corrente della finestra
		WindowManager.LayoutParams settings = getWindow().getAttributes();
		// Saved before any change to the window; a negative value means no brightness override.
		Constants.brightnessLevel = settings.screenBrightness;
		
		// apro il database e popolo array titoli
		Database.database = new Database(this);
		// The database is created and opened off the main thread; onPostExecute reads it, so the
		// main activity starts only after that work ends.
		new ApriDatabaseTask().execute();
		
		// recupero preferenze, annotazioni e segnalibri
		Constants.getPreferences(this);
		Constants.getAnnotazioniArray(this);
		Constants.getSegnalibriArray(this);
	}
    
    @Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
		return false;
	}
	
	// task asincrono per creare e aprire il database
	private class ApriDatabaseTask extends AsyncTask<String, String, String>{

	        @Override
	        protected String doInBackground(String... params) {
	            try {
	            	// An IOException is only logged; opening is still attempted.
	            	Database.database.createDataBase();
	            } catch (IOException e1) {
	            	e1.printStackTrace();
	            }
	            
	            // apre il database
	            Database.database.openDataBase();
	            
	            return null;
	        }
	        
	     
	        @Override
	        protected void onPostExecute(final String s){
	        	// ottiene la lista di libri
	        	ArrayList<LibriOMItem> libriOm = Database.getLibriOM();
	        	ArrayList<LibriItem> libri=new ArrayList<LibriItem>();
	        	// Books from every group go into one flat list, kept in group order, to build the
	        	// titles.
	        	for(LibriOMItem item : libriOm){
	        		libri.addAll(item.getLibri());
				}
	        	// setto la libreria dei titoli
	        	Constants.setTitoli(libri);
	        	Database.libriOm=new LibriAdapter(activity, libriOm);
	    		
	        	// finita inizializzazione avvia la mainactivity e chiude la splash...
	    		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
	    		// Closing the splash keeps back navigation from returning to it.
	    		finish();
	        }
	    }
}
