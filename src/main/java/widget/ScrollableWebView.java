package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that hands each touch to the GestureDetector it is given, so a fling on the page can
 * turn it, while the page itself still scrolls.
 */
public class ScrollableWebView extends WebView {

	private GestureDetector gestureDetector;

	public ScrollableWebView(Context context) {
		super(context);
	}

	public ScrollableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean fling = gestureDetector != null && gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event) || fling;
	}
}
