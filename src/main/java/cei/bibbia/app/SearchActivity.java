package cei.bibbia.app;

import adapters.SearchAdapter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dati.Constants;
import dati.Database;

import items.VersettoItem;

import java.util.ArrayList;

/**
 * Text search, opened from the reading screen: the verses holding the typed words are listed, and
 * a tap on one goes back to the reading screen on its chapter.
 */
public class SearchActivity extends BaseActivity {

	EditText search;
	ListView lista;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		search = (EditText) findViewById(R.id.search_bar);
		lista = (ListView) findViewById(R.id.search_list);

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_SEARCH)
					return false;
				ArrayList<VersettoItem> versetti = Database.getVersettiWith(v.getText().toString().trim());
				lista.setAdapter(new SearchAdapter(versetti, SearchActivity.this));
				if (versetti.isEmpty())
					search.setError(getString(R.string.search_fail));
				return true;
			}
		});

		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VersettoItem item = (VersettoItem) parent.getAdapter().getItem(position);
				// Lettura.onResume reopens the chapter that Constants names.
				Constants.lastLibro = item.getIdLibro();
				Constants.lastPage = item.getIdCapitolo();
				finish();
			}
		});
	}
}
