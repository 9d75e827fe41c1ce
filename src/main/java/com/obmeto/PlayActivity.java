/*
 * Runs one puzzle level on screen and moves the player from level to level. On create it wires the
 * views and, when the network is up, waits up to four seconds for a banner ad before building a
 * Board sized to leave room for it; a layout listener then slides the header and board in. The
 * Board reports a solve through the static Board.gameStateChangedListener, which triggers
 * onLevelSolved: an interstitial, particles, the solved header and an optional native ad fade.
 * Next stores the incremented level in preferences, slides everything out and rebuilds through
 * initPlayBoard, while hints, the tutorial timer and CMS ad callbacks share the flags declared
 * below.
 */
package com.obmeto;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeto.customComponents.CountDownTimer;
import com.obmeto.customComponents.ShopDialog;
import com.obmeto.helpers.LoadingManager;
import com.obmeto.helpers.ShareHelper;
import com.obmeto.helpers.SoundManager;
import com.obmeto.helpers.UtilitiesManager;
import com.obmeto.models.Board;
import com.obmeto.models.Level;
import com.obmeto.models.Puzzle;
import com.obmeto.parsers.LevelsParser;
import com.drmanager.helpers.DRManager;
import com.drmanager.helpers.DRObserver;
import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.kpn.KPNMain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.particles_library.ParticleSystem;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

/**
 * Activity in which user will be able to play levels
 * 
 * @see CMSActivity
 * 
 */
public class PlayActivity extends CMSActivity implements Board.IGameStateChanged, View.OnClickListener, DRObserver {

    RelativeLayout rlAdViewHolder, rlBoardContent, rlBoardHeader, rlHintsHolder;
    RelativeLayout.LayoutParams boardHeaderParams;
    LinearLayout llLevelSolvedFooter;
    ImageView imgLevelSolvedHeader, btnNext, btnShare, btnBack, imgUnlimitedHints, imgNativeAd, imgTutorial;
    TextView txtLevel, txtNativeAdTitle, txtNativeAdButtonTitle;
    AutofitTextView txtHints;
    /**
     * Set once the banner wait has expired or there is no network; after that
     * bannerAvaiableForActionID ignores banners, so the board is never rebuilt for a late banner.
     */
    boolean timePastForBanner = false;
    /**
     * Becomes true when the first banner is placed; it ends the four second wait and makes
     * animateNextLevel pass Constants.BANNER_HEIGHT to initPlayBoard.
     */
    boolean isBannerAvailable;
    /**
     * While true, the layout listener in initPlayBoard first parks the header and board beyond the
     * right screen edge before sliding them in.
     */
    boolean firstEnter = false;
    /**
     * numOfPuzzles is set when a board is built and is copied into currNumOfPuzzles once it lays
     * out; the hint tutorial timer length is either value times three ticks.
     */
    int numOfPuzzles, currNumOfPuzzles;

    ProgressDialog loading;
    /**
     * Blocks repeated Next taps, so the stored level is bumped only once; it is cleared when the
     * next board lays out.
     */
    boolean lockedForAnimateNextLevel = false;
    boolean isLevelSolved = false;
    boolean boardInitialized = false;
    /**
     * Kept by the takeover callbacks while a full screen ad is up, so the hint tutorial is not
     * shown behind it.
     */
    boolean interstitialIsShowed = false;
    /**
     * Static, and set while a hinted piece is being moved into place; hint taps are ignored while
     * it is true.
     */
    public static boolean lockedForHint = false;
    /**
     * Set when a share starts; onResume clears it and tries the after-share interstitial once the
     * player returns.
     */
    boolean fireAfterShare;
    Bitmap sharableImage;
    RelativeLayout rlNativeItemRoot, rlNativeItemHolder, rlMustViewHolder;
    LinearLayout llMustViewAdTextHolder;
    ProgressBar pbLoading;
    RelativeLayout nativeAdsPagerHolder;
    boolean nativeAdFirstPictureLoaded = false;
    ShopDialog mShopDialog;
    /**
     * True only for the solve that unlocks unlimited hints; it suppresses the native ad fade in
     * and fade out for that level.
     */
    boolean unlimitedHints = false;
    /**
     * Integer.MAX_VALUE stands for unlimited hints, and the label then shows the locale's infinity
     * symbol.
     */
    int currentNumOfHints = 0;
    Random random;
    boolean isHintUsedOnCurrentLevel = false;
    /**
     * At most one instance runs, because startTimer cancels the previous one before creating a new
     * one.
     */
    CountDownTimer useHintsTutorialTimer;

