/*
 * Toggles the settings panel from a button and wires its controls to the global flags in
 * Constants. Opening asks the optional ConfigListener to close other panels, places the panel (on
 * tablets as a popup above the button) and shows it. It then runs setImpostazioni, which looks up
 * every control through the activity, applies the font, loads the current flag values and attaches
 * handlers. Each handler writes its flag into Constants, and the check boxes also save it with
 * Constants.setPreferences, before notifying listenerOk. listenerOk is set only at the end of
 * setImpostazioni, from listener, so with the two-argument constructor changes are stored but
 * nobody is notified.
 */
package listeners;

import adapters.CaratteriAdapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cei.bibbia.app.BaseActivity;
import cei.bibbia.app.R;

import dati.Constants;

import interfaces.ConfigListener;

import java.util.ArrayList;

public class SettingListener implements View.OnClickListener {
	
	/**
	 * Receives change notifications from the control handlers; it stays null until setImpostazioni
	 * runs with a non-null listener.
	 */
	ConfigListener listenerOk;
	BaseActivity activity;
	RelativeLayout impostazioniLayout;
	/**
	 * Optional; used to close other panels on opening, and copied into listenerOk.
	 */
	ConfigListener listener;
	
	public SettingListener(BaseActivity activity, RelativeLayout layout){
		this.activity = activity;
		this.impostazioniLayout = layout;
	}


	public SettingListener(BaseActivity activity, RelativeLayout impostazioniLayout,  ConfigListener listener){
		this.activity = activity;
		this.impostazioniLayout  = impostazioniLayout;
		this.listener = listener;
	}
	
	
	@Override
	public void onClick(View v) {
		
		// A second click on the button hides the panel and clears the button's selected state.
		if(impostazioniLayout.getVisibility() == View.VISIBLE) {
			impostazioniLayout.setVisibility(View.INVISIBLE);
			impostazioniLayout.setEnabled(false);
			v.setSelected(false);
		}else {
			// Lets the owner close any other open panel before this one appears.
			if (listener != null)
				listener.chiudiPulsanti(ConfigListener.IMPOSTAZIONI);

			v.setSelected(true);
			impostazioniLayout.setEnabled(true);
			
			if(activity.isTablet()) {

				Display display = activity.getWindowManager().getDefaultDisplay();

				int width = display.getWidth();
				
				int yButton = v.getMeasuredHeight();
				// The panel's left edge is placed so that its middle lines up with the button's
				// middle, e.g. button left 600, button width 80 and panel width 400 give 440.
				int impX = v.getLeft() - (impostazioniLayout.getMeasuredWidth()/2 - v.getMeasuredWidth()/2);
								
				Log.e("VALORI", "v.getLeft(): "+ v.getLeft());
				Log.e("VALORI", "v.getTop(): "+ v.getTop());
				
				Log.e("VALORI", "impostazioniLayout.getX(): "+ impostazioniLayout.getLeft());
				Log.e("VALORI", "impostazioniLayout.getY(): "+ impostazioniLayout.getLeft());

				// The panel is clamped to the right screen edge, and the arrow moves right by the
				// amount the panel was pulled left, so it keeps pointing at the button.
				if(impostazioniLayout.getWidth() + impX > width) {
					int vecchiaX = impX;

					impX = width - impostazioniLayout.getWidth();
					
					ImageView freccia = (ImageView) impostazioniLayout.findViewById(R.id.impostazioni_layout_freccia);
					
					int spostamento = freccia.getLeft() + (vecchiaX - impX);
					
					ObjectAnimator animation = ObjectAnimator.ofFloat(freccia, "x", spostamento, spostamento);

					animation.start();
				}


				// Equal start and end values make the panel jump straight to the computed spot,
				// raised by the button's height.
				ObjectAnimator animation1 = ObjectAnimator.ofFloat(impostazioniLayout, "x", impX, impX);
				ObjectAnimator animation2 = ObjectAnimator.ofFloat(impostazioniLayout, "y", -yButton, -yButton);

				AnimatorSet animSetXY = new AnimatorSet();
				animSetXY.playTogether(animation1, animation2);
				animSetXY.start();
			}
			
			impostazioniLayout.setVisibility(View.VISIBLE);				
			// Runs on every opening, so the controls are reloaded from Constants and their
			// handlers set again each time.
			setImpostazioni();
		}

		
	}


