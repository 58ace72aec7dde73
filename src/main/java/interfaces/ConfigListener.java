/*
 * Callbacks a host implements for its menu panels; AnnotazioniListener passes ANNOTAZIONI to
 * chiudiPulsanti so other open menus close. The two constant groups both start at 0, so their
 * values overlap.
 */
package interfaces;

public interface ConfigListener{
	public static final int IMPOSTAZIONI = 0;
	public static final int ANNOTAZIONI = 1;
	public static final int SEGNALIBRI = 2;
	public static final int FRECCE_AVANZAMENTO = 3;
	public static final int NOTE_PERSONALI = 4;
	public static final int REFRESH = 5;
	public static final int DIMENSIONE_CARATTERE = 0;
	public static final int LETTURA_NOTTURNA = 1;
	public static final int NASCONDI_NUMERO = 2;
	public void configChanged(int config);
	public void refresh();
	public void chiudiPulsanti(int buttonClicked);

}
