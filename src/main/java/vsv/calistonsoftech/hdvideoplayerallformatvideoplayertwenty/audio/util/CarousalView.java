/*
 * Shows the album art of a track list in a five-image carousel: a centre image, one and two
 * neighbours on each side, and a back image used only when the list has exactly two tracks. Swipes
 * reported by SwipeDetector, and calls to nextElement, previousElement and changeElement, become
 * messages on carosoulhandler. Each swipe message shifts the slot indices, rotates the cached
 * bitmaps so only the newly exposed slot is decoded, and starts translate-and-scale animations;
 * with two tracks it flips the root layout instead. A FINISH_SWIPE message then passes the new
 * centre index to the hosting Activity, which must implement SwipeDetect. initializeCarousalView
 * must run before any swipe, and it displays whatever slot indices initializePos or changePos have
 * set.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.R;
import vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.objects.TrackListData;

public class CarousalView {
	// Swipe types.
	final int FINISH_SWIPE = 3;
	final int LEFT_SWIPE = 1;
	/**
	 * Never sent as a message; initializeViews treats it as a full reload of every slot from the
	 * current indices.
	 */
	final int NO_SWIPE = 0;
	final int RIGHT_SWIPE = 2;

	// Image dimension scales
	int BIG_IMAGE_EDGE = 0;
	/**
	 * Slot edges in pixels, zero until initializeCarousalView sets them to 4, 3 and 2 layout
	 * units; the right-swipe scale ratios divide by them.
	 */
	int SMALLEST_IMAGE_EDGE = 0;
	int SMALL_IMAGE_EDGE = 0;
	/**
	 * Base length in ms of one slide.
	 */
	final int animationDuration = 200;
	/**
	 * Fallback picture for any slot whose track has no decodable embedded picture.
	 */
	Bitmap icon;
	/**
	 * -1 until positions are set; this is the index handed to SwipeDetect.detectSwipe.
	 */
	int center = -1;
	Activity context;
	/**
	 * Length used by the next animations built; reset to animationDuration on each swipe and
	 * divided for multi-step swipes.
	 */
	int currentAnimationDuration = animationDuration;
	/**
	 * One cached bitmap per slot; swipes rotate these references so each step decodes only one new
	 * bitmap. bmCenterBack is loaded only when there are exactly two tracks.
	 */
	Bitmap bmCenter, bmLeft, bmRight, bmSecondRight, bmSecondLeft,bmCenterBack;
	AnimationSet right_centerSet, right_rightSet;
	AnimationSet right_secondrightSet;
	AnimationSet right_leftSet;
	ScaleAnimation right_secondleftAnim;
	AnimationSet left_centerSet, left_leftSet;
	AnimationSet left_secondleftSet;
	AnimationSet left_rightSet;
	ScaleAnimation left_secondrightAnim;
	ImageView ivCenter, ivLeft, ivRight, ivSecondLeft, ivSecondRight,ivCenterBack;

	/**
	 * Root layout that the two-track flip animation runs on.
	 */
	RelativeLayout viewRoot;
	/**
	 * Makes the first two-track flip skip switchViews; every later flip switches views before it
	 * starts.
	 */
	boolean isFlipFirst = true;
	FlipAnimation flipAnimation;
	
	/**
	 * Resource ids of the six ImageViews, resolved in initializeCarousalView.
	 */
	int view_left, view_secondLeft, view_center, view_right, view_secondRight,view_center_back;
	int view_Root;
	ArrayList<TrackListData> track_list_data;

	/**
	 * Track index shown in each slot; -1 means unset, and such slots keep their previous bitmap on
	 * a full reload. n is the track count, -1 while the list is null.
	 */
	int left = -1, n = -1, right = -1, secondLeft = -1, secondRight = -1;
	
	public CarousalView(Activity context,
			ArrayList<TrackListData> track_list_data,int view_Root, int view_left, int view_secondLeft, int view_center,
			int view_right, int view_secondRight,int view_center_back) {
		super();
		this.context = context;
		this.track_list_data = track_list_data;
		this.view_left = view_left;
		this.view_secondLeft = view_secondLeft;
		this.view_center = view_center;
		this.view_right = view_right;
		this.view_secondRight = view_secondRight;
		this.view_center_back=view_center_back;
		this.view_Root = view_Root;
		// A null list leaves n at -1, so the swipe methods change nothing.
		if(track_list_data!=null)
		n = track_list_data.size();
	}

	/**
	 * Created with the constructing thread's Looper, so messages posted from the swipe worker
	 * threads run their view work on that thread, in the order sent. Each swipe shifts the indices
	 * first, then rotates bitmaps (which reads the new indices), then animates.
	 */
	Handler carosoulhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case LEFT_SWIPE:
				leftSwipe();
				initializeViews(LEFT_SWIPE);
				leftSwipeAnimation();
				break;

			case RIGHT_SWIPE:
				rightSwipe();
				initializeViews(RIGHT_SWIPE);
				rightSwipeAnimation();
				break;

			// Queued after the swipe messages, so the Activity sees the centre after the last
			// shift; the cast fails if the Activity does not implement SwipeDetect.
			case FINISH_SWIPE:
				((SwipeDetect) (CarousalView.this.context)).detectSwipe(center);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Looks up the views, sizes them from the screen width, shows the current slots and attaches
	 * the swipe listener; the Activity's layout must already contain the views.
	 */
	public void initializeCarousalView() {
		try{
			icon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.thumb_new);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		ivCenter = (ImageView) (context.findViewById(view_center));
		ivLeft = (ImageView) (context.findViewById(view_left));
		ivRight = (ImageView) (context.findViewById(view_right));
		ivSecondLeft = (ImageView) (context.findViewById(view_secondLeft));
		ivSecondRight = (ImageView) (context.findViewById(view_secondRight));
		ivCenterBack = (ImageView) (context.findViewById(view_center_back));
		viewRoot = (RelativeLayout) context.findViewById(view_Root);
		flipAnimation = new FlipAnimation(ivCenter, ivCenterBack);

		// 15dp in pixels, used as the top margin of the four side images.
		int px1 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, context
						.getResources().getDisplayMetrics());

		int gap_parent = 10;
		int gap_image = 25;

		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, gap_image, context
						.getResources().getDisplayMetrics());

		// Worked example: widthPixels 1080 gives widthPx 1060 and unit 2120/13 = 163, so the
		// centre edge is 652, the inner side edges 489 and the outer edges 326 pixels.
		int widthPx = metrics.widthPixels - 2 * gap_parent;
		int suite_n = 13;
		// Edge unit: the screen width is split into 13 half-units
		int unit = widthPx * 2 / suite_n;
		BIG_IMAGE_EDGE = unit * 4;
		SMALL_IMAGE_EDGE = unit * 3;
		SMALLEST_IMAGE_EDGE = unit * 2;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivRight
				.getLayoutParams();
		// Negative margins pull the side images under their neighbours; with unit 163, -9*163/4 =
		// -366 for the inner images and -6*163/4 = -244 for the outer ones, as integer division
		// truncates toward zero.
		layoutParams.setMargins(-9 * unit / 4, px1, 0, 0);
		ivRight.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams_2ndRight = (RelativeLayout.LayoutParams) ivSecondRight
				.getLayoutParams();

		layoutParams_2ndRight.setMargins(-6 * unit / 4, px1, 0, 0);
		ivSecondRight.setLayoutParams(layoutParams_2ndRight);

		RelativeLayout.LayoutParams layoutParams_left = (RelativeLayout.LayoutParams) ivLeft
				.getLayoutParams();
		// Same offsets as on the right side, applied here as right margins.
		layoutParams_left
				.setMargins(0, px1, -9 * unit / 4, 0);
		ivLeft.setLayoutParams(layoutParams_left);

		RelativeLayout.LayoutParams layoutParams_2ndLeft = (RelativeLayout.LayoutParams) ivSecondLeft
				.getLayoutParams();
		layoutParams_2ndLeft.setMargins(0, px1, -6 * unit / 4,
				0);
		ivSecondLeft.setLayoutParams(layoutParams_2ndLeft);

		ivCenter.getLayoutParams().height = BIG_IMAGE_EDGE;
		ivCenter.getLayoutParams().width = BIG_IMAGE_EDGE;
		
		
		ivCenterBack.getLayoutParams().height = BIG_IMAGE_EDGE;
		ivCenterBack.getLayoutParams().width = BIG_IMAGE_EDGE;
		

		ivLeft.getLayoutParams().height = SMALL_IMAGE_EDGE;
		ivLeft.getLayoutParams().width = SMALL_IMAGE_EDGE;

		ivRight.getLayoutParams().height = SMALL_IMAGE_EDGE;
		ivRight.getLayoutParams().width = SMALL_IMAGE_EDGE;

		ivSecondRight.getLayoutParams().height = SMALLEST_IMAGE_EDGE;
		ivSecondRight.getLayoutParams().width = SMALLEST_IMAGE_EDGE;

		ivSecondLeft.getLayoutParams().height = SMALLEST_IMAGE_EDGE;
		ivSecondLeft.getLayoutParams().width = SMALLEST_IMAGE_EDGE;

		// Loads all slot bitmaps from the current indices; a slot still at -1 is skipped.
		initializeViews(NO_SWIPE);

		SwipeDetector swipeDetector = new SwipeDetector(
				(RelativeLayout) context.findViewById(view_Root));

		swipeDetector
				.setOnSwipeListener(new SwipeDetector.onSwipeEvent() {
					@Override
					public void SwipeEventDetected(View v,
							SwipeDetector.SwipeTypeEnum SwipeType, final int n_swipe) {
						// A left-to-right finger move shows the previous track, so it maps to
						// RIGHT_SWIPE.
						if (SwipeType == SwipeDetector.SwipeTypeEnum.LEFT_TO_RIGHT) {
							currentAnimationDuration = animationDuration;
							// A fast swipe counted as n_swipe steps runs n_swipe-1 shifts, each
							// shorter: n_swipe 5 gives 200/4 = 50 ms per slide, or a 500/4 = 125
							// ms flip for two tracks.
							if (n_swipe > 2) {
								currentAnimationDuration = currentAnimationDuration
										/ (n_swipe - 1);
								int sleep_time = 0;
								if (n == 2) {
									sleep_time = 500 / (n_swipe - 1);
									flipAnimation
											.setAnimationDuration(sleep_time);
								}
								final int _sleep_time = sleep_time;
								// A worker thread paces the messages by sleeping between them so
								// each animation can play before the next shift; FINISH_SWIPE is
								// sent once, after the last shift.
								new Thread(new Runnable() {
									public void run() {
										for (int j = 0; j < n_swipe - 1; j++) {
											carosoulhandler
													.sendEmptyMessage(RIGHT_SWIPE);
											try {
												if (n != 2)
													Thread.sleep(currentAnimationDuration);
												else
													Thread.sleep(_sleep_time);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										carosoulhandler
												.sendEmptyMessage(FINISH_SWIPE);
									}
								}).start();

							} else {
								// One or two counted steps move exactly one track.
								carosoulhandler
										.sendEmptyMessage(RIGHT_SWIPE);
								carosoulhandler
										.sendEmptyMessage(FINISH_SWIPE);
							}
						} else if (SwipeType == SwipeDetector.SwipeTypeEnum.RIGHT_TO_LEFT) {
							// Mirror of the branch above: a right-to-left move advances, so it
							// sends LEFT_SWIPE.
							currentAnimationDuration = animationDuration;
							if (n_swipe > 2) {
								currentAnimationDuration = currentAnimationDuration
										/ (n_swipe - 1);
								int sleep_time = 0;
								if (n == 2) {
									sleep_time = 500 / (n_swipe - 1);
									flipAnimation
											.setAnimationDuration(sleep_time);
								}
								final int _sleep_time = sleep_time;
								new Thread(new Runnable() {
									public void run() {
										for (int j = 0; j < n_swipe - 1; j++) {
											carosoulhandler
													.sendEmptyMessage(LEFT_SWIPE);
											try {
												if (n != 2)
													Thread.sleep(currentAnimationDuration);
												else
													Thread.sleep(_sleep_time);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										carosoulhandler
												.sendEmptyMessage(FINISH_SWIPE);
									}
								}).start();

							} else {
								carosoulhandler
										.sendEmptyMessage(LEFT_SWIPE);
								carosoulhandler
										.sendEmptyMessage(FINISH_SWIPE);
							}
						}
					}
				});

	}
	
	
	/**
	 * Advances by one: LEFT_SWIPE moves the right track to the centre, then the Activity is told
	 * the new centre.
	 */
	public void nextElement(){
		carosoulhandler.sendEmptyMessage(LEFT_SWIPE);
		carosoulhandler.sendEmptyMessage(FINISH_SWIPE);
	}
	
	/**
	 * Goes back by one track, then reports the new centre.
	 */
	public void previousElement(){
		carosoulhandler.sendEmptyMessage(RIGHT_SWIPE);
		carosoulhandler.sendEmptyMessage(FINISH_SWIPE);
	}
	
	/**
	 * Jumps straight to pos without animation and decodes every slot anew; an index outside the
	 * list makes getBitmap return null, so that slot shows icon.
	 */
	public void changeElement(int pos){
		changePos(pos);
		initializeViews(NO_SWIPE);
		carosoulhandler.sendEmptyMessage(FINISH_SWIPE);
	}
	
	/**
	 * Worked example: n=5 gives center 0, right 1, secondRight 2, left 4, secondLeft 3, and n=3
	 * gives left 2, secondLeft 1. With n=1 every slot is 0.
	 */
	public void initializePos(){
		// Rereads n in case the list changed size since construction.
		if(track_list_data!=null)
		n = track_list_data.size();
		
		// An empty or null list leaves all indices as they were. n=2 gives centre 0, right 1,
		// secondRight 1, left 1, secondLeft 0.
		if(n>0){
			center = 0;
			right = ((center + 1) < n) ? (center + 1): center;
			secondRight = ((right + 1) < n) ? (right + 1) : right;
			left = ((right + 1) < n) ? (n - 1) : right;
			secondLeft = ((left - 1) >= 0) ? (left - 1) : left;
		}

	}

	/**
	 * Uses n as last computed; it does not reread the list.
	 */
	public void changePos(int pos) {
		
		// With one track or none only the centre is kept, so a full reload decodes just that slot.
		if(n<=1){
			center = pos;
			right = left = -1;
			secondRight = secondLeft = -1;
		}else if(n>2){
		// Neighbours wrap around the list: n=5 and pos=4 give right 0, secondRight 1, left 3,
		// secondLeft 2.
		center = pos;
		right = (center + 1 < n) ? center + 1 : 0;
		secondRight = (right + 1 < n) ? right + 1 : 0;
		left = (center - 1 > -1) ? center - 1 : n - 1;
		secondLeft = (left - 1 > -1) ? left - 1 : n - 1;
		}else{
			// With two tracks only the centre changes; the neighbour indices keep their earlier
			// values.
			center = pos;
		}
	}

	/**
	 * The reason selects how the cached bitmaps are updated; afterwards all six ImageViews are set
	 * from the cache, whatever the reason.
	 */
	public void initializeViews(int reason) {
		if (reason == NO_SWIPE) {
			initializeBitmapFirstTime();
		} else if (reason == LEFT_SWIPE) {
			initializeBitmapsLeftSwipe();
		} else if (reason == RIGHT_SWIPE) {
			initializeBitmapsRightSwipe();
		}

		ivRight.setImageBitmap(bmRight);
		ivLeft.setImageBitmap(bmLeft);
		ivCenter.setImageBitmap(bmCenter);
		ivSecondLeft.setImageBitmap(bmSecondLeft);
		ivSecondRight.setImageBitmap(bmSecondRight);
		ivCenterBack.setImageBitmap(bmCenterBack);
	}

	/**
	 * Must run after leftSwipe, so secondRight already holds the newly exposed index; each bitmap
	 * moves one slot left and only the new far-right one is decoded. With two or fewer tracks
	 * nothing changes here.
	 */
	private void initializeBitmapsLeftSwipe() {
		if (n > 2) {
			bmSecondLeft = bmLeft;
			bmLeft = bmCenter;
			bmCenter = bmRight;
			bmRight = bmSecondRight;
			bmSecondRight = getBitmap(secondRight);

			bmSecondRight = (bmSecondRight==null)?icon:bmSecondRight;

		}
	}

	/**
	 * Counterpart that runs after rightSwipe: bitmaps move one slot right and only the new
	 * far-left one is decoded.
	 */
	private void initializeBitmapsRightSwipe() {
		if (n > 2) {
			bmSecondRight = bmRight;
			bmRight = bmCenter;
			bmCenter = bmLeft;
			bmLeft = bmSecondLeft;
			bmSecondLeft = getBitmap(secondLeft);

			bmSecondLeft = (bmSecondLeft==null)?icon:bmSecondLeft;

		}
	}

	/**
	 * Decodes every slot whose index is set; for two tracks the back image gets the other track
	 * (centre 0 gives back 1), for use by the flip animation.
	 */
	private void initializeBitmapFirstTime() {
		int centerBackPost=-1;
		if(n==2)
		{
			if(center==0)
				centerBackPost=1;
			else 
				centerBackPost=0;
		}
		
		
		// Slots left at -1 are skipped and keep whatever bitmap they held before.
		if (center > -1) {
			bmCenter = getBitmap(center);
			bmCenter = (bmCenter==null)?icon:bmCenter;
		}
		
		if (left > -1) {
			bmLeft = getBitmap(left);
			bmLeft = (bmLeft==null)?icon:bmLeft;
		}

		if (right > -1) {
			bmRight = getBitmap(right);
			bmRight = (bmRight==null)?icon:bmRight;
		}

		if (secondRight > -1) {
			bmSecondRight = getBitmap(secondRight);
			bmSecondRight = (bmSecondRight==null)?icon:bmSecondRight;
		}

		if (secondLeft > -1) {
			bmSecondLeft = getBitmap(secondLeft);
			bmSecondLeft = (bmSecondLeft==null)?icon:bmSecondLeft;
		}
		
		if(centerBackPost>-1){
			bmCenterBack = getBitmap(centerBackPost);
			bmCenterBack=(bmCenterBack==null)?icon:bmCenterBack;
		}
	}

	/**
	 * Returns the track's embedded picture, or null. A path that already contains "file:/" is
	 * parsed as a URI; any other path is treated as a file path.
	 */
	private Bitmap getBitmap(int pos) {
		MediaMetadataRetriever mmr= new MediaMetadataRetriever();
		try{
		Uri audio=null;
		if (track_list_data != null && track_list_data.size()>0) {
			 // An index outside the list throws IndexOutOfBoundsException, which the catch below
			 // turns into null.
			 if(track_list_data.get(pos).getPath().contains("file:/")){
				 audio = Uri.parse(track_list_data.get(pos).getPath());
               }
               else{
            	   audio = Uri.fromFile(new File(track_list_data.get(pos).getPath()));	   
               }		
		}
		// If the list is empty, audio is still null here. On any runtime failure (a corrupt or
		// unsupported file included), or when there is no embedded picture, null is returned.
		BitmapFactory.Options options= new BitmapFactory.Options();
		options.inSampleSize=-50;
		mmr.setDataSource(context.getApplicationContext(), audio);
		byte [] img_binary=mmr.getEmbeddedPicture();
		Bitmap Result = null;
		if(img_binary!=null)	
		Result = BitmapFactory.decodeByteArray(img_binary, 0, img_binary.length,options);
		return Result;
		}catch(RuntimeException e){
			e.printStackTrace();
			return null;
		}finally{
			try{
				mmr.release();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must be implemented by the Activity passed to the constructor; detectSwipe receives the
	 * centre index after each swipe or jump.
	 */
	public interface SwipeDetect {
		void detectSwipe(int center);
	}

	/**
	 * Moves back one track: every index shifts one slot right and the new far-left index wraps.
	 * Example: n=5 with centre 0, left 4, secondLeft 3 gives secondRight 1, right 0, centre 4,
	 * left 3, secondLeft 2.
	 */
	public void rightSwipe() {
		if(n<=1) return;
		if(n>2){
		secondRight = right;
		right = center;
		center = left;
		left = secondLeft;
		secondLeft = (left == 0) ? n - 1 : left - 1;
		}else{
			// Two tracks just toggle the centre between 0 and 1.
			center=(center==0)?1:0;
		}
	}

	/**
	 * Moves forward one track; n=5 with centre 0, right 1, secondRight 2, left 4 gives secondLeft
	 * 4, left 0, centre 1, right 2, secondRight 3, and secondRight wraps from n-1 to 0.
	 */
	public void leftSwipe() {
		if(n<=1) return;
		
		if(n>2){
		secondLeft = left;
		left = center;

		center = right;
		right = secondRight;
		secondRight = (secondRight == n - 1) ? 0 : secondRight + 1;
		}else{
			center=(center==0)?1:0;
		}

	}

	/**
	 * Each view now holds the image that was one slot to its left, so it starts drawn at that
	 * slot's x (fromX is the difference of the getLeft values) and at that slot's size, then
	 * slides and scales into place. The sets are built anew on each swipe so they pick up
	 * currentAnimationDuration and the laid-out positions.
	 */
	private void initializeRightSwipeAnimation() {
		right_centerSet = new AnimationSet(true);
		TranslateAnimation tr_center = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE,
				-(ivCenter.getLeft() - ivLeft.getLeft()),
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		tr_center.setDuration(currentAnimationDuration);
		ScaleAnimation st_center;
		// The centre grows from the side size: SMALL/BIG is 3/4 of its edge.
		st_center = new ScaleAnimation((float) SMALL_IMAGE_EDGE
				/ BIG_IMAGE_EDGE, 1f, (float) SMALL_IMAGE_EDGE
				/ BIG_IMAGE_EDGE, 1f

		);
		st_center.setDuration(currentAnimationDuration);
		right_centerSet.addAnimation(tr_center);
		right_centerSet.addAnimation(st_center);

		// right node
		right_rightSet = new AnimationSet(true);
		TranslateAnimation tr_right = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE,
				-(ivRight.getLeft() - ivCenter.getLeft()),
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		tr_right.setDuration(currentAnimationDuration);
		ScaleAnimation st_right;
		// The right view's image came from the centre, so it starts at BIG/SMALL, about 1.33, and
		// shrinks to 1.
		st_right = new ScaleAnimation(((float) BIG_IMAGE_EDGE)
				/ SMALL_IMAGE_EDGE, 1f, ((float) BIG_IMAGE_EDGE)
				/ SMALL_IMAGE_EDGE, 1f

		);
		st_right.setDuration(currentAnimationDuration);
		right_rightSet.addAnimation(tr_right);
		right_rightSet.addAnimation(st_right);

		// 2nd right node
		right_secondrightSet = new AnimationSet(true);
		TranslateAnimation tr_second_right = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE,
				-(ivSecondRight.getLeft() - ivRight.getLeft()),
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);

		tr_second_right.setDuration(currentAnimationDuration);
		ScaleAnimation st_second_right;
		// The outer right view starts at SMALL/SMALLEST = 1.5.
		st_second_right = new ScaleAnimation((float) SMALL_IMAGE_EDGE
				/ SMALLEST_IMAGE_EDGE, 1f, (float) SMALL_IMAGE_EDGE
				/ SMALLEST_IMAGE_EDGE, 1f

		);
		st_second_right.setDuration(currentAnimationDuration);
		right_secondrightSet.addAnimation(tr_second_right);
		right_secondrightSet.addAnimation(st_second_right);

		// left
		right_leftSet = new AnimationSet(true);
		// The left view's image came from the outer left slot, so it starts at SMALLEST/SMALL,
		// about 0.67.
		TranslateAnimation tr_left = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE,
				-(ivLeft.getLeft() - ivSecondLeft.getLeft()),
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		tr_left.setDuration(currentAnimationDuration);

		ScaleAnimation st_left;
		st_left = new ScaleAnimation((float) SMALLEST_IMAGE_EDGE
				/ SMALL_IMAGE_EDGE, 1f, (float) SMALLEST_IMAGE_EDGE
				/ SMALL_IMAGE_EDGE, 1f

		);
		st_left.setDuration(currentAnimationDuration);
		right_leftSet.addAnimation(tr_left);
		right_leftSet.addAnimation(st_left);

		// secondleft
		right_secondleftAnim = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f

		);
		right_secondleftAnim.setDuration(currentAnimationDuration / 2);

	}

	/**
	 * Runs after rightSwipe and initializeViews; with two tracks the root layout flips instead of
	 * sliding, and with one track or none nothing animates.
	 */
	public void rightSwipeAnimation() {
		if(n<=1) return;
		if(n>2){
		initializeRightSwipeAnimation();
		ivCenter.startAnimation(right_centerSet);
		ivRight.startAnimation(right_rightSet);
		ivSecondRight.startAnimation(right_secondrightSet);
		ivLeft.startAnimation(right_leftSet);
		ivSecondLeft.startAnimation(right_secondleftAnim);}else{
			
			// The first flip skips switchViews; each later one calls it before flipping.
			if (isFlipFirst) {
				isFlipFirst = false;
			} else {
				flipAnimation.switchViews();
			}
			flipAnimation.setDirection(false);
			viewRoot.startAnimation(flipAnimation);
			
		}
	}

	private void initializeLeftSwipeAnimation() {
		left_centerSet = new AnimationSet(true);
		// Mirror of the right-swipe sets: the centre view starts at the right slot's x, since its
		// image came from there, and grows from the fixed start scale 0.71.
		TranslateAnimation tr_center = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE,
				(ivRight.getLeft() - ivCenter.getLeft()),
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);

		tr_center.setDuration(currentAnimationDuration);

		ScaleAnimation st_center;
		st_center = new ScaleAnimation(0.71f, 1f, 0.71f, 1f

		);
		st_center.setDuration(currentAnimationDuration);
		left_centerSet.addAnimation(tr_center);
		left_centerSet.addAnimation(st_center);

		left_leftSet = new AnimationSet(true);
		// The left view's image was the centre one, so it starts at the centre's x and at the
		// fixed start scale 1.4.
		TranslateAnimation tr_left = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE,
				(ivCenter.getLeft() - ivLeft.getLeft()),
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		tr_left.setDuration(currentAnimationDuration);

		ScaleAnimation st_left;
		st_left = new ScaleAnimation(1.4f, 1f, 1.4f, 1f

		);
		st_left.setDuration(currentAnimationDuration);
		left_leftSet.addAnimation(tr_left);
		left_leftSet.addAnimation(st_left);

		left_secondleftSet = new AnimationSet(true);
		// The outer left image came from the left slot, so it starts at 1.5 times its size.
		TranslateAnimation tr_second_left = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE,
				(ivLeft.getLeft() - ivSecondLeft.getLeft()),
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		tr_second_left.setDuration(currentAnimationDuration);

		ScaleAnimation st_second_left;
		st_second_left = new ScaleAnimation((float) SMALL_IMAGE_EDGE
				/ SMALLEST_IMAGE_EDGE, 1f, (float) SMALL_IMAGE_EDGE
				/ SMALLEST_IMAGE_EDGE, 1f

		);
		st_second_left.setDuration(currentAnimationDuration);
		left_secondleftSet.addAnimation(tr_second_left);
		left_secondleftSet.addAnimation(st_second_left);

		// from right to second right
		left_rightSet = new AnimationSet(true);
		// The right view's image came from the outer right slot: it starts at that x and at
		// SMALLEST/SMALL, about 0.67.
		TranslateAnimation tr_right = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE,
				(ivSecondRight.getLeft() - ivRight.getLeft()),
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);

		tr_right.setDuration(currentAnimationDuration);

		ScaleAnimation st_right;
		st_right = new ScaleAnimation((float) SMALLEST_IMAGE_EDGE
				/ SMALL_IMAGE_EDGE, 1f, (float) SMALLEST_IMAGE_EDGE
				/ SMALL_IMAGE_EDGE, 1f

		);
		st_right.setDuration(currentAnimationDuration);
		left_rightSet.addAnimation(tr_right);
		left_rightSet.addAnimation(st_right);

		// second right
		left_secondrightAnim = new ScaleAnimation(

				0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f

		);
		left_secondrightAnim.setDuration(currentAnimationDuration / 2);
	}

	/**
	 * Runs after leftSwipe and initializeViews; two tracks flip the root with the opposite
	 * direction flag to rightSwipeAnimation.
	 */
	public void leftSwipeAnimation() {
		if(n<=1) return;
		if(n>2){
		initializeLeftSwipeAnimation();

		ivCenter.startAnimation(left_centerSet);
		ivLeft.startAnimation(left_leftSet);
		ivRight.startAnimation(left_rightSet);
		ivSecondLeft.startAnimation(left_secondleftSet);
		ivSecondRight.startAnimation(left_secondrightAnim);}else{
			
			if (isFlipFirst) {
				isFlipFirst = false;
			} else {
				flipAnimation.switchViews();
			}
			flipAnimation.setDirection(true);
			viewRoot.startAnimation(flipAnimation);
			
		}

	}

}
