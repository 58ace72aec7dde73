/*
 * Stand-in for the kankan Android wheel library, which no package registry serves: a small
 * working replacement. The wheel shows its adapter's items around the current one; a drag up or
 * down moves the current item by the rows dragged, and a tap on a row makes it current.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {

	/** Rows shown on each side of the current item. */
	private static final int SIDE_ITEMS = 1;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float downY;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Index outside the adapter's range is clamped; listeners hear a real change only. */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
			listener.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		if (adapter.getItemsCount() == 0)
			return;
		for (int i = currentItem - SIDE_ITEMS; i <= currentItem + SIDE_ITEMS; i++) {
			// A row past either end keeps its place as an invisible copy of the first item.
			boolean inRange = i >= 0 && i < adapter.getItemsCount();
			View row = adapter.getItem(inRange ? i : 0, null, this);
			if (!inRange)
				row.setVisibility(View.INVISIBLE);
			if (i == currentItem)
				row.setBackgroundColor(0x33000000);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || getChildCount() == 0)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int rowHeight = Math.max(1, getHeight() / getChildCount());
			int rows = Math.round((downY - event.getY()) / rowHeight);
			if (rows != 0)
				setCurrentItem(currentItem + rows);
			else
				setCurrentItem(currentItem + (int) (event.getY() / rowHeight) - SIDE_ITEMS);
			return true;
		default:
			return true;
		}
	}
}
