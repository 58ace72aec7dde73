/*
 * Base FragmentActivity that reads a tablet flag from a boolean resource and lets layouts trigger
 * back navigation.
 */
package cei.bibbia.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity 
{
	public BaseActivity() 
	{
		super();
	 
	}
	
	public boolean isTablet() 
	{
		return getResources().getBoolean(R.bool.isTab);
	}
	
	public void onBack(View v)
	{
		onBackPressed();
	}

}