    /**
     * Static so that other code can reach the current board; initPlayBoard replaces it for every
     * level, and onStop clears it when this screen closes.
     */
    public static Board board;
    ShareHelper.ShareImageTask mShareImageTask;
    boolean nativeAdAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_play);
	setVolumeControlStream(AudioManager.STREAM_MUSIC);

	// Load sound effects, and add reference for when board is solved
	SoundManager.getInstance(getApplicationContext()).loadSounds(R.raw.back, R.raw.puzzle_solved, R.raw.no_hints,
		R.raw.puzzle_connect, R.raw.puzzle_drop, R.raw.puzzle_pickup);
	// Solves are reported through this static listener, so it is pointed at this instance before
	// any board can exist.
	Board.gameStateChangedListener = this;

	// Init random for hints
	random = new Random();

	// Init views
	firstEnter = true;
	rlAdViewHolder = (RelativeLayout) findViewById(R.id.rlAdViewHolder);
	rlBoardContent = (RelativeLayout) findViewById(R.id.rlBoardContent);

	rlBoardHeader = (RelativeLayout) findViewById(R.id.rlBoardHeader);
	rlHintsHolder = (RelativeLayout) findViewById(R.id.rlHintsHolder);
	llLevelSolvedFooter = (LinearLayout) findViewById(R.id.llLevelSolvedFooter);
	imgTutorial = (ImageView) findViewById(R.id.imgTutorial);
	imgLevelSolvedHeader = (ImageView) findViewById(R.id.imgLevelSolvedHeader);
	imgUnlimitedHints = (ImageView) findViewById(R.id.imgUnlimitedHints);

	btnShare = (ImageView) findViewById(R.id.btnShare);
	btnNext = (ImageView) findViewById(R.id.btnNext);
	btnBack = (ImageView) findViewById(R.id.btnBack);
	txtLevel = (TextView) findViewById(R.id.txtLevel);
	txtLevel.setTextColor(UtilitiesManager.getColorFromHexValue(
		com.obmeto.helpers.Constants.getInstance().getValue("levelTitleColor")));
	txtHints = (AutofitTextView) findViewById(R.id.txtHints);
	txtHints.setTextColor(UtilitiesManager.getColorFromHexValue(
		com.obmeto.helpers.Constants.getInstance().getValue("hintCountColor")));

	// Set listeners
	btnNext.setOnClickListener(this);
	btnShare.setOnClickListener(this);
	btnBack.setOnClickListener(this);
	rlHintsHolder.setOnClickListener(this);
	imgTutorial.setOnClickListener(this);

	// Set board header dimens
	boardHeaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Constants.CELL_SIZE * 2);
	rlBoardHeader.setLayoutParams(boardHeaderParams);
	rlBoardHeader.setGravity(Gravity.CENTER);

	imgUnlimitedHints.setVisibility(View.GONE);

	// Set header views to be invisible by default
	imgLevelSolvedHeader.setVisibility(View.INVISIBLE);
	btnNext.setVisibility(View.INVISIBLE);
	btnShare.setVisibility(View.INVISIBLE);
	rlBoardHeader.setVisibility(View.INVISIBLE);

	// Show loader until banner is ready if net is available,
	// otherwise proceed with board loading children animation
	loading = new ProgressDialog(this);
	loading.setMessage(getString(R.string.txtLoading));
	loading.setCanceledOnTouchOutside(false);
	// Backing out of the loader closes the screen, because until the board is built there is
	// nothing else to show.
	loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    @Override
	    public void onCancel(DialogInterface dialogInterface) {
		finish();
	    }
	});

	// Polls every 250 ms for up to 4 s; a banner that arrives starts the board itself through
	// bannerAvaiableForActionID, so for example a banner arriving at 1.2 s cancels this wait and
	// the board appears 1 s later. The isBannerAvailable check in onFinish keeps the board from
	// being built twice.
	if (UtilitiesManager.getInstance().isNetworkAvailable(this)) {
	    if (loading != null && !loading.isShowing())
		loading.show();

	    new CountDownTimer(4000, 250) {

		@Override
		public void onTick(long millisUntilFinished) {
		    if (isBannerAvailable) {
			this.cancel();
		    }

		}

		@Override
		public void onFinish() {
		    if (!isBannerAvailable) {
			timePastForBanner = true;
			initPlayBoard(0);
		    }
		}
	    }.start();
	} else {
	    // Without network the banner wait is skipped: late banners are ignored, and the board is
	    // built after one second with no room reserved, provided the ad holder is still empty.
	    timePastForBanner = true;
	    if (rlAdViewHolder != null && rlAdViewHolder.getChildCount() == 0) {
		delayBoardEnterAnimation(0);
	    }
	}

	nativeAdsPagerHolder = (RelativeLayout) findViewById(R.id.nativeAdsPagerHolder);

	setupNativeAd();

	// When "nativesFinish" is YES the pager stays in the layout, invisible with alpha 0, so it can
	// later fade in over the solved board; otherwise it takes no space at all.
	if (com.obmeto.helpers.Constants.getInstance().getValue("nativesFinish") != null
		&& com.obmeto.helpers.Constants.getInstance().getValue("nativesFinish").equalsIgnoreCase("YES")) {
	    nativeAdsPagerHolder.setVisibility(View.INVISIBLE);
	    nativeAdsPagerHolder.animate().alpha(0);
	} else {
	    nativeAdsPagerHolder.setVisibility(View.GONE);
	}
    }

    /**
     * Finds the views of the solved-level native ad and styles its call-to-action and title from
     * configuration values. The root stays hidden until refreshNativeAd fills it.
     */
    private void setupNativeAd() {

	imgNativeAd = (ImageView) findViewById(R.id.imgNativeAd);
	txtNativeAdButtonTitle = (TextView) findViewById(R.id.txtNativeAdButtonTitle);
	txtNativeAdTitle = (TextView) findViewById(R.id.txtNativeAdTitle);
	llMustViewAdTextHolder = (LinearLayout) findViewById(R.id.llMustViewAdTextHolder);
	rlNativeItemRoot = (RelativeLayout) findViewById(R.id.rlNativeItemRoot);
	rlNativeItemHolder = (RelativeLayout) findViewById(R.id.rlNativeItemHolder);
	rlMustViewHolder = (RelativeLayout) findViewById(R.id.rlMustViewHolder);
	pbLoading = (ProgressBar) findViewById(R.id.pgLoading);

	UtilitiesManager.setRadiusCTAShape(txtNativeAdButtonTitle, "nativesFinishCtaTextColor",
		"nativesFinishCtaBgdColor", "nativesFinishCtaStroke", "nativesFinishCtaStrokeColor",
		"nativesFinishCtaRadius", 5, 3);
	// The configured colors are bare hex digits, so '#' is prepended for Color.parseColor.
	txtNativeAdTitle.setTextColor(Color.parseColor("#" + com.obmeto.helpers.Constants.getInstance().getValue("nativesFinishTitleColor")));
	rlNativeItemRoot.setBackgroundColor(Color.parseColor("#" + com.obmeto.helpers.Constants.getInstance().getValue("nativesFinishBgdColor")));
	rlNativeItemRoot.setVisibility(View.GONE);
    }

    /**
     * While the highest reached level is at most UNLIMITED_HINTS_LEVEL, the stored hint count is
     * used (default 1). From UNLIMITED_HINTS_LEVEL + 1 upward the count becomes Integer.MAX_VALUE
     * and the label shows infinity.
     */
    void checkForUnlimitedHints() {
	if (UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_MAX_LEVEL, 1) < Constants.UNLIMITED_HINTS_LEVEL + 1) {
	    currentNumOfHints = UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_HINTS, 1);
	    txtHints.setText("" + currentNumOfHints);
	} else {
	    currentNumOfHints = Integer.MAX_VALUE;
	    txtHints.setText(DecimalFormatSymbols.getInstance().getInfinity());
	}
    }

    void delayBoardEnterAnimation(final int bannerHeight) {
	// Waits one second with no tick work, then builds the board with the given banner offset.
	new CountDownTimer(1000, 100) {

	    @Override
	    public void onTick(long millisUntilFinished) {
	    }

	    @Override
	    public void onFinish() {
		initPlayBoard(bannerHeight);
	    }
	}.start();
    }

    /**
     * Starts playing board loading, and does header/footer animation
     * 
     * @param bannerHeight to get actual content size of board holder
     */
    void initPlayBoard(final int bannerHeight) {
	// The timers that call this can still fire after the screen is closing, so nothing is built
	// then.
	if (isFinishing()) {
	    return;
	}
	if (rlBoardContent != null && rlBoardContent.getChildCount() > 0) {
	    rlBoardContent.removeAllViews();
	}
	
	// animateNextLevel leaves these views shifted off the left edge, so their translations are
	// reset here; otherwise the new level would stay off screen.
	rlBoardContent.setTranslationX(0);
	rlBoardHeader.setTranslationX(0);
	rlBoardHeader.setTranslationY(0);
	imgLevelSolvedHeader.setTranslationX(0);
	imgLevelSolvedHeader.setTranslationY(0);
	btnShare.setTranslationX(0);
	btnNext.setTranslationX(0);

	imgLevelSolvedHeader.setVisibility(View.INVISIBLE);
	btnNext.setVisibility(View.INVISIBLE);
	btnShare.setVisibility(View.INVISIBLE);
	rlBoardHeader.setVisibility(View.VISIBLE);
	llLevelSolvedFooter.setVisibility(View.INVISIBLE);

	// Beyond UNLIMITED_HINTS_LEVEL the level label shows infinity instead of a number.
	if (UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 1) > Constants.UNLIMITED_HINTS_LEVEL) {
	    txtLevel.setText(DecimalFormatSymbols.getInstance().getInfinity());
	} else {
	    txtLevel.setText("" + UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 1));

	}
	// The hint count is reread for each level, and the used-hint flag is cleared so the tutorial
	// timer may run again.
	checkForUnlimitedHints();
	isHintUsedOnCurrentLevel = false;
	board = new Board(this);
	// The banner height is passed on, so the board can leave that space free when it sizes itself.
	board.setBannerHeight(bannerHeight);

	int currentLevel = UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 0);

	// Taken together, the condition means that a parsed custom level is used only when
	// "customLevels" is YES and the current level is within the parsed list. Level numbers start
	// at 1, hence the index currentLevel - 1. In every other case the board is generated from the
	// level number.
	if (com.obmeto.helpers.Constants.getInstance().getValue("customLevels").equalsIgnoreCase("YES")
		&& (!com.obmeto.helpers.Constants.getInstance().getValue("customLevels").equalsIgnoreCase("YES") || currentLevel <= LevelsParser.listOfLevels
			.size())) {

	    Level currLevel = LevelsParser.listOfLevels.get(currentLevel - 1);
	    numOfPuzzles = currLevel.getNumOfPuzzles();
	    board.init(this, currLevel);

	} else {
	    // Calculate board dimensions and number of pieces from the level number
	    if (currentLevel > 104) {
		// The cap fixes the largest generated board: level 104 gives 20 extra lines, so 14 rows by
		// 14 columns, and since 104 % 4 is 0 the divisor is 7, which yields 196 / 7 = 28 pieces.
		currentLevel = 104;
	    }
	    // Board size for generated levels, e.g. level 12: extraLines 2, 5 rows, 5 columns, 12 % 4
	    // / 2 = 0 so the divisor is 7 and 25 / 7 gives 3 pieces. Level 3 gives 4x4 and divisor 6,
	    // so 2 pieces.
	    int extraLines = currentLevel / 5;
	    // When extraLines is odd the extra line goes to the columns, e.g. extraLines 3 gives 5
	    // rows and 6 columns.
	    int num_of_rows = 4 + (extraLines / 2);
	    int num_of_columns = 4 + (extraLines - (extraLines / 2));
	    // currentLevel % 4 / 2 is 0 for remainders 0 and 1 and 1 for remainders 2 and 3, so the
	    // divisor is always 7 or 6, and integer division rounds the piece count down.
	    int num_of_puzzles = (num_of_rows * num_of_columns) / (7 - currentLevel % 4 / 2);

	    numOfPuzzles = num_of_puzzles;

	    board.init(this, new Level(num_of_rows, num_of_columns, num_of_puzzles, null));
	}
	rlBoardContent.addView(board);
	// The slide-in needs measured widths, so it waits for the next layout pass. The listener
	// removes itself at the end, so it runs once per board.
	ViewTreeObserver vto = rlAdViewHolder.getViewTreeObserver();
	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	    @Override
	    public void onGlobalLayout() {
		lockedForAnimateNextLevel = false;
		isLevelSolved = false;

		// Kept for the tutorial tap, which starts the hint timer later for players seeing the
		// start tutorial.
		currNumOfPuzzles = numOfPuzzles;

		// Players who have seen the start tutorial get the hint tutorial timer right away, at
		// three ticks per piece (3 pieces gives 9 ticks), and only below the unlimited-hints
		// level. First-time players see the start tutorial instead, and tapping it starts the
		// timer.
		if (UtilitiesManager.getInstance().getPref(getApplicationContext()).getBoolean(Constants.KEY_FIRST_START, false)) {
		    if (UtilitiesManager.getInstance().getPref(getApplicationContext()).getInt(Constants.KEY_USER_MAX_LEVEL, 1) < Constants.UNLIMITED_HINTS_LEVEL + 1)
			startTimer(numOfPuzzles * 3);
		} else {
		    showTutorial(Constants.START_TUTORIAL);
		}

		if (firstEnter) {
		    rlBoardHeader.setX(UtilitiesManager.getInstance().getScreenWidth(getApplicationContext()) + rlBoardHeader.getWidth());
		    rlBoardContent.setX(UtilitiesManager.getInstance().getScreenWidth(getApplicationContext()) + rlBoardContent.getWidth());
		}

		// Each view slides from its own width to 0; before the view is measured its width is 0, so
		// the screen width is used as the start instead.
		ObjectAnimator.ofFloat(rlBoardHeader, "translationX",
			rlBoardHeader.getWidth() != 0 ? rlBoardHeader.getWidth() : UtilitiesManager.getInstance().getScreenWidth(getApplicationContext()), 0)
			.setDuration(getResources().getInteger(R.integer.activityTransitionDuration)).start();

		ObjectAnimator.ofFloat(rlBoardContent, "translationX",
			rlBoardContent.getWidth() != 0 ? rlBoardContent.getWidth() : UtilitiesManager.getInstance().getScreenWidth(getApplicationContext()), 0)
			.setDuration(getResources().getInteger(R.integer.activityTransitionDuration)).start();

		// Closes the loader opened in onCreate now that the board is on screen.
		if (loading != null && loading.isShowing()) {
		    loading.dismiss();
		}

		removeOnGlobalLayoutListener(rlAdViewHolder, this);
		boardInitialized = true;
		SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.forward);
	    }
	});

    }

    /**
     * Does nothing once a hint was used on this level. Otherwise it replaces any running timer, so
     * the countdown restarts from the new length.
     */
    void startTimer(int secondsDuration) {
	if (!isHintUsedOnCurrentLevel) {
	    if (useHintsTutorialTimer != null) {
		useHintsTutorialTimer.cancel();
	    }
	    useHintsTutorialTimer = null;
	    Log.i("Logiiiiiiic", "startovan na: " + secondsDuration);
	    // Runs secondsDuration ticks of Constants.TICK_IN_MILLISEC; each tick only checks whether
	    // the level was solved, and stops the timer if so.
	    useHintsTutorialTimer = new CountDownTimer(secondsDuration * Constants.TICK_IN_MILLISEC, Constants.TICK_IN_MILLISEC) {

		@Override
		public void onTick(long millisUntilFinished) {
		    if (isLevelSolved)
			this.cancel();

		}

		@Override
		public void onFinish() {
		    // show tutorial
		    Log.i("Logiiiiiiic", "isteklo vreme");
		    // The tutorial is shown only for an unsolved level with no hint used and no full
		    // screen ad up. If the player is dragging or holding a piece, the check is retried
		    // after 5 ticks instead of covering the move.
		    if (!isLevelSolved && !isHintUsedOnCurrentLevel && !interstitialIsShowed) {
			if (!Board.scrolling && Board.tappedPuzzle == null) {
			    Log.i("Logiiiiiiic", "prikazi tutoriajl");
			    showTutorial(Constants.HINTS_TUTORIAL);
			} else {
			    startTimer(5);
			}
		    }
		}
	    }.start();
	}
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
	// Before API 16 only the older removeGlobalOnLayoutListener exists, so the call is chosen by
	// the running SDK level.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
	} else {
	    v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}
    }

    /**
     * Picks the overlay image for the hint or the start tutorial; any other value keeps the
     * previous image but still shows the overlay. Tapping the overlay hides it in onClick.
     */
    private void showTutorial(String which) {

	if (which.equalsIgnoreCase(Constants.HINTS_TUTORIAL)) {
	    imgTutorial.setImageResource(R.drawable.tutorial);
	} else if (which.equalsIgnoreCase(Constants.START_TUTORIAL)) {
	    imgTutorial.setImageResource(R.drawable.tutubanorial);
	}

	imgTutorial.setVisibility(View.VISIBLE);
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
	// Only the banner action ID is accepted, and only while the wait from onCreate is still
	// running.
	if (!timePastForBanner && actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
	    ViewGroup bannerView = CMSMain.bannerViewForActionID(this, actionID);
	    if (bannerView != null && rlAdViewHolder != null) {
		rlAdViewHolder.setVisibility(View.VISIBLE);
		rlAdViewHolder.removeAllViews();
		rlAdViewHolder.addView(bannerView);

		// The banner view is swapped in on each call, but the board is built only for the first
		// one, with two cells reserved at the bottom for it.
		if (!isBannerAvailable) {
		    isBannerAvailable = true;
		    Constants.BANNER_HEIGHT = Constants.CELL_SIZE * 2;
		    delayBoardEnterAnimation(Constants.BANNER_HEIGHT);
		}
	    }
	}
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {

	// A native ad is filled in only when the finish natives are enabled and none is already shown.
	if (actionID.equalsIgnoreCase(getString(R.string.cms_native)) && com.obmeto.helpers.Constants.getInstance().getValue("nativesFinish") != null
		&& com.obmeto.helpers.Constants.getInstance().getValue("nativesFinish").equalsIgnoreCase("YES") && !nativeAdAdded) {
	    refreshNativeAd();
	}
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
	super.nativeUnavaiableForActionID(actionID);
    }

    @Override
    public void nativeDidClick(String adID) {
	super.nativeDidClick(adID);
	// After a click the shown ad is replaced by a fresh one.
	refreshNativeAd();
    }

    @Override
    public void videoRewardedForActionID(String actionID) {
	super.videoRewardedForActionID(actionID);
	// Credits the video reward, then rereads the count using the same rule as
	// checkForUnlimitedHints.
	UtilitiesManager.addRewardHints(this, true, Constants.WATCHED_VIDEO_HINTS);
	if (UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_MAX_LEVEL, 1) < Constants.UNLIMITED_HINTS_LEVEL + 1) {
	    currentNumOfHints = UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_HINTS, 1);
	    txtHints.setText("" + currentNumOfHints);
	} else {
	    currentNumOfHints = Integer.MAX_VALUE;
	    txtHints.setText(DecimalFormatSymbols.getInstance().getInfinity());
	}
    }

    @Override
    public void onLevelSolved(int levelSolved) {

	// The interstitial slot depends on the solved level: 1 to 25, 26 to 60, or 61 and above, so
	// for example level 26 uses the second slot.
	if (levelSolved < 26) {
	    CMSMain.showInterstitialForActionID(this, getString(R.string.cms_finish_1_25));
	} else if (levelSolved >= 26 && levelSolved <= 60) {
	    CMSMain.showInterstitialForActionID(this, getString(R.string.cms_finish_26_60));
	} else {
	    CMSMain.showInterstitialForActionID(this, getString(R.string.cms_finish_61_end));
	}

	// From here the tutorial timer stops at its next tick, and hint taps are ignored until the
	// next board lays out.
	isLevelSolved = true;

	// Define resources for brick particles
	int[] drawableIds = new int[] { R.drawable.brick1, R.drawable.brick2, R.drawable.brick3, R.drawable.brick4, R.drawable.brick5,
		R.drawable.brick6, R.drawable.brick7, R.drawable.brick8, R.drawable.brick9, R.drawable.brick10, };

	// Set particle size & speed depending on screen size
	float initScaleMin = 0;
	float initScaleMax = 0;
	int lifeTime = 0;
	float speedMin = 0;
	float speedMax = 0;
	int fadeOutDuration = 0;
	int numOfParticles = 0;

	imgUnlimitedHints.setVisibility(View.GONE);

	// Particle scale and duration grow with the screen's size in inches: below 6, from 6 to below
	// 9, and 9 or more.
	double screenInchSize = UtilitiesManager.getInstance().getScreenSizeInInches(getApplicationContext());
	if (screenInchSize < 6) { // Small screen
	    initScaleMin = 0.5f;
	    initScaleMax = 0.8f;
	    speedMin = 0.1f;
	    speedMax = 0.25f;
	    lifeTime = 800;
	    numOfParticles = 50;
	    fadeOutDuration = 1000;

	} else if (screenInchSize >= 6 && screenInchSize < 9) { // Mid screen
	    initScaleMin = 0.7f;
	    initScaleMax = 1f;
	    speedMin = 0.1f;
	    lifeTime = 1000;
	    numOfParticles = 50;
	    speedMax = 0.25f;
	    fadeOutDuration = 1000;
	} else { // Large screen
	    initScaleMin = 1;
	    initScaleMax = 1.5f;
	    speedMin = 0.1f;
	    speedMax = 0.25f;
	    numOfParticles = 50;
	    lifeTime = 1500;
	    fadeOutDuration = 1500;
	}

	unlimitedHints = false;
	// Unlimited hints unlock once: the stored flag is still false, the highest level has just
	// become UNLIMITED_HINTS_LEVEL + 1, and the solved level is UNLIMITED_HINTS_LEVEL. The flag is
	// saved right away, so later solves take the plain branch.
	if (!UtilitiesManager.getInstance().getPref(getApplicationContext()).getBoolean(Constants.KEY_UNLIMITED_HINTS_UNLOCKED, false)
		&& UtilitiesManager.getInstance().getPref(getApplicationContext()).getInt(Constants.KEY_USER_MAX_LEVEL, 1) == Constants.UNLIMITED_HINTS_LEVEL + 1
		&& levelSolved == Constants.UNLIMITED_HINTS_LEVEL) {
	    unlimitedHints = true;
	    UtilitiesManager.getInstance().getPref(getApplicationContext()).edit().putBoolean(Constants.KEY_UNLIMITED_HINTS_UNLOCKED, true).apply();

	    imgLevelSolvedHeader.setImageResource(R.drawable.level150_solved);

	    imgUnlimitedHints.setVisibility(View.VISIBLE);
	    ObjectAnimator imgUnlimitedHintsAnimation = ObjectAnimator.ofFloat(imgUnlimitedHints, "alpha", 0, 1).setDuration(2000);
	    imgUnlimitedHintsAnimation.addListener(new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
		    imgUnlimitedHints.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
		    imgUnlimitedHints.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	    });
	    imgUnlimitedHintsAnimation.start();

	    // The unlock celebration doubles the particle count to 100 and doubles lifetime, speed and
	    // fade, so on a small screen 800 ms becomes 1600 ms.
	    numOfParticles = 100;

	    new ParticleSystem(this, numOfParticles, drawableIds, 2 * lifeTime).setScaleRange(initScaleMin, initScaleMax).setSpeedRange(2 * speedMin, 2 * speedMax)
		    .setAcceleration(0.0001f, 90).setFadeOut(2 * fadeOutDuration, new AccelerateInterpolator())
		    .oneShot(findViewById(R.id.rlParticlesHolder), numOfParticles);

	} else {
	    imgLevelSolvedHeader.setImageResource(R.drawable.level_solved);
	    new ParticleSystem(this, numOfParticles, drawableIds, lifeTime).setScaleRange(initScaleMin, initScaleMax).setSpeedRange(speedMin, speedMax)
		    .setAcceleration(0.0001f, 90).setFadeOut(fadeOutDuration, new AccelerateInterpolator()).oneShot(findViewById(R.id.rlParticlesHolder), numOfParticles);

	}

	// The solved header drops in from its own height above. Share and Next rise from below the
	// screen bottom to their top offsets, and the board header moves up out of view by its height.
	ObjectAnimator oaImgSolvedLevelHeader = ObjectAnimator.ofFloat(imgLevelSolvedHeader, "translationY", -imgLevelSolvedHeader.getHeight(), 0);

	AnimatorSet set = new AnimatorSet();
	set.playTogether(oaImgSolvedLevelHeader,
		ObjectAnimator.ofFloat(btnShare, "translationY", UtilitiesManager.getInstance().getScreenHeight(getApplicationContext()) + btnShare.getHeight(), btnShare.getTop()),
		ObjectAnimator.ofFloat(btnNext, "translationY", UtilitiesManager.getInstance().getScreenHeight(getApplicationContext()) + btnNext.getHeight(), btnNext.getTop()),
		ObjectAnimator.ofFloat(rlBoardHeader, "translationY", rlBoardHeader.getTop(), -rlBoardHeader.getHeight()));

	set.setDuration(getResources().getInteger(R.integer.activityTransitionDuration));
	set.addListener(new Animator.AnimatorListener() {

	    @Override
	    public void onAnimationStart(Animator animation) {
		imgLevelSolvedHeader.setVisibility(View.VISIBLE);
		btnShare.setVisibility(View.VISIBLE);
		btnNext.setVisibility(View.VISIBLE);
		llLevelSolvedFooter.setVisibility(View.VISIBLE);
	    }

	    @Override
	    public void onAnimationRepeat(Animator animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animator animation) {

		rlBoardHeader.setVisibility(View.INVISIBLE);

		// After the solved animation, the native ad fades in after 200 ms when a network is
		// present, an ad was added and this is not the unlock level.
		if (!unlimitedHints && UtilitiesManager.getInstance().isNetworkAvailable(PlayActivity.this)) {

		    new CountDownTimer(200, 100) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
			    if (nativeAdAdded) {
				animateNativeFadeInAndScroll();
			    }

			}
		    }.start();

		}

	    }

	    @Override
	    public void onAnimationCancel(Animator animation) {

	    }
	});
	set.start();

	SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.puzzle_solved);
    }

    /**
     * Starts animation of sliding contents out of left device screen edge
     */
    void animateNextLevel() {
	// Slides the board, headers and buttons off the left edge together. Only when the animation
	// ends is the next level built, with the banner offset if a banner is shown, and initPlayBoard
	// resets these translations.
	AnimatorSet set = new AnimatorSet();
	set.playTogether(ObjectAnimator.ofFloat(rlBoardContent, "translationX", 0, -rlBoardContent.getWidth()),
		ObjectAnimator.ofFloat(rlBoardHeader, "translationX", 0, -rlBoardHeader.getWidth()),
		ObjectAnimator.ofFloat(imgLevelSolvedHeader, "translationX", 0, -rlBoardHeader.getWidth()),
		ObjectAnimator.ofFloat(btnShare, "translationX", 0, -UtilitiesManager.getInstance().getScreenWidth(this) - btnShare.getLeft()),
		ObjectAnimator.ofFloat(btnNext, "translationX", 0, -UtilitiesManager.getInstance().getScreenWidth(this) - btnNext.getLeft()));

	// The unlock badge slides along only when it is on screen.
	if (imgUnlimitedHints.getVisibility() == View.VISIBLE) {
	    ObjectAnimator imgUnlimitedHintsAnimator = ObjectAnimator.ofFloat(imgUnlimitedHints, "translationX", 0,
		    -UtilitiesManager.getInstance().getScreenWidth(this) - imgUnlimitedHints.getLeft());
	    set.playTogether(imgUnlimitedHintsAnimator);
	}

	set.setDuration(getResources().getInteger(R.integer.activityTransitionDuration));
	set.addListener(new Animator.AnimatorListener() {

	    @Override
	    public void onAnimationStart(Animator animation) {
	    }

	    @Override
	    public void onAnimationRepeat(Animator animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animator animation) {
		// Start playing next level
		if (isBannerAvailable) {
		    initPlayBoard(Constants.BANNER_HEIGHT);
		} else {
		    initPlayBoard(0);
		}

		imgUnlimitedHints.setVisibility(View.GONE);

	    }

	    @Override
	    public void onAnimationCancel(Animator animation) {

	    }
	});
	set.start();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btnNext:
	    // The lock is taken before the level is bumped, so a double tap cannot skip a level. With
	    // a last played level of 7, for example, 8 is stored first and initPlayBoard reads 8 once
	    // the slide ends.
	    if (!lockedForAnimateNextLevel) {
		animateNativeFadeOut();
		lockedForAnimateNextLevel = true;

		UtilitiesManager.getInstance().getPref(this).edit()
			.putInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, UtilitiesManager.getInstance().getPref(this).getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 1) + 1)
			.apply();

		SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
		animateNextLevel();
	    }
	    break;

	case R.id.btnShare:

	    animateNativeFadeOut();
	    // The image is sized to the board content. On API 11 and later the task uses the thread
	    // pool rather than the default serial queue.
	    mShareImageTask = new ShareHelper.ShareImageTask(this, rlBoardContent.getWidth(), rlBoardContent.getHeight(), Constants.SHARED_IMAGE_NAME);
	    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		mShareImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    } else {
		mShareImageTask.execute();
	    }

	    // Flags the return from sharing, so onResume can offer the after-share interstitial.
	    fireAfterShare = true;
	    break;

	case R.id.imgTutorial:
	    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
	    imgTutorial.setVisibility(View.GONE);

	    // The first dismissal marks the start tutorial as seen and starts the hint timer that the
	    // layout listener skipped for first-time players.
	    if (!UtilitiesManager.getInstance().getPref(this).getBoolean(Constants.KEY_FIRST_START, false)) {
		UtilitiesManager.getInstance().getPref(this).edit().putBoolean(Constants.KEY_FIRST_START, true).apply();
		startTimer(currNumOfPuzzles * 3);
	    }

	    break;

	case R.id.btnBack:
	    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
	    onBackPressed();
	    break;
	case R.id.rlHintsHolder:
	    // Hints are ignored on a solved level, while a previous hint is still moving a piece, or
	    // during a drag.
	    if (!isLevelSolved && !lockedForHint && !Board.scrolling) {
		isHintUsedOnCurrentLevel = true;
		useHint();
	    }
	    break;

	}

    }

    /**
     * With hints left, it collects every piece of Board.puzzles that is not in its right place and
     * moves one of them, chosen at random, into place. The count drops by one unless it shows
     * infinity, and it is saved. With 3 hints and 4 misplaced pieces, for example, the count
     * becomes 2 and one of the 4 pieces is chosen. With no hints left, the shop dialog opens
     * instead.
     */
    void useHint() {
	if (currentNumOfHints > 0) {
	    if (board.notHintedPuzzles == null)
		board.notHintedPuzzles = new ArrayList<Puzzle>();
	    if (board.notHintedPuzzles.size() > 0)
		board.notHintedPuzzles.clear();

	    for (Puzzle puzzle : Board.puzzles) {
		if (!board.isPuzzleOnRightPlace(puzzle))
		    board.notHintedPuzzles.add(puzzle);

	    }
	    if (board.notHintedPuzzles != null) {
		if (board.notHintedPuzzles.size() > 0) {

		    // The decrement is skipped by comparing the label with the infinity symbol, so
		    // unlimited players keep Integer.MAX_VALUE, which is then what gets stored.
		    if (!txtHints.getText().toString().equals(DecimalFormatSymbols.getInstance().getInfinity())) {

			currentNumOfHints--;
			txtHints.setText("" + currentNumOfHints);
			txtHints.invalidate();
		    }
		    UtilitiesManager.getInstance().getPref(this).edit().putInt(Constants.KEY_USER_HINTS, currentNumOfHints).apply();

		    // nextInt(size) returns an index from 0 to size - 1, and the enclosing check
		    // guarantees size is above 0. Removing the piece from the list keeps later hints from
		    // choosing it again.
		    Puzzle put = board.notHintedPuzzles.remove(random.nextInt(board.notHintedPuzzles.size()));

		    if (put != null) {
			lockedForHint = true;
			board.bringPuzzleToFront(put);
			board.setPuzzleAtRightPlace(put);
			SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.use_hint);
		    } else {
			lockedForHint = false;
		    }

		}
	    }
	} else {
	    mShopDialog = new ShopDialog(this);
	    mShopDialog.show();
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	DRManager.getInstance().onResume(this);

	if (fireAfterShare) {
	    fireAfterShare = false;

	    // The after-share interstitial is shown only if the CMS reports it ready, and at most once
	    // per share.
	    if (CMSMain.isADreadyForActionID(this, getString(R.string.cms_after_share))) {
		CMSMain.showInterstitialForActionID(this, getString(R.string.cms_after_share));
	    }
	}
    }

    private void refreshNativeAd() {

	// On a solved level the board is hidden, so the ad takes its place.
	rlNativeItemRoot.setVisibility(View.VISIBLE);
	if (isLevelSolved) {
	    rlBoardContent.setVisibility(View.INVISIBLE);
	}

	final CMSAd nativeAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));

	// An ad without a horizontal image link is treated as missing, and the board is restored.
	if (nativeAd != null && nativeAd.splashHorizontalLink() != null) {
	    txtNativeAdTitle.setText(nativeAd.getName());
	    txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());
	    rlNativeItemHolder.setVisibility(View.INVISIBLE);
	    pbLoading.setVisibility(View.VISIBLE);
	    llMustViewAdTextHolder.setVisibility(View.VISIBLE);

	    // The image loads asynchronously; the spinner stays until loading completes, and then the
	    // ad content is revealed.
	    ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		    pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    if (pbLoading != null && rlNativeItemRoot != null) {
			pbLoading.setVisibility(View.INVISIBLE);
			rlNativeItemHolder.setVisibility(View.VISIBLE);
		    }
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	    });
	    ArrayList<View> listOfViewsToRegister = new ArrayList<View>();
	    listOfViewsToRegister.add(imgNativeAd);
	    listOfViewsToRegister.add(txtNativeAdTitle);
	    listOfViewsToRegister.add(txtNativeAdButtonTitle);

	    // The image, title and call-to-action become the clickable parts of the ad inside the root
	    // view.
	    nativeAd.registerViewForInteraction(this, rlNativeItemRoot, listOfViewsToRegister);

	    View mustView = nativeAd.mustIncludeView(this);

	    // Any earlier required view is removed before the new one is added, so they do not pile
	    // up.
	    if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
		rlMustViewHolder.removeAllViews();
	    }

	    if (mustView != null) {
		rlMustViewHolder.addView(mustView);
	    }

	    // Marked used with the CMS; nativeAdAdded then blocks refills from
	    // nativeAvaiableForActionID.
	    CMSMain.nativeAdUsed(this, nativeAd.getAdID());
	    nativeAdAdded = true;

	} else {
	    removeNativeAd();
	}
    }

    /**
     * Hides the ad and brings the board back at full opacity, undoing both refreshNativeAd and the
     * fade.
     */
    private void removeNativeAd() {
	nativeAdAdded = false;
	rlNativeItemRoot.setVisibility(View.GONE);
	rlBoardContent.setVisibility(View.VISIBLE);
	rlBoardContent.setAlpha(1);
    }

    @Override
    public void onStop() {
	super.onStop();
	DRManager.getInstance().onStop(this);

	// When the screen only goes to the background, the CMS decides whether the native ad must be
	// dropped.
	if (!isFinishing()) {
	    if (CMSMain.shouldRemoveNativeAd()) {
		removeNativeAd();
	    }
	}

	if (isFinishing()) {
	    if (sharableImage != null && !sharableImage.isRecycled()) {
		sharableImage.recycle();
	    }
	    sharableImage = null;
	    if (useHintsTutorialTimer != null) {
		useHintsTutorialTimer.cancel();
	    }
	    useHintsTutorialTimer = null;
	    // The static board and listener would otherwise keep this closed screen alive.
	    if (Board.gameStateChangedListener == this) {
		Board.gameStateChangedListener = null;
		board = null;
	    }
	}
    }

    @Override
    public void onBackPressed() {
	// When the back interstitial is shown, closing waits for takeoverADhiddenForActionID;
	// otherwise back proceeds normally.
	if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
	    super.onBackPressed();
	}
    }

    @Override
    public void finish() {
	// The result code is set before finishing, so the calling screen receives it.
	setResult(Constants.START_GAME_REQUEST);
	super.finish();
	SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.back);
    }

    /**
     * See {@link CMSActivity#startInterstitialAvaiableForActionID}
     */
    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
	super.startInterstitialAvaiableForActionID(actionID);
	LoadingManager.getInstance().startInterstitialAvaiableForActionID();
	KPNMain.INSTANCE.start(this);

    }

    /**
     * See {@link CMSActivity#startInterstitialUnavaiableForActionID}
     */
    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
	super.startInterstitialUnavaiableForActionID(actionID);
	LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
	KPNMain.INSTANCE.start(this);
    }

    /**
     * See {@link CMSActivity#cmsStarted}
     */
    @Override
    public void cmsStarted() {
	super.cmsStarted();
	// An open shop dialog is closed when the CMS starts; whether the loading screen shows comes
	// from the "showLoadingAfterCMSRestart" setting.
	if (mShopDialog != null && mShopDialog.isShowing()) {
	    mShopDialog.dismiss();
	}
	LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_appStart),
		com.obmeto.helpers.Constants.getInstance().getValue("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));

    }

    /**
     * See {@link CMSActivity#takeoverADdisplayedForActionID}
     */
    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
	super.takeoverADdisplayedForActionID(actionID);

	// While this is true the hint tutorial is held back.
	interstitialIsShowed = true;

    }

    /**
     * See {@link CMSActivity#takeoverADhiddenForActionID}
     */
    @Override
    public void takeoverADhiddenForActionID(String actionID) {
	super.takeoverADhiddenForActionID(actionID);

	interstitialIsShowed = false;

	// Closing the back interstitial completes the back press that showed it.
	if (actionID.equalsIgnoreCase(getString(R.string.cms_back))) {
	    finish();
	    UtilitiesManager.exitActivityAnimation(this);
	}

    }

    @Override
    public void onTimeTick(long millisUntilFinished) {

    }

    @Override
    public void onTimeFinish() {
	// When the DRManager timer finishes, its current notification is cancelled.
	DRManager.getInstance().cancelCurrentNotification(getApplicationContext());
    }

    public void animateNativeFadeOut() {
	// Skipped on the unlock level, where no native ad was faded in. Board and pager cross-fade
	// over 500 ms, and visibilities are set at the end.
	if (!unlimitedHints) {
	    rlBoardContent.animate().alpha(1).setDuration(500);
	    nativeAdsPagerHolder.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
		    nativeAdsPagerHolder.setVisibility(View.INVISIBLE);
		    rlBoardContent.setVisibility(View.VISIBLE);
		    // The listener stays attached to the view's shared property animator, so it is cleared
		    // to keep later alpha animations from rerunning it.
		    nativeAdsPagerHolder.animate().setListener(null);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	    });
	}

    }

    /**
     * The reverse cross-fade: the board fades out while the pager fades in over 500 ms. At the end
     * the pager becomes visible, the board invisible, and the listener is cleared for the same
     * reason as in animateNativeFadeOut.
     */
    public void animateNativeFadeInAndScroll() {
	nativeAdsPagerHolder.animate().alpha(1).setDuration(500);
	rlBoardContent.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
	    @Override
	    public void onAnimationStart(Animator animation) {
	    }

	    @Override
	    public void onAnimationRepeat(Animator animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animator animation) {

		nativeAdsPagerHolder.setVisibility(View.VISIBLE);
		rlBoardContent.setVisibility(View.INVISIBLE);
		rlBoardContent.animate().setListener(null);

	    }

	    @Override
	    public void onAnimationCancel(Animator animation) {

	    }
	});

    }

}
