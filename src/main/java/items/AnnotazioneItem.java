/*
 * Holds one annotation over a range of verses, backed by a JSON object. The constructor reads
 * every field from the JSON and keeps the object, so toJson hands back that same object.
 * createAnnotazioneItem builds the JSON from plain values and then goes through the same
 * constructor.
 */
package items;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnotazioneItem {

	private int versettoFrom;
	private int versettoTo;
	private int capitoloId;
	private int libroId;
	private String annotazione;
	private JSONObject json;
	private String id;

	public AnnotazioneItem(JSONObject json){
		try {
			versettoFrom = json.getInt("versettoFrom");
			versettoTo = json.getInt("versettoTo");
			capitoloId = json.getInt("capitoloId");
			libroId = json.getInt("libroId");
			annotazione = json.getString("annotazione");
			this.json = json;
			// The key joins the chapter and both verse bounds with spaces: chapter 5, verses 3 to
			// 7 gives "5 3 7". The book id is not part of it.
			id = capitoloId + " "+versettoFrom+" "+versettoTo;
		} catch (JSONException e) {
			// If a key is missing, the reads stop there. Fields read earlier keep their values,
			// later ones stay at their defaults, and json and id stay null.
			e.printStackTrace();
		}
	}

	public static AnnotazioneItem createAnnotazioneItem(int versettoFrom, int versettoTo, int capitoloId, int libroId, String annotazione){

		JSONObject json = new JSONObject();
		try {
			json.put("versettoFrom", versettoFrom);
			json.put("versettoTo", versettoTo);
			json.put("capitoloId", capitoloId);
			json.put("libroId", libroId);
			json.put("annotazione", annotazione);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return new AnnotazioneItem(json);
	}

	public String getId(){
		return id;
	}

	public int getVersettoFrom(){
		return versettoFrom;
	}

	public int getVersettoTo(){
		return versettoTo;
	}

	public int getCapitoloId(){
		return capitoloId;
	}

	public int getLibroId(){
		return libroId;
	}

	public String getAnnotazione(){
		return annotazione;
	}

	/**
	 * Returns the stored object itself, the one given to the constructor or built by the factory.
	 */
	public JSONObject toJson(){
		return json;
	}
}
