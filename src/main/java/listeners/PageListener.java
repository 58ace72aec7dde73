/*
 * A single callback, finished(). The field flipping is implicitly static and final, so it is
 * always false.
 */
package listeners;

public interface PageListener{
	public boolean flipping=false;
	
	public void finished();
}
