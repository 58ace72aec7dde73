/*
 * Read-only record of one chapter, filled once by its constructor. LibriItem receives a list of
 * these from Database.getCapitoli.
 */
package items;

public class CapitoliItem{
	
	private int id;
	private int idTestamento;
	private int idLibroOM;
	private int idLibro;
	private int capitolo;
	private int numVersetti;
	private String descrizione;
	private String titolo;
	private String libro;
	private String idLingua;
	
	/**
	 * The parameter order differs from the field order: the language id comes ninth and the book
	 * name tenth, so callers must pass them in that order. Every field is set only here, so an
	 * instance never changes after it is built.
	 */
	public CapitoliItem(int pId, int pIdTestamento, int pIdLibroOM, int pIdLibro, int pCapitolo, int pNumVersetti, String pDescrizione, String pTitolo, String pIdLingua, String pLibro){
		
		id = pId;
		idTestamento = pIdTestamento;
		idLibroOM = pIdLibroOM;
		idLibro = pIdLibro;
		capitolo = pCapitolo;
		numVersetti = pNumVersetti;
		descrizione = pDescrizione;
		titolo = pTitolo;
		libro = pLibro;
		idLingua = pIdLingua;
		
	}
	
	public int getId(){
		return id;
	}
	
	public int getIdTestamento(){
		return idTestamento;
	}
	
	public int getIdLibroOM(){
		return idLibroOM;
	}
	
	public int getIdLibro(){
		return idLibro;
	}
	
	public int getCapitolo(){
		return capitolo;
	}
	
	public int getNumVersetti(){
		return numVersetti;
	}
	
	public String getDescrizione(){
		return descrizione;
	}
	
	public String getTitolo(){
		return titolo;
	}
	
	public String getLibro(){
		return libro;
	}
	
	public String getIdLingua(){
		return idLingua;
	}
}
