/*
 * Toggles the annotations panel when its button is clicked. Opening the panel asks the optional
 * ConfigListener to close other menus, rebuilds the panel through setAnnotazioni and, on tablets,
 * places it under the button. setAnnotazioni wires a list filtered either to the current book or
 * to all annotations, plus a ViewFlipper between that list and a detail view. Clicking a list row
 * stores the annotation in the shared field item, which the delete button later reads. The row's
 * verse range is rendered into a WebView by setContent, which fills an HTML asset template.
 */
package listeners;

import adapters.AnnotazioniAdapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cei.bibbia.app.BaseActivity;
import cei.bibbia.app.R;

import dati.Constants;
import dati.Database;

import interfaces.ConfigListener;

import items.AnnotazioneItem;
import items.LibriItem;

import java.io.IOException;
import java.io.InputStream;

public class AnnotazioniListener implements View.OnClickListener{
	
	enum Direction {LEFT, RIGHT};
	static final int DELTA = 50;
	
	BaseActivity activity;
	RelativeLayout annotazioniLayout;
	

	
	TextView titolo;

	WebView versetti;

	/**
	 * Set on each list-row click and read by the delete handler, so delete always acts on the
	 * annotation opened last.
	 */
	AnnotazioneItem item;
	float historicX = Float.NaN, historicY = Float.NaN;
	
	/**
	 * Stays null when the two-argument constructor is used, and onClick then skips closing the
	 * other menus.
	 */
	ConfigListener listener;
	
	public AnnotazioniListener(BaseActivity act, RelativeLayout pLayout){
		activity = act;
		annotazioniLayout = pLayout;
	}
	
