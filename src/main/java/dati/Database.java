/*
 * Copies a prebuilt SQLite file from the app assets into the app's databases folder and runs read
 * queries on its chapter, book and verse tables through static methods that turn cursor rows into
 * item objects. createDataBase has to run first and openDataBase after it, because the query
 * methods all read the static _mDB handle that openDataBase assigns. checkUpdate compares the
 * SQLite user version stored in the file with DB_VERSION and deletes and recopies the file when
 * the stored one is lower. Notes and bookmarks are kept out of SQLite, in two static in-memory
 * lists that callers seed through the setters; the insert and remove methods hand the whole list
 * to Constants after changing it.
 */
package dati;

import adapters.LibriAdapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import items.AnnotazioneItem;
import items.CapitoliItem;
import items.LibriItem;
import items.LibriOMItem;
import items.SegnalibroItem;
import items.VersettoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The helper is built with version 1 and has empty onCreate and onUpgrade, so SQLiteOpenHelper
 * does no schema work here. It is used to create the databases folder through getWritableDatabase
 * and to close its own connection in close().
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Static and rewritten by every constructor call, so the last Database built decides the
     * folder used by checkDataBase, copyDataBase, openDataBase and db_delete.
     */
    private static String DB_PATH = "/data/data/cei.bibbia.app/databases/";
    /**
     * Written into the copied file's SQLite user version by setDataBaseVersion. checkUpdate treats
     * a lower stored value as outdated: a file stamped 2 is deleted and recopied while this is 3,
     * and a file stamped 3 is kept.
     */
    private static final int DB_VERSION = 3;
    private Context _context;
    /**
     * Static and shared by all instances and every static query method. It stays null until
     * checkUpdate, setDataBaseVersion or openDataBase assigns it, and close() closes whichever
     * handle it holds at that moment.
     */
    private static SQLiteDatabase _mDB;

    /**
     * Null until setAnnotazioniList runs or a method that creates it lazily is called.
     * getAnnotazione and getAllAnnotazioni read this list without creating it, so they expect it
     * to be set first.
     */
    private static ArrayList<AnnotazioneItem> listNote;
    private static ArrayList<SegnalibroItem> listSegnalibri;

    static public Database database;

    public Database(Context context) {
        super(context, Constants.DB_NAME, null, 1);

        // On API 17 and later the folder comes from the application's data directory; below that
        // it is built from the package name. Both end in "/databases/".
        if (Build.VERSION.SDK_INT >= 17) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        }
        else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }

        _context = context;
    }

    static public LibriAdapter libriOm; //LISTAVIEW LIBRI



    //CREA APP PER LA PRIMA VOLTA
    public void createDataBase() throws IOException {
        //controlla se il db esiste
        boolean dbExist = checkDataBase();

        // In this branch the file is always copied again from the assets, even when checkUpdate
        // kept it, and it is then stamped with DB_VERSION. The stamp makes the next checkUpdate
        // see an up-to-date file.
        if(dbExist){
            //il db esiste già, controlla la versione
            checkUpdate(DB_VERSION);
            try {
                copyDataBase(); //ricopia il database dagli assets
                setDataBaseVersion(); //setta la versione dentro il db se funziona tutto
            } catch (IOException e) {
                // The IOException becomes an unchecked Error, so callers of createDataBase can't
                // catch it as an IOException.
                throw new Error("ErrorCopyingDataBase");
            }
        }else{
            //crea un db vuoto e lo sovrascrive con il pre-esistente
            this.getWritableDatabase(); //crea la cartella
            // getWritableDatabase has just created the folder and an empty file, and copyDataBase
            // overwrites that file. This branch does not call setDataBaseVersion, so the copy
            // keeps whatever user version the asset file carries.
            try {
                copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
                throw new Error("Error copying database");
            }
        }
    }



    //setta la versione del database
    public void setDataBaseVersion() throws SQLException {
        // Locates the file with Context.getDatabasePath by name rather than through DB_PATH.
        String myPath = _context.getDatabasePath(Constants.DB_NAME).getPath();
        _mDB = SQLiteDatabase.openDatabase( myPath, null, SQLiteDatabase.OPEN_READWRITE);

        // setVersion writes SQLite's user_version in the file header. That value is what
        // checkUpdate reads back on the next run.
        _mDB.setVersion(DB_VERSION);

        // close() closes _mDB as well as the helper. The static handle then refers to a closed
        // database until openDataBase assigns a new one.
        this.close();
    }

    public void checkUpdate(int version) throws SQLException {
        String myPath = _context.getDatabasePath(Constants.DB_NAME).getPath();
        _mDB = SQLiteDatabase.openDatabase( myPath, null, SQLiteDatabase.OPEN_READWRITE);

        int dbversion = _mDB.getVersion();

        // Example: a stored version of 1 against the argument 3 triggers db_delete. An equal or
        // higher stored version leaves the file alone.
        if(version>dbversion) db_delete(); //versione vecchia: cancella e ricrea il database

        // Closes the handle opened above. db_delete may already have replaced the file by this
        // point.
        this.close();
    }

    public void db_delete()
    {
        // Does nothing when the file is absent. Otherwise it deletes the file, and createDataBase
        // then takes its no-file branch and copies a fresh file from the assets.
        File file = new File(DB_PATH+Constants.DB_NAME);
        if(file.exists())
        {
            file.delete();

            try {
                createDataBase();
            } catch (IOException e) {
                // An IOException is only printed here. The copy failures inside createDataBase
                // surface as Error instead and are not caught by this block.
                e.printStackTrace();
            }
        }
    }

    private boolean checkDataBase(){
        File dbFile = new File(DB_PATH + Constants.DB_NAME);
        return dbFile.exists();
    }

    //Copy the database from assets
    private void copyDataBase() throws IOException {

        // FileOutputStream truncates any existing file at the target path, so the copy always
        // replaces the whole database.
        InputStream mInput = _context.getAssets().open("db/BIBBICEI2008_UTF8.sqlite");
        // The same DB_PATH file that openDataBase opens and checkDataBase and db_delete look for.
        String outFileName = DB_PATH + Constants.DB_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at the end of the stream, so the loop ends there. Each pass writes only
        // the mLength bytes that were actually read, at most 1024.
        while ((mLength = mInput.read(mBuffer))>0){
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();

    }

    /**
     * Has to run after createDataBase and before any query method, since those all dereference
     * _mDB.
     */
    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + Constants.DB_NAME;
        _mDB = SQLiteDatabase.openDatabase( myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Because _mDB is static, closing any Database instance closes the handle that every static
     * query method shares.
     */
    @Override
    public synchronized void close(){
        if(_mDB != null)
            _mDB.close();
        super.close();
    }

    /**
     * Empty: the tables come from the asset file copied over the database path, and version
     * handling happens in checkUpdate.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //------------------------------------------------------------------------------------------------------------
    //---------------------------------------QUERY VARIE------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------





    static public class Testi{
        /**
         * Column names of the TESTI verse table. They are public so that other classes can build
         * queries and read cursor columns with them.
         */
        static public final String Table = "TESTI";
        static public final String ID = "ID";
        static public final String IDCAPITOLO = "IDCAPITOLO";
        static public final String NUMVERSETTO = "NUMVERSETTO";
        static public final String TESTO = "TESTO";
        static public final String EXTVERSO = "EXTVERSO";
        static public final String TESTONOTA = "TESTONOTA";
    }

    /**
     * Returns every row and column with no ordering. The caller owns the cursor and must close it.
     */
    public Cursor fetchCapitoli(){
        return _mDB.query(Capitoli.Table, null, null, null, null, null, null);
    }

    public Cursor fetchTesti(){
        return _mDB.query(Testi.Table, null, null, null, null, null, null);
    }

    /**
     * idcapitolo is pasted straight into the SQL text, so it must be a numeric chapter id string.
     * Verses come back in NUMVERSETTO order, and the caller closes the cursor.
     */
    public Cursor getVersetti(String idcapitolo){
        return _mDB.rawQuery("SELECT * FROM " + Testi.Table
                        + " WHERE IDCAPITOLO = " + idcapitolo
                        +" ORDER BY NUMVERSETTO ASC ",
                null);
    }

    /**
     * Builds a comma-separated id list: {"12","15"} becomes "12,15," and the trailing comma is
     * then cut off. The array must not be empty, because substring(0, -1) throws on the empty
     * string.
     */
    public Cursor getVersetti(String[] list){
        String finalList = "";
        for (String num: list) {
            finalList += num + ",";
        }
        finalList = finalList.substring(0,finalList.length()-1);
        // Rows are sorted by NUMVERSETTO, not by ID. Verses from different chapters that share a
        // number therefore sit next to each other.
        return _mDB.rawQuery("SELECT * FROM " + Testi.Table
                        + " WHERE ID IN (" + finalList + ") "
                        + " ORDER BY NUMVERSETTO ASC ",
                null);
    }


    static class Testamenti{
        static final String Table = "TESTAMENTI";
        static final String TESTAMENTO = "TESTAMENTO";
    }

    /**
     * Column names of LIBRIOM, read by getLibriOM.
     */
    static class LibriOM{
        static final String Table = "LIBRIOM";
        static final String IDTESTAMENTO = "IDTESTAMENTO";
        static final String LIBROOM = "LIBROOM";
        static final String DESCRIZIONE = "DESCRIZIONE";
        static final String IMAGETIT = "IMAGETIT";
    }

    /**
     * Column names of LIBRI, read by getLibri, getLibro and getLibroByAbbreviazione.
     */
    static class Libri{
        static final String Table = "LIBRI";
        static final String IDTESTAMENTO = "IDTESTAMENTO";
        static final String IDLIBROOM = "IDLIBROOM";
        static final String DESCRIZIONE = "DESCRIZIONE";
        static final String ABBREVIAZIONE = "ABBREVIAZIONE";
        static final String LIBRO = "LIBRO";
        static final String LIBRO1974 = "LIBRO1974";
        static final String IMAGETIT = "IMAGETIT";
        static final String ABBREVIAZIONE1974 = "ABBREVIAZIONE1974";
    }

    /**
     * Column names of CAPITOLI, read by getCapitoli and getCapitoloItemByVersetto.
     */
    static class Capitoli{
        static final String Table = "CAPITOLI";
        static final String  IDTESTAMENTO = "IDTESTAMENTO";
        static final String IDLIBROOM = "IDLIBROOM";
        static final String IDLIBRO = "IDLIBRO";
        static final String CAPITOLO = "CAPITOLO";
        static final String NUMVERSETTI = "NUMVERSETTI";
        static final String DESCRIZIONE = "DESCRIZIONE";
        static final String TITOLO = "TITOLO";
        static final String IDLINGUA = "IDLINGUA";
    }

    /**
     * The ID is read from column 0, and the LibriOMItem description is taken from the LIBROOM
     * column, not DESCRIZIONE. An empty table leaves the cursor after-last at once and yields an
     * empty list.
     */
    public static ArrayList<LibriOMItem> getLibriOM(){
        ArrayList<LibriOMItem> list = new ArrayList<LibriOMItem>();
        String query = "SELECT * FROM " + LibriOM.Table
                + " ORDER BY ID ASC";
        Cursor cursore = _mDB.rawQuery(query, null);
        Log.e("CURSORE", cursore.getColumnNames().toString());
        cursore.moveToFirst();
        while(!cursore.isAfterLast()){
            int id = cursore.getInt(0);
            int testamento = cursore.getInt(cursore.getColumnIndex(LibriOM.IDTESTAMENTO));

            String descrizione = cursore.getString(cursore.getColumnIndex(LibriOM.LIBROOM));

            LibriOMItem newlibroOM = new LibriOMItem(id,testamento,descrizione);
            list.add(newlibroOM);
            cursore.moveToNext();
        }
        cursore.close();

        return list;
    }

    public static ArrayList<LibriOMItem> getAnticoTestamentoLibri(){
        return getLibriOM();
    }
    public static ArrayList<LibriOMItem> getNuovoTestamentoLibri(){
        return getLibriOM();
    }

    /**
     * Returns the LIBRI rows whose IDLIBROOM equals the argument, in ID order. Column 0 is taken
     * as ID, and no match gives an empty list.
     */
    public static ArrayList<LibriItem> getLibri(int idlibrooTestamento){
        ArrayList<LibriItem> list = new ArrayList<LibriItem>();
        String query = "SELECT * FROM " + Libri.Table
                +" WHERE " + Libri.IDLIBROOM + " = " + idlibrooTestamento
                +" ORDER BY ID ASC ";
        Cursor cursore = _mDB.rawQuery(query, null);
        cursore.moveToFirst();
        while(!cursore.isAfterLast()){
            //prima colonna ID
            int id = cursore.getInt(0);
            int testamento = cursore.getInt(cursore.getColumnIndex(Libri.IDTESTAMENTO));
            int LibroOM = cursore.getInt(cursore.getColumnIndex(Libri.IDLIBROOM));
            String descrizione = cursore.getString(cursore.getColumnIndex(Libri.DESCRIZIONE));
            String abbreviazione = cursore.getString(cursore.getColumnIndex(Libri.ABBREVIAZIONE));
            String libro = cursore.getString(cursore.getColumnIndex(Libri.LIBRO));
            String libro1974 = cursore.getString(cursore.getColumnIndex(Libri.LIBRO1974));


            LibriItem newlibro = new LibriItem(id,testamento,LibroOM,descrizione,abbreviazione,libro,libro1974);
            list.add(newlibro);

            cursore.moveToNext();
        }
        cursore.close();

        return list;
    }

    /**
     * Expects an existing id. With no row, moveToFirst leaves no current row and the getInt call
     * throws.
     */
    public static LibriItem getLibro(int idlibro){
        String query = "SELECT * FROM " + Libri.Table
                +" WHERE ID = " + idlibro
                +" ORDER BY ID ASC ";
        Cursor cursore = _mDB.rawQuery(query, null);

        cursore.moveToFirst();
        //prima colonna ID
        int id = cursore.getInt(0);
        int testamento = cursore.getInt(cursore.getColumnIndex(Libri.IDTESTAMENTO));
        int LibroOM = cursore.getInt(cursore.getColumnIndex(Libri.IDLIBROOM));
        String descrizione = cursore.getString(cursore.getColumnIndex(Libri.DESCRIZIONE));
        String abbreviazione = cursore.getString(cursore.getColumnIndex(Libri.ABBREVIAZIONE));
        String libro = cursore.getString(cursore.getColumnIndex(Libri.LIBRO));
        String libro1974 = cursore.getString(cursore.getColumnIndex(Libri.LIBRO1974));


        LibriItem library = new LibriItem(id,testamento,LibroOM,descrizione,abbreviazione,libro,libro1974);

        cursore.close();

        return library;
    }

    /**
     * The abbreviation is bound as a parameter, and COLLATE NOCASE makes "ab" match "AB". When
     * several rows match, the lowest ID wins. When none match, the result is null and the cursor
     * is still closed.
     */
    public static LibriItem getLibroByAbbreviazione(String abbreviazione){
        LibriItem library = null;
        String query = "SELECT * FROM " + Libri.Table
                +" WHERE "+Libri.ABBREVIAZIONE+" = ? COLLATE NOCASE ORDER BY ID ASC ";
        Cursor cursor = _mDB.rawQuery(query, new String[]{abbreviazione});

        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            //prima colonna ID
            int id = cursor.getInt(0);
            int testamento = cursor.getInt(cursor.getColumnIndex(Libri.IDTESTAMENTO));
            int LibroOM = cursor.getInt(cursor.getColumnIndex(Libri.IDLIBROOM));
            String descrizione = cursor.getString(cursor.getColumnIndex(Libri.DESCRIZIONE));
            String abbrev1 = cursor.getString(cursor.getColumnIndex(Libri.ABBREVIAZIONE));
            String libro = cursor.getString(cursor.getColumnIndex(Libri.LIBRO));
            String libro1974 = cursor.getString(cursor.getColumnIndex(Libri.LIBRO1974));


            library = new LibriItem(id, testamento, LibroOM, descrizione, abbrev1, libro, libro1974);
            cursor.close();
        }else{
            cursor.close();
        }

        return library;
    }

    /**
     * CAST sorts CAPITOLO numerically, so "10" follows "9" instead of falling between "1" and "2".
     * The libro argument is copied unchanged into every item.
     */
    public static ArrayList<CapitoliItem> getCapitoli(int idlibro,String libro){
        ArrayList<CapitoliItem> list = new ArrayList<CapitoliItem>();
        String query = "SELECT * FROM " + Capitoli.Table
                +" WHERE " + Capitoli.IDLIBRO + " = " + idlibro
                +" ORDER BY CAST (" + Capitoli.CAPITOLO + " AS INTEGER) ASC ";
        Cursor cursore = _mDB.rawQuery(query, null);
        cursore.moveToFirst();
        while(!cursore.isAfterLast()){
            //prima colonna ID
            int id = cursore.getInt(0);
            int testamento = cursore.getInt(cursore.getColumnIndex(Capitoli.IDTESTAMENTO));
            int LibroOM = cursore.getInt(cursore.getColumnIndex(Capitoli.IDLIBROOM));
            int IDLibro = cursore.getInt(cursore.getColumnIndex(Capitoli.IDLIBRO));
            int capitolo = cursore.getInt(cursore.getColumnIndex(Capitoli.CAPITOLO));
            // Rows whose CAPITOLO reads as 0 are skipped and never reach the list. getVersettiWith
            // drops verses of such chapters in the same way.
            if(capitolo == 0) {
                cursore.moveToNext();
                continue;
            }
            int versetti = cursore.getInt(cursore.getColumnIndex(Capitoli.NUMVERSETTI));
            String descrizione = cursore.getString(cursore.getColumnIndex(Capitoli.DESCRIZIONE));
            String titolo = cursore.getString(cursore.getColumnIndex(Capitoli.TITOLO));
            String idlingua = cursore.getString(cursore.getColumnIndex(Capitoli.IDLINGUA));


            CapitoliItem newcapitolo = new CapitoliItem(id, testamento, LibroOM, IDLibro,capitolo,versetti,descrizione,titolo,idlingua,libro);
            list.add(newcapitolo);

            cursore.moveToNext();
        }
        cursore.close();

        return list;
    }

    /**
     * Returns CAPITOLO as stored text for a CAPITOLI row id, and expects that id to exist.
     */
    public static String getCapitoloString(int idcapitolo){
        String query = "SELECT " + Capitoli.CAPITOLO
                +" FROM " + Capitoli.Table
                +" WHERE ID = " + idcapitolo;
        Cursor cursore = _mDB.rawQuery(query, null);
        cursore.moveToFirst();

        String capitolo = cursore.getString(cursore.getColumnIndex(Capitoli.CAPITOLO));
        cursore.close();
        return capitolo;
    }

    /**
     * Maps a TESTI row id to its IDCAPITOLO as a string. That result is the kind of CAPITOLI id
     * that getCapitoloItemByVersetto takes.
     */
    public static String getCapitoloByVersetto(String idversetto){
        String query = "SELECT IDCAPITOLO"
                +" FROM " + Testi.Table
                +" WHERE ID = " + idversetto;

        Cursor cursore = _mDB.rawQuery(query, null);
        cursore.moveToFirst();

        String idcapitolo = cursore.getString(cursore.getColumnIndex(Testi.IDCAPITOLO));
        cursore.close();
        return idcapitolo;
    }

    /**
     * The parameter is a CAPITOLI row id, not a verse id; getVersettiWith passes a verse's
     * IDCAPITOLO here. A missing id leaves the cursor with no current row, and the reads throw.
     */
    public static CapitoliItem getCapitoloItemByVersetto(String idcapitolo){
        String query = "SELECT * FROM " + Capitoli.Table
                +" WHERE id = " + idcapitolo;
        Cursor cursore = _mDB.rawQuery(query, null);
        cursore.moveToFirst();

        int id = cursore.getInt(0);
        int testamento = cursore.getInt(cursore.getColumnIndex(Capitoli.IDTESTAMENTO));
        int LibroOM = cursore.getInt(cursore.getColumnIndex(Capitoli.IDLIBROOM));
        int IDLibro = cursore.getInt(cursore.getColumnIndex(Capitoli.IDLIBRO));
        int capitolo = cursore.getInt(cursore.getColumnIndex(Capitoli.CAPITOLO));
        int versetti = cursore.getInt(cursore.getColumnIndex(Capitoli.NUMVERSETTI));
        String idLingua = cursore.getString(cursore.getColumnIndex(Capitoli.IDLINGUA));


        String descrizione = cursore.getString(cursore.getColumnIndex(Capitoli.DESCRIZIONE));
        String titolo = cursore.getString(cursore.getColumnIndex(Capitoli.TITOLO));

        // The title is looked up with this chapter's book id.
        String libro = Constants.getLibroTitle(String.valueOf(IDLibro));

        cursore.close();
        return new CapitoliItem(id, testamento, LibroOM, IDLibro,capitolo,versetti,descrizione,titolo,idLingua,libro);
    }

    //------------------------------------------------------------------------------------------------------------
    //---------------------------------------QUERY NOTE E SEGNALIBRI------------------------------------------------
    //------------------------------------------------------------------------------------------------------------

    public static void setAnnotazioniList(ArrayList<AnnotazioneItem> annotazioniList){
        // Stores the caller's list object itself. Later inserts and removals change that same list
        // in place.
        listNote = annotazioniList;
    }

    public static void setSegnalibriList(ArrayList<SegnalibroItem> segnalibriList){
        listSegnalibri = segnalibriList;
    }

    public static void insertAnnotazione(Context context, AnnotazioneItem annotazione) {

        // trovato starts true and means "no match yet". It turns false when an entry with the same
        // id is replaced. Example: ids [a, b] plus a new b replaces index 1 and appends nothing.
        boolean trovato = true;

        if(listNote == null){
            listNote = new ArrayList<AnnotazioneItem>();
        }

        for (AnnotazioneItem nota: listNote) {
            if(nota.getId().equals(annotazione.getId())){
                int index = listNote.indexOf(nota);
                // ArrayList.set is not a structural change, so replacing an element during this
                // for-each does not break the iteration.
                listNote.set(index, annotazione);
                trovato = false;
            }
        }
        if(trovato) listNote.add(annotazione);

        // Runs on every call, after either a replacement or an append.
        Constants.setAnnotazioniArray(context, listNote);
    }

    public static void insertSegnalibro(Context context, SegnalibroItem segnalibro) {

        if(listSegnalibri==null){
            listSegnalibri = new ArrayList<SegnalibroItem>();
        }

        // An id that is already present returns early, so Constants is not called and the list
        // stays unchanged.
        for (SegnalibroItem segnalibroItem : listSegnalibri) {
            if(segnalibroItem.getId().equals(segnalibro.getId())){
                return;
            }
        }
        listSegnalibri.add(segnalibro);

        Constants.setSegnalibroArray(context, listSegnalibri);
    }

    public static void removeAnnotazione(Context context, AnnotazioneItem annotazione) {
        if(listNote == null){
            listNote = new ArrayList<AnnotazioneItem>();
        }

        int indice = -1;

        // Only the first entry with a matching id is removed.
        for(int i = 0; i<listNote.size();i++){
            if(listNote.get(i).getId().equals(annotazione.getId())){
                indice = i;
                break;
            }
        }

        if(indice!=-1){
            // indice is an int, so this removes by index, not by object.
            listNote.remove(indice);
        }

        // Called even when nothing matched, which hands over the unchanged list.
        Constants.setAnnotazioniArray(context, listNote);
    }

    public static void removeSegnalibro(Context context, SegnalibroItem segnalibro) {
        if(listSegnalibri == null){
            listSegnalibri = new ArrayList<SegnalibroItem>();
        }

        int indice = -1;

        // Finds the first entry with the same id. The int index then selects remove(int) rather
        // than remove(Object).
        for(int i = 0; i<listSegnalibri.size();i++){
            if(listSegnalibri.get(i).getId().equals(segnalibro.getId())){
                indice = i;
                break;
            }
        }

        if(indice!=-1){
            listSegnalibri.remove(indice);
        }

        // Called whether or not an entry was removed.
        Constants.setSegnalibroArray(context, listSegnalibri);
    }

    public static AnnotazioneItem getAnnotazione(int idversetto){
        AnnotazioneItem annotazione = null;

        // Matches the first note whose inclusive range contains the verse id. Example: a note
        // spanning 100 to 104 matches id 104 but not 105. The result is null when no note matches.
        for (AnnotazioneItem nota: listNote) {
            if(idversetto>=nota.getVersettoFrom() && idversetto<=nota.getVersettoTo()){
                annotazione = nota;
                break;
            }
        }

        return annotazione;
    }

    public static SegnalibroItem getSegnalibro(int idversetto){
        SegnalibroItem segnalibro = null;

        // Needs an exact verse id match and returns the first one, or null. listSegnalibri must
        // have been set first.
        for (SegnalibroItem segnalibroItem: listSegnalibri) {
            if(idversetto==segnalibroItem.getVersettoId()){
                segnalibro = segnalibroItem;
                break;
            }
        }

        return segnalibro;
    }

    public static boolean checkSegnalibro(int idversetto){
        boolean segnalibro = false;

        // Works without a list: returns false when the bookmarks were never set.
        if(listSegnalibri != null) {
            for (SegnalibroItem segnalibroItem : listSegnalibri) {
                if (idversetto == segnalibroItem.getVersettoId()) {
                    segnalibro = true;
                    break;
                }
            }
        }

        return segnalibro;
    }

    public static boolean checkAnnotazione(int idVersetto){
        boolean nota = false;

        // Uses the same inclusive from/to test as getAnnotazione, but returns false instead of
        // failing when the list is null.
        if(listNote != null) {
            for (AnnotazioneItem notaItem : listNote) {
                if (idVersetto >= notaItem.getVersettoFrom() && idVersetto <= notaItem.getVersettoTo()) {
                    nota = true;
                    break;
                }
            }
        }

        return nota;
    }

    public static ArrayList<AnnotazioneItem> getAllAnnotazioni(){
        // Returns the shared list itself, which may be null, so callers' changes alter this
        // class's state.
        return listNote;
    }

    public static ArrayList<SegnalibroItem> getAllSegnalibri(){
        return listSegnalibri;
    }

    /**
     * Filters notes by book id. idlibro must parse as an int, or parseInt throws
     * NumberFormatException on the first note. No match returns an empty new list.
     */
    public static ArrayList<AnnotazioneItem> getAnnotazioniLibro(String idlibro){

        if(listNote == null){
            listNote = new ArrayList<AnnotazioneItem>();
        }

        ArrayList<AnnotazioneItem> list = new ArrayList<AnnotazioneItem>();

        for (AnnotazioneItem anno: listNote) {
            if(anno.getLibroId()==Integer.parseInt(idlibro)){
                list.add(anno);
            }
        }

        return list;
    }

    /**
     * Same filtering as getAnnotazioniLibro, applied to bookmarks.
     */
    public static ArrayList<SegnalibroItem> getSegnalibriLibro(String idlibro){
        ArrayList<SegnalibroItem> list = new ArrayList<SegnalibroItem>();

        if(listSegnalibri == null){
            listSegnalibri = new ArrayList<SegnalibroItem>();
        }

        for (SegnalibroItem seg: listSegnalibri) {
            if(seg.getLibroId()==Integer.parseInt(idlibro)){
                list.add(seg);
            }
        }

        return list;
    }

    public static ArrayList<VersettoItem> getVersettiWith(String text){
        ArrayList<VersettoItem> list = new ArrayList<VersettoItem>();
        // The search text is bound as a parameter, wrapped as "%text%", and matched
        // case-insensitively. Any % or _ it contains still act as LIKE wildcards.
        String query = "SELECT * FROM " + Testi.Table
                + " WHERE "+Testi.TESTO+" LIKE ? COLLATE NOCASE LIMIT 25 ";

        // LIMIT 25 is applied before the chapter-0 filter below, so fewer than 25 verses can come
        // back even when more rows match.
        Cursor cursore = _mDB.rawQuery(query, new String[]{"%" + text + "%"});
        cursore.moveToFirst();
        while(!cursore.isAfterLast()){
            //prima colonna ID
            int id = cursore.getInt(0);
            int idcapitolo = cursore.getInt(cursore.getColumnIndex(Testi.IDCAPITOLO));

            // Runs one more CAPITOLI query for each matched verse to learn its chapter number and
            // book id.
            CapitoliItem capitolo = Database.getCapitoloItemByVersetto(idcapitolo+"");

            if(capitolo.getCapitolo() == 0) {
                cursore.moveToNext();
                continue;
            }

            int idlibro = capitolo.getIdLibro();

            String testo = cursore.getString(cursore.getColumnIndex(Testi.TESTO));
            String numversetto = cursore.getString(cursore.getColumnIndex(Testi.NUMVERSETTO));

            VersettoItem newversetto = new VersettoItem(id,idlibro,idcapitolo,testo,numversetto);
            list.add(newversetto);

            cursore.moveToNext();
        }
        cursore.close();

        return list;
    }

    /**
     * Returns NUMVERSETTO as text for a TESTI row id, and expects that id to exist.
     */
    public static String getVersettoNum(String idvers){
        String query = "SELECT " + Testi.NUMVERSETTO
                +" FROM " + Testi.Table
                +" WHERE ID = " + idvers;
        Cursor cursore = _mDB.rawQuery(query, null);
        cursore.moveToFirst();

        String numversetto = cursore.getString(cursore.getColumnIndex(Testi.NUMVERSETTO));
        cursore.close();
        return numversetto;
    }


    static class Annotazione{
        static final String Table = "ANNOTAZIONE";
        static final String DATAINS = "DATAINS";
        static final String NOTA = "NOTA";
    }

    static class Segnalibro{
        static final String Table = "SEGNALIBRO";
        static final String IDVERSETTO = "IDVERSETTO";
        static final String NOMEVERSETTO = "NOMEVERSETTO";
        static final String LIBRO = "LIBRO";
        static final String CAPITOLO = "CAPITOLO";
        static final String ORDINE = "ORDINE";
    }

    static class RelazioneAnnotazione{
        static final String Table = "RELAZIONEANNOT";
        static final String IDVERSETTO = "IDVERSETTO";
        static final String IDANNOTAZIONE = "IDANNOTAZIONE";
    }

}
