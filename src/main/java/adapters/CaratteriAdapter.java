package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Items of the font size spinner in the settings panel: small, medium and large, each drawn with
 * the given row layout.
 */
public class CaratteriAdapter extends ArrayAdapter<String> {

	public CaratteriAdapter(Context context, int layout, ArrayList<String> caratteri) {
		super(context, layout, caratteri);
	}
}
