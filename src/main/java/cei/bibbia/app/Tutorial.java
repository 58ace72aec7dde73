/*
 * Runs a swipeable tutorial screen: onCreate builds a ViewFlipper of TutorialWidget pages plus one
 * round indicator button per page in the container, and select keeps exactly one indicator marked
 * as selected. Horizontal flings reach onTouchEvent, go through the GestureDetector to
 * simpleOnGestureListener, which moves the flipper one page and re-syncs the indicators. Tapping
 * an indicator jumps straight to its page without animation. Screen size from
 * Constants.getScreenDiagoal decides both the orientation lock and whether the extra rotation page
 * is shown.
 */
package cei.bibbia.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dati.Constants;

import widget.TutorialWidget;

public class Tutorial extends Activity{
	Context context;
	ViewFlipper flipper;
	Button salta;
	LinearLayout container;
	TextView titolo;
	Animation enterLeft,exitLeft,enterRight,exitRight;
	float initialX = 0;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screens of 7 inches diagonal or less are locked to portrait; the same threshold later
		// decides whether the rotation page is added, so the two checks must stay in step.
		if(Constants.getScreenDiagoal(this)<=7)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		context=this;
		enterLeft = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
		exitLeft = AnimationUtils.loadAnimation(context, R.anim.exit_to_left);
		enterRight = AnimationUtils.loadAnimation(context, R.anim.enter_from_right);
		exitRight = AnimationUtils.loadAnimation(context, R.anim.exit_to_right);
		
		setContentView(R.layout.activity_tutorial);
		container=(LinearLayout)findViewById(R.id.tutorial_container);
		
		titolo=(TextView)findViewById(R.id.titolo);
		salta=(Button)findViewById(R.id.button_salta);
		
		flipper=(ViewFlipper) findViewById(R.id.tutorial_flipper);
		
		Typeface tf=Typeface.createFromAsset(context.getAssets(), "html/Gotham-Medium.otf");
		titolo.setTypeface(tf);
		salta.setTypeface(tf);
		titolo.setText("");
		titolo.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		// The title is built as three spans so that only the middle separator character gets its
		// own gray color; append keeps the spans, while the empty setText before it clears any
		// layout text.
		SpannableStringBuilder builder = new SpannableStringBuilder();		
		Spannable spanned = new SpannableString("La Sacra Bibbia ");
		Spannable spanned2 = new SpannableString(Html.fromHtml("&#149"));
		// The color span covers index 0 to 1, which assumes the converted separator is exactly one
		// character long.
		spanned2.setSpan(new ForegroundColorSpan(Color.rgb(99, 99, 99)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable spanned3 = new SpannableString(" CEI");
		builder.append(spanned);
		builder.append(spanned2);
		builder.append(spanned3);
		titolo.append(builder);
		
		flipper.addView(new TutorialWidget(this, getResources().getDrawable(R.drawable._01lettura), getString(R.string.tutorial_lettura)));
		flipper.addView(new TutorialWidget(this, getResources().getDrawable(R.drawable._02navigazioneericerca1), getString(R.string.tutorial_navigazione)));
		flipper.addView(new TutorialWidget(this, getResources().getDrawable(R.drawable._03navigazioneericerca2), getString(R.string.tutorial_navigazione)));
		flipper.addView(new TutorialWidget(this, getResources().getDrawable(R.drawable._04navigazioneericerca3), getString(R.string.tutorial_navigazione)));
		flipper.addView(new TutorialWidget(this, getResources().getDrawable(R.drawable._05evidenziazionetesto), getString(R.string.tutorial_evidenziazione)));
		flipper.addView(new TutorialWidget(this, getResources().getDrawable(R.drawable._06toolbar), getString(R.string.tutorial_toolbar)));
		flipper.addView(new TutorialWidget(this, getResources().getDrawable(R.drawable._07impostazioni), getString(R.string.tutorial_impostazioni)));
		flipper.addView(new TutorialWidget(this, getResources().getDrawable(R.drawable._08schermointero), getString(R.string.tutorial_schermointero)));
		// The rotation tutorial page exists only on screens larger than 7 inches, so the page
		// count is 9 there and 8 elsewhere, and the indicator loop below follows that count.
		if(Constants.getScreenDiagoal(this)>7)
			flipper.addView(new TutorialWidget(this, getResources().getDrawable(R.drawable._09rotazione), getString(R.string.tutorial_rotazione)));
		
		// One indicator is created per flipper child, so indicator i in the container always
		// matches page i; select relies on this to index the container with a flipper position.
		for(int i=0;i<flipper.getChildCount();i++){
			final int index=i;
			Button cerchio=new Button(context);
			// setBackground needs API 16, so older devices fall back to setBackgroundDrawable with
			// the same drawable.
			if(Build.VERSION.SDK_INT>=16)
				cerchio.setBackground(getResources().getDrawable(R.drawable.tutorial_circle));
			else
				cerchio.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutorial_circle));
			// Indicator size and margins are raw pixel values, 20 by 20 with 5 on each side, so
			// they appear smaller on denser screens.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(20, 20);
			params.setMargins(5, 0, 5, 0);
			cerchio.setTag(String.valueOf(i));
			cerchio.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Animations are cleared before jumping so a tap switches page instantly;
					// swipes set them again, so a later swipe still animates.
					flipper.setInAnimation(null);
					flipper.setOutAnimation(null);
					flipper.setDisplayedChild(index);
					select(index);
				}
			});
			
			container.addView(cerchio, params);
			
			salta.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Tutorial.this.finish();
				}
			});
		}
		select(flipper.getDisplayedChild());
	}

	/**
	 * Clears the selected state on every indicator, then marks only the one at displayedChild. The
	 * index must be below the indicator count, which holds because indicators were created one per
	 * page.
	 */
	private void select(int displayedChild) {
		for(int i=0;i<container.getChildCount();i++)
			container.getChildAt(i).setSelected(false);
		container.getChildAt(displayedChild).setSelected(true);
	}
	
	SimpleOnGestureListener simpleOnGestureListener=new SimpleOnGestureListener(){

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                        float velocityX, float velocityY) {
        	// A fling counts only when horizontal travel exceeds 50 pixels; for example e1 at
        	// x=300 and e2 at x=200 gives 100, a leftward swipe, so the next page enters from the
        	// right.
        	float sensitivity=50;
            if((e1.getX() - e2.getX()) > sensitivity){ 
            	flipper.setInAnimation(enterRight);
                flipper.setOutAnimation(exitLeft);
                flipper.showNext();
            }else if((e2.getX() - e1.getX()) > sensitivity){
            	flipper.setInAnimation(enterLeft);
                flipper.setOutAnimation(exitRight);
                // ViewFlipper wraps around, so swiping back from the first page shows the last
                // one, and swiping forward from the last shows the first.
                flipper.showPrevious();
            }
            // Called even when the fling was too short to change page, which simply reselects the
            // current indicator.
            select(flipper.getDisplayedChild());
            return true;
        }};
        GestureDetector gestureDetector=new GestureDetector(context, simpleOnGestureListener);
        @Override
        public boolean onTouchEvent(MotionEvent event) {
                // All touch events on the activity go to the gesture detector, whose result is
                // returned as whether the event was handled.
                return gestureDetector.onTouchEvent(event);
        }
}
