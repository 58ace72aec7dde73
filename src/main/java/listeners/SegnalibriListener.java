/*
 * Toggles a bookmarks panel from a button on the reading screen. A click hides the panel if it is
 * shown. Otherwise it asks the optional ConfigListener to close other panels, refills the list and
 * shows the panel. setSegnalibri binds two tab buttons that switch the list between the current
 * book's bookmarks and all bookmarks, reading Constants.lastLibro and Database each time. Picking
 * a bookmark writes its book and chapter into Constants and asks the listener, or the activity
 * when there is none, to refresh. On tablets the panel is placed as a popup just above the button
 * and kept on screen.
 */
package listeners;

import adapters.SegnalibriAdapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cei.bibbia.app.Lettura;
import cei.bibbia.app.R;

import dati.Constants;
import dati.Database;

import interfaces.ConfigListener;

import items.LibriItem;
import items.SegnalibroItem;

public class SegnalibriListener implements View.OnClickListener {
	
	TextView titolo;
	Lettura activity;
	RelativeLayout segnalibriLayout;
	ConfigListener listener;
	
	/**
	 * Without a ConfigListener, opening does not ask for other panels to close, and bookmark
	 * clicks notify the activity directly.
	 */
	public SegnalibriListener(Lettura activity, RelativeLayout segnalibriLayout){
		this.activity = activity;
		this.segnalibriLayout = segnalibriLayout;
	}

	public SegnalibriListener(Lettura activity, RelativeLayout segnalibriLayout,  ConfigListener listener){
        this.activity = activity;
        this.segnalibriLayout  = segnalibriLayout;
		this.listener = listener;
	}


	@Override
	public void onClick(View v) {
		
		if(segnalibriLayout.getVisibility() == View.VISIBLE) {
			segnalibriLayout.setVisibility(View.INVISIBLE);
			segnalibriLayout.setEnabled(false);
			v.setSelected(false);
		}else{
			if (listener != null)
				listener.chiudiPulsanti(ConfigListener.SEGNALIBRI);
			
			
			// The list is filled before the panel becomes visible, so it matches the book
			// currently held in Constants.lastLibro.
			setSegnalibri();

			v.setSelected(true);
			segnalibriLayout.setEnabled(true);

			Display display = activity.getWindowManager().getDefaultDisplay();

			int width = display.getWidth();

			if(activity.isTablet()) {
				int yButton = v.getMeasuredHeight();
				// Centres the panel on the button: with button left 600, button width 80 and panel
				// width 400, impX = 600 - (200 - 40) = 440.
				int impX = v.getLeft() - (segnalibriLayout.getMeasuredWidth()/2 - v.getMeasuredWidth()/2);
								
				Log.e("VALORI", "v.getLeft(): "+ v.getLeft());
				Log.e("VALORI", "v.getTop(): "+ v.getTop());
				
				Log.e("VALORI", "impostazioniLayout.getX(): "+ segnalibriLayout.getLeft());
				Log.e("VALORI", "impostazioniLayout.getY(): "+ segnalibriLayout.getLeft());

				// If the panel would run past the screen edge, it is pinned to the right edge and
				// the arrow moves right by the same amount; with screen width 800 and impX 440,
				// impX becomes 400 and the arrow moves 40 pixels, so it still points at the
				// button.
				if(segnalibriLayout.getWidth() + impX > width) {
					int vecchiaX = impX;

					impX = width - segnalibriLayout.getWidth();
					
					ImageView freccia = (ImageView) segnalibriLayout.findViewById(R.id.impostazioni_layout_freccia);
					
					int spostamento = freccia.getLeft() + (vecchiaX - impX);
					
					ObjectAnimator animation = ObjectAnimator.ofFloat(freccia, "x", spostamento, spostamento);

					animation.start();
				}


				// Start and end values are equal, so these animators just set x and y at once; a y
				// of -yButton raises the panel by the button's height.
				ObjectAnimator animation1 = ObjectAnimator.ofFloat(segnalibriLayout, "x", impX, impX);
				ObjectAnimator animation2 = ObjectAnimator.ofFloat(segnalibriLayout, "y", -yButton, -yButton);

				AnimatorSet animSetXY = new AnimatorSet();
				animSetXY.playTogether(animation1, animation2);
				animSetXY.start();
			}
				
			segnalibriLayout.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	public void setSegnalibri() {
		
		final ListView listaSegnalibri = (ListView) segnalibriLayout.findViewById(R.id.segnalibri_list);
		final Button capitolo = (Button) segnalibriLayout.findViewById(R.id.segnalibri_capitolo);
		final Button tutti = (Button) segnalibriLayout.findViewById(R.id.segnalibri_tutti);
		titolo = (TextView) segnalibriLayout.findViewById(R.id.segnalibri_titolo);
		
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "html/Gotham-Medium.otf");
		titolo.setTypeface(tf);
		capitolo.setTypeface(tf);
		tutti.setTypeface(tf);
		
		LibriItem libro = Database.getLibro(Constants.lastLibro);
		capitolo.setText(libro.getLibro());
		capitolo.setSelected(true);
		tutti.setSelected(false);
		
		// The panel opens on the tab for the current book, and that book's name is shown on the
		// capitolo button.
		listaSegnalibri.setAdapter(new SegnalibriAdapter(Database.getSegnalibriLibro(""+Constants.lastLibro), activity));

		capitolo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click on the tab that is already selected is ignored, so the list is not
				// rebuilt.
				if(!v.isSelected()) {
					v.setSelected(true);
					tutti.setSelected(false);
					listaSegnalibri.setAdapter(new SegnalibriAdapter(Database.getSegnalibriLibro(""+Constants.lastLibro), activity));
				}
			}
		});
		
		tutti.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!v.isSelected()) {
					v.setSelected(true);
					capitolo.setSelected(false);
					listaSegnalibri.setAdapter(new SegnalibriAdapter(Database.getAllSegnalibri(), activity));
				}
			}
		});
		
		listaSegnalibri.setOnItemClickListener(new AdapterView.OnItemClickListener () {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SegnalibroItem item = (SegnalibroItem) parent.getAdapter().getItem(position);
				// The reading position must be set before configChanged(REFRESH) so the listener
				// reads the new book and chapter.
				Constants.lastLibro = item.getLibroId();
				Constants.lastPage = item.getCapitoloId();
				(listener != null ? listener : activity).configChanged(ConfigListener.REFRESH);
				
				// On phones, a jump also calls the activity's chiudiPulsanti; on tablets the panel
				// is left as it is.
				if(!activity.isTablet())
					activity.chiudiPulsanti();
			}
			
			
		});
		
	}


	
}
