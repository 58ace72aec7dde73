/*
 * Builds a two-level expandable list of books. Top-level groups are LibriOMItem entries, and each
 * child row is itself a nested ExpandableListView. That nested list has one group, a book, whose
 * children are its chapters. getChildView pairs a SecondLevelAdapter with a CustExpListview for
 * that book and hands it the static chapter click listener. Because the listener is static,
 * setCapitoliListener affects every LibriAdapter. Nested lists only pick it up when getChildView
 * builds them, so it must be set before rows are created.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import cei.bibbia.app.R;

import items.CapitoliItem;
import items.LibriItem;
import items.LibriOMItem;

import java.util.ArrayList;

public class LibriAdapter extends BaseExpandableListAdapter{

	Context context;
	ArrayList<LibriOMItem> libriOM;
	
	/**
	 * The default listener does nothing and returns false, so chapter clicks go unhandled until
	 * setCapitoliListener replaces it.
	 */
	private static OnChildClickListener listener = new OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			
			return false;
		}
	};
	
	public LibriAdapter(Context context, ArrayList<LibriOMItem> libri) {
		
		this.context = context;
		libriOM = libri;
	}
	
	/**
	 * This writes the shared static field, so every instance sees the change. Nested lists created
	 * earlier keep the listener they were given.
	 */
	public void setCapitoliListener(OnChildClickListener listener) {
		
		LibriAdapter.listener = listener;
	}

	@Override
	public LibriItem getChild(int group, int child) {
		return libriOM.get(group).getLibri().get(child);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only the position within its group, so the same ids repeat across
		// groups.
		return childPosition;
	}


	/**
	 * Adapter for the list nested inside one child row: one group (the book) whose children are
	 * its chapters. It inflates with the outer adapter's context field; the constructor's context
	 * argument is not stored.
	 */
	public class SecondLevelAdapter extends BaseExpandableListAdapter {

			LibriItem libro;
		    
		    public SecondLevelAdapter(Context context, LibriItem libro) {
		        this.libro = libro;
		    }

		    @Override
		    public CapitoliItem getChild(int groupPosition, int childPosition) {
		        return libro.getCapitoli().get(childPosition);
		    }

		    @Override
		    public long getChildId(int groupPosition, int childPosition) {
		    	
		    	// getChild ignores its group argument, so passing 0 is enough. The id returned is
		    	// the chapter's own id.
		    	return getChild(0, childPosition).getId();
		    }

		    @Override
		    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
		        
		    	view = LayoutInflater.from(context).inflate(
		    				R.layout.expendable_capitolo_item, null);
		    	TextView txtTitle = (TextView) view.findViewById(R.id.expandable_titolo);
				
		    	Typeface tf = Typeface.createFromAsset(context.getAssets(),
						"html/Gotham-Medium.otf");
		    	
		    	txtTitle.setTypeface(tf);
		    	// The row shows the indice_capitolo string, a space, then the chapter value, e.g.
		    	// "<label> 3".
		    	txtTitle.setText(context.getString(R.string.indice_capitolo)+ " " +
		    			getChild(groupPosition, childPosition).getCapitolo());
		        return view;
		    }
		    
		    @Override
		    public int getChildrenCount(int groupPosition) {
		        return libro.getCapitoli().size();
		    }

		    @Override
		    public LibriItem getGroup(int groupPosition) {
		    	
		        return libro;
		    }

		    @Override
		    public int getGroupCount() {
		        // There is exactly one group, the book itself, which acts as the header that
		        // expands to its chapters.
		        return 1;
		    }

		    @Override
		    public long getGroupId(int groupPosition) {
		        return libro.getId();
		    }

		    @Override
		    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
		    	
		    	view = LayoutInflater.from(context).inflate(
	    				R.layout.expendable_subgroup_item, null);
			TextView txtTitle = (TextView) view.findViewById(R.id.expandable_titolo);
			
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"html/Gotham-Medium.otf");
			txtTitle.setTypeface(tf);
			txtTitle.setText(libro.getLibro());
			
		        return view;
		    }

		    @Override
		    public boolean hasStableIds() {
		        // Stable ids rely on book ids and chapter ids being unique and fixed within this
		        // nested list.
		        return true;
		    }

		    @Override
		    public boolean isChildSelectable(int groupPosition, int childPosition) {
		        return true;
		    }

		}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		final LibriItem item = getChild(groupPosition, childPosition);
		final SecondLevelAdapter mSecondLevelAdapter = new SecondLevelAdapter(context,item);
		 
	    // The chapter count is passed in so the custom view can bound its height in proportion to
	    // the number of rows it may show.
	    final CustExpListview SecondLevelexplv = new CustExpListview(context, item.getCapitoli().size());
	    SecondLevelexplv.setAdapter(mSecondLevelAdapter);
	    SecondLevelexplv.setGroupIndicator(null);	
	    
	    // The static field is read here, so this nested list keeps whichever listener was current
	    // when the row was built.
	    SecondLevelexplv.setOnChildClickListener(listener);
	    
	    return SecondLevelexplv;
	}

	/**
	 * This ExpandableListView keeps the chapter count so onMeasure can derive a height cap from
	 * it.
	 */
	private class CustExpListview extends ExpandableListView{
	    int size;
	    public CustExpListview(Context context, int size) {
	        super(context);
	        this.size = size;
	    }

	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	        // The height spec becomes an AT_MOST bound of size×100 px when the isTab resource is
	        // true, otherwise size×1000. For a 50-chapter book that is at most 5000 or 50000. The
	        // width spec passes through unchanged.
	        super.onMeasure(widthMeasureSpec, 
	        		getResources().getBoolean(R.bool.isTab) ? 
	        		MeasureSpec.makeMeasureSpec(size*100, MeasureSpec.AT_MOST):
	        		MeasureSpec.makeMeasureSpec(size*1000, MeasureSpec.AT_MOST));
	    }
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		return libriOM.get(groupPosition).getLibri().size();
	}

	@Override
	public LibriOMItem getGroup(int groupPosition) {
		
		return libriOM.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		return libriOM.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		return libriOM.get(groupPosition).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"html/Gotham-Medium.otf");
		View view = LayoutInflater.from(context).inflate(
				R.layout.expendable_group_item, null);

		// Groups with id 1 and 5 also show a section heading above their title: id 1 gets
		// antico_testamento, id 5 gets nuovo_testamento. Other groups leave section_title as the
		// layout defines it.
		if (getGroup(groupPosition).getId() == 1) {

			TextView section = (TextView) view.findViewById(R.id.section_title);
			
			section.setText(context.getString(R.string.antico_testamento));
			section.setTypeface(tf);
			section.setVisibility(View.VISIBLE);
		}

		if (getGroup(groupPosition).getId() == 5) {

			TextView section = (TextView) view.findViewById(R.id.section_title);
			
			section.setText(context.getString(R.string.nuovo_testamento));
			section.setTypeface(tf);
			section.setVisibility(View.VISIBLE);
		}
		
		TextView txtTitle = (TextView) view.findViewById(R.id.expandable_titolo);
		txtTitle.setTypeface(tf);
		txtTitle.setText(getGroup(groupPosition).getLibroOM());
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

}
