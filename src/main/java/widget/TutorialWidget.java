/*
 * Shows a tutorial image by inflating a fixed layout into itself and placing the given drawable in
 * its image view; the two short constructors inflate nothing.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cei.bibbia.app.R;

public class TutorialWidget extends LinearLayout {
	private ImageView img;
	
	public TutorialWidget(Context context) {
		super(context);
	}

	public TutorialWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TutorialWidget(Context context, Drawable image,String titolo){
		super(context);
		init(image, titolo);		
	}
	
	private void init(Drawable image, String titolo){
		 LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Passing true attaches the inflated views to this widget, so the lookup below must run
		 // after it.
		 inflater.inflate(R.layout.tutorial_widget, this, true);
		 img = (ImageView) findViewById(R.id.tutorial_widget_img);
		 img.setImageDrawable(image);
	}

}
