/*
 * Opens and closes a note area by animating a LinearLayout's weightSum to 4 or 3 over 500 ms,
 * while rotating the button to 180 or 0 degrees. Each animator is given only an end value, so it
 * starts from the property's current value. Because changing weightSum alone does not lay the
 * children out again, onAnimationUpdate requests a layout on every frame of the weight animators.
 */
package listeners;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class NoteButtonListener implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener{
	
	ObjectAnimator apri;
	ObjectAnimator chiudi;
	ObjectAnimator ruotaApri;
	ObjectAnimator ruotaChiudi;
	
	ImageButton button;
	WebView resizableView;
	LinearLayout linear;
	Context context;
	
	public NoteButtonListener(ImageButton ref, LinearLayout refView, Context c){
		button = ref;
		context = c;
		linear = refView;
		apri = ObjectAnimator.ofFloat(linear, "weightSum", 4f);
		chiudi = ObjectAnimator.ofFloat(linear, "weightSum", 3f);
		
		ruotaApri = ObjectAnimator.ofFloat(button, "rotation", 180f);
		ruotaChiudi = ObjectAnimator.ofFloat(button, "rotation", 0f);
		
		chiudi.setDuration(500L);
		apri.setDuration(500L);
		
		ruotaApri.setDuration(500L);
		ruotaChiudi.setDuration(500L);
		
		// Only the weight animators need the update callback; rotation redraws by itself.
		chiudi.addUpdateListener(this);
		apri.addUpdateListener(this);
	}

	@Override
	public void onClick(View v) {
		// The state is read from the weight sum. During an animation the value is neither 3 nor 4,
		// so a click in mid-close reopens the area.
		if(linear.getWeightSum()==4){
			chiudi.start();
			ruotaChiudi.start();
			
		}else{
			apri.start();
			ruotaApri.start();
		}
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		linear.requestLayout();
	}
	
	/**
	 * Closes only when fully open; in any other state the call does nothing.
	 */
	public void chiudi(){
		if(linear.getWeightSum()==4){
			chiudi.start();
			ruotaChiudi.start();
		}
	}
}
