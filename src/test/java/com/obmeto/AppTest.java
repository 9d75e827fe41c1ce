package com.obmeto;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.drmanager.helpers.DRManager;
import com.obmeto.helpers.LoadingManager;
import com.obmeto.helpers.ShareHelper;
import com.obmeto.helpers.SoundManager;
import com.obmeto.helpers.UtilitiesManager;
import com.obmeto.models.Board;
import com.obmeto.models.Puzzle;
import com.obmeto.parsers.LevelsParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The app as Robolectric starts it for each test, after UIApplication's loading thread is done.
 * The app's singletons outlive a test in this JVM, so they are dropped after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected UIApplication app;
    protected SharedPreferences prefs;

    /**
     * Waits for UIApplication's loading thread: settings, levels, then sounds.
     */
    @Before
    public void startUp() throws InterruptedException {
        app = (UIApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && !SoundManager.getInstance(app).isSoundLoaded(R.raw.popup_out); i++) {
            Thread.sleep(50);
        }
        prefs = UtilitiesManager.getInstance().getPref(app);
    }

    @After
    public void dropSingletons() throws Exception {
        setStatic(UtilitiesManager.class, "instance", null);
        setStatic(SoundManager.class, "soundManager", null);
        setStatic(com.obmeto.helpers.Constants.class, "ourInstance", null);
        setStatic(DRManager.class, "instance", null);
        setStatic(LoadingManager.class, "mLoadingManagerInstance", null);
        LevelsParser.listOfLevels.clear();
        Board.puzzles = null;
        Board.tappedPuzzle = null;
        Board.scrolling = false;
        Board.indexOfBlinkingPuzzle = -1;
        Board.mFadeOut = null;
        Board.gameStateChangedListener = null;
        PlayActivity.lockedForHint = false;
        PlayActivity.board = null;
        ShareHelper.shareableImageUri = null;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Opens the play screen on a level, past the start tutorial, and waits for its board.
     */
    PlayActivity play(int level) {
        prefs.edit().putInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, level).putBoolean(Constants.KEY_FIRST_START, true).commit();
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        idle(5000);
        for (Puzzle piece : Board.puzzles) {
            unplace(PlayActivity.board, piece);
        }
        return activity;
    }

    protected static int cell() {
        return Constants.CELL_SIZE;
    }

    /**
     * Presses a filled cell of the piece that no other piece covers, moves by (dx, dy) pixels
     * and lifts.
     */
    static void drag(Board board, Puzzle piece, int dx, int dy) {
        for (int i = 0; i < piece.resizedFields.length; i++) {
            for (int j = 0; j < piece.resizedFields[i].length; j++) {
                float x = piece.getX() + j * cell() + cell() / 2f, y = piece.getY() + i * cell() + cell() / 2f;
                if (piece.resizedFields[i][j] == 1 && topmostAt(x, y) == piece) {
                    touch(board, MotionEvent.ACTION_DOWN, x, y);
                    touch(board, MotionEvent.ACTION_MOVE, x + dx, y + dy);
                    touch(board, MotionEvent.ACTION_UP, x + dx, y + dy);
                    return;
                }
            }
        }
        throw new AssertionError("the piece is covered");
    }

    static Puzzle topmostAt(float x, float y) {
        for (int i = Board.puzzles.size() - 1; i >= 0; i--) {
            if (Board.puzzles.get(i).inMe(x, y)) {
                return Board.puzzles.get(i);
            }
        }
        return null;
    }

    static void touch(Board board, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        board.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Sets the piece on its place on the board, without a touch.
     */
    protected static void putInPlace(Board board, Puzzle piece) {
        piece.setXY(board.getBoardX() + piece.getMinX() * cell(), board.getBoardY() + piece.getMinY() * cell());
    }

    /**
     * placePuzzles may drop a piece on its place by chance; such a piece goes just below the
     * board, where a hint pushes pieces, so that a test starts with none placed.
     */
    protected static void unplace(Board board, Puzzle piece) {
        if (board.isPuzzleOnRightPlace(piece)) {
            piece.setXY(piece.getX(), board.getBoardY() + board.getBoardHeight());
        }
    }

    /**
     * Drags the piece to its place on the board.
     */
    static void place(Board board, Puzzle piece) {
        drag(board, piece, board.getBoardX() + piece.getMinX() * cell() - piece.getX(),
                board.getBoardY() + piece.getMinY() * cell() - piece.getY());
    }
}
