/*
 * Read-only record of one verse: its id, book, chapter, text and verse number. The verse number is
 * kept as a string, not an int.
 */
package items;

public class VersettoItem{
	
	private int id;
	private int idLibro;
	private int idCapitolo;
	private String versetto;
	private String versettoNum;
	
	public VersettoItem(int pId, int pIdLibro, int pIdCapitolo, String pVersetto, String pVersettoNum){
		
		id = pId;
		idLibro = pIdLibro;
		idCapitolo = pIdCapitolo;
		versetto = pVersetto;
		versettoNum = pVersettoNum;
	}

	public int getId(){
		return id;
	}
	
	public int getIdLibro(){
		return idLibro;
	}
	
	public int getIdCapitolo(){
		return idCapitolo;
	}

	public String getVersetto(){
		return versetto;
	}

	public String getVersettoNum(){
		return versettoNum;
	}
}
