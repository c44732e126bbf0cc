/*
 * Keeps user playlists and their tracks in a local SQLite database through one process-wide
 * helper. A playlist table holds names under an autoincrement _id. A track table holds one row per
 * track per playlist, linked only by its playlist_id value. The insert methods call contains first
 * and skip a track whose playlist, song and track ids are already present. The read methods turn
 * cursor rows into TrackListData or PlaylistListData lists. getPlaylistSongs also refills a shared
 * title list that getSongTitles hands out, so those titles belong to whichever playlist was read
 * last.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.PlaylistListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;

public class DBHelper extends SQLiteOpenHelper
{
	/**
	 * Created lazily by getInstance; every method below opens the database through this instance.
	 */
	private static DBHelper sInstance;
	private HashMap hp;
	/**
	 * Filled only by getPlaylistSongs and returned as the same object by getSongTitles; it is null
	 * until getPlaylistSongs first runs.
	 */
	private ArrayList<String> songTitles;
	public static final String SONG_ID = "song_id";
    public static final String PLAYLIST_NAME = "playlist_name";
    public static final String PLAYLIST_ID = "playlist_id";
    public static final String ID = "_id";
	public static final String TRACKS_ID = "trackID";
    public static final String TRACKS_COLUMN_TITLE = "trackTitle";
    public static final String TRACKS_COLUMN_ALBUM = "trackAlbum";
    public static final String TRACKS_COLUMN_ARTIST = "trackArtist";
    public static final String TRACKS_COLUMN_PATH = "trackPath";
    public static final String TRACKS_COLUMN_DURATION = "trackDuration";
    public static final String TRACKS_COLUMN_EXTENSION = "trackExtension";
    public static final String TRACKS_COLUMN_TRACK_URI = "trackUri";

	public static final String DATABASE_NAME = "MaxxPlaylists.db";
    public static final String PLAYLIST_TABLE = "playlist_table";
    public static final String TRACKS_TABLE_NAME = "playlist_song";

	/**
	 * Schema version 1; the private constructor leaves getInstance as the only way to get a
	 * helper.
	 */
	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each track row carries its own copy of title, album, artist, path, duration (stored as
		// text), extension and URI, next to the song id, track id and owning playlist_id. There is
		// no foreign key, so deletePlaylist removes a playlist's track rows itself.
		db.execSQL(
				"create table " + TRACKS_TABLE_NAME + " ("
                        + ID + " integer primary key autoincrement,"
                        + SONG_ID + " integer,"
						+ TRACKS_ID + " integer, "
						+ TRACKS_COLUMN_TITLE + " text,"
						+ TRACKS_COLUMN_ALBUM + " text,"
						+ TRACKS_COLUMN_ARTIST + " text,"
						+ TRACKS_COLUMN_PATH + " text,"
						+ TRACKS_COLUMN_DURATION + " text,"
						+ TRACKS_COLUMN_EXTENSION + " text,"
                        + PLAYLIST_ID + " integer," 
						+ TRACKS_COLUMN_TRACK_URI + " text"
				+ ")"

		);

		db.execSQL(
                "create table " + PLAYLIST_TABLE + " ("
                        + ID + " integer primary key autoincrement,"
                        + PLAYLIST_NAME + " text" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all playlists and tracks and recreates empty tables.
		db.execSQL("DROP TABLE IF EXISTS " + TRACKS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_TABLE);
		onCreate(db);
	}

	/**
	 * Synchronized so that concurrent first calls create a single helper. The application context
	 * is stored, so an Activity passed in is not held by the static field.
	 */
	public synchronized static DBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Returns false without writing when contains finds the same playlist, song_id and trackID. It
     * also returns false when any exception is thrown, after printing the trace. The row id from
     * insert is not examined, so true means no duplicate was found and nothing threw.
     */
    public boolean insertSongs(int song_id, int audioId, int playListId, String title, String album, String artist, String path, String duration,
			String extension, String trackUri) {
		try
		{
			if(contains(playListId, song_id, audioId)){
				return false;
			}
			SQLiteDatabase db = sInstance.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(SONG_ID, song_id);
			contentValues.put(TRACKS_ID, audioId);
			contentValues.put(TRACKS_COLUMN_TITLE, title);
			contentValues.put(TRACKS_COLUMN_ALBUM, album);
			contentValues.put(TRACKS_COLUMN_ARTIST, artist);
			contentValues.put(TRACKS_COLUMN_PATH, path);
			contentValues.put(TRACKS_COLUMN_DURATION, duration);
			contentValues.put(TRACKS_COLUMN_EXTENSION, extension);
			contentValues.put(PLAYLIST_ID, playListId);
			contentValues.put(TRACKS_COLUMN_TRACK_URI, trackUri);
			db.insert(TRACKS_TABLE_NAME, null, contentValues);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses the same steps and columns as insertSongs, including the duplicate check and the false
	 * result on exception.
	 */
	public boolean insertAlbumSongs(int song_id, int audioId, int playListId, String title, String album, String artist, String path, String duration,
									String extension, String trackUri) {
		try
		{
			if(contains(playListId, song_id, audioId)){
				return false;
			}
			SQLiteDatabase db = sInstance.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(SONG_ID, song_id);
			contentValues.put(TRACKS_ID, audioId);
			contentValues.put(TRACKS_COLUMN_TITLE, title);
			contentValues.put(TRACKS_COLUMN_ALBUM, album);
			contentValues.put(TRACKS_COLUMN_ARTIST, artist);
			contentValues.put(TRACKS_COLUMN_PATH, path);
			contentValues.put(TRACKS_COLUMN_DURATION, duration);
			contentValues.put(TRACKS_COLUMN_EXTENSION, extension);
			contentValues.put(PLAYLIST_ID, playListId);
			contentValues.put(TRACKS_COLUMN_TRACK_URI, trackUri);
			db.insert(TRACKS_TABLE_NAME, null, contentValues);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}



	/**
	 * Sets the title on rows where song_id equals id and playlist_id equals playlistId. Returns true
	 * unless an exception is thrown, even when no row matched.
	 */
	public boolean updateSong(int id, int playlistId, String title) {
		try
		{
			SQLiteDatabase db = sInstance.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(TRACKS_COLUMN_TITLE, title);
			// The ids go in as bound string arguments; for example, id 12 and playlistId 3 update
			// rows whose song_id is 12 and whose playlist_id is 3.
			db.update(TRACKS_TABLE_NAME, contentValues,SONG_ID + "=? AND " + PLAYLIST_ID + "=?", new String[]{""+id,""+playlistId});
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	 /**
	  * Deletes the rows that match both song_id and trackID in every playlist. It returns false
	  * only if the statement throws, and gives no count of deleted rows.
	  */
	 public boolean deleteSong(Integer id, Integer trackId, Integer playlistAdd)
	 {
		try
		{
			SQLiteDatabase db = sInstance.getWritableDatabase();
			db.execSQL("DELETE FROM " + TRACKS_TABLE_NAME + " WHERE " + SONG_ID + " = " + id.toString() + " AND "+TRACKS_ID+"="+trackId);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	 }

    /**
     * Looks the name up first and returns false if any playlist already has exactly this name;
     * otherwise it inserts the name and returns true. Unlike the track inserts, this method does
     * not catch exceptions.
     */
    public boolean insertPlayList(String playlistName)
    {
        Cursor res = sInstance.getReadableDatabase().rawQuery("select * from " + PLAYLIST_TABLE + " where " + PLAYLIST_NAME + "=?", new String[]{String.valueOf(playlistName)});
        if(res.getCount()>0){
            res.close();
            return false;
        }
        res.close();
        SQLiteDatabase db = sInstance.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(PLAYLIST_NAME, playlistName);

        db.insert(PLAYLIST_TABLE, null, contentValues);
        return true;
    }

    /**
     * Returns the _id of the first row with this name, or 0 when there is none. SQLite
     * autoincrement ids start at 1, so 0 can only mean not found.
     */
    public int getPlayListId(String playlistName){
        Cursor res = sInstance.getReadableDatabase().rawQuery("select * from "+PLAYLIST_TABLE+" where "+PLAYLIST_NAME+"=?", new String[]{String.valueOf(playlistName)});
        if(res.getCount()>0){
            res.moveToFirst();
            int id = Integer.parseInt(res.getString(res.getColumnIndex(ID)));
            res.close();
            return id;
        }else{
            res.close();
            return 0;
        }
    }

    /**
     * Returns an open cursor on the track row with this _id, not the song_id; the caller must
     * close it.
     */
    public Cursor getData(int id)
    {
        SQLiteDatabase db = sInstance.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+TRACKS_TABLE_NAME+" where "+ID+"=" + id, null );
        return res;
    }

	 /**
	  * Removes this song_id only from playlist 1, the one id that deletePlaylist refuses to
	  * delete.
	  */
	 public void deleteSong(Integer id)
	 {
	  SQLiteDatabase db = sInstance.getWritableDatabase();
	  db.execSQL("DELETE FROM " + TRACKS_TABLE_NAME + " WHERE " + SONG_ID + " = " + id.toString() + " AND "+ PLAYLIST_ID+"=1");
	 }

    /**
     * Removes this song_id from one playlist, deleting all of its rows there whatever their
     * trackID.
     */
    public void deleteSong(Integer id, Integer playlistId)
    {
        SQLiteDatabase db = sInstance.getWritableDatabase();
        db.execSQL("DELETE FROM " + TRACKS_TABLE_NAME + " WHERE " + SONG_ID + " = " + id.toString() + " AND "+ PLAYLIST_ID+"="+playlistId);
    }

	 /**
	  * Reads every track row of every playlist, so a track stored in two playlists appears twice.
	  * Returns an empty list when the table is empty.
	  */
	 public ArrayList getAllSongs()
	 {
	  ArrayList array_list = new ArrayList();
	  SQLiteDatabase db = sInstance.getReadableDatabase();
	  Cursor res =  db.rawQuery( "select * from " + TRACKS_TABLE_NAME, null );

	  if (res.moveToFirst()){
		  do{
			  // Both id columns must be non-null, since they are read as strings and parsed with
			  // Integer.parseInt.
			  array_list.add(new TrackListData(Integer.parseInt(res.getString(res.getColumnIndex(SONG_ID))),
					  Integer.parseInt(res.getString(res.getColumnIndex(TRACKS_ID))),
					  res.getString(res.getColumnIndex(TRACKS_COLUMN_TITLE)),
					  res.getString(res.getColumnIndex(TRACKS_COLUMN_ARTIST)),
					  res.getString(res.getColumnIndex(TRACKS_COLUMN_ALBUM)),
					  res.getString(res.getColumnIndex(TRACKS_COLUMN_PATH)),
					  res.getString(res.getColumnIndex(TRACKS_COLUMN_DURATION)),
					  res.getString(res.getColumnIndex(TRACKS_COLUMN_EXTENSION)),
                      res.getString(res.getColumnIndex(TRACKS_COLUMN_TRACK_URI))

            ));
		  }while (res.moveToNext());

	  }
	  res.close();
	  return array_list;
	 }

	/**
	 * Returns the tracks of one playlist in row order. It also replaces songTitles with those
	 * tracks' titles, in the same order.
	 */
	public ArrayList<TrackListData> getPlaylistSongs(int playlistId)
	{
		// The list is created on first use and then cleared rather than replaced, so a list
		// obtained earlier from getSongTitles changes too.
		if(songTitles==null){
			songTitles = new ArrayList<>();
		}
		songTitles.clear();
		ArrayList<TrackListData> array_list = new ArrayList<>();
		Cursor res =  sInstance.getReadableDatabase().rawQuery( "select * from " + TRACKS_TABLE_NAME+" where "+PLAYLIST_ID+"="+playlistId, null );

		if (res.moveToFirst()){
			do{
				array_list.add(new TrackListData(Integer.parseInt(res.getString(res.getColumnIndex(SONG_ID))),
                        Integer.parseInt(res.getString(res.getColumnIndex(TRACKS_ID))),
						res.getString(res.getColumnIndex(TRACKS_COLUMN_TITLE)),
						res.getString(res.getColumnIndex(TRACKS_COLUMN_ARTIST)),
						res.getString(res.getColumnIndex(TRACKS_COLUMN_ALBUM)),
						res.getString(res.getColumnIndex(TRACKS_COLUMN_PATH)),
						res.getString(res.getColumnIndex(TRACKS_COLUMN_DURATION)),
						res.getString(res.getColumnIndex(TRACKS_COLUMN_EXTENSION)),
						res.getString(res.getColumnIndex(TRACKS_COLUMN_TRACK_URI))

				));
				// Each index matches the same index in array_list.
				songTitles.add(res.getString(res.getColumnIndex(TRACKS_COLUMN_TITLE)));
			}while (res.moveToNext());
		}
		res.close();
		return array_list;
	}
	
	/**
	 * True when at least one row has this exact combination. For example, contains(2, 15, 40)
	 * matches only rows with playlist_id 2, song_id 15 and trackID 40.
	 */
	public boolean contains(int playlistId, int songId, int trackId){
		SQLiteDatabase db = sInstance.getReadableDatabase();
		Cursor res =  db.rawQuery( "select * from " + TRACKS_TABLE_NAME+" where "+PLAYLIST_ID+"="+playlistId+" and "+TRACKS_ID+"="+trackId+" and "+SONG_ID+"="+songId, null );
		if(res!=null && res.getCount()>0){
			res.close();
			return true;
		}else{
			res.close();
			return false;
		}
	}

	/**
	 * Returns the shared list itself, not a copy, or null before any getPlaylistSongs call.
	 */
	public ArrayList<String> getSongTitles() {
		return songTitles;
	}

	/**
	 * Lists every playlist with its _id and name, and returns an empty list when none exist.
	 */
	public ArrayList<PlaylistListData> getAllPlayList()
    {
        SQLiteDatabase db = sInstance.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+PLAYLIST_TABLE, null );
        res.moveToFirst();

        ArrayList<PlaylistListData> array_list = new ArrayList<PlaylistListData>();
        if (res.moveToFirst()){
            do{
                array_list.add(new PlaylistListData(Integer.parseInt(res.getString(res.getColumnIndex(ID))),	res.getString(res.getColumnIndex(PLAYLIST_NAME))));
            }while (res.moveToNext());
        }
        res.close();
        return array_list;
    }

    /**
     * Playlist id 1 is never deleted. For any other id, the playlist row and then all track rows
     * with that playlist_id are removed. These run as two separate statements with no transaction.
     */
    public void deletePlaylist(int playlistId)
    {
        if(playlistId!=1) {
            SQLiteDatabase db = sInstance.getWritableDatabase();
            db.execSQL("DELETE FROM " + PLAYLIST_TABLE + " WHERE " + ID + " = " + String.valueOf(playlistId));
            db.execSQL("DELETE FROM " + TRACKS_TABLE_NAME + " WHERE " + PLAYLIST_ID + " = " + String.valueOf(playlistId));
        }
    }
}
