/*
 * Stand-in for the kankan Android wheel library, which no package registry serves.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Wheel items for the numbers minValue to maxValue, both included. */
public class NumericWheelAdapter extends ArrayWheelAdapter<Integer> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, range(minValue, maxValue));
	}

	private static Integer[] range(int minValue, int maxValue) {
		Integer[] numbers = new Integer[Math.max(0, maxValue - minValue + 1)];
		for (int i = 0; i < numbers.length; i++)
			numbers[i] = minValue + i;
		return numbers;
	}
}
