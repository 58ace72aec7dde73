/*
 * Stand-in for the kankan Android wheel library, which no package registry serves.
 */
package kankan.wheel.widget;

/** Hears the current item of a wheel change from oldValue to newValue. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