	public AnnotazioniListener(BaseActivity act, RelativeLayout pLayout,final ConfigListener listener){
		activity = act;
		annotazioniLayout = pLayout;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The panel's visibility is the toggle state: a visible panel is hidden and its button
		// deselected.
		if(annotazioniLayout.getVisibility()==View.VISIBLE){
			annotazioniLayout.setVisibility(View.INVISIBLE);
			annotazioniLayout.setEnabled(false);
			v.setSelected(false);

		}else{

			//Se viene aperto un menù chiamo la funzione per chiudere qualsiasi altro menù aperto precedentemente
			if(listener!=null){
				listener.chiudiPulsanti(ConfigListener.ANNOTAZIONI);
			}

			// The panel is rebuilt on every opening, so its handlers and adapters are recreated
			// and the list starts on the current-book filter.
			setAnnotazioni();
			v.setSelected(true);
			annotazioniLayout.setEnabled(true);

			// On tablets the panel is centred under the button: x = button left minus half the
			// panel width plus half the button width. For example, a button at 400 that is 60 wide
			// and a panel 300 wide give 400 - (150 - 30) = 280.
			if(activity.isTablet()){
				//Get window manager and get window width
				Display display = activity.getWindowManager().getDefaultDisplay();
				int width = display.getWidth();

				//Get button measured height
				int yButton = v.getMeasuredHeight();

				//Determine x position for the menu
				int impX = v.getLeft() - (annotazioniLayout.getMeasuredWidth()/2-v.getMeasuredWidth()/2);

				Log.e("VALORI","v.getLeft(): "+v.getLeft());
				Log.e("VALORI","v.getTop(): "+v.getTop());

				Log.e("VALORI","impostazioniLayout.getX(): "+annotazioniLayout.getLeft());
				Log.e("VALORI","impostazioniLayout.getY(): "+annotazioniLayout.getLeft());

				//Check if the menu is out of the window
				if(annotazioniLayout.getWidth()+impX>width){
					// The overflow test uses getWidth while the centring uses getMeasuredWidth.
					// The old x is kept to work out how far the panel moves: with a window 800
					// wide, a panel 300 wide and x 600, then 900 > 800, x becomes 500 and the
					// arrow must move 100.
					int vecchiaX = impX;
					//the x position has to be:
					impX = width - annotazioniLayout.getWidth();

					//since also the arrow is set independently from the layout a decrease in the x value must be accompanied by an increase in the x value of the arrow
					ImageView freccia = (ImageView)annotazioniLayout.findViewById(R.id.impostazioni_layout_freccia);

					int spostamento = freccia.getLeft()+(vecchiaX-impX);
					//shift the arrow by the same amount the menu was moved, so it still points at the button
					ObjectAnimator animation = ObjectAnimator.ofFloat(freccia, "x", spostamento, spostamento);
					animation.start();
				}


				//Place the menu under the button
				ObjectAnimator animation = ObjectAnimator.ofFloat(annotazioniLayout, "x", impX, impX);
				// Each animator's start and end values are equal, so these animators set x and y
				// directly rather than sliding the panel.
				ObjectAnimator animation2 = ObjectAnimator.ofFloat(annotazioniLayout, "y", -yButton, -yButton);
				AnimatorSet animSetXY = new AnimatorSet();
				animSetXY.playTogether(animation,animation2);
				animSetXY.start();

			}


			annotazioniLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up every view again on each call and loads the typeface from assets each time. The
	 * handlers below capture these local views and the book that is current at this moment.
	 */
	public void setAnnotazioni(){
		final ListView listaNote = (ListView) annotazioniLayout.findViewById(R.id.annotazioni_list);
		final Button capitolo = (Button) annotazioniLayout.findViewById(R.id.annotazioni_capitolo);
		final Button tutti = (Button) annotazioniLayout.findViewById(R.id.annotazioni_tutti);
		Button indietro = (Button) annotazioniLayout.findViewById(R.id.dettaglio_indietro);
		titolo = (TextView) annotazioniLayout.findViewById(R.id.annotazioni_titolo);
		TextView dettaglioTitolo = (TextView) annotazioniLayout.findViewById(R.id.dettaglio_titolo);
		final TextView dettaglioCapitolo = (TextView) annotazioniLayout.findViewById(R.id.dettaglio_capitolo);
		final EditText annotazione = (EditText) annotazioniLayout.findViewById(R.id.dettaglio_edittext);
		final ViewFlipper flipper = (ViewFlipper) annotazioniLayout.findViewById(R.id.annotazioni_flipper);
		versetti = (WebView) annotazioniLayout.findViewById(R.id.dettaglio_webview);
		Button elimina = (Button) annotazioniLayout.findViewById(R.id.dettaglio_delete);
		
		// Starts on the current-book filter, which matches the adapter set further down.
		capitolo.setSelected(true);
		tutti.setSelected(false);

		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "html/Gotham-Medium.otf");
		titolo.setTypeface(tf);
		dettaglioCapitolo.setTypeface(tf);
		dettaglioTitolo.setTypeface(tf);
		annotazione.setTypeface(tf);
		capitolo.setTypeface(tf);
		tutti.setTypeface(tf);
		
		final Animation enterLeft = AnimationUtils.loadAnimation(activity, R.anim.enter_from_left);
		final Animation enterRight = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
		final Animation exitLeft = AnimationUtils.loadAnimation(activity, R.anim.exit_to_left);
		final Animation exitRight = AnimationUtils.loadAnimation(activity, R.anim.exit_to_right);


		versetti.getSettings().setJavaScriptEnabled(true);
		versetti.setWebChromeClient(new WebChromeClient());
		versetti.setBackgroundColor(0);

		versetti.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
		
		// The book is read from Constants.lastLibro when the panel opens. Both the filter label
		// and the book-filtered lists use this captured book until the next opening.
		final LibriItem libro = Database.getLibro(Constants.lastLibro);

		
		elimina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the annotation stored by the last row click. The list is then rebuilt
				// for whichever filter button is selected.
				Database.removeAnnotazione(activity.getBaseContext(),item);
				// The list stays on the filter that is selected.
				listaNote.setAdapter(new AnnotazioniAdapter(tutti.isSelected() ? Database.getAllAnnotazioni() : Database.getAnnotazioniLibro(libro.getId()+""), activity));
				
				// The enter-from-left and exit-to-right pair reverses the transition used when a
				// row is opened.
				flipper.setInAnimation(enterLeft);
				flipper.setOutAnimation(exitRight);
				flipper.showNext();
			}
		});
		
		indietro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				flipper.setInAnimation(enterLeft);
				flipper.setOutAnimation(exitRight);
				flipper.showNext();
			}
		});

		capitolo.setText(libro.getLibro());

		// Annotations are fetched by the book id passed as a string.
		listaNote.setAdapter(new AnnotazioniAdapter(Database.getAnnotazioniLibro(libro.getId()+""), activity));


		//I listeners devono comandare lo switch di tasti e i cambiamenti di lista
		capitolo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the filter that is already selected does nothing, so the list is not
				// reloaded.
				if(!v.isSelected()){
					v.setSelected(true);
					tutti.setSelected(false);
					listaNote.setAdapter(new AnnotazioniAdapter(Database.getAnnotazioniLibro(libro.getId()+""), activity));
				}
			}
		});

		tutti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!v.isSelected()){
					v.setSelected(true);
					capitolo.setSelected(false);
					listaNote.setAdapter(new AnnotazioniAdapter(Database.getAllAnnotazioni(), activity));
				}
			}
		});

		listaNote.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row from the adapter by its position and keeps it in the shared field
				// for delete.
				item = (AnnotazioneItem) parent.getAdapter().getItem(position);

				// The header combines the book name, found through the item's book id, with the
				// chapter text found through its chapter id.
				dettaglioCapitolo.setText(Database.getLibro(item.getLibroId()).getLibro()+"Cap. "+Database.getCapitoloString(item.getCapitoloId()));
				annotazione.setText(item.getAnnotazione());

				// The verses are loaded into the WebView before the flipper moves to the detail
				// view.
				setContent(item.getVersettoFrom(), item.getVersettoTo());
				
				
				flipper.setInAnimation(enterRight);
				flipper.setOutAnimation(exitLeft);
				flipper.showNext();
			}
		});
	}
	
	
	
	/**
	 * Builds the inclusive list of verse numbers: from 3 to 5 gives {"3","4","5"}. The bound to
	 * must not be below from; if to is less than from - 1, the array size is negative and creating
	 * it throws NegativeArraySizeException.
	 */
	public void setContent(int from, int to){
		
		String[] versettiArray = new String[to-from+1];
		int pos = 0;
		for(int i = from; i<=to; i++){
			versettiArray[pos] = String.valueOf(i);
			pos++;
		}
		
		String testo = getCapitoloContent(versettiArray);
		
		
		// The size marker is replaced before the verses are inserted, so a "[sizetext]" inside
		// verse text is left untouched.
		String paginaString = getPaginaHtml("html/view_AnnotazioneVersetto.html");
		paginaString = setPaginaTextSize(paginaString);
		paginaString = setContent(paginaString,testo);

		// The asset base URL lets relative references in the template resolve against the html
		// folder in assets.
		versetti.loadDataWithBaseURL("file:///android_asset/html/", paginaString,"text/html", "UTF-8", null);
	}
	
	
	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it with the platform
	 * default charset. On IOException it returns null, and setPaginaTextSize would then throw
	 * NullPointerException.
	 */
	private String getPaginaHtml(String nomeFile){
		String s = null;
		InputStream is;
		try {
			is = activity.getAssets().open(nomeFile);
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
	 * The small flag takes priority over the medium flag: small gives 11, medium 13, and neither
	 * gives 22. Every occurrence of the marker is replaced.
	 */
	private String setPaginaTextSize(String htmlString){
		String sizeMarker = "[sizetext]";
		String size;
		if(Constants.caratterePiccolo){
			size = "11";
		}else if(Constants.carattereMedio){
			size = "13";
		}else{
			size ="22";
		}
		return htmlString.replace(sizeMarker, size);
	}
	
	/**
	 * String.replace substitutes every occurrence of the marker, not just the first.
	 */
	public String setContent(String htmlString,String content){
		String contentMarker = "[content]";
		return htmlString.replace(contentMarker, content);
	}
	
	/**
	 * Wraps each verse row from the cursor in a span whose id is VER_ followed by the verse
	 * number. The rows are joined in cursor order.
	 */
	private String getCapitoloContent(String[] versettiArray){

		Cursor cursorVersetti = Database.database.getVersetti(versettiArray);
		String tempText = "";
		// On an empty cursor, isAfterLast is already true, so the loop is skipped and an empty
		// string is returned.
		cursorVersetti.moveToFirst();

		while(!cursorVersetti.isAfterLast()){

			int numVersetto = cursorVersetti.getInt(cursorVersetti.getColumnIndex("NUMVERSETTO"));
			String testo = cursorVersetti.getString(cursorVersetti.getColumnIndex("TESTO"));

			String stringVersetto="";
			stringVersetto+="<span id=\"VER_";
			stringVersetto+=numVersetto;
			stringVersetto+="\">";
			stringVersetto+= testo;
			stringVersetto+="</span>";

			// When numbers are hidden, the class attribute is removed and any text equal to the
			// verse number between > and < is emptied. For verse 4, for example, <sup
			// class="numversetto">4</sup> becomes <sup ></sup>.
			if(Constants.nascondiNumero){
				stringVersetto = stringVersetto.replace("class=\"numversetto\"", "");
				tempText+= stringVersetto.replace(">"+numVersetto+"<", "><");
				Log.e("TEST",stringVersetto.replace(">"+numVersetto+"<", "><"));
				 
			}else{
				tempText+= stringVersetto;
			}

			cursorVersetti.moveToNext();
		}
		// The cursor is closed once every row has been read.
		cursorVersetti.close();
		return tempText;
	}

}
