/*
 * Reads and writes two int flags in one private preferences file through a single editor, created
 * in the constructor and shared by both setters. Each setter commits at once, so the value is
 * stored when the call returns.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the USER_PREF shared preferences, which keep Start_Activity's two permission flags so a
 * later launch skips the request. Both default to 0.
 */
public class UserPref
{

    static final String PREF_NAME = "USER_PREF";
    static final String IS_LOGIN = "IS_LOGIN";
    static final String ON_REQUEST_PERM = "ON_REQUEST_PERM";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * The annotation silences the lint warning about an editor obtained without a commit; the
     * setters do the commit.
     */
    @SuppressLint("CommitPrefEdits")
    public UserPref(Context context)
    {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public int getisLogin()
    {
        return pref.getInt(IS_LOGIN, 0);
    }

    public void setisLogin(int isLogin)
    {
        editor.putInt(IS_LOGIN, isLogin).commit();
    }

    public int getOnRequestPerm()
    {
        return pref.getInt(ON_REQUEST_PERM, 0);
    }

    public void setOnRequestPerm(int onRequestPerm)
    {
        editor.putInt(ON_REQUEST_PERM, onRequestPerm).commit();
    }
}
