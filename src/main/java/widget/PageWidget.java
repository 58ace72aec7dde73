/*
 * Displays one chapter in two web views, the verse text and its footnotes, built from HTML asset
 * templates whose markers are filled according to global display settings. setContent calls chiudi
 * on the notes button listener, builds both pages from the database and loads them. It then
 * exposes the activity's web interface to the text page and tells the page listener it has
 * finished. refresh redraws the chapter last passed to setContent. Horizontal flings on either web
 * view go to CustomGestureListener, which moves the Lettura activity to the next or previous page.
 */
package widget;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cei.bibbia.app.Lettura;
import cei.bibbia.app.R;

import dati.Constants;
import dati.Database;

import java.io.IOException;
import java.io.InputStream;

import listeners.NoteButtonListener;
import listeners.PageListener;

public class PageWidget extends LinearLayout {
	
	/**
	 * Both views are ScrollableWebView so that each can take the gesture detector set in init.
	 */
	private ScrollableWebView text;
	private ScrollableWebView note;
	private ImageButton noteButton;
	private NoteButtonListener buttonListener;
	private PageListener listener;
	private Lettura activity;
	/**
	 * Id of the chapter last given to setContent, which refresh reuses.
	 */
	private int paginaVisualizzata;
	private View sfumatura;
	private View separator;
	
    public PageWidget(Context context) {
        super(context);
        init();
    }

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * Only this constructor sets activity and listener, which setContent and the fling handler
     * use.
     */
    public PageWidget(Lettura context, int capitoloId, PageListener listener) {
        super(context);
        this.activity = context;
        this.listener = listener;
     
        init();
        
        setContent(capitoloId);
    }
    
    
    private void init() {
    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.page_widget, this, true);  
    	  // "this" is the layout view in which you inflate the layout
    	
    	LinearLayout linear = (LinearLayout) findViewById(R.id.page);
    	text = (ScrollableWebView) findViewById(R.id.campo_testo);
    	sfumatura = findViewById(R.id.sfumatura);
    	separator = findViewById(R.id.note_separator);
    	noteButton = (ImageButton) findViewById(R.id.freccia_note);
    	// The notes button listener gets the whole page layout, and setContent calls its chiudi on
    	// every reload.
    	buttonListener = new NoteButtonListener(noteButton, linear, getContext());
    	noteButton.setOnClickListener(buttonListener);
    	note = (ScrollableWebView) findViewById(R.id.campo_note);
        
        // Both web views get the same setup: JavaScript on, a default chrome client, a transparent
        // background and software rendering.
        text.getSettings().setJavaScriptEnabled(true);
        text.setWebChromeClient(new WebChromeClient());
        text.setBackgroundColor(0);
        text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        note.getSettings().setJavaScriptEnabled(true);
        note.setWebChromeClient(new WebChromeClient());
        note.setBackgroundColor(0);
        note.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        // Each view gets its own detector backed by a CustomGestureListener, so a swipe over
        // either the text or the notes turns the page.
        text.setGestureDetector(new GestureDetector(new CustomGestureListener()));
        note.setGestureDetector(new GestureDetector(new CustomGestureListener()));
        
