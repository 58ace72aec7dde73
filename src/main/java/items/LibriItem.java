/*
 * Read-only record of one book that also owns that book's chapter list. Building an instance
 * queries the database straight away through Database.getCapitoli, so Database must be ready
 * before any LibriItem is created.
 */
package items;

import android.util.Log;

import dati.Database;

import java.util.ArrayList;

public class LibriItem{
	
	private int id;
	private int idTestamento;
	private int idLibroOM;
	private String descrizione;
	private String abbreviazione;
	private String libro;
	private String libro1974;
	private ArrayList<CapitoliItem> capitoli;
	
	public LibriItem(int pId, int pIdTestamento, int pIdLibroOM, String pDescrizione, String pAbbreviazione, String pLibro, String pLibro1974){
		
		id = pId;
		idTestamento = pIdTestamento;
		idLibroOM = pIdLibroOM;
		descrizione = pDescrizione;
		abbreviazione = pAbbreviazione;
		libro = pLibro;
		libro1974 = pLibro1974;
		if(id == 73)
			Log.e("TEST APOCALISSE","TEST");
		// Chapters are fetched once, here, using both the id and the book name. getCapitoli later
		// returns this stored list without querying again.
		capitoli = Database.getCapitoli(id,libro);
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
	
	public String getDescrizione(){
		return descrizione;
	}
	
	public String getAbbreviazione(){
		return abbreviazione;
	}
	
	public String getLibro(){
		return libro;
	}
	
	public String getLibro1974(){
		return libro1974;
	}
	
	public ArrayList<CapitoliItem> getCapitoli(){
		return capitoli;
	}

}
