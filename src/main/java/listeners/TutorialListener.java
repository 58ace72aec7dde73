/*
 * Opens the Tutorial activity on click, first marking the clicked view as selected.
 */
package listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cei.bibbia.app.Tutorial;

public class TutorialListener implements View.OnClickListener{
	
	Activity activity;
	
	public TutorialListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		v.setSelected(true);

		Intent intent = new Intent(activity, Tutorial.class);
		
		// CLEAR_TOP reuses a Tutorial already in the task and finishes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		activity.startActivity(intent);
	}
}