		// In night reading, only the notes button icon, the fade drawable and the separator colour
		// are changed here; otherwise they keep what the layout sets.
		if (Constants.letturaNotturna) {
			noteButton.setImageDrawable(getResources().getDrawable(R.drawable.note_chiuso_notturno));
			sfumatura.setBackgroundResource(R.drawable.sfumatura_off);
			separator.setBackgroundColor(getResources().getColor(R.color.note_separator_notturno));
		}
    	
    }
    
    
    /**
     * The text and notes are built before the templates are read. The tablet template is read
     * first and replaced by the phone one when isTab is false. Style and size markers are filled
     * before content, so substitution touches only template markers and never verse text that
     * happens to contain "[sizetext]".
     */
    public void setContent(int capitoloId) {
    	buttonListener.chiudi();
    	
    	String testo = getCapitoloContent(capitoloId);
    	String note = getCapitoloNote(capitoloId);
    	
    	paginaVisualizzata = capitoloId;

        String paginaString = getPaginaHtml("html/view_Pad.html");
        if (!getResources().getBoolean(R.bool.isTab)) {
        	paginaString = getPaginaHtml("html/view_Phone.html");
        }
        String noteString = getPaginaHtml("html/view_TestoNota.html");
        
        paginaString = setCSS(paginaString);
        paginaString = setPaginaTextSize(paginaString);
        noteString = setNoteTextSize(noteString);
        
        paginaString = setContent(paginaString, testo);
        noteString = setContent(noteString, note);
        
		text.loadDataWithBaseURL("file:///android_asset/html/", paginaString, "text/html", "UTF-8", null);
        this.note.loadDataWithBaseURL("file:///android_asset/html/", noteString, "text/html", "UTF-8", null);
        // This line needs the Lettura constructor. It exposes activity.webInterface to the text
        // page's JavaScript under the name Android.
        text.addJavascriptInterface(activity.webInterface, "Android");

        // The listener is notified as soon as the loads have started; loadDataWithBaseURL does not
        // wait for rendering.
        listener.finished();
    }
    
    private String getPaginaHtml(String nomeFile) {
    	String s = null;
    	try {
    	    InputStream is = getContext().getAssets().open(nomeFile);
    	     
    	    int size = is.available();
 	     
    	    byte[] buffer = new byte[size];
    	     
    	    is.read(buffer);
    	     
    	    is.close();
 	     
    	    s = new String(buffer);
    	     
    	} catch (IOException e) {
    	    e.printStackTrace();
    	}
    	return s;
    }
    
    /**
     * Picks the stylesheet name by the font-size flags, checking small first: stile16, stile19 or
     * stile22 for small, medium or neither.
     */
    private String setCSS(String htmlString) {
    	String cssMarker = "[stile]";
    	String css = "";
    	
    	if (Constants.caratterePiccolo) {
    		css = "stile16";
    	} else if (Constants.carattereMedio) {
    		css = "stile19";    		
    	} else {
    		css = "stile22";
    	}
    			 
    	return htmlString.replace(cssMarker, css);
    }
    
    /**
     * Font size and line height change together: 9/14, 13/22 or 19/30 for small, medium or neither
     * flag.
     */
    private String setNoteTextSize(String htmlString) {
    	String sizeMarker = "[sizetext]";
    	String lineMarker = "[lineheight]";
    	String size = "";
    	String lineHeight = "";
    	
    	if (Constants.caratterePiccolo) {
			size = "9";
			lineHeight = "14";
    	} else if (Constants.carattereMedio) {
			size = "13";
			lineHeight = "22";
    	} else {
			size = "19";
			lineHeight = "30";
    	}
    			 
    	return htmlString.replace(sizeMarker, size).replace(lineMarker, lineHeight);
    }
    
    private String setPaginaTextSize(String htmlString) {
    	String sizeMarker = "[sizetext]";
    	String size = "";
    	
    	if (Constants.caratterePiccolo) {
			size = "13";
    	} else if (Constants.carattereMedio) {
			size = "19";
    	} else {
			size = "27";
    	}
    			 
    	return htmlString.replace(sizeMarker, size);
    }
    
    /**
     * Public so callers can fill the content marker of any template. Every occurrence of the
     * marker is replaced.
     */
    public String setContent(String htmlString, String content) {
        String contentMarker = "[content]";
        return htmlString.replace(contentMarker, content);
    }
    
    
    /**
     * A chapter id of -1 yields an empty page without touching the database. Otherwise the page
     * starts with a span holding the chapter label. One span per verse follows, with the verse id
     * as the element id and a selVers click handler.
     */
    private String getCapitoloContent(int capitolo) {
    	String tempText = "";
    	if (capitolo != -1) {
        Cursor cursorVersetti = Database.database.getVersetti(String.valueOf(capitolo));
        tempText = "<span class='numeroCont  numero'>" + Database.getCapitoloString(capitolo) + "</span>";
        String stringVersetto = "";

        cursorVersetti.moveToFirst();
        
        while (cursorVersetti.isAfterLast() == false) {
            String numVersetto = cursorVersetti.getString(cursorVersetti.getColumnIndex("NUMVERSETTO"));
            int idVersetto = cursorVersetti.getInt(cursorVersetti.getColumnIndex("ID"));
            String testo = cursorVersetti.getString(cursorVersetti.getColumnIndex("TESTO"));
            
            stringVersetto = "";
            // With personal notes enabled, a bookmark div is placed before a bookmarked verse, and
            // an annotated verse gets the annotazione class. Each check is a separate database
            // lookup per verse.
            if (Constants.notePersonali) {
                if (Database.checkSegnalibro(idVersetto)) {
                	stringVersetto += "<div class=\"segnalibro\"></div>";
                }
                
                if (Database.checkAnnotazione(idVersetto)) {
                	stringVersetto += "<span class=\"annotazione\" id=\"";
                } else {
                	stringVersetto += "<span id=\"";
                }
            } else {
            	stringVersetto += "<span id=\"";
            }
            stringVersetto += idVersetto + "\"";
            stringVersetto += "onclick=\"selVers('test','" + idVersetto + "')\">";
            stringVersetto += testo;
            stringVersetto += "</span>";
            
            // Hiding numbers removes the numversetto class and blanks any text between tags that
            // equals the verse number. For verse 12, ">12<" turns into "><".
            if (Constants.nascondiNumero) {
            	stringVersetto = stringVersetto.replace("class=\"numversetto\"", "");
            	tempText += stringVersetto.replace(">" + numVersetto + "<", "><");	
            	Log.e("TEST", stringVersetto.replace(">" + numVersetto + "<", "><"));
            } else {
            	tempText += stringVersetto;
            }

            cursorVersetti.moveToNext();
        }   
        cursorVersetti.close();
    	}
        return tempText;
    }
    
    /**
     * Concatenates the chapter's TESTONOTA values in cursor order, each followed by <br>. Null,
     * empty and the literal string null are skipped, so a chapter without notes gives an empty
     * string.
     */
    private String getCapitoloNote(int capitolo) {
        Cursor cursorVersetti = Database.database.getVersetti(String.valueOf(capitolo));
        String tempText = "";  

        cursorVersetti.moveToFirst();
        
        while (cursorVersetti.isAfterLast() == false) {
        	String nota = cursorVersetti.getString(cursorVersetti.getColumnIndex("TESTONOTA"));
        	
            if (nota != null && !nota.equals("") && !nota.equals("null")) tempText += nota + "<br>";
            cursorVersetti.moveToNext();
        }   
        cursorVersetti.close();
        Log.e("TEST", tempText);
        return tempText;
    }
    
    public int getPaginaVisualizzata() {
    	return paginaVisualizzata;
    }

    
    public void refresh() {
    	setContent(getPaginaVisualizzata());
    }
    
    
    /**
     * Only single-pointer flings with both events present count. A swipe must cover more than 100
     * pixels in x and exceed 200 in x speed. A swipe from x 400 to x 250 at -800 is leftward, so
     * next is called, and the opposite direction calls prev. Otherwise false is returned,
     * including when next or prev throws, and the fling is not consumed.
     */
    private class CustomGestureListener extends GestureDetector.SimpleOnGestureListener
    {
          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) 
          {
        	boolean result = true;
        	  
        	  if (e1 == null || e2 == null) result = false;
        	  else if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) result = false;
        	  else {
                  try {
                        if(e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200)   activity.next(); 
                        else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200)  activity.prev();
                        else result = false;
                  } catch (Exception e) {
                        result = false;
                  }
        	  }
            return result;
          }
    }

	
}
