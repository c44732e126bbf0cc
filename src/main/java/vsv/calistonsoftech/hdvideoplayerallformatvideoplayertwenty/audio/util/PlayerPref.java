/*
 * Stores the player's current song id, playing flag and current song in private SharedPreferences
 * named PLAYER_PREF. Every setter writes through one shared editor and commits at once. The song
 * is saved as Gson JSON under CurrentSongObject and parsed back on read.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;

public class PlayerPref
{

    static final String PREF_NAME = "PLAYER_PREF";
    static final String PLAY_SONG_ID = "PLAY_SONG_ID";
    static final String IS_PLAY = "IS_PLAY";

    int playSongId;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public PlayerPref(Context context)
    {
        // One editor is kept for the object's lifetime, and each setter commits synchronously.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public int getPlaySongId()
    {
        // Returns 0 when no id has been stored yet.
        return pref.getInt(PLAY_SONG_ID, 0);
    }

    public void setPlaySongId(int id)
    {
        editor.putInt(PLAY_SONG_ID, id).commit();
    }

    public boolean isPlay()
    {
        // Returns false when the flag has never been set.
        return pref.getBoolean(IS_PLAY, false);
    }

    public void setIsPlay(boolean isPlay)
    {
        editor.putBoolean(IS_PLAY, isPlay).commit();
    }

    public void setSongObject(TrackListData songObject){
        try {
            // If serialization throws, putString is never reached and the previously stored song
            // stays in place.
            editor.putString("CurrentSongObject", new Gson().toJson(songObject));
            editor.commit();
        }catch (Exception e){

        }
    }

    public TrackListData getSongObject(){
        try {
            // Callers must handle null, because a parse failure returns null.
            return new Gson().fromJson(pref.getString("CurrentSongObject", ""), TrackListData.class);
        }catch (Exception e){
            return null;
        }
    }

    public void clearSongObject(){
        // Stores the empty string rather than removing the key, so getSongObject must cope with an
        // empty value.
        editor.putString("CurrentSongObject", "");
        editor.commit();
    }
}
