/*
 * Builds one tab as a horizontal row: a one-pixel left border, a vertical column with an icon
 * above a label, and a one-pixel right border. The five-argument constructor stores a normal and a
 * selected image resource id, and setSelected swaps the icon between them. The other constructors
 * build no children, so setSelected needs an instance made by the five-argument one.
 */
package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cei.bibbia.app.R;

public class TabButton extends LinearLayout {
	private TextView text;
	private ImageView image;
	/**
	 * Starts false, matching the normal icon the constructor shows first.
	 */
	boolean selected=false;
	private int idImage=0, idImageSel=0;
	private View borderLeft, borderRight;
	public TabButton(Context context) {
		super(context);
	}
	
	public TabButton(Context context, int idImage, int idImageSel, String text, Boolean reading) {
		super(context);
		// Weight 1 lets sibling tabs in a horizontal parent split the leftover width evenly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,1);
		params.gravity=Gravity.CENTER;
		this.setLayoutParams(params);
		// Both borders come from the same layout and differ only in the colour set next.
		borderLeft=inflate(context, R.layout.button_border, null);
		borderRight=inflate(context, R.layout.button_border, null);
		borderLeft.setBackgroundColor(context.getResources().getColor(R.color.tabbar_border_top));
		borderRight.setBackgroundColor(context.getResources().getColor(R.color.tabbar_border_right));
		LinearLayout linear = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,1);
		paramsLinear.gravity=Gravity.CENTER;
		linear.setLayoutParams(paramsLinear);
		this.idImage=idImage;
		this.idImageSel=idImageSel;
		image=new ImageView(context);
		image.setImageResource(idImage);
		this.text=new TextView(context);
		this.text.setText(text);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"html/Gotham-Bold.otf");
		this.text.setTypeface(tf);
		// The Boolean is unboxed here, so passing null throws NullPointerException.
		if(reading){
			this.text.setTextColor(context.getResources().getColor(R.color.text_tabbar));
		}else{
			this.text.setTextColor(Color.WHITE);
		}
		this.text.setGravity(Gravity.CENTER);
		linear.setOrientation(LinearLayout.VERTICAL);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		// Separators are one raw pixel wide, not density-scaled.
		LinearLayout.LayoutParams paramsSeparator = new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
		// Height 0 means weight alone sizes the icon: the text gets 25 px and both share the
		// leftover L, so the icon gets 0.3/0.4 = 3/4 of L, or 0.9/1.0 = 9/10 of L when isTab is
		// true.
		LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 0.3f);
		if(getResources().getBoolean(R.bool.isTab)){
			paramsImage = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 0.9f);
		}
		LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 25, 0.1f);
		
		// left border, vertical image/text column, right border
		this.addView(borderLeft,0,paramsSeparator);
		// The explicit indexes keep the order: border, column, border.
		this.addView(linear,1);
		linear.addView(image,paramsImage);
		linear.addView(this.text, paramsText);
		this.addView(borderRight,2,paramsSeparator);
	}

	public TabButton(Context context, AttributeSet attrs){
        super(context,attrs);
    }

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// Updates the icon before the flag.
		image.setImageResource(selected?idImageSel:idImage);
		this.selected = selected;
	}
}
