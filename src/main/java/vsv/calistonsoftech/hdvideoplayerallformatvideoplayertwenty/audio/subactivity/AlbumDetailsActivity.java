/*
 * Shows the tracks of one album, read from the device's media store by album name, above a bottom
 * bar that mirrors and controls a background audio player service. onCreate reads the album name
 * from the launching intent, fills the list through loadSelectedAlbum and binds the service. The
 * service connection copies the service's queue and index into track_list_data1 and trackIndex,
 * which the bottom bar, the play, pause and next buttons, and the player-screen shortcut all read.
 * Each method repeats one SDK check: above KitKat it uses AudioPlayerService, otherwise
 * AudioPlayerServiceBelowLevel. A broadcast receiver, registered in onResume and unregistered in
 * onPause, follows track completion and buffering to move the bottom bar to the new track and to
 * show or hide a progress dialog.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.subactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.PlayerMainActivity;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.adapter.TrackAdapter;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.belowApiLevel.AudioPlayerServiceBelowLevel;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AppManager;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.AudioPlayerService;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerBroadCastReceiver;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.PlayerPref;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util.Util;

public class AlbumDetailsActivity extends Activity {
	private ListView listView;
	private TextView tvNoResult;
	private FragmentManager fm;
	/**
	 * Created only when the album has at least one track, so it stays null for an empty album;
	 * every notifyDataSetChanged call checks for that.
	 */
	public ArrayAdapter<TrackListData> adapter;
	private String album_name, albumArt_path;
	/**
	 * Overlay hidden in onCreate; tapping it hides both it and lvMenu and clears isActive.
	 */
	public LinearLayout liAlbumTrans;
	public ListView lvMenu;
	public PlayerPref preff;
	public boolean isActive = false;

	/**
	 * Bound service references. On a given device only the one matching the SDK check is set, by
	 * serviceConnection, and it is set back to null on disconnect. Both are null until the binding
	 * arrives, which is why calls through them sit inside try blocks.
	 */
	public AudioPlayerService audioPlayerService;
	public AudioPlayerServiceBelowLevel audioPlayerServiceBelowLevel;

	// ==================================* Global Variable *=============*
	public static ImageView bottom_btn_play, bottom_btn_pause, bottom_btn_next;
	private ImageView bottom_album_art;
	public ProgressDialog dialog;
	private TextView bottomTitle;
	/**
	 * Queue the bottom bar shows. It is either the service's own list or, after a tap on a row,
	 * the same object as track_list_data2, so setSelected on its items also changes the rows the
	 * adapter draws.
	 */
	public ArrayList<TrackListData> track_list_data1;
	private boolean isShuffle, isRepeat;
	/**
	 * Index into track_list_data1 of the track shown in the bottom bar; it has no meaning while
	 * track_list_data1 is null.
	 */
	public int trackIndex;
	private TextView text2;
	private ImageView imgNosongsIcon;
	private String APP_LINK;
	private AppManager appManager;
	/**
	 * Holds the boolean bindService returned for the most recent bind request.
	 */
	private boolean isBind = false;
	/**
	 * Starts false; while it is false, songPlayFirstTime asks the service to play instead of
	 * copying the service's state.
	 */
	private Boolean newTask = false;
	/**
	 * The album's tracks, filled by loadSelectedAlbum in title order; row positions from the list
	 * view index straight into it because the adapter is built over this list.
	 */
	public ArrayList<TrackListData> track_list_data2 = new ArrayList<TrackListData>();

	// Broadcast
	private PlayerBroadCastReceiver playerStateReceiver = new PlayerBroadCastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both SDK branches treat the actions alike, except ON_BUFFER_END, which dismisses the
			// dialog only above KitKat.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				if (intent.getAction().equals("com.apppools.maxaudioplayer.COMPLETE")) {
					// The old track's highlight is cleared before trackIndex moves to the index
					// the service sends as a string extra. A missing extra makes parseInt throw,
					// and a null track_list_data1 throws before that.
					track_list_data1.get(trackIndex).setSelected(false);
					trackIndex = Integer.parseInt(intent
							.getStringExtra("TRACK_INDEX_KEY"));
					updateBottomUI(track_list_data1.get(trackIndex));

				} else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PLAY")) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();

				} else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PAUSE")) {

				} else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_START")) {
					// The dialog is created on the first buffer start and reused afterwards; one
					// that is already showing is dismissed before show() is called again.
					if (dialog == null) {
						dialog = new ProgressDialog(AlbumDetailsActivity.this);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
					}
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog.show();
				} else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_END")) {

					if (dialog != null && dialog.isShowing())
						dialog.dismiss();

				}
			} else {
				if (intent.getAction().equals("com.apppools.maxaudioplayer.COMPLETE")) {
					track_list_data1.get(trackIndex).setSelected(false);
					trackIndex = Integer.parseInt(intent
							.getStringExtra("TRACK_INDEX_KEY"));
					updateBottomUI(track_list_data1.get(trackIndex));

				} else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PLAY")) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();

				} else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_PAUSE")) {

				} else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_START")) {
					if (dialog == null) {
						dialog = new ProgressDialog(AlbumDetailsActivity.this);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
					}
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog.show();
				} else if (intent.getAction().equals("com.apppools.maxaudioplayer.ON_BUFFER_END")) {

				}
			}
			// Redraws the rows so that highlight changes made above become visible.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows in case selection flags changed while the screen was paused.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		IntentFilter filter = new IntentFilter();
		bindBackgroundService();
		// The same five actions are registered in either branch; onPause unregisters the receiver,
		// so each resume registers it exactly once.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

			filter.addAction("com.apppools.maxaudioplayer.COMPLETE");
			filter.addAction("com.apppools.maxaudioplayer.ON_PAUSE");
			filter.addAction("com.apppools.maxaudioplayer.ON_PLAY");
			filter.addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
			filter.addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
			registerReceiver(playerStateReceiver, filter);
		} else {

			filter.addAction("com.apppools.maxaudioplayer.COMPLETE");
			filter.addAction("com.apppools.maxaudioplayer.ON_PAUSE");
			filter.addAction("com.apppools.maxaudioplayer.ON_PLAY");
			filter.addAction("com.apppools.maxaudioplayer.ON_BUFFER_START");
			filter.addAction("com.apppools.maxaudioplayer.ON_BUFFER_END");
			registerReceiver(playerStateReceiver, filter);

		}

		try {
			// The stored play flag decides the bottom bar: while playing, the first-play button is
			// hidden and the pause button shows the pause icon; otherwise the pause button shows
			// the play icon.
			if (preff.isPlay()) {
				bottom_btn_play.setVisibility(View.GONE);
				bottom_btn_pause.setImageResource(R.drawable.pause3);

			} else {
				bottom_btn_pause.setImageResource(R.drawable.play3);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch absorbs that case.
		try {
			if (playerStateReceiver != null) {
				unregisterReceiver(playerStateReceiver);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_details);
		lvMenu = (ListView) findViewById(R.id.lvMenu);

		// Created first because serviceConnection and the receiver read preff as soon as they
		// fire.
		preff = new PlayerPref(this);
		ActionBar bar = this.getActionBar();
		Intent intent = this.getIntent();
		// Without the extras album_name stays null; it is used both as the header text and as the
		// media-store selection argument.
		if (intent != null) {
			album_name = intent.getStringExtra("album_name");
			albumArt_path = intent.getStringExtra("album_art");
		}

		bar.setHomeButtonEnabled(false);
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setCustomView(R.layout.custom_title);
		// The header view belongs to the custom action-bar layout, so it can only be found after
		// setCustomView.
		TextView textViewheader = (TextView) findViewById(R.id.textViewheader);
		Typeface tf = Typeface.createFromAsset(this.getAssets(),
				"SF-Pro-Display-Regular.otf");
		textViewheader.setTypeface(tf);
		textViewheader.setText(album_name);

		RelativeLayout imgBack = (RelativeLayout) findViewById(R.id.imgBack);
		imgBack.setVisibility(View.VISIBLE);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Binding early lets the service reference arrive before the user taps a track; onResume
		// asks for the binding again.
		bindBackgroundService();
		tvNoResult = (TextView) findViewById(R.id.text1);
		bottom_album_art = (ImageView) findViewById(R.id.bottom_album_art);
		bottomTitle = (TextView) findViewById(R.id.bottom_title);
		// Selected so the title can scroll when its layout gives it marquee ellipsizing.
		bottomTitle.setSelected(true);
		bottom_btn_pause = (ImageView) findViewById(R.id.bottom_btn_pause);
		bottom_btn_play = (ImageView) findViewById(R.id.bottom_btn_play);
		bottom_btn_next = (ImageView) findViewById(R.id.bottom_btn_next);

		bottomTitle.setTypeface(Typeface.createFromAsset(this.getAssets(),
				"SF-Pro-Display-Regular.otf"));
		bottom_btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				songPlayPause();
			}
		});
		bottom_album_art.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPlayerMainScreen();
			}
		});
		bottomTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPlayerMainScreen();
			}
		});
		// Starts playback of trackIndex in track_list_data1 through songPlayFirstTime, then swaps
		// the play button for the pause button.
		bottom_btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				songPlayFirstTime();
				bottom_btn_play.setVisibility(View.GONE);
				bottom_btn_pause.setVisibility(View.VISIBLE);
			}
		});
		bottom_btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextSongPlay();
			}
		});
		// For global App exit
		appManager = AppManager.getInstance();
		// Registers this activity with the shared AppManager; onDestroy removes it again.
		appManager.addActivity(this);
		fm = getFragmentManager();
		listView = (ListView) findViewById(R.id.listview_albums_details);
		liAlbumTrans = (LinearLayout) findViewById(R.id.liAlbumTrans);
		liAlbumTrans.setVisibility(View.GONE);
		liAlbumTrans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				liAlbumTrans.setVisibility(View.GONE);
				lvMenu.setVisibility(View.GONE);
				isActive = false;
			}
		});

		text2 = (TextView) findViewById(R.id.text2);
		imgNosongsIcon = (ImageView) findViewById(R.id.imgNosongsIcon);

		// The position indexes track_list_data2, which becomes the new queue, and playback starts
		// there.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setTrackListData(track_list_data2, position);

			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int index, long id) {
				// Shares the file path of the long-pressed track; returning true consumes the
				// press so the item click does not also fire.
				Util.shareAudio(AlbumDetailsActivity.this,
						track_list_data2.get(index).getPath());
				return true;
			}
		});
		// Runs after all views are found, because loadSelectedAlbum toggles tvNoResult, text2 and
		// imgNosongsIcon.
		loadSelectedAlbum(album_name, albumArt_path);
		APP_LINK = "https://play.google.com/store/apps/details?id="+getPackageName();
	}

	/**
	 * Navigates to main player screen based on songs available in player queue
	 */
	public void showPlayerMainScreen() {
		// When the song id stored as playing equals the bottom bar's track, the player screen gets
		// the service's static queue and index with from_service true, so it follows the ongoing
		// playback. Otherwise it gets track_list_data1 from index 0 with from_service false and
		// FLAG_ACTIVITY_CLEAR_TASK.
		try {
			PlayerPref preff = new PlayerPref(this);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				if (preff.getPlaySongId() == track_list_data1.get(trackIndex)
						.getSong_id()) {
					Intent intent = new Intent(this, PlayerMainActivity.class);
					intent.putParcelableArrayListExtra("songListData",
							AudioPlayerService.tracks);
					intent.putExtra("index", AudioPlayerService.trackIndex);
					intent.putExtra("from_service", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, PlayerMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putParcelableArrayListExtra("songListData",
							track_list_data1);
					intent.putExtra("from_service", false);
					intent.putExtra("index", 0);
					startActivity(intent);

				}
			} else {
				if (preff.getPlaySongId() == track_list_data1.get(trackIndex)
						.getSong_id()) {
					Intent intent = new Intent(this, PlayerMainActivity.class);
					intent.putParcelableArrayListExtra("songListData",
							AudioPlayerServiceBelowLevel.tracks);
					intent.putExtra("index",
							AudioPlayerServiceBelowLevel.trackIndex);
					intent.putExtra("from_service", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, PlayerMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putParcelableArrayListExtra("songListData",
							track_list_data1);
					intent.putExtra("from_service", false);
					intent.putExtra("index", 0);
					startActivity(intent);
				}

			}

		} catch (Exception e) {
			// Reached when track_list_data1 is null or trackIndex is out of range. A non-empty
			// local list is still opened from index 0; otherwise nothing is started.
			if (track_list_data1 != null && track_list_data1.size() > 0) {
				Intent intent = new Intent(this, PlayerMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putParcelableArrayListExtra("songListData",
						track_list_data1);
				intent.putExtra("from_service", false);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		}
	}

	private void loadSelectedAlbum(String albumname, String albumart_path) {
		try {
			String idColumn = MediaStore.Audio.Media._ID;
			String titleColumn = MediaStore.Audio.Media.TITLE;
			String artistColumn = MediaStore.Audio.Media.ARTIST;
			String albumColumn = MediaStore.Audio.Media.ALBUM;
			String pathColumn = MediaStore.Audio.Media.DATA;
			String durationColumn = MediaStore.Audio.Media.DURATION;
			// Rows are matched by exact album name through a bound argument and sorted by title.
			String albumSelection = MediaStore.Audio.Media.ALBUM + "=?";
			String[] projectionExternal = { idColumn, MediaStore.Audio.Media.ALBUM_ID,
					titleColumn, artistColumn, albumColumn, pathColumn,
					durationColumn };
			String[] selectionArgsExternal = { albumname };
			String sortOrderExternal = MediaStore.Audio.Media.TITLE;

			Cursor cursor = this.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					projectionExternal, albumSelection, selectionArgsExternal,
					sortOrderExternal);
			// If the query returns null, this line throws and the outer catch leaves both the list
			// and the no-result views as they are.
			if (cursor.moveToFirst()) {

				do {
					// The per-row catch skips a bad row without ending the loop. That covers a
					// null duration (parseLong throws), a null path, or a path without a dot,
					// where lastIndexOf gives -1 and substring(-1) throws.
					try {
						long dura = Long.parseLong(cursor.getString(cursor
								.getColumnIndex(durationColumn)));

						int _id = cursor.getInt(cursor
								.getColumnIndex(idColumn));
						int _album_id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

						String title = cursor.getString(cursor
								.getColumnIndex(titleColumn));
						String artist = cursor.getString(cursor
								.getColumnIndex(artistColumn));
						String albumm = cursor.getString(cursor
								.getColumnIndex(albumColumn));
						String data = cursor.getString(cursor
								.getColumnIndex(pathColumn));
						// Minutes wrap at 60 and hours are not shown: 245000 ms gives 4 and 5,
						// shown as "04:05", while 3725000 ms (1 h 2 min 5 s) gives 62 % 60 = 2 and
						// shows "02:05".
						long minutes = (dura / (1000 * 60)) % 60;
						long seconds = (dura / 1000) % 60;

						Uri sArtworkUri = Uri
								.parse("content://media/external/audio/albumart");
						// The album id becomes the last path segment of the album-art URI;
						// getTrackImage builds the same URI again from the id.
						Uri albumArtUri = ContentUris.withAppendedId(
								sArtworkUri, _album_id);
						// The extension argument keeps the dot, so "/music/a.mp3" yields ".mp3".
						track_list_data2
								.add(new TrackListData(
										_id,
										_album_id,
										title,
										artist,
										albumm,
										data,
										String.format("%02d:%02d", minutes,
												seconds), data.substring(data.lastIndexOf(".")),
										albumArtUri.toString()));

					} catch (Exception e) {

					}
				} while (cursor.moveToNext());
			}
			cursor.close();

			ListView listView = (ListView) findViewById(R.id.listview_albums_details);
			// An empty album shows the three no-result views; otherwise the bottom bar is filled
			// first, then the adapter is attached.
			if (this.track_list_data2.size() < 1) {
				listView.setVisibility(View.GONE);
				tvNoResult.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
				imgNosongsIcon.setVisibility(View.VISIBLE);
			} else {
				// Returns early without touching the bottom bar when the player service is not
				// running.
				setTrackListData(track_list_data2);
				listView.setVisibility(View.VISIBLE);
				tvNoResult.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				imgNosongsIcon.setVisibility(View.GONE);
				adapter = new TrackAdapter(
						AlbumDetailsActivity.this, R.layout.rowitem_tracklist,
						track_list_data2);
				listView.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Unbound through the application context that bound it. unbindService throws
			// IllegalArgumentException when nothing is bound, hence the catch.
			getApplicationContext().unbindService(serviceConnection);
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager registry it joined in onCreate.
		appManager.finishActivity(AlbumDetailsActivity.this);
	}

	/**
	 * Opens the album-art stream for the album id and decodes it. Any failure, such as an album
	 * without art, makes this return null, and updateBottomUI then shows no_album_art.
	 */
	private Bitmap getTrackImage(long albumId) {
		try {
			InputStream in = getContentResolver().openInputStream(
					ContentUris.withAppendedId(
							Uri.parse("content://media/external/audio/albumart"),
							albumId));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = -20;
			Bitmap track_image = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return track_image;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Compares the fully qualified class name with each running service the ActivityManager
	 * reports.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With newTask set, shuffle, repeat, index and queue are copied from the service and the
	 * current track is highlighted. Otherwise the service is asked to play trackIndex from
	 * track_list_data1 on a background AsyncTask.
	 */
	public void songPlayFirstTime() {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				if (newTask) {

					isShuffle = audioPlayerService.getShuffle();
					isRepeat = audioPlayerService.getRepeat();
					trackIndex = audioPlayerService.getTrackIndex();
					track_list_data1 = audioPlayerService.getTrack();
					track_list_data1.get(trackIndex).setSelected(true);

				} else {
					new AsyncTask<Void, Void, Void>() {

						@Override
						public Void doInBackground(Void... params) {
							// Caught here: the outer catch does not reach this thread, and the
							// service is null until this screen's binding arrives.
							try {
								audioPlayerService.play(trackIndex,
										track_list_data1);
							} catch (Exception e) {
							}

							return null;
						}

						@Override
						public void onPostExecute(Void result) {
							super.onPostExecute(result);
						}

					}.execute();
				}
			} else {
				// Same two paths for the older service class.
				if (newTask) {

					isShuffle = audioPlayerServiceBelowLevel.getShuffle();
					isRepeat = audioPlayerServiceBelowLevel.getRepeat();
					trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
					track_list_data1 = audioPlayerServiceBelowLevel.getTrack();
					track_list_data1.get(trackIndex).setSelected(true);

				} else {
					new AsyncTask<Void, Void, Void>() {

						@Override
						public Void doInBackground(Void... params) {
							try {
								audioPlayerServiceBelowLevel.play(trackIndex,
										track_list_data1);
							} catch (Exception e) {
							}

							return null;
						}

						@Override
						public void onPostExecute(Void result) {
							super.onPostExecute(result);
						}

					}.execute();
				}

			}
		} catch (Exception e) {

		}
	}

	public void songPlayPause() {
		// Acts only while the service is running. The "play" action is delivered through
		// startService instead of a call on the bound object, and the service toggles its own
		// state.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			if (isMyServiceRunning(AudioPlayerService.class)) {
				Intent intent = new Intent(AlbumDetailsActivity.this,
						AudioPlayerService.class);
				intent.setAction("play");
				startService(intent);

				// startService delivers the "play" toggle asynchronously, so isPlay() here still
				// reports the state before the toggle. That is why a playing player gets the play3
				// icon and a paused one gets pause3. The icon is left as it is while this screen's
				// binding has not arrived.
				try {
					if (audioPlayerService.isPlay()) {
						bottom_btn_pause.setImageResource(R.drawable.play3);
					} else {
						bottom_btn_pause.setImageResource(R.drawable.pause3);

					}
				} catch (Exception e) {
				}
			}
		} else {
			// Same toggle for the older service class.
			if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
				Intent intent = new Intent(AlbumDetailsActivity.this,
						AudioPlayerServiceBelowLevel.class);
				intent.setAction("play");
				startService(intent);

				try {
					if (audioPlayerServiceBelowLevel.isPlay()) {
						bottom_btn_pause.setImageResource(R.drawable.play3);
					} else {
						bottom_btn_pause.setImageResource(R.drawable.pause3);

					}
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * "next" is sent only when the service is running, this screen holds a binding, and the stored
	 * flag says playing, so tapping next while paused does nothing.
	 */
	public void nextSongPlay() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			if (isMyServiceRunning(AudioPlayerService.class)) {
				if (audioPlayerService != null) {
					if (preff.isPlay()) {
						Intent intent = new Intent(AlbumDetailsActivity.this,
								AudioPlayerService.class);
						intent.setAction("next");
						startService(intent);
					}
				}
			}
		} else {
			if (isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
				if (audioPlayerServiceBelowLevel != null) {
					if (preff.isPlay()) {
						Intent intent = new Intent(AlbumDetailsActivity.this,
								AudioPlayerServiceBelowLevel.class);
						intent.setAction("next");
						startService(intent);
					}
				}
			}
		}
	}

	/**
	 * Shows the service's current track at the bottom bar, or the first track
	 * of the given list when the service has no queue.
	 * 
	 * @param list
	 *            - list of track data objects
	 */
	public void setTrackListData(ArrayList<TrackListData> list) {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				// With the service not running, the bottom bar keeps its layout defaults.
				if (!isMyServiceRunning(AudioPlayerService.class))
					return;
				// The playing case and the stored-queue case do the same thing. When the bound
				// reference is still null, isPlay throws and the catch shows the first track of
				// list instead; callers pass a non-empty list.
				if (audioPlayerService.isPlay()) {
					track_list_data1 = audioPlayerService.getTrack();
					trackIndex = audioPlayerService.getTrackIndex();
					updateBottomUI(track_list_data1.get(trackIndex));
				} else if (audioPlayerService.getTrack() != null) {
					track_list_data1 = audioPlayerService.getTrack();
					trackIndex = audioPlayerService.getTrackIndex();
					updateBottomUI(track_list_data1.get(trackIndex));

				} else {
					track_list_data1 = list;
					updateBottomUI(track_list_data1.get(0));
				}
			} else {
				if (!isMyServiceRunning(AudioPlayerServiceBelowLevel.class))
					return;
				if (audioPlayerServiceBelowLevel.isPlay()) {
					track_list_data1 = audioPlayerServiceBelowLevel.getTrack();
					trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
					updateBottomUI(track_list_data1.get(trackIndex));
				} else if (audioPlayerServiceBelowLevel.getTrack() != null) {
					track_list_data1 = audioPlayerServiceBelowLevel.getTrack();
					trackIndex = audioPlayerServiceBelowLevel.getTrackIndex();
					updateBottomUI(track_list_data1.get(trackIndex));

				} else {
					track_list_data1 = list;
					updateBottomUI(track_list_data1.get(0));
				}
			}

		} catch (Exception e) {
			track_list_data1 = list;
			updateBottomUI(track_list_data1.get(0));
			e.printStackTrace();
		}

	}

	/**
	 * Stores the list reference itself, not a copy, and the tapped position as trackIndex.
	 */
	public void setTrackListData(ArrayList<TrackListData> list, int position) {
		track_list_data1 = list;
		trackIndex = position;
		/*
		 * start and bind the service if it is not running, otherwise hand the
		 * list to the bound service
		 */
		if (!isMyServiceRunning(AudioPlayerService.class)
				&& !isMyServiceRunning(AudioPlayerServiceBelowLevel.class)) {
			// BIND_AUTO_CREATE creates the service. playMusicAtBottom then attempts playback and
			// tolerates a reference that has not arrived yet.
			bindBackgroundService();
			playMusicAtBottom(position);

		} else {
			try {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					// Failures here, including a reference that is still null, are ignored; the
					// bottom bar below is updated either way.
					audioPlayerService.play(position, track_list_data1);
				} else {
					audioPlayerServiceBelowLevel
							.play(position, track_list_data1);
				}

			} catch (Exception e) {

			}

		}
		// The bottom bar switches to the tapped track and the pause state whether or not the play
		// call succeeded.
		updateBottomUI(track_list_data1.get(position));
		bottom_btn_play.setVisibility(View.GONE);
		bottom_btn_pause.setVisibility(View.VISIBLE);
		bottom_btn_pause.setImageResource(R.drawable.pause3);
	}

	public void updateBottomUI(TrackListData data) {
		try {
			// A null data or a failing art load ends up in the catch and is only logged.
			bottomTitle.setText(data.getTitle());
			Bitmap bm = getTrackImage(data.getAlbum_id());
			if (bm == null) {
				bottom_album_art.setImageResource(R.drawable.no_album_art);
			} else {
				bottom_album_art.setImageBitmap(bm);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/*
	 * bind player service core class
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears whichever reference matches this device's SDK check.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				audioPlayerService = null;
			} else {
				audioPlayerServiceBelowLevel = null;
			}

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
			try {
				// Older SDK: store the service and, if the stored flag says playing, adopt its
				// queue and index and show the pause button. The return keeps the newer-service
				// code below from running, and a failed binder cast lands in the catch.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					AudioPlayerServiceBelowLevel.PlayerBinder binder = (AudioPlayerServiceBelowLevel.PlayerBinder) service;
					audioPlayerServiceBelowLevel = binder.getService();
	
					if (audioPlayerServiceBelowLevel != null) {
						if (preff.isPlay()) {
							track_list_data1 = audioPlayerServiceBelowLevel
									.getTrack();
							trackIndex = audioPlayerServiceBelowLevel
									.getTrackIndex();
							TrackListData trackData = track_list_data1.get(trackIndex);
							if (trackData != null)
								updateBottomUI(trackData);
							bottom_btn_play.setVisibility(View.GONE);
							bottom_btn_pause.setVisibility(View.VISIBLE);
						}
					}
					return;
				}
				AudioPlayerService.PlayerBinder binder = (AudioPlayerService.PlayerBinder) service;
				audioPlayerService = binder.getService();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			// Kept in a separate try so that an empty or null service queue only skips the
			// bottom-bar refresh.
			try {
				if (audioPlayerService != null) {
					
					if (preff.isPlay()) {
						
						track_list_data1 = audioPlayerService.getTrack();
						trackIndex = audioPlayerService.getTrackIndex();
						TrackListData data = track_list_data1.get(trackIndex);
						
						bottom_btn_play.setVisibility(View.GONE);
						bottom_btn_pause.setVisibility(View.VISIBLE);
						if (data != null)
							updateBottomUI(data);
					}
					
				}
			} catch (Exception e) {
				
			}
			
			
		}
	};

	public void bindBackgroundService() {
		if (audioPlayerService != null && audioPlayerServiceBelowLevel != null)
			return;
		// Binds through the application context, as onStop's unbind expects. The service reference
		// arrives later through serviceConnection, not as a result of this call.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			isBind = this
					.getApplicationContext()
					.bindService(
							new Intent(this.getApplicationContext(),
									AudioPlayerService.class), serviceConnection,
							Context.BIND_AUTO_CREATE);
		} else {
			isBind = this
					.getApplicationContext()
					.bindService(
							new Intent(this.getApplicationContext(),
									AudioPlayerServiceBelowLevel.class),
							serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void playMusicAtBottom(int position) {
		// Sets trackIndex, asks the bound service to play track_list_data1 from it while ignoring
		// failure, then shows that track; an out-of-range index is caught by the outer catch.
		try {
			trackIndex = position;
			try {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					audioPlayerService.play(trackIndex, track_list_data1);
				} else {
					audioPlayerServiceBelowLevel
							.play(trackIndex, track_list_data1);
				}
			} catch (Exception e) {

			}
			updateBottomUI(track_list_data1.get(trackIndex));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
