/*
 * Feeds a list of annotations to a ListView. For each position it inflates a row that shows the
 * annotation text and a reference line. That line is built from the book name, chapter and verse
 * range, all looked up through Database.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cei.bibbia.app.R;

import dati.Database;

import items.AnnotazioneItem;
import items.LibriItem;

import java.util.ArrayList;

public class AnnotazioniAdapter extends BaseAdapter {

	Context context;
	ArrayList<AnnotazioneItem> note = new ArrayList<AnnotazioneItem>();

	public AnnotazioniAdapter(ArrayList<AnnotazioneItem> note, Context context) {
		this.context = context;
		this.note =  note;
	}

	@Override
	public int getCount() {
		return note.size();
	}

	@Override
	public AnnotazioneItem getItem(int position) {
		return note.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so listeners should identify an annotation by its position
		// through getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AnnotazioneItem item = getItem(position);
		// A new row is inflated on every call and convertView is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.annotazioni_item, null);

		TextView annotazione = (TextView) view.findViewById(R.id.annotazioni_item_capitolo);
		TextView versetti = (TextView) view.findViewById(R.id.annotazioni_item_versetti);
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "html/Gotham-Medium.otf");
		
		LibriItem libro = Database.getLibro(item.getLibroId());
		
		annotazione.setTypeface(tf);
		versetti.setTypeface(tf);
		
		// When from equals to, the label is singular: from 12 to 12 gives "versetto: " plus
		// Database's number for "12". Otherwise it reads "versetti: a - b". The ids become strings
		// by concatenation before the lookup.
		String s = item.getVersettoFrom() == item.getVersettoTo() ?
				"versetto: " + Database.getVersettoNum(item.getVersettoFrom()+"") :
					"versetti: " +
								Database.getVersettoNum(item.getVersettoFrom()+"") 
								+" - " + 
								Database.getVersettoNum(item.getVersettoTo()+"");

		annotazione.setText(item.getAnnotazione());
		// The result reads like "<book> cap.<chapter>, versetto: <n>", with no space between
		// "cap." and the chapter string.
		versetti.setText(libro.getLibro() + " cap." + 
				Database.getCapitoloString(item.getCapitoloId()) + ", " + s);

		return view;
	}

}
