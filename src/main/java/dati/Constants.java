/*
 * Holds the app-wide shared state as static fields: reading settings, last position, and lookup
 * tables of book and chapter titles. Settings, notes and bookmarks are saved to and loaded from
 * separate SharedPreferences files, with notes and bookmarks stored as one JSON array string each
 * and handed to Database on load. setTitoli must run before getLibroTitle or getCapitoloTitle,
 * since the maps start null. Screen helpers measure the display for layout decisions made by
 * activities.
 */
package dati;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import items.AnnotazioneItem;
import items.CapitoliItem;
import items.LibriItem;
import items.SegnalibroItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {
	
	public static final String DB_NAME = "BIBBICEI2008_UTF8";
	public static final String DB_PATH = "/data/data/cei.bibbia.app/databases/";
	public static final int DB_VERSION = 1;
	
	/**
	 * Three text size flags, of which the defaults enable only the medium one; getPreferences
	 * restores the same defaults.
	 */
	public static boolean caratterePiccolo = false;
	public static boolean carattereMedio = true;
	public static boolean carattereGrande = false;
	
	public static boolean letturaNotturna = false;
	public static boolean frecceAvanzamento = false;
	public static boolean nascondiNumero = false;
	
	public static boolean notePersonali = false;
	
	public static int resW = 0;
	public static int resH = 0;
	
	
	public static float brightnessLevel;
	
	public static ArrayList<LibriItem> libri;
	
	private static JSONArray arrayNote;
	private static JSONArray arraySegnalibri;
	
	private static HashMap<String,String> titoliLibri;
	private static HashMap<String,String> titoliCapitoli;
	
	public static int lastLibro = 1;
	public static int lastPage = 1;
	
	public static int currentApiLevel = Build.VERSION.SDK_INT;

	/**
	 * Writes every setting plus the last book and page to the "preferences" file; commit writes
	 * synchronously, so the values are on disk when this returns.
	 */
	public static void setPreferences(Context context){
		SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("caratterePiccolo", caratterePiccolo);
		ed.putBoolean("carattereMedio", carattereMedio);
		ed.putBoolean("carattereGrande", carattereGrande);
		ed.putBoolean("letturaNotturna", letturaNotturna);
		ed.putBoolean("frecceAvanzamento", frecceAvanzamento);
		ed.putBoolean("nascondiNumero", nascondiNumero);
		ed.putBoolean("notePersonali", notePersonali);
		ed.putInt("lastLibro", lastLibro);
		ed.putInt("lastPage", lastPage);
		
		ed.commit();
	}
	/**
	 * Keys and defaults mirror setPreferences; on first run, with nothing saved, the fields get
	 * the same values as their initializers.
	 */
	public static void getPreferences(Context context){
		SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		caratterePiccolo = sp.getBoolean("caratterePiccolo", false);
		carattereMedio = sp.getBoolean("carattereMedio", true);
		carattereGrande = sp.getBoolean("carattereGrande", false);
		letturaNotturna = sp.getBoolean("letturaNotturna", false);
		frecceAvanzamento = sp.getBoolean("frecceAvanzamento", false);
		nascondiNumero = sp.getBoolean("nascondiNumero", false);
		notePersonali = sp.getBoolean("notePersonali", false);
		lastLibro = sp.getInt("lastLibro", 1);
		lastPage = sp.getInt("lastPage", 1);
	}

	/**
	 * Replaces the cached note array with the JSON of the given list and stores it as a single
	 * string under key "array" in the "note" file, overwriting any earlier list.
	 */
	public static void setAnnotazioniArray(Context context,ArrayList<AnnotazioneItem> lista){
		arrayNote = new JSONArray();
		for(AnnotazioneItem item:lista){
			arrayNote.put(item.toJson());
		}
		SharedPreferences sp = context.getSharedPreferences("note", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("array", arrayNote.toString());
		ed.commit();
	}
	
	public static void getAnnotazioniArray(Context context){
		SharedPreferences sp = context.getSharedPreferences("note", Context.MODE_PRIVATE);
		try {
			// When nothing was saved, the empty default string is not valid JSON, so the JSONArray
			// constructor throws; the catch then leaves the Database note list untouched.
			arrayNote = new JSONArray(sp.getString("array", ""));
			ArrayList<AnnotazioneItem> lista = new ArrayList<AnnotazioneItem>();
			for(int i=0;i<arrayNote.length();i++){
				JSONObject obj = arrayNote.getJSONObject(i);
				lista.add(new AnnotazioneItem(obj));
			}
			Database.setAnnotazioniList(lista);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same scheme as the notes, but in the "segnalibri" file under key "segnalibri", so the two
	 * lists never share storage.
	 */
	public static void setSegnalibroArray(Context context,ArrayList<SegnalibroItem> lista){
		arraySegnalibri = new JSONArray();
		for(SegnalibroItem item:lista){
			arraySegnalibri.put(item.toJson());
		}
		SharedPreferences sp = context.getSharedPreferences("segnalibri", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("segnalibri", arraySegnalibri.toString());
		ed.commit();
	}
	
	/**
	 * A malformed or missing stored string, or any entry that is not an object, aborts the whole
	 * load, and Database receives no list.
	 */
	public static void getSegnalibriArray(Context context){
		SharedPreferences sp = context.getSharedPreferences("segnalibri", Context.MODE_PRIVATE);
		try {
			arraySegnalibri = new JSONArray(sp.getString("segnalibri", ""));
			ArrayList<SegnalibroItem> lista = new ArrayList<SegnalibroItem>();
			for(int i=0;i<arraySegnalibri.length();i++){
				JSONObject obj = arraySegnalibri.getJSONObject(i);
				lista.add(new SegnalibroItem(obj));
			}
			Database.setSegnalibriList(lista);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Converts pixel sizes to inches using the per-axis dpi and combines them by Pythagoras; for
	 * example 1080 by 1920 pixels at 480 dpi gives 2.25 and 4 inches, so the diagonal is about
	 * 4.59.
	 */
	public static float getScreenDiagoal(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    float _y = ((float)dm.heightPixels / dm.ydpi); 
	    float _x = ((float)dm.widthPixels / dm.xdpi);  
	    float diag = (float) Math.sqrt((_y * _y) + (_x * _x));
	    Log.e("DIMENSIONE",diag+"");
		return diag;
	}
	
	@SuppressLint("NewApi")
	public static int getMenuWidth(Activity activity){
		float width= 0;
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		if(Build.VERSION.SDK_INT>=13){
			display.getSize(size);
			width = size.x;
		} else{
			width = display.getWidth();
		}
		return (int) (30*width/100);
	}
	
	/**
	 * Keeps the book list and builds string-keyed maps from book id to book name and from chapter
	 * id to chapter number text. Chapters of all books share one map, so a repeated chapter id
	 * keeps the last value written.
	 */
	public static void setTitoli(ArrayList<LibriItem> libri){
		Constants.libri = libri;
		titoliCapitoli = new HashMap<String, String>();
		titoliLibri = new HashMap<String, String>();
		for(LibriItem item : libri){
			titoliLibri.put(item.getId() + "", item.getLibro());
			for(CapitoliItem ci : item.getCapitoli()){
				titoliCapitoli.put(ci.getId() + "", ci.getCapitolo() + "");
			}
		}
	}
	
	/**
	 * Lookups take the id as a string, matching the keys built in setTitoli; an unknown id returns
	 * null.
	 */
	public static String getLibroTitle(String id){
		return titoliLibri.get(id);
	}
	
	public static String getCapitoloTitle(String id){
		return titoliCapitoli.get(id);
	}
}
