package popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class BasePopup extends Activity {
 
	View callerView;
	
	public BasePopup(View callerView) {
		this.callerView = callerView;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	final FrameLayout frame = new FrameLayout(this);
    	setContentView(frame);
    	
    	final TextView testo = new TextView(this);
    	
    	testo.setText("PROVA TESTO");
    	
    	
        final PopupWindow popup = new PopupWindow(testo, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
 
        // The popup is anchored to the frame, with the caller view's left and bottom edges as
        // offsets, so the caller must be laid out before this activity is created. It is shown once
        // the frame is attached to the window, whose token it needs.
        frame.post(new Runnable() {
            @Override
            public void run() {
                popup.showAtLocation(frame, Gravity.CENTER_HORIZONTAL, callerView.getLeft(), callerView.getBottom());
            }
        });
    }
    
    protected void setLayoutPosition(View layout) {

    }
 
}
