// Stands in for Android's media provider (authority "media"): MediaStore audio, albums, artists, genres, video and files over SQLite, filled by scanning external storage.
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Like the old platform provider: one "files" table (media_type 0 none, 2 audio, 3 video) with
 * views for audio, video, albums, artists, genres and genre members. A query is built literally
 * as {@code SELECT <projection> FROM <view> WHERE (<uri condition>) AND (<selection>) ORDER BY
 * <sort>}, so selections and arguments pass through as given (unknown columns fail in SQLite).
 * Deleting a video row deletes its file too (as the platform does); an audio row's file is left
 * to the app. Files in hidden folders ('.' names) or under a .nomedia are scanned as plain files.
 * Titles, artists, albums and genres come from ID3v1 tags; durations from the mp3 frames and the
 * mp4 mvhd box; a video's size from the tkhd box of its video track.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int AUDIO = 1, AUDIO_ID = 2, ALBUMS = 3, ALBUMS_ID = 4, ARTISTS = 5,
            ARTISTS_ID = 6, GENRES = 7, GENRES_ID = 8, GENRE_MEMBERS = 9, VIDEO = 10, VIDEO_ID = 11,
            FILES = 12, FILES_ID = 13;

    private static final int MEDIA_TYPE_NONE = 0, MEDIA_TYPE_AUDIO = 2, MEDIA_TYPE_VIDEO = 3;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the external and external_primary volumes are routed; the internal volume, which
        // the platform provider also serves, matches nothing here.
        for (String volume : new String[]{"external", "external_primary"}) {
            MATCHER.addURI("media", volume + "/audio/media", AUDIO);
            MATCHER.addURI("media", volume + "/audio/media/#", AUDIO_ID);
            MATCHER.addURI("media", volume + "/audio/albums", ALBUMS);
            MATCHER.addURI("media", volume + "/audio/albums/#", ALBUMS_ID);
            MATCHER.addURI("media", volume + "/audio/artists", ARTISTS);
            MATCHER.addURI("media", volume + "/audio/artists/#", ARTISTS_ID);
            MATCHER.addURI("media", volume + "/audio/genres", GENRES);
            MATCHER.addURI("media", volume + "/audio/genres/#", GENRES_ID);
            MATCHER.addURI("media", volume + "/audio/genres/#/members", GENRE_MEMBERS);
            MATCHER.addURI("media", volume + "/video/media", VIDEO);
            MATCHER.addURI("media", volume + "/video/media/#", VIDEO_ID);
            MATCHER.addURI("media", volume + "/file", FILES);
            MATCHER.addURI("media", volume + "/file/#", FILES_ID);
        }
    }

    /** ID3v1 genre numbers 0-79 and the Winamp extensions 80-125. */
    private static final String[] GENRE_NAMES = {
            "Blues", "Classic Rock", "Country", "Dance", "Disco", "Funk", "Grunge", "Hip-Hop", "Jazz",
            "Metal", "New Age", "Oldies", "Other", "Pop", "R&B", "Rap", "Reggae", "Rock", "Techno",
            "Industrial", "Alternative", "Ska", "Death Metal", "Pranks", "Soundtrack", "Euro-Techno",
            "Ambient", "Trip-Hop", "Vocal", "Jazz+Funk", "Fusion", "Trance", "Classical",
            "Instrumental", "Acid", "House", "Game", "Sound Clip", "Gospel", "Noise", "AlternRock",
            "Bass", "Soul", "Punk", "Space", "Meditative", "Instrumental Pop", "Instrumental Rock",
            "Ethnic", "Gothic", "Darkwave", "Techno-Industrial", "Electronic", "Pop-Folk",
            "Eurodance", "Dream", "Southern Rock", "Comedy", "Cult", "Gangsta", "Top 40",
            "Christian Rap", "Pop/Funk", "Jungle", "Native American", "Cabaret", "New Wave",
            "Psychadelic", "Rave", "Showtunes", "Trailer", "Lo-Fi", "Tribal", "Acid Punk",
            "Acid Jazz", "Polka", "Retro", "Musical", "Rock & Roll", "Hard Rock",
            "Folk", "Folk-Rock", "National Folk", "Swing", "Fast Fusion", "Bebob", "Latin", "Revival",
            "Celtic", "Bluegrass", "Avantgarde", "Gothic Rock", "Progressive Rock",
            "Psychedelic Rock", "Symphonic Rock", "Slow Rock", "Big Band", "Chorus", "Easy Listening",
            "Acoustic", "Humour", "Speech", "Chanson", "Opera", "Chamber Music", "Sonata", "Symphony",
            "Booty Bass", "Primus", "Porn Groove", "Satire", "Slow Jam", "Club", "Tango", "Samba",
            "Folklore", "Ballad", "Power Ballad", "Rhythmic Soul", "Freestyle", "Duet", "Punk Rock",
            "Drum Solo", "A capella", "Euro-House", "Dance Hall"
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The index lives in an in-memory database, so it starts empty and is rebuilt by the scan
        // on every onCreate; the platform provider keeps its database on disk across restarts.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 0,"
                + " duration INTEGER, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                + " track INTEGER, year INTEGER, is_music INTEGER DEFAULT 0,"
                + " is_podcast INTEGER DEFAULT 0, width INTEGER, height INTEGER, resolution TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT)");
        db.execSQL("CREATE TABLE album_keys (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
        db.execSQL("CREATE TABLE artist_keys (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
        db.execSQL("CREATE TABLE genre_keys (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " audio_id INTEGER, genre_id INTEGER, UNIQUE (audio_id, genre_id))");
        db.execSQL("CREATE TRIGGER files_cleanup AFTER DELETE ON files BEGIN"
                + " DELETE FROM audio_genres_map WHERE audio_id = old._id; END");
        db.execSQL("CREATE VIEW audio AS SELECT _id, _data, _display_name, title, _size,"
                + " date_added, date_modified, mime_type, duration, artist, artist_id, album,"
                + " album_id, track, year, is_music, is_podcast, bucket_id, bucket_display_name"
                + " FROM files WHERE media_type = " + MEDIA_TYPE_AUDIO);
        db.execSQL("CREATE VIEW video AS SELECT _id, _data, _display_name, title, _size,"
                + " date_added, date_modified, mime_type, duration, artist, album, width, height,"
                + " resolution, bucket_id, bucket_display_name"
                + " FROM files WHERE media_type = " + MEDIA_TYPE_VIDEO);
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album,"
                + " MIN(artist) AS artist, NULL AS album_art, COUNT(*) AS numsongs,"
                + " MIN(year) AS minyear, MAX(year) AS maxyear FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist_id, artist,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW genres AS SELECT _id, name FROM genre_keys"
                + " WHERE _id IN (SELECT genre_id FROM genre_members)");
        db.execSQL("CREATE VIEW genre_members AS SELECT audio.*, audio_genres_map.audio_id AS audio_id,"
                + " audio_genres_map.genre_id AS genre_id FROM audio_genres_map"
                + " JOIN audio ON audio._id = audio_genres_map.audio_id");
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    /**
     * Brings the index of {@code root} up to date like the platform's scanner: rows for files
     * that are gone are removed, files not yet indexed are added.
     */
    public void scan(File root) {
        String prefix = root.getAbsolutePath() + "/";
        List<String> gone = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT _data FROM files WHERE substr(_data, 1, ?) = ?",
                new String[]{String.valueOf(prefix.length()), prefix});
        while (c.moveToNext()) {
            if (!new File(c.getString(0)).exists()) {
                gone.add(c.getString(0));
            }
        }
        c.close();
        for (String path : gone) {
            db.delete("files", "_data = ?", new String[]{path});
        }
        walk(root, false);
    }

    private void walk(File dir, boolean noMedia) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        if (new File(dir, ".nomedia").exists()) {
            noMedia = true;
        }
        for (File child : children) {
            boolean hidden = child.getName().startsWith(".");
            if (child.isDirectory()) {
                walk(child, noMedia || hidden);
            } else if (child.isFile()) {
                Cursor c = db.rawQuery("SELECT _id FROM files WHERE _data = ?",
                        new String[]{child.getAbsolutePath()});
                boolean known = c.getCount() > 0;
                c.close();
                if (!known) {
                    insertRow(describe(child, noMedia || hidden));
                }
            }
        }
    }

    /** Inserts a files row; its "genre" value goes to the genre tables instead. */
    private long insertRow(ContentValues values) {
        String genre = values.getAsString("genre");
        values.remove("genre");
        long id = db.insert("files", null, values);
        if (id >= 0 && genre != null) {
            ContentValues member = new ContentValues();
            member.put("audio_id", id);
            member.put("genre_id", keyId("genre_keys", "name", genre));
            db.insert("audio_genres_map", null, member);
        }
        return id;
    }

    /** The row the scanner makes for one file. */
    private ContentValues describe(File file, boolean noMedia) {
        ContentValues values = new ContentValues();
        String path = file.getAbsolutePath();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        File parent = file.getAbsoluteFile().getParentFile();
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", base);
        values.put("_size", file.length());
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        values.put("bucket_display_name", parent.getName());
        int mediaType = MEDIA_TYPE_NONE;
        try {
            // Only the mp3 and mp4 extensions are recognised. Any other file, including audio and
            // video formats the platform scanner indexes, gets no mime_type and media_type 0, so
            // it appears in no audio or video query.
            if (ext.equals("mp3")) {
                values.put("mime_type", "audio/mpeg");
                mediaType = MEDIA_TYPE_AUDIO;
                if (file.isFile()) {
                    describeMp3(file, values);
                }
            } else if (ext.equals("mp4")) {
                values.put("mime_type", "video/mp4");
                mediaType = MEDIA_TYPE_VIDEO;
                if (file.isFile()) {
                    describeMp4(file, values);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Files in hidden or .nomedia folders stay plain files: no audio or video row.
        values.put("media_type", noMedia ? MEDIA_TYPE_NONE : mediaType);
        return values;
    }

    /**
     * Only the ID3v1 tag at the file's end is read. The platform scanner also reads ID3v2 frames,
     * so an mp3 tagged only with ID3v2 keeps its file name as title and gets "<unknown>" as artist
     * here.
     */
    private void describeMp3(File file, ContentValues values) throws IOException {
        byte[] data = readAll(file);
        String artist = "<unknown>";
        String album = file.getAbsoluteFile().getParentFile().getName();
        String genre = null;
        int end = data.length;
        if (data.length >= 128 && data[end - 128] == 'T' && data[end - 127] == 'A' && data[end - 126] == 'G') {
            int t = end - 128;
            String title = id3Text(data, t + 3, 30);
            if (!title.isEmpty()) {
                values.put("title", title);
            }
            String a = id3Text(data, t + 33, 30);
            if (!a.isEmpty()) {
                artist = a;
            }
            String b = id3Text(data, t + 63, 30);
            if (!b.isEmpty()) {
                album = b;
            }
            try {
                values.put("year", Integer.parseInt(id3Text(data, t + 93, 4)));
            } catch (NumberFormatException e) {
            }
            if (data[t + 125] == 0 && data[t + 126] != 0) {
                values.put("track", data[t + 126] & 0xff);
            }
            int g = data[t + 127] & 0xff;
            if (g < GENRE_NAMES.length) {
                genre = GENRE_NAMES[g];
            }
            end = t;
        }
        values.put("artist", artist);
        values.put("album", album);
        values.put("artist_id", keyId("artist_keys", "artist", artist));
        values.put("album_id", keyId("album_keys", "album", album));
        values.put("duration", mp3DurationMs(data, end));
        String lower = file.getAbsolutePath().toLowerCase(Locale.ROOT);
        boolean podcast = lower.contains("/podcasts/");
        boolean special = podcast || lower.contains("/ringtones/") || lower.contains("/notifications/")
                || lower.contains("/alarms/");
        values.put("is_podcast", podcast ? 1 : 0);
        values.put("is_music", special ? 0 : 1);
        if (genre != null) {
            values.put("genre", genre);
        }
    }

    private static String id3Text(byte[] data, int off, int len) {
        int n = 0;
        while (n < len && data[off + n] != 0) {
            n++;
        }
        return new String(data, off, n, StandardCharsets.ISO_8859_1).trim();
    }

    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG-1 layer I
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},    // MPEG-1 layer II
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},     // MPEG-1 layer III
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},    // MPEG-2/2.5 layer I
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}          // MPEG-2/2.5 layer II, III
    };

    /** Counts the MPEG audio frames (skipping an ID3v2 tag and a Xing/Info frame). */
    private static long mp3DurationMs(byte[] data, int end) {
        int pos = 0;
        if (end >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        long samples = 0;
        int sampleRate = 0;
        boolean first = true;
        while (pos + 4 <= end) {
            int h = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
            int version = (h >> 19) & 3;     // 0 = 2.5, 2 = 2, 3 = 1
            int layer = (h >> 17) & 3;       // 1 = III, 2 = II, 3 = I
            int bitrateIndex = (h >> 12) & 15;
            int rateIndex = (h >> 10) & 3;
            if ((h & 0xffe00000) != 0xffe00000 || version == 1 || layer == 0 || bitrateIndex == 0
                    || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            int padding = (h >> 9) & 1;
            boolean mpeg1 = version == 3;
            int rate = new int[]{44100, 48000, 32000}[rateIndex] / (mpeg1 ? 1 : version == 2 ? 2 : 4);
            int table = mpeg1 ? 3 - layer : (layer == 3 ? 3 : 4);
            int bitrate = BITRATES[table][bitrateIndex] * 1000;
            int length;
            int frameSamples;
            if (layer == 3) {
                length = (12 * bitrate / rate + padding) * 4;
                frameSamples = 384;
            } else if (layer == 2 || mpeg1) {
                length = 144 * bitrate / rate + padding;
                frameSamples = 1152;
            } else {
                length = 72 * bitrate / rate + padding;
                frameSamples = 576;
            }
            boolean info = false;
            if (first) {
                String head = new String(data, pos + 4, Math.min(40, end - pos - 4), StandardCharsets.ISO_8859_1);
                info = head.contains("Xing") || head.contains("Info");
                first = false;
            }
            if (!info) {
                samples += frameSamples;
            }
            sampleRate = rate;
            pos += length;
        }
        return sampleRate == 0 ? 0 : samples * 1000 / sampleRate;
    }

    private void describeMp4(File file, ContentValues values) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long[] moov = findBox(in, 0, in.length(), "moov");
            if (moov == null) {
                return;
            }
            long[] mvhd = findBox(in, moov[0], moov[1], "mvhd");
            if (mvhd != null) {
                in.seek(mvhd[0]);
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                if (timescale > 0) {
                    values.put("duration", duration * 1000 / timescale);
                }
            }
            long pos = moov[0];
            long[] trak;
            while ((trak = findBox(in, pos, moov[1], "trak")) != null) {
                pos = trak[1];
                long[] mdia = findBox(in, trak[0], trak[1], "mdia");
                long[] hdlr = mdia == null ? null : findBox(in, mdia[0], mdia[1], "hdlr");
                long[] tkhd = findBox(in, trak[0], trak[1], "tkhd");
                if (hdlr == null || tkhd == null) {
                    continue;
                }
                in.seek(hdlr[0] + 8);
                byte[] handler = new byte[4];
                in.readFully(handler);
                if (!"vide".equals(new String(handler, StandardCharsets.ISO_8859_1))) {
                    continue;
                }
                in.seek(tkhd[0]);
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 32 : 20) + 52);
                int width = in.readInt() >>> 16;
                int height = in.readInt() >>> 16;
                values.put("width", width);
                values.put("height", height);
                values.put("resolution", width + "x" + height);
                break;
            }
        }
    }

    /** Finds the first box of the given type in [from, to): returns {content start, box end}. */
    private static long[] findBox(RandomAccessFile in, long from, long to, String type) throws IOException {
        long pos = from;
        byte[] name = new byte[4];
        while (pos + 8 <= to) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            in.readFully(name);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header) {
                return null;
            }
            if (type.equals(new String(name, StandardCharsets.ISO_8859_1))) {
                return new long[]{pos + header, pos + size};
            }
            pos += size;
        }
        return null;
    }

    private static byte[] readAll(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        }
    }

    /** The id of a name in one of the key tables, adding the name if new. */
    private long keyId(String table, String column, String name) {
        Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE " + column + " = ?", new String[]{name});
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        return db.insert(table, null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String view;
        String condition = null;
        String defaultSort = null;
        switch (MATCHER.match(uri)) {
            case AUDIO_ID:
                condition = "_id = ?";
                args.add(uri.getLastPathSegment());
            case AUDIO:
                view = "audio";
                defaultSort = "title";
                break;
            case ALBUMS_ID:
                condition = "_id = ?";
                args.add(uri.getLastPathSegment());
            case ALBUMS:
                view = "albums";
                defaultSort = "album";
                break;
            case ARTISTS_ID:
                condition = "_id = ?";
                args.add(uri.getLastPathSegment());
            case ARTISTS:
                view = "artists";
                defaultSort = "artist";
                break;
            case GENRES_ID:
                condition = "_id = ?";
                args.add(uri.getLastPathSegment());
            case GENRES:
                view = "genres";
                defaultSort = "name";
                break;
            case GENRE_MEMBERS:
                view = "genre_members";
                condition = "genre_id = ?";
                args.add(uri.getPathSegments().get(3));
                defaultSort = "title";
                break;
            case VIDEO_ID:
                condition = "_id = ?";
                args.add(uri.getLastPathSegment());
            case VIDEO:
                view = "video";
                defaultSort = "_display_name";
                break;
            case FILES_ID:
                condition = "_id = ?";
                args.add(uri.getLastPathSegment());
            case FILES:
                view = "files";
                break;
            default:
                // Images, playlists and the other collections the platform provider serves have no
                // match here, so queries on them throw like an unknown URI.
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(projection == null ? "*" : TextUtils.join(", ", projection));
        sql.append(" FROM ").append(view);
        boolean hasSelection = !TextUtils.isEmpty(selection);
        if (condition != null && hasSelection) {
            sql.append(" WHERE (").append(condition).append(") AND (").append(selection).append(")");
        } else if (condition != null) {
            sql.append(" WHERE ").append(condition);
        } else if (hasSelection) {
            sql.append(" WHERE (").append(selection).append(")");
        }
        String sort = TextUtils.isEmpty(sortOrder) ? defaultSort : sortOrder;
        if (sort != null) {
            sql.append(" ORDER BY ").append(sort);
        }
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        // Inserts are accepted only on the files collection; the platform provider also takes them
        // on the audio and video collections, which throw here.
        if (match != FILES) {
            throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        String path = values.getAsString("_data");
        if (path == null) {
            throw new IllegalArgumentException("_data is required");
        }
        ContentValues row = describe(new File(path), path.contains("/."));
        row.putAll(values);
        long id = insertRow(row);
        if (id < 0) {
            return null;
        }
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != AUDIO && match != AUDIO_ID && match != VIDEO && match != VIDEO_ID
                && match != FILES && match != FILES_ID) {
            throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri);
        }
        Cursor c = query(uri, new String[]{"_id", "_data"}, selection, selectionArgs, null);
        int count = 0;
        while (c.moveToNext()) {
            String id = c.getString(0);
            String path = c.getString(1);
            Cursor type = db.rawQuery("SELECT media_type FROM files WHERE _id = ?", new String[]{id});
            boolean video = type.moveToFirst() && type.getInt(0) == MEDIA_TYPE_VIDEO;
            type.close();
            count += db.delete("files", "_id = ?", new String[]{id});
            if (video && path != null) {
                new File(path).delete();
            }
        }
        c.close();
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        // Collection URIs give null here, while the platform provider answers them with the
        // vnd.android.cursor.dir type of the collection; for item URIs both return the row's mime
        // type.
        if (match != AUDIO_ID && match != VIDEO_ID && match != FILES_ID) {
            return null;
        }
        Cursor c = db.rawQuery("SELECT mime_type FROM files WHERE _id = ?", new String[]{uri.getLastPathSegment()});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws here, while the platform provider updates rows such as titles or
        // paths.
        throw new UnsupportedOperationException("update is not used by the app");
    }
}
