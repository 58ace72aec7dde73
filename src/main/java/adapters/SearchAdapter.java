/*
 * Shows verse search results in a ListView, reusing the annotation row layout. The first TextView
 * gets the verse text rendered from HTML in black Georgia. The second gets a reference built from
 * the book title, chapter and verse number, looked up through Constants.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cei.bibbia.app.R;

import dati.Constants;

import items.VersettoItem;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	
	ArrayList<VersettoItem> versetti = new ArrayList<VersettoItem>();
	Context context;
	
	public SearchAdapter(ArrayList<VersettoItem> versetti, Context context) {
		this.context = context;
		this.versetti = versetti;
	}

	@Override
	public int getCount() {
		return versetti.size();
	}

	@Override
	public VersettoItem getItem(int position) {
		return versetti.get(position);
	}

	@Override
	public long getItemId(int position) {
		VersettoItem item = getItem(position);
		// Unlike the other list adapters here, the row id is the verse's own id, so click
		// listeners receive it directly.
		return item.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		VersettoItem item = getItem(position);
		
		// A new row is inflated on every call and convertView is ignored. The layout and view ids
		// are shared with AnnotazioniAdapter.
		View view = LayoutInflater.from(context).inflate(R.layout.annotazioni_item, null);
		
		TextView versetto = (TextView) view.findViewById(R.id.annotazioni_item_capitolo);
		versetto.setTextColor(Color.BLACK);
		
		TextView informazioni = (TextView) view.findViewById(R.id.annotazioni_item_versetti);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"html/Gotham-Medium.otf");
		Typeface georgia = Typeface.createFromAsset(context.getAssets(),
				"html/georgia.ttf");
		
		versetto.setTypeface(georgia);
		informazioni.setTypeface(tf);
		
		String testoVersetto = item.getVersetto();
		
		// Strips the verse number, its first occurrence, from the text.
		testoVersetto = testoVersetto.replaceFirst(item.getVersettoNum(), "");
		
		// The text is parsed as HTML after the number is removed, so markup stored in the verse is
		// rendered rather than shown as tags.
		versetto.setText(Html.fromHtml(testoVersetto));
		
		// Book and chapter ids become strings by concatenation before lookup, e.g. book id 3 is
		// passed as "3". The line reads "<title> Cap. <chapter> - versetto <num>".
		String riferimento = Constants.getLibroTitle(item.getIdLibro()+"") +
				  			" Cap. "+ Constants.getCapitoloTitle(item.getIdCapitolo()+"") + 
				  			" - versetto " + item.getVersettoNum();
		
		informazioni.setText(riferimento);
		
		return view;
	}

}
