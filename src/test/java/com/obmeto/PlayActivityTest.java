/*
 * Plays PlayActivity through AppTest's helpers: pieces are dragged by touch events or set in
 * place, and the board, the preferences and the views that follow a solved level are then checked.
 * Other tests cover hints, the video reward, the tutorials, level 150, sharing, the ad host
 * callbacks with no ad served, an offline start, levels past the parsed list and a cancelled
 * two-finger touch. Timers and posted work run only when idle moves the main looper, so each check
 * that follows an animation or a delay comes after an idle long enough for it.
 */
package com.obmeto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obmeto.models.Board;
import com.obmeto.models.Puzzle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlayActivityTest extends AppTest {

    @Test
    public void playLevel_dragsPiecesOntoTheShape_solvesIt_andNextSlidesInTheNextLevel() {
        // Level 1 has two pieces on a board 4 cells wide and 3 high; play has already moved any
        // piece that landed on its place.
        PlayActivity activity = play(1);
        Board board = PlayActivity.board;
        assertEquals("1", activity.txtLevel.getText().toString());
        assertEquals(2, Board.puzzles.size());
        assertEquals(4 * cell(), board.getBoardWidth());
        assertEquals(3 * cell(), board.getBoardHeight());
        for (Puzzle piece : Board.puzzles) {
            assertFalse(board.isPuzzleOnRightPlace(piece));
        }

        Puzzle piece = Board.puzzles.get(0);
        // A drag far up and to the left stops the piece at 0 on both axes, never below.
        drag(board, piece, -5000, -5000);
        assertEquals(0, piece.getX());
        assertEquals(0, piece.getY());
        // A drag of 2 cells plus a third across and 1 cell minus a third down ends on whole cells,
        // so the drop snaps to the nearest cell: with a 90 px cell, (0, 0) moved by (210, 60)
        // lands at (180, 90).
        drag(board, piece, 2 * cell() + cell() / 3, cell() - cell() / 3);
        assertEquals(2 * cell(), piece.getX());
        assertEquals(cell(), piece.getY());

        // The loop walks a copy, so a change to Board.puzzles during the drags cannot break it.
        for (Puzzle p : new java.util.ArrayList<>(Board.puzzles)) {
            place(board, p);
        }
        // Solving sets isLevelSolved, raises the max level to 2 and adds particle views to the
        // content frame beside its layout.
        assertTrue(activity.isLevelSolved);
        assertEquals(2, prefs.getInt(Constants.KEY_USER_MAX_LEVEL, 0));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue("particles", content.getChildCount() > 1);
        // After 2000 ms the particles are gone and the solved header, share and next show.
        idle(2000);
        assertEquals(1, content.getChildCount());
        assertEquals(View.VISIBLE, activity.imgLevelSolvedHeader.getVisibility());
        assertEquals(View.VISIBLE, activity.btnShare.getVisibility());
        assertEquals(View.VISIBLE, activity.btnNext.getVisibility());

        // Next moves to level 2 in the same activity: a new Board, a last played level of 2, three
        // pieces, and next hidden again.
        activity.btnNext.performClick();
        idle(1000);
        assertEquals(2, prefs.getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 0));
        assertNotSame(board, PlayActivity.board);
        assertEquals("2", activity.txtLevel.getText().toString());
        assertEquals(3, Board.puzzles.size());
        assertEquals(View.INVISIBLE, activity.btnNext.getVisibility());

        activity.btnBack.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replayingALevel_bringsBackTheSamePieces() {
        // Level 2 is played twice, the first activity finished before the second; the pieces are
        // compared as sorted descriptions, so equal sets match whatever their order in the list.
        play(2).finish();
        String[] first = describePieces();
        play(2);
        assertArrayEquals(first, describePieces());
    }

    /**
     * Each piece becomes its skin followed by its resized cell grid; sorting makes the array
     * independent of the list's order.
     */
    static String[] describePieces() {
        String[] pieces = new String[Board.puzzles.size()];
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = Board.puzzles.get(i).getSkin() + java.util.Arrays.deepToString(Board.puzzles.get(i).resizedFields);
        }
        java.util.Arrays.sort(pieces);
        return pieces;
    }

    @Test
    public void hint_movesAMisplacedPieceToItsPlace_untilNoneAreLeft_thenOpensTheShop() {
        PlayActivity activity = play(1);
        Board board = PlayActivity.board;
        // Fresh preferences give 5 hints.
        assertEquals("5", activity.txtHints.getText().toString());

        // The first click locks the board for the hint; the second click comes while it is locked,
        // and the two together use one hint, 5 to 4.
        activity.rlHintsHolder.performClick();
        assertTrue(PlayActivity.lockedForHint);
        activity.rlHintsHolder.performClick();
        assertEquals("4", activity.txtHints.getText().toString());
        // After 1000 ms the hint's move is over: the lock is off, 4 hints are stored, exactly one
        // piece sits on its place and a blinking piece index is set.
        idle(1000);
        assertFalse(PlayActivity.lockedForHint);
        assertEquals(4, prefs.getInt(Constants.KEY_USER_HINTS, 0));
        int placed = 0;
        for (Puzzle piece : Board.puzzles) {
            placed += board.isPuzzleOnRightPlace(piece) ? 1 : 0;
        }
        assertEquals(1, placed);
        assertTrue(Board.indexOfBlinkingPuzzle >= 0);

        // A second hint places the other piece and solves the level, leaving 3; a click once the
        // level is solved leaves that count as it is.
        activity.rlHintsHolder.performClick();
        idle(1000);
        assertTrue(activity.isLevelSolved);
        activity.rlHintsHolder.performClick();
        assertEquals(3, prefs.getInt(Constants.KEY_USER_HINTS, 0));
    }

    @Test
    public void videoReward_addsTwoHints_andThanksASecondLater() {
        // The reward adds 2 hints at once, 5 to 7, stored and shown; the thank-you toast comes
        // only after 1000 ms of looper time.
        PlayActivity activity = play(1);
        activity.videoRewardedForActionID(activity.getString(R.string.cms_video_reward1));
        assertEquals(7, prefs.getInt(Constants.KEY_USER_HINTS, 0));
        assertEquals("7", activity.txtHints.getText().toString());
        assertNull(ShadowToast.getLatestToast());
        idle(1000);
        assertEquals(activity.getString(R.string.rewardVideoWatched), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startTutorial_onTheFirstBoard_thenTheHintsTutorialWhenNoHintIsUsed() {
        // Built without play, the activity has no KEY_FIRST_START in the preferences and shows the
        // tutubanorial image.
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        idle(5000);
        assertEquals(View.VISIBLE, activity.imgTutorial.getVisibility());
        assertEquals(R.drawable.tutubanorial, shadowOf(activity.imgTutorial.getDrawable()).getCreatedFromResId());

        // A tap hides it and stores KEY_FIRST_START as true.
        activity.imgTutorial.performClick();
        assertEquals(View.GONE, activity.imgTutorial.getVisibility());
        assertTrue(prefs.getBoolean(Constants.KEY_FIRST_START, false));
        // 2 * 3 * 1000 + 1000 = 7000 ms with no hint used brings up the tutorial image.
        idle(2 * 3 * 1000 + 1000);
        assertEquals(View.VISIBLE, activity.imgTutorial.getVisibility());
        assertEquals(R.drawable.tutorial, shadowOf(activity.imgTutorial.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void solvingLevel150_unlocksUnlimitedHints() {
        // Level 150 must be open in the preferences before play starts it.
        prefs.edit().putInt(Constants.KEY_USER_MAX_LEVEL, 150).commit();
        PlayActivity activity = play(150);
        // All pieces but the last are set on their places with no touch; only the last one is
        // dragged, so the solve comes from a real drop.
        Board board = PlayActivity.board;
        Puzzle last = Board.puzzles.get(Board.puzzles.size() - 1);
        for (Puzzle piece : Board.puzzles) {
            if (piece != last) {
                putInPlace(board, piece);
            }
        }
        place(board, last);

        // Solving 150 raises the max level to 151, unlocks unlimited hints and shows the
        // level150_solved header and the unlimited-hints image.
        assertEquals(151, prefs.getInt(Constants.KEY_USER_MAX_LEVEL, 0));
        assertTrue(prefs.getBoolean(Constants.KEY_UNLIMITED_HINTS_UNLOCKED, false));
        assertEquals(R.drawable.level150_solved, shadowOf(activity.imgLevelSolvedHeader.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.imgUnlimitedHints.getVisibility());

        idle(2000);
        activity.btnNext.performClick();
        idle(1000);
        // After next, both the hint count and the level text show the locale's infinity symbol,
        // read from DecimalFormatSymbols, so the check holds in any locale.
        String infinity = java.text.DecimalFormatSymbols.getInstance().getInfinity();
        assertEquals(infinity, activity.txtHints.getText().toString());
        assertEquals(infinity, activity.txtLevel.getText().toString());
    }

    /**
     * NATIVE graphics mode draws the board for real, so the saved picture can be decoded and
     * measured below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void share_rendersTheSolvedBoardToAPicture_forTheShareTargets_orToastsWhenThereAreNone() throws Exception {
        PlayActivity activity = play(1);
        for (Puzzle piece : new java.util.ArrayList<>(Board.puzzles)) {
            place(PlayActivity.board, piece);
        }
        idle(2000);
        // With no app that takes an image share, the click ends in the sharedImageError toast;
        // awaitMain lets work done on another thread and posted back to the main looper land.
        activity.btnShare.performClick();
        awaitMain(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.sharedImageError), ShadowToast.getTextOfLatestToast());

        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.chat";
        target.activityInfo.name = "org.example.chat.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        activity.btnShare.performClick();
        awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The started intent is a chooser around a send aimed at the registered package, with the
        // picture as a content URI under shared_images.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.chat", share.getPackage());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.obmeto/shared_images/" + Constants.SHARED_IMAGE_NAME, image.toString());
        // The picture in the cache dir must be as wide as the board content and square.
        Bitmap picture = BitmapFactory.decodeFile(new File(app.getCacheDir(), Constants.SHARED_IMAGE_NAME).getPath());
        assertEquals(activity.rlBoardContent.getWidth(), picture.getWidth());
        assertEquals(picture.getWidth(), picture.getHeight());
    }

    /**
     * Up to 200 rounds of a 25 ms sleep and a run of the looper's due tasks, about 5 s, after
     * which the condition must hold.
     */
    static void awaitMain(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void adHostCallbacks_withNoAdServed_eachPathRunsToItsEnd() {
        PlayActivity activity = play(1);
        // No banner is served, so its holder gets no child view.
        assertFalse(activity.loading.isShowing());
        activity.bannerAvaiableForActionID(activity.getString(R.string.cms_banner));
        assertEquals(0, activity.rlAdViewHolder.getChildCount());

        // With no native ad the native item stays gone and the board stays visible.
        activity.nativeAvaiableForActionID(activity.getString(R.string.cms_native));
        assertEquals(View.GONE, activity.rlNativeItemRoot.getVisibility());
        assertEquals(View.VISIBLE, activity.rlBoardContent.getVisibility());

        // onResume clears fireAfterShare.
        activity.fireAfterShare = true;
        activity.onResume();
        assertFalse(activity.fireAfterShare);

        // With the app-start interstitial reported unavailable, cmsStarted shows the loading
        // overlay, and 8000 ms later it is gone.
        activity.startInterstitialUnavaiableForActionID(activity.getString(R.string.cms_appStart));
        activity.cmsStarted();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(root.findViewWithTag("loading_manager_tag"));
        idle(8000);
        assertNull(root.findViewWithTag("loading_manager_tag"));

        // A takeover ad shown for the back action sets interstitialIsShowed; its hiding finishes
        // the activity.
        activity.takeoverADdisplayedForActionID(activity.getString(R.string.cms_back));
        assertTrue(activity.interstitialIsShowed);
        activity.takeoverADhiddenForActionID(activity.getString(R.string.cms_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offline_theBoardStartsAfterASecond_withoutWaitingForABanner() {
        // With no active network the loading dialog stays hidden, and after 1100 ms the board
        // exists as the only child of the board content.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        assertFalse(activity.loading.isShowing());
        idle(1100);
        assertNotNull(PlayActivity.board);
        assertEquals(1, activity.rlBoardContent.getChildCount());
    }

    @Test
    public void levelsPastTheList_takeTheirSizeAndPieceCountFromTheLevelNumber() {
        // Level 12 lies past the parsed list: its board is 5 x 5 cells, and it has 25 / 7 = 3
        // pieces in integer division.
        play(12);
        assertEquals(5 * cell(), PlayActivity.board.getBoardWidth());
        assertEquals(5 * cell(), PlayActivity.board.getBoardHeight());
        assertEquals(25 / 7, Board.puzzles.size());
    }

    @Test
    public void aCancelledTouch_releasesThePieceHeldByASecondFinger() {
        play(1);
        Board board = PlayActivity.board;
        // The last piece in the list is the topmost one, as topmostAt reads the list from its end;
        // (x, y) is the centre of the first filled cell of its top row.
        Puzzle piece = Board.puzzles.get(Board.puzzles.size() - 1);
        int j = 0;
        while (piece.resizedFields[0][j] == 0) {
            j++;
        }
        float x = piece.getX() + j * cell() + cell() / 2f, y = piece.getY() + cell() / 2f;
        // Finger 0 goes down off the board, then finger 1 goes down on the piece, with index 1
        // shifted into the action by ACTION_POINTER_INDEX_SHIFT, and then the gesture is
        // cancelled.
        touch(board, MotionEvent.ACTION_DOWN, -cell(), -cell());
        twoFingers(board, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y);
        twoFingers(board, MotionEvent.ACTION_CANCEL, x, y);
        // The piece must still answer a new one-finger drag after the cancel.
        place(board, piece);
        assertTrue(board.isPuzzleOnRightPlace(piece));
    }

    /**
     * A touch with finger 0 off the board and finger 1 at (x, y).
     */
    static void twoFingers(Board board, int action, float x, float y) {
        // Finger 0 keeps id 0 and sits at (-cell, -cell), off the board; finger 1 gets id 1.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = at[0].y = -cell();
        at[1].x = x;
        at[1].y = y;
        // The arguments are pointer count 2, no meta or button state, an x and y precision of 1,
        // and zero device id, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }
}
