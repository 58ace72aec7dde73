/*
 * Builds the home screen: three tab buttons are added in code to the tab bar, the title is
 * assembled from styled spans, and the start button opens the Lettura activity. The share tab
 * launches a plain-text send chooser, the tutorial tab and the settings tab hand their clicks to
 * separate listener classes, and the settings listener also receives this activity as its
 * ConfigListener. The night-reading flag in Constants picks the start button background both at
 * creation and in refresh. Resume and back handling click the settings tab again while it is
 * selected or its panel is showing.
 */
package cei.bibbia.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dati.Constants;

import interfaces.ConfigListener;

import listeners.SettingListener;
import listeners.TutorialListener;

import widget.TabButton;

@SuppressLint("ResourceAsColor")
public class MainActivity extends BaseActivity implements ConfigListener {

		TabButton condividi,tutorial,impostazioni;
		LinearLayout tabbar;
	    Button continua;
	    TextView textTitolo;
	    RelativeLayout impostazioniLayout;
	    /**
	     * Both hold this same activity; onCreate assigns them first, before any listener that
	     * receives them is built.
	     */
	    MainActivity activity;
	    Context context;
	    
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        context=this;
	        activity=this;
	        
	        
	        setContentView(R.layout.activity_main);
	        tabbar=(LinearLayout) findViewById(R.id.tabbar_main);
	        
	        // The tab buttons are created in code rather than inflated, so the addView calls below
	        // set their order in the bar.
	        condividi= new TabButton(this,R.drawable.btn_home_condividi_off, 
	        		R.drawable.btn_home_condividi_on,getResources().getString(R.string.tabbutton_condividi), false);
	        
	        tutorial= new TabButton(this,R.drawable.btn_home_tutorial_off, 
	        		R.drawable.btn_home_tutorial_on,getResources().getString(R.string.tabbutton_tutorial), false);
	        
	        impostazioni= new TabButton(this,R.drawable.btn_home_impostazioni_off, 
	        		R.drawable.btn_home_impostazioni_on,getResources().getString(R.string.tabbutton_impostazioni), false);
	        
	        continua=(Button)findViewById(R.id.button_inizia);
	        
	        textTitolo=(TextView)findViewById(R.id.titolo);
	        
	        impostazioniLayout=(RelativeLayout)findViewById(R.id.impostazioni);
	        
	        // createFromAsset throws a runtime exception if this asset is missing, so the font
	        // file must ship under that path.
	        Typeface tf = Typeface.createFromAsset(context.getAssets(), "html/Gotham-Medium.otf");
	        continua.setTypeface(tf);
	        textTitolo.setTypeface(tf);
		   
	        
	        tabbar.addView(condividi);
	        tabbar.addView(tutorial);
	        tabbar.addView(impostazioni);
	        
	        // The title is cleared and then built from three spans: plain text, a separator
	        // character tinted gray, and more plain text.
	        textTitolo.setText("");
			textTitolo.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableStringBuilder builder = new SpannableStringBuilder();  
			Spannable s0 = new SpannableString("La Sacra Bibbia ");
			Spannable s1 = new SpannableString(Html.fromHtml("&#149"));
			// The span covers index 0 to 1, so it colors only the first character of the parsed
			// entity.
			s1.setSpan(new ForegroundColorSpan(Color.rgb(99, 99, 99)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			Spannable s3 = new SpannableString(" CEI");
			builder.append(s0);
			builder.append(s1);
			builder.append(s3);
			textTitolo.append(builder);
	        
	        condividi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            // The subject, body and chooser title all come from string resources, so the
		            // share text changes without code edits.
		            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		            sharingIntent.setType("text/plain");
		            String shareBody = getString(R.string.mail_testo);
		            String shareSub = getString(R.string.mail_oggetto);
		            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
		            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		            startActivity(Intent.createChooser(sharingIntent, getString(R.string.mail_selezione)));
					
				}
			});
	             
	     
	        
	        tutorial.setOnClickListener(new TutorialListener(this));
	        
	        // This activity is passed twice, once with the settings panel the listener controls.
	        impostazioni.setOnClickListener(new SettingListener(activity,impostazioniLayout,activity));
	        
	        continua.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) {
					Intent intent= new Intent(MainActivity.this, Lettura.class);
					startActivity(intent);
					
				}
			});
			
			// When the flag is true the off drawable is used, otherwise the on drawable; refresh
			// repeats this choice.
			if(Constants.letturaNotturna==true){
			continua.setBackgroundResource(R.drawable.btn_home_off);	
			}else{
			continua.setBackgroundResource(R.drawable.btn_home_on);
			}
	        
	    }
	    
	    @Override
		public void onResume(){
			super.onResume();
			
			// When lastPage is anything other than 1, the button label switches to the continue
			// string.
			if(Constants.lastPage != 1){
				continua.setText(getString(R.string.button_continua));
			}
			
			tutorial.setSelected(false);
			condividi.setSelected(false);
			// A settings tab still selected on return is clicked once more, so its listener
			// handles the leftover settings state.
			if(impostazioni.isSelected()==true){
				impostazioni.performClick();
			}
			
			
		}

	    @Override
		public void configChanged(int config_changed) {
			
		}

		@Override
		public void refresh() {
			if(Constants.letturaNotturna==true){
				continua.setBackgroundResource(R.drawable.btn_home_off);	
				}else{
				continua.setBackgroundResource(R.drawable.btn_home_on);
				}
			
		}

		@Override
		public void chiudiPulsanti(int pulsantePremuto) {
			
		}
	    
	    @Override
		public void onBackPressed() {
		    	boolean goOn=true;
		    	// While the settings panel is visible, back clicks the settings tab instead of
		    	// leaving the activity.
		    	if (impostazioniLayout.getVisibility()==View.VISIBLE)
		    	{//chiudi impostazioni
		    		impostazioni.performClick();
		    		goOn=false;
		    	}
		    	if (goOn) super.onBackPressed();
		}
	    
	}
