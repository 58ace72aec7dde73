/*
 * Groups books under one id. The constructor fetches its books at once through
 * Database.getLibri(id), and getLibri later returns that stored list.
 */
package items;

import dati.Database;

import java.util.List;

public class LibriOMItem{
	
	private int id;
	private int idTestamento;
	private String libroOM;
	
	private List<LibriItem> libri;
	
	public LibriOMItem(int pId, int pIdTestamento, String pLibroOM){
		
		id = pId;
		idTestamento = pIdTestamento;
		libroOM = pLibroOM;
		libri = Database.getLibri(id);
	}

	
	public int getId(){
		return id;
	}
	
	public int getIdTestamento(){
		return idTestamento;
	}
	
	public String getLibroOM(){
		return libroOM;
	}
	
	public List<LibriItem> getLibri(){
		return libri;
	}
}