	public void setImpostazioni() {
		
		// Controls are found through the activity rather than the panel, so these ids must be
		// unique across the activity's whole layout.
		final Spinner carattere = (Spinner) activity.findViewById(R.id.impostazioni_carattere);
		final CheckBox notturna = (CheckBox) activity.findViewById(R.id.impostazioni_check_notturna);
		final CheckBox numero = (CheckBox) activity.findViewById(R.id.impostazioni_check_nascondi_numero);
		final CheckBox frecce = (CheckBox) activity.findViewById(R.id.impostazioni_check_frecce_avanzamento);
		final CheckBox notePersonali = (CheckBox) activity.findViewById(R.id.impostazioni_check_notepersonali);
		final TextView versione = (TextView) activity.findViewById(R.id.impostazioni_versione);
		final TextView titolo = (TextView) activity.findViewById(R.id.impostazioni_titolo);
		
		final TextView textLetturaDella = (TextView) activity.findViewById(R.id.impostazioni_lettura_della);
		final TextView textDimensioni = (TextView) activity.findViewById(R.id.impostazioni_dimen);
		final TextView textLetturaNott = (TextView) activity.findViewById(R.id.impostazioni_lett_nott);
		final TextView textNascondiNum = (TextView) activity.findViewById(R.id.impostazioni_nasc_num);
		final TextView textFrecceAv = (TextView) activity.findViewById(R.id.impostazioni_frecc_av);
		final TextView textNote = (TextView) activity.findViewById(R.id.impostazioni_not_pers);
		final TextView textAltre = (TextView) activity.findViewById(R.id.impostazioni_altre);
		final TextView textVersione = (TextView) activity.findViewById(R.id.impostazioni_vers);
		final TextView textCredits = (TextView) activity.findViewById(R.id.impostazioni_credit);

		final ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.impostazioni_flipper);
		final Button creditsNext = (Button) activity.findViewById(R.id.impostazioni_next);
		final Button indietro = (Button) activity.findViewById(R.id.impostazioni_indietro);
		final TextView creditsTitle = (TextView) activity.findViewById(R.id.credits_titolo);
		final TextView creditsTestoCompleto = (TextView) activity.findViewById(R.id.credits_testo);
		final TextView copyright = (TextView) activity.findViewById(R.id.impostazioni_copy);
		
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "html/Gotham-Medium.otf");
		
		indietro.setTypeface(tf);
		creditsTitle.setTypeface(tf);
		creditsTestoCompleto.setTypeface(tf);
		
		versione.setTypeface(tf);
		textLetturaDella.setTypeface(tf);
		textDimensioni.setTypeface(tf);
		textLetturaNott.setTypeface(tf);
		textNascondiNum.setTypeface(tf);
		textFrecceAv.setTypeface(tf);
		textNote.setTypeface(tf);
		textAltre.setTypeface(tf);
		textVersione.setTypeface(tf);
		textCredits.setTypeface(tf);
		copyright.setTypeface(tf);
		
		
		// Create an Animation object
		Animation enterLeft = AnimationUtils.loadAnimation(activity, R.anim.enter_from_left);
		Animation enterRight = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
		Animation exitLeft = AnimationUtils.loadAnimation(activity, R.anim.exit_to_left);
		Animation exitRight = AnimationUtils.loadAnimation(activity, R.anim.exit_to_right);
		
		// Each opening resets the flipper to child 1; indietro steps back one child and
		// creditsNext steps forward one, each with slide animations that match the direction.
		flipper.setDisplayedChild(1);
		
		indietro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				flipper.setInAnimation(enterLeft);
				flipper.setOutAnimation(exitRight);
					
				
				flipper.showPrevious();
			}
		});
		
		creditsNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				flipper.setInAnimation(enterRight);
				flipper.setOutAnimation(exitLeft);
				
				flipper.showNext();
			}
		});
		
		
		// The boxes are set from the stored flags before this call attaches its change listeners
		// below.
		notturna.setChecked(Constants.letturaNotturna);
		numero.setChecked(Constants.nascondiNumero);
		frecce.setChecked(Constants.frecceAvanzamento);
		notePersonali.setChecked(Constants.notePersonali);

		// The order of these labels fixes the spinner positions 0, 1 and 2 used below and in
		// onItemSelected.
		ArrayList<String> carattereStrings = new ArrayList<String>();
		carattereStrings.add(activity.getString(R.string.carattere_piccolo));
		carattereStrings.add(activity.getString(R.string.carattere_medio));
		carattereStrings.add(activity.getString(R.string.carattere_grande));
				
		CaratteriAdapter carattereAdapter = new CaratteriAdapter(activity, R.layout.spinner_item, carattereStrings);
		
		carattere.setAdapter(carattereAdapter);
		
		// Chooses the shown position from the size flags; when neither of the first two is set,
		// for example when all three are false, position 2 is selected.
		if(Constants.caratterePiccolo) {
			carattere.setSelection(0);
		}else if(Constants.carattereMedio) {
			carattere.setSelection(1);
		}else {
			carattere.setSelection(2);
		}
			
		
		try {
			// The version label shows the installed package's versionName; if the lookup throws,
			// the label keeps its layout text.
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			 versione.setText(pInfo.versionName);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		carattere.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				
				// All three flags are cleared first, so that exactly one is true after a choice in
				// positions 0 to 2.
				Constants.caratterePiccolo = false;
				Constants.carattereMedio = false;
				Constants.carattereGrande = false;
				
				switch (position) {
				case 0:
					Constants.caratterePiccolo = true;
					break;
				case 1:
					Constants.carattereMedio = true;
					break;
				case 2:
					Constants.carattereGrande = true;
					break;
				}
				
					
				// The font size is only written to the Constants flags here, and the listener is
				// told DIMENSIONE_CARATTERE.
				if (listenerOk != null)
					listenerOk.configChanged(ConfigListener.DIMENSIONE_CARATTERE);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		notturna.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Night mode saves the preferences and then calls refresh instead of configChanged
				// with a constant.
				Constants.letturaNotturna = isChecked;
				Constants.setPreferences(activity);
				
				if (listenerOk != null)
					listenerOk.refresh();
			}
		});
		
		// Like the other check boxes: write the flag, save all preferences through setPreferences,
		// then notify with the box's own constant.
		numero.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				Constants.nascondiNumero = isChecked;
				Constants.setPreferences(activity);
				
				if (listenerOk != null)
					listenerOk.configChanged(ConfigListener.NASCONDI_NUMERO);
			}
		});
		
		
		frecce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				Constants.frecceAvanzamento = isChecked;
				Constants.setPreferences(activity);
				
				if (listenerOk != null)
					listenerOk.configChanged(ConfigListener.FRECCE_AVANZAMENTO);
			}
		});
		
		notePersonali.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				Constants.notePersonali = isChecked;
				Constants.setPreferences(activity);

				if (listenerOk != null)
					listenerOk.configChanged(ConfigListener.NOTE_PERSONALI);
			}
		});
				
		// Assigned last, so handlers notify no one until setup has finished; with the two-argument
		// constructor it stays null.
		if(listener != null)
			listenerOk = listener;

	}

	
}
