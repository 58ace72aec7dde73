/*
 * Shows a verse range in a web view next to an editable note, and lets the user widen or narrow
 * the range and save the note for it. The four-argument constructor stores the starting verse.
 * Then init inflates the layout and wires the buttons. If a note already exists for that verse,
 * init loads its text and stored range, and only after that does setContent render the range.
 * setContent turns the range into verse numbers, fetches their text through getCapitoloContent,
 * and fills an HTML asset template with a size and the verses. The plus, minus and save buttons
 * all read and change the shared pair versettoVisualizzato and versettoMax.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cei.bibbia.app.R;

import dati.Constants;
import dati.Database;

import interfaces.ConfigListener;

import items.AnnotazioneItem;
import items.CapitoliItem;

import java.io.IOException;
import java.io.InputStream;

public class AnnotazioneWidget extends LinearLayout {
	
	private TextView libro;
	private TextView titolo;
	private ImageButton chiudi;
	private Button salva;
	private Button piu;
	private Button meno;
	private WebView versetto;
	private EditText annotazione;
	private ConfigListener listener;
	private Dialog dialog;
	private CapitoliItem capitolo;
	
	
	/**
	 * First and last verse of the shown range. The plus and minus buttons change only versettoMax,
	 * so the range keeps its starting verse while it is resized.
	 */
	private int versettoVisualizzato;
	private int versettoMax;
	
    public AnnotazioneWidget(Context context) {
        super(context);
        init();
    }

    public AnnotazioneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * The fields are set before init because init looks up an existing note by
     * versettoVisualizzato and may replace both bounds; setContent then draws whichever range init
     * left. Only this constructor sets dialog and listener, which the close and save buttons use.
     */
    public AnnotazioneWidget(Context context, int versettoId, Dialog dialog, ConfigListener listener) {
        super(context);
        this.versettoVisualizzato = versettoId;
        this.dialog = dialog;
        this.versettoMax = versettoId;
        this.listener = listener;
     
        init();
        
        setContent(versettoVisualizzato, versettoMax);
    }
    
    
    private void init() {
    	

    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.annotazioni_widget, this, true);  
    	  // "this" is the layout view in which you inflate the layout
    	
    	
    	

    	versetto = (WebView) findViewById(R.id.annotazioni_webview);
    	chiudi = (ImageButton) findViewById(R.id.annotazioni_chiudi);
    	salva = (Button) findViewById(R.id.button_salva);
    	piu = (Button) findViewById(R.id.annotazioni_aggiungi);
    	meno = (Button) findViewById(R.id.annotazioni_sottrai);
    	libro = (TextView) findViewById(R.id.annotazioni_capitolo);
    	annotazione = (EditText) findViewById(R.id.annotazioni_edittext);
    	titolo = (TextView) findViewById(R.id.annotazioni_titolo);
    	
    	Typeface tf =
    			Typeface.createFromAsset(getContext().getAssets(), "html/Gotham-Medium.otf");
    	salva.setTypeface(tf);
    	piu.setTypeface(tf);
    	meno.setTypeface(tf);
    	libro.setTypeface(tf);
    	titolo.setTypeface(tf);
    	
    	// The book label comes from the globally stored last book, not from the verse id passed
    	// in.
    	libro.setText(Database.getLibro(Constants.lastLibro).getLibro());
    	
        
        versetto.getSettings().setJavaScriptEnabled(true);
        versetto.setWebChromeClient(new WebChromeClient());
        // Colour 0 is fully transparent, so whatever is behind the web view shows through.
        versetto.setBackgroundColor(0);
        versetto.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    	
        // A stored note takes precedence over the constructor's range: its text fills the editor
        // and its from/to verses become the shown range.
        if (Database.checkAnnotazione(versettoVisualizzato)) {
        	AnnotazioneItem nota = Database.getAnnotazione(versettoVisualizzato);
        	annotazione.setText(nota.getAnnotazione());
        	versettoVisualizzato = nota.getVersettoFrom();
            versettoMax = nota.getVersettoTo();
        }
    	
    	
    	// Closing asks the listener to refresh and then dismisses the dialog, without saving
    	// anything.
    	chiudi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.refresh();
				dialog.dismiss();
			}
		});
    	
    	piu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				versettoMax++;
				setContent(versettoVisualizzato, versettoMax);
	            
			}
		});
    	
    	meno.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The range can't shrink below one verse. With from 5 and to 6, one click gives 5–5. A
			// further click takes the else branch and leaves to at 5 without redrawing.
			if (versettoMax>versettoVisualizzato) {
				versettoMax--;
				setContent(versettoVisualizzato, versettoMax);		            
			}else {
				versettoMax = versettoVisualizzato;
			}
			
			}
		});
    	
    	salva.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty note is rejected with a message, and the dialog stays open.
				if (annotazione.getText().toString().equals("")) {
					Toast.makeText(getContext(), 
							getContext().getString(R.string.annotazioni_notext), Toast.LENGTH_LONG).show();
				}else {
					String nota = annotazione.getText().toString();
				// The note is stored with the current range plus the globally stored page and
				// book. Then the caller is refreshed and the dialog closes.
				Database.insertAnnotazione(getContext(), 
						AnnotazioneItem.createAnnotazioneItem(versettoVisualizzato, versettoMax, 
								Constants.lastPage, Constants.lastLibro, nota));
				Toast.makeText(getContext(), 
						getContext().getString(R.string.annotazioni_salvata), Toast.LENGTH_LONG).show();
				
				listener.refresh();
				dialog.dismiss();
				}			}
		});
    	
    	
    	
    	
    }

    
    public void setContent(int from, int to) {
        // Builds one string per verse number in the inclusive range, so from 5 to 7 gives
        // {"5","6","7"}. If to is below from - 1, the array size is negative and creating it
        // throws.
        String[] versettiArray = new String[to - from + 1]; 
        int pos = 0;
        for(int i=from; i<=to; i++) {
        	versettiArray[pos] = String.valueOf(i);
        	pos++;
        }
    	String testo = getCapitoloContent(versettiArray);
        String paginaString = getPaginaHtml("html/view_AnnotazioneVersetto.html");
        paginaString = setPaginaTextSize(paginaString);
        paginaString = setContent(paginaString, testo);
        // The asset base URL lets relative references in the template resolve to files under the
        // html assets folder.
        versetto.loadDataWithBaseURL("file:///android_asset/html/", paginaString, "text/html", "UTF-8", null);
    }
    
    /**
     * Reads a whole asset into a buffer sized by available() and decodes it with the platform
     * default charset. Returns null if opening or reading throws.
     */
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
    
    private String setPaginaTextSize(String htmlString) {
    	String sizeMarker = "[sizetext]";
    	String size = "";
    	
    	// The small flag is checked first, so it wins if both flags are set. With neither flag
    	// set, the large size 27 is used.
    	if (Constants.caratterePiccolo) {
			size = "13";
    	} else if (Constants.carattereMedio) {
			size = "19";
    	} else {
			size = "27";
    	}
    			 
    	return htmlString.replace(sizeMarker, size);
    }
    
    public String setContent(String htmlString, String content) {
        String contentMarker = "[content]";
        return htmlString.replace(contentMarker, content);
    }
    
    
    /**
     * Wraps each returned verse in a span whose id is VER_ plus the verse number, and concatenates
     * the spans in cursor order.
     */
    private String getCapitoloContent(String[] versettiArray) {
        Cursor cursorVersetti = Database.database.getVersetti(versettiArray);
        String tempText = "";
        String stringVersetto = "";

        cursorVersetti.moveToFirst();
        
        while (cursorVersetti.isAfterLast() == false) {
            int numVersetto = cursorVersetti.getInt(cursorVersetti.getColumnIndex("NUMVERSETTO"));
            String testo = cursorVersetti.getString(cursorVersetti.getColumnIndex("TESTO"));
            
            stringVersetto = "";
            stringVersetto += "<span id=\"VER_";
            stringVersetto += numVersetto + "\">";
            stringVersetto += testo;
            stringVersetto += "</span>";
            
            // When numbers are hidden, the numversetto class attribute is removed and any text
            // between tags that equals exactly the verse number is blanked. For verse 3, ">3<"
            // becomes "><".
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
        return tempText;
    }
    
	
}
