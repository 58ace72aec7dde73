/*
 * Lists bookmarks for the Lettura screen. Each row shows the verse text with its number removed, a
 * reference line and a delete button. Deleting calls Database.removeSegnalibro, drops the item
 * from this adapter's list and asks Lettura to refresh. It then notifies the ListView to redraw.
 */
package adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cei.bibbia.app.Lettura;
import cei.bibbia.app.R;

import dati.Database;

import items.LibriItem;
import items.SegnalibroItem;

import java.util.ArrayList;

public class SegnalibriAdapter extends BaseAdapter {

	/**
	 * Kept as Lettura rather than a plain Context because the delete handler needs runOnUiThread
	 * and refresh.
	 */
	Lettura context;
	ArrayList<SegnalibroItem> segnalibri = new ArrayList<SegnalibroItem>();

	public SegnalibriAdapter(ArrayList<SegnalibroItem> segnalibri,
			Lettura context) {
		this.context = context;
		this.segnalibri = segnalibri;
	}

	@Override
	public int getCount() {
		return segnalibri.size();
	}

	@Override
	public SegnalibroItem getItem(int position) {
		return segnalibri.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so bookmarks must be found by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Final so the delete listener created below can capture this exact item for removal.
		final SegnalibroItem item = getItem(position);
		
		View view = LayoutInflater.from(context).inflate(
				R.layout.segnalibro_item, null);

		TextView titolo = (TextView) view
				.findViewById(R.id.segnalibro_item_capitolo);
		TextView versetti = (TextView) view
				.findViewById(R.id.segnalibro_item_versetti);
		ImageButton elimina = (ImageButton) view.findViewById(R.id.segnalibro_item_elimina);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"html/Gotham-Medium.otf");

		titolo.setTypeface(tf);
		versetti.setTypeface(tf);

		// The verse number is looked up from the bookmark's id. The same string is removed once
		// from the verse text and shown in the label as "versetto: n".
		String numVersetto = Database.getVersettoNum(item.getId());
		String s = "versetto: " + numVersetto;

		LibriItem libro = Database.getLibro(item.getLibroId());

		titolo.setText(item.getVersetto().replaceFirst(numVersetto, ""));
		
		elimina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Click handlers already run on the UI thread, so runOnUiThread executes this
				// Runnable immediately instead of posting it. The steps below therefore run in
				// order during the click.
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// The item is removed by identity: in the "all" view this list is
						// Database's own, which removeSegnalibro has already shortened. The screen
						// refresh and notifyDataSetChanged then redraw from the shortened list.
						Database.removeSegnalibro(context, item);
						// rimuovo l'elemento
						segnalibri.remove(item);
						// aggiorno la lista dei segnalibri
						context.refresh();
						// aggiorno la listview dei segnalibri
						notifyDataSetChanged();					
					}
				});
				
			}
		});

		// The reference reads "<book> cap. <chapter>, versetto: <n>", using the book looked up by
		// the bookmark's libroId.
		versetti.setText(libro.getLibro() + " cap. "
				+ Database.getCapitoloString(item.getCapitoloId()) + ", " + s);

		return view;
	}

}
