/*
 * Holds one bookmark on a single verse, backed by a JSON object. The constructor reads the fields
 * and keeps the object for toJson. createSegnalibroItem builds the JSON from values and reuses
 * that constructor.
 */
package items;

import org.json.JSONException;
import org.json.JSONObject;

public class SegnalibroItem {

	private int versettoId;
	private int capitoloId;
	private int libroId;
	private String versetto;
	private JSONObject json;
	private String id;

	public SegnalibroItem(JSONObject json){
		try {
			versettoId = json.getInt("versettoId");
			capitoloId = json.getInt("capitoloId");
			libroId = json.getInt("libroId");
			versetto = json.getString("versetto");
			this.json = json;
			// The key is just the verse id as text, so verse 1234 gives "1234". Chapter and book
			// play no part in it.
			id = versettoId + "";
		} catch (JSONException e) {
			// A missing key stops the reads. The remaining fields keep their defaults, and json
			// and id stay null.
			e.printStackTrace();
		}
	}

	public static SegnalibroItem createSegnalibroItem(int versettoId, int capitoloId, int libroId, String versetto){

		JSONObject json = new JSONObject();
		try {
			json.put("versettoId", versettoId);
			json.put("capitoloId", capitoloId);
			json.put("libroId", libroId);
			json.put("versetto", versetto);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new SegnalibroItem(json);
	}

	public String getId(){
		return id;
	}

	public int getVersettoId(){
		return versettoId;
	}

	public int getLibroId(){
		return libroId;
	}

	public int getCapitoloId(){
		return capitoloId;
	}

	public String getVersetto(){
		return versetto;
	}

	public JSONObject toJson(){
		return json;
	}
}
