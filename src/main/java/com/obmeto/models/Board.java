/*
 * Displays a level's target shape as translucent cells, plus a set of draggable pieces that the
 * player must arrange to cover it exactly. init prepares everything: it reads the shape matrix,
 * then either restores a saved piece layout or grows a new random one cell by cell. It also picks
 * skins, computes the centred board origin and scatters the pieces so they do not touch. Touches
 * flow through onTouchEvent to onDown, onScroll and onActionUp, which snaps the dropped piece to
 * the cell grid and runs checkIfPuzzleIsSolved. That check sums every piece into fields and
 * compares the result with the shape, while setPuzzleAtRightPlace animates a hinted piece into its
 * solution spot and then runs the same check.
 */
package com.obmeto.models;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.obmeto.Constants;
import com.obmeto.PlayActivity;
import com.obmeto.R;
import com.obmeto.customComponents.TranslatePuzzleAnimation;
import com.obmeto.helpers.SoundManager;
import com.obmeto.helpers.UtilitiesManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * The piece list, selected piece, drag flags, banner height, blink state and solve listener are
 * static, so every Board instance shares them; init replaces the list.
 */
public class Board extends View {

	/**
	 * Set by onDown to the topmost non-hinted piece under the finger, moved by onScroll, and set
	 * back to null by onActionUp once the drop is handled.
	 */
	public static Puzzle tappedPuzzle;
	/**
	 * Becomes true on the first onScroll after a down and false after the drop, so the drop sound
	 * plays only for a piece that was actually moved.
	 */
	public static boolean scrolling;

	private static final int INVALID_POINTER_ID = -1;

	/**
	 * Set by onDown and cleared by the first onScroll, so the pickup sound plays once per drag
	 * rather than on every move event.
	 */
	boolean beginMove;
	int mActivePointerId = INVALID_POINTER_ID;

	Level level;
	Activity context;
	/**
	 * Row, column and piece counts come from the level; boardX and boardY are the pixel origin,
	 * and boardWidth and boardHeight are the cell counts times CELL_SIZE.
	 */
	int numberOfPuzzles, numRows, numColumns, boardX, boardY, boardWidth,
	boardHeight;

	/**
	 * Per-cell count of how many placed piece cells cover each board cell, indexed [row][column];
	 * sumMatrix fills it and restoreBoard zeroes it.
	 */
	int[][] fields;
	/**
	 * Banner height in pixels. Layout code divides it by CELL_SIZE with integer division, so only
	 * whole cells are reserved; for example, 120 px with 50 px cells reserves 2 rows.
	 */
	public static int BANNER_HEIGHT;
	TranslatePuzzleAnimation hintAnimation;

	/**
	 * Last position of the tracked pointer; move deltas are measured from it, and it only advances
	 * when a delta is applied.
	 */
	private float mLastTouchX;

	private float mLastTouchY;



	public static int getBannerHeight() {
		return BANNER_HEIGHT;
	}

	public void setBannerHeight(int bh) {
		BANNER_HEIGHT = bh;
	}

	/**
	 * Index into puzzles of the piece drawn in blink mode, or -1 for none; the fade animation's
	 * end listener resets it.
	 */
	public static int indexOfBlinkingPuzzle = -1;
	public static AlphaAnimation mFadeOut;
	public static Paint mFadePaint;
	public static Transformation mTransformation;

	/**
	 * Finds the piece's index by reference in puzzles; if the piece is not in the list, the index
	 * is left as it was.
	 */
	public void startBlinkingAnimation(Puzzle puzzleToAnimate) {

		for (int i = 0; i < puzzles.size(); i++) {
			if (puzzleToAnimate == puzzles.get(i)) {
				indexOfBlinkingPuzzle = i;
			}
		}


		// The animation and its listener are built once, on first use, and reused by every later
		// blink.
		if (mFadeOut == null) {
			mFadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

			mTransformation = new Transformation();
			// Fading from 1 to 0 over 100 ms with three reversed repeats gives four passes (out,
			// in, out, in), about 400 ms in all, ending fully visible.
			mFadeOut = new AlphaAnimation(1.0f, 0.0f);
			mFadeOut.setDuration(100);
			mFadeOut.setRepeatMode(Animation.REVERSE);
			mFadeOut.setRepeatCount(3);

			mFadeOut.setAnimationListener(new AlphaAnimation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Ending the blink returns drawBoard to normal drawing for every piece.
					indexOfBlinkingPuzzle = -1;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
		// These log calls read the first two pieces, so the list needs at least two entries here.
		Log.d("[0]", (puzzles.get(0).isBlinking) ? "true" : "false");
		Log.d("[1]", (puzzles.get(1).isBlinking) ? "true" : "false");
		mFadeOut.start();
		// The transformation is sampled right after start using wall-clock time. invalidate then
		// asks for a redraw, and drawBoard keeps invalidating while a piece blinks.
		mFadeOut.getTransformation(System.currentTimeMillis(), mTransformation);
		invalidate();
	}

	public void setBoardX(int x) {
		boardX = x;
	}

	public void setBoardY(int y) {
		boardY = y;
	}

	public int getBoardY() {
		return boardY;
	}

	public int getBoardX() {
		return boardX;
	}

	public int getBoardWidth() {
		return boardWidth;
	}

	public int getBoardHeight() {
		return boardHeight;
	}

	/**
	 * Draw order is list order, so the last piece is painted on top; onDown searches from the end
	 * so the topmost piece wins a touch.
	 */
	public static ArrayList<Puzzle> puzzles;

	Paint boardPaint;
	/**
	 * Marks with 1 the cells already given to a piece during generation, indexed [row][column].
	 */
	int[][] takenFields;

	Random random;

	/**
	 * Pixel positions chosen by placePuzzles, one per piece in list order, so entry i belongs to
	 * puzzles.get(i); determineQuality relies on that pairing.
	 */
	ArrayList<Coordinate> startingPoints;
	public static IGameStateChanged gameStateChangedListener;


	public  interface IGameStateChanged {
		public void onLevelSolved(int level);
	}

	/**
	 * Holds at most one pointer id, the finger that grabbed a piece; empty means no drag is in
	 * progress and a new down may start one.
	 */
	ArrayList<Integer> activePointerID = new ArrayList<Integer>();

	/**
	 * Once true, onTouchEvent ignores all input; it is set only when a solve is reported to a
	 * listener.
	 */
	boolean isSolved = false;

	boolean startMoving = false;

	public Board(Context context) {
		super(context);

	}

	/**
	 * Must run before the view draws or receives touches. BANNER_HEIGHT should already be set,
	 * because the board origin and piece scattering subtract it. levelMatrix is read before any
	 * generation since seeds and growth only use shape cells, and pieces are resized before
	 * placePuzzles reads their sizes.
	 */
	public void init(Activity context, Level level) {
		random = new Random();
		this.level = level;
		this.levelMatrix = level.getLevelMatrix();
		this.context = context;
		isSolved = false;

		numRows = level.getPuzzleRows();
		numColumns = level.getPuzzleColumns();
		numberOfPuzzles = level.getNumOfPuzzles();

		boardWidth = Constants.CELL_SIZE * numColumns;
		boardHeight = Constants.CELL_SIZE * numRows;

		puzzles = new ArrayList<Puzzle>();
		// The saved layout is looked up by the last played level from preferences, defaulting to
		// 1, under the key "Level_" plus that number.
		int currentLevel = UtilitiesManager.getInstance().getPref(context).getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 1);
		if (UtilitiesManager.getInstance().getPref(context).getString("Level_" + currentLevel, null) != null) {
			takenFields = new int[numRows][numColumns];
			fields = new int[numRows][numColumns];
			for (int i = 0; i < numRows; i++) {
				for (int j = 0; j < numColumns; j++) {
					takenFields[i][j] = 0;
					fields[i][j] = 0;
				}
			}

			loadSavedPieces(currentLevel);

			for (Puzzle p : puzzles)
				p.resizePuzzle();
		} else {

			// Generated levels draw skins 1 to 10, redrawing while a skin is already used. Once
			// ten distinct skins are taken, later pieces keep any value, so only the first ten
			// pieces are sure to differ.
			if (level instanceof FirstLevel == false) {
				generatePuzzles();
				ArrayList<Integer> usedSkins = new ArrayList<Integer>();
				for (Puzzle p : puzzles) {
					p.skin = random.nextInt(10) + 1;
					while (usedSkins.contains(p.skin) && usedSkins.size() < 10)
						p.skin = random.nextInt(10) + 1;
					usedSkins.add(p.skin);
				}
			} else {
				// FirstLevel supplies two fixed pieces with their own fields and skins instead of
				// random generation.
				takenFields = new int[numRows][numColumns];
				fields = new int[numRows][numColumns];

				if (puzzles == null)
					puzzles = new ArrayList<Puzzle>();
				puzzles.add(new Puzzle(context, numRows, numColumns,
						((FirstLevel) level).getFirstPuzzle().fields,
						((FirstLevel) level).getFirstPuzzle().skin));
				puzzles.add(new Puzzle(context, numRows, numColumns,
						((FirstLevel) level).getSecondPuzzle().fields,
						((FirstLevel) level).getSecondPuzzle().skin));
			}
			// Only levels up to UNLIMITED_HINTS_LEVEL are saved, so only those restore the same
			// pieces on the next init; other levels get new pieces each time.
			if (currentLevel<=Constants.UNLIMITED_HINTS_LEVEL)
				savePuzzlePieces(currentLevel, numRows, numColumns);

			for (Puzzle p : puzzles)
				p.resizePuzzle();
		}

		// Centres the board horizontally in whole cells. With 8 maximum columns and 5 level
		// columns, (8 - 5) / 2 = 1 cell, so an odd spare column goes to the right.
		int x = ((com.obmeto.Constants.MAX_COLUMNS_NUM - numColumns) / 2)
				* com.obmeto.Constants.CELL_SIZE;

		// Centres vertically in the rows left after the header and banner. With 14 rows, a header
		// factor of 2, 100 px of banner in 50 px cells and 6 level rows, (14 - 2 - 2 - 6) / 2 = 2
		// cells, so boardY is 100 px.
		int y = ((com.obmeto.Constants.CURR_ROWS_NUM
				- com.obmeto.Constants.BOARD_HEADER_HEIGHT_FACTOR
				- BANNER_HEIGHT / com.obmeto.Constants.CELL_SIZE - numRows) / 2)
				* com.obmeto.Constants.CELL_SIZE;

		setBoardX(x);
		setBoardY(y);

		// Scatters pieces on random whole-cell spots, reading each piece's size, so it must follow
		// resizePuzzle.
		placePuzzles();


		hintAnimation = new TranslatePuzzleAnimation(this);


		this.notHintedPuzzles = new ArrayList<Puzzle>();
		boardPaint = new Paint();
		boardPaint.setColor(UtilitiesManager.getColorFromHexValue(
				com.obmeto.helpers.Constants
				.getInstance().getValue(
						"boardColor")));
		// 30 percent of 255 is 76.5, which Math.round turns into alpha 77.
		boardPaint.setAlpha(Math.round((255 * 0.3f)));
		boardPaint.setStyle(Paint.Style.FILL);


	}

	/**
	 * Rebuilds pieces from the string that savePuzzlePieces writes. split drops trailing empty
	 * strings, so "3+1,0,+1,1,+|" yields one piece with skin 3, two rows from the parts after the
	 * skin and two columns from the first row. A null or empty string adds nothing; a non-numeric
	 * value throws NumberFormatException.
	 */
	void loadSavedPieces(int currentLevel) {

		String piecesData = UtilitiesManager.getInstance().getPref(context).getString("Level_" + currentLevel, null);

		if (piecesData != null && !piecesData.equalsIgnoreCase("")) {
			String[] pieces = piecesData.split("\\|");
			for (int i = 0; i < pieces.length; i++) {
				String[] puzzle = pieces[i].split("\\+");
				int skin = Integer.parseInt(puzzle[0]);

				int rows = puzzle.length - 1;
				int columns = puzzle[1].split(",").length;
				Puzzle puzzlePiece = new Puzzle(context, rows, columns);
				// Only fields is filled from the string; resizedFields is allocated at full size
				// and left at zero.
				puzzlePiece.resizedFields = new int[rows][columns];
				puzzlePiece.skin = skin;
				for (int j = 0; j < rows; j++) {

					String[] values = puzzle[j + 1].split(",");
					for (int k = 0; k < columns; k++)
						puzzlePiece.fields[j][k] = Integer.parseInt(values[k]);
				}
				puzzles.add(puzzlePiece);
			}
		}
	}

	/**
	 * Stores each piece as "skin+row values+...+" with pieces separated by "|".
	 */
	void savePuzzlePieces(int currentLevel, int numberOfRowsTiles,
			int numberOfColumnsTiles) {

		// Every piece is written with its whole board-sized grid, so a piece on a 2 by 2 board
		// with skin 3 becomes "3+1,0,+1,1,+|"; apply stores the string asynchronously.
		StringBuilder levelSkin = new StringBuilder();
		for (Puzzle p : puzzles) {
			levelSkin.append(p.skin + "+");
			for (int i = 0; i < numberOfRowsTiles; i++) {
				for (int j = 0; j < numberOfColumnsTiles; j++) {
					levelSkin.append(p.fields[i][j] + ",");
				}
				levelSkin.append("+");
			}
			levelSkin.append("|");
		}
		UtilitiesManager
		.getInstance()
		.getPref(context)
		.edit()
		.putString("Level_" + currentLevel,
				levelSkin.toString()).apply();
	}

	/**
	 * Generates pieces for board.
	 */
	private void generatePuzzles() {

		// Both grids start at zero on each attempt, so a retry does not inherit cells from the
		// previous try.
		takenFields = new int[numRows][numColumns];
		fields = new int[numRows][numColumns];
		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < numColumns; j++) {
				takenFields[i][j] = 0;
				fields[i][j] = 0;
			}
		}

		if (puzzles != null && puzzles.size() > 0)
			puzzles.clear();

		generateFirstFields(numberOfPuzzles);
		generateOtherFields();

		// If any piece's bounding box covers fewer than 4 cells, the whole layout is regenerated
		// by recursion, with no limit on attempts.
		for (Puzzle p : puzzles) {
			if (isPuzzleSizeGreater(p, 3) == false) {
				generatePuzzles();
				break;
			}
		}
	}

	/**
	 * Compares bounding-box area, not cell count, after calculateMinMax refreshes the bounds. An L
	 * of 3 cells in a 2 by 2 box has area 4 and passes for greaterThan 3, while a straight 1 by 3
	 * piece has area 3 and fails.
	 */
	boolean isPuzzleSizeGreater(Puzzle p, int greaterThan) {

		p.calculateMinMax();

		if ((p.maxY - p.minY + 1) * (p.maxX - p.minX + 1) < greaterThan + 1)
			return false;
		return true;
	}

	/**
	 * Generates first fields of puzzle pieces.
	 * 
	 * @param numbrOfPuzzles
	 *            how many pieces the level has
	 */
	void generateFirstFields(int numbrOfPuzzles) {
		// Picks one seed cell per piece; Coordinate x is a row index and y a column index here.
		// The coordinate drawn before the while loop is always replaced inside it, since the loop
		// runs at least once.
		ArrayList<Coordinate> coordinates = new ArrayList<Coordinate>();
		Coordinate c;
		for (int i = 0; i < numbrOfPuzzles; i++) {
			c = new Coordinate(random.nextInt(numRows),
					random.nextInt(numColumns));

			boolean correct = false;
			while (correct == false) {
				correct = true;
				c = new Coordinate(random.nextInt(numRows),
						random.nextInt(numColumns));

				// Cells outside the shape are discarded before comparing with earlier seeds.
				if (levelMatrix[c.getX()][c.getY()] == 0) {
					correct = false;
					continue;
				}

				// With && binding before ||, a candidate is rejected only when it is outside the
				// shape or already a seed, since takenFields is 1 only at seeds here; seeds next to
				// each other are allowed. The shape needs at least numbrOfPuzzles cells or this
				// loop never ends.
				for (int j = 0; j < coordinates.size(); j++)

					if (Math.abs(coordinates.get(j).getX() - c.getX()) <= 2
					&& (Math.abs(coordinates.get(j).getY() - c.getY()) <= 2)
					&& takenFields[c.getX()][c.getY()] == 1
					|| levelMatrix[c.getX()][c.getY()] == 0) {
						correct = false;
						break;
					}
			}

			coordinates.add(c);

			// puzzles.get(i) matches the piece just added only because the list is empty when
			// generation starts.
			puzzles.add(new Puzzle(context, numRows, numColumns));

			puzzles.get(i).fields[coordinates.get(i).getX()][coordinates.get(i)
			                                                 .getY()] = 1;

			takenFields[coordinates.get(i).getX()][coordinates.get(i).getY()] = 1;
		}
	}

	/**
	 * Generates other fields of puzzle pieces until all parts are generated
	 */
	void generateOtherFields() {
		// Seeds already count as taken, so the loop only has to place the remaining shape cells.
		int takenCellsCount = 0;
		int shapeCellsCount = 0;
		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < numColumns; j++) {
				if (takenFields[i][j] == 1)
					takenCellsCount++;

				if (levelMatrix[i][j] == 1)
					shapeCellsCount++;
			}
		}

		// Grows every piece by one free neighbouring shape cell per round until each shape cell
		// belongs to a piece. A shape cell that no seed can reach through shape cells keeps
		// takenCellsCount below shapeCellsCount forever.
		while (takenCellsCount < shapeCellsCount) {
			for (Puzzle puzzle : puzzles) {
				// In each round, pieces pick in list order and each takes at most one random free
				// neighbour, so earlier pieces get first choice of contested cells.
				ArrayList<Coordinate> poss = getPossibleFieldsForPuzzle(puzzle);

				if (poss.size() != 0) {
					int ran = random.nextInt(poss.size());

					puzzle.fields[poss.get(ran).getX()][poss.get(ran).getY()] = 1;

					takenFields[poss.get(ran).getX()][poss.get(ran).getY()] = 1;
					takenCellsCount++;
				}
			}
		}
	}

	/**
	 * Get all possible fields for that puzzle
	 * 
	 * @param puzzle
	 *            - puzzle
	 * @return List of possible fields for that puzzle
	 */
	ArrayList<Coordinate> getPossibleFieldsForPuzzle(Puzzle puzzle) {
		// Collects the free shape neighbours of every cell in the piece. A free cell next to two
		// of its cells appears twice, which doubles its chance of being picked.
		ArrayList<Coordinate> possibilities = new ArrayList<Coordinate>();
		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < puzzle.numColumns; j++) {
				if (puzzle.fields[i][j] == 1)
					possibilities.addAll(availableFieldsForField(i, j));
			}
		}
		return possibilities;
	}

	/**
	 * Get all available fields for that field
	 * 
	 * @param x
	 *            - x coordinate of field
	 * @param y
	 *            - y coordinate of field
	 * @return returns list of available fields
	 */
	ArrayList<Coordinate> availableFieldsForField(int x, int y) {
		// Checks the four edge neighbours of the cell at row x, column y, keeping those inside the
		// grid, not yet taken and part of the shape; diagonals never count.
		ArrayList<Coordinate> a = new ArrayList<Coordinate>();

		if (x + 1 < numRows && takenFields[x + 1][y] == 0 && levelMatrix[x + 1][y] == 1)
			a.add(new Coordinate(x + 1, y));

		if (x - 1 >= 0 && takenFields[x - 1][y] == 0 && levelMatrix[x - 1][y] == 1)
			a.add(new Coordinate(x - 1, y));

		if (y + 1 < numColumns && takenFields[x][y + 1] == 0
				&& levelMatrix[x][y + 1] == 1)
			a.add(new Coordinate(x, y + 1));

		if (y - 1 >= 0 && takenFields[x][y - 1] == 0 && levelMatrix[x][y - 1] == 1)
			a.add(new Coordinate(x, y - 1));

		return a;
	}

	/**
	 * Target shape, with 1 for a cell the pieces must cover and 0 for a hole, indexed
	 * [row][column].
	 */
	int[][] levelMatrix;

	/**
	 * Requires every piece to be inside the board before summing. fields is zeroed whenever the
	 * board is not filled, which matters because sumMatrix adds on top of existing values; on
	 * success fields keeps the sums.
	 */
	boolean checkMatrix() {
		boolean boardIsFilled = false;

		boolean puzzlesIn = true;
		for (Puzzle p : puzzles)
			if (checkIfPuzzleIsInBoard(p) == false) {
				puzzlesIn = false;
				break;
			}

		if (puzzlesIn) {
			sumMatrix();
			boardIsFilled = checkIfBoardIsFilled();
		}

		if (boardIsFilled == false)
			restoreBoard();

		return boardIsFilled;

	}

	/**
	 * Allows one pixel of slack on each side when comparing the piece's bounding rectangle with
	 * the board rectangle.
	 */
	boolean checkIfPuzzleIsInBoard(Puzzle p) {
		boolean puzzledIn = false;
		if (p.getX() + 1 >= getBoardX()
				&& p.getY() + 1 >= getBoardY()
				&& p.getX() + p.getPuzzleWidth() - 1 <= getBoardX()
				+ getBoardWidth()
				&& p.getY() + p.getPuzzleHeight() - 1 <= getBoardY()
				+ getBoardHeight())
			puzzledIn = true;

		return puzzledIn;
	}

	/**
	 * Demands exact equality, so a gap (0 under a shape cell), an overlap (2) or a piece cell over
	 * a hole (1 over 0) all fail.
	 */
	boolean checkIfBoardIsFilled() {
		for (int i = 0; i < numRows; i++)
			for (int j = 0; j < numColumns; j++)
				if (fields[i][j] != levelMatrix[i][j]) {
					return false;
				}
		return true;
	}

	void restoreBoard() {
		for (int i = 0; i < numRows; i++)
			for (int j = 0; j < numColumns; j++)
				fields[i][j] = 0;
	}

	/**
	 * Adds each piece's resizedFields over the board cells its bounding box covers.
	 * determineStartingPosition returns the column in x and the row in y, so posJ drives the row
	 * loop: a piece at boardX + 100, boardY + 50 with 50 px cells starts at column 2, row 1.
	 * Pieces must be inside the board first, or the indices run out of range.
	 */
	void sumMatrix() {

		for (Puzzle p : puzzles) {
			int posI = determineStartingPosition(p).getX();
			int posJ = determineStartingPosition(p).getY();

			int k = 0;

			for (int i = posJ; i < p.maxY + posJ - p.minY + 1; i++) {
				int m = 0;
				for (int j = posI; j < p.maxX + posI - p.minX + 1; j++) {
					fields[i][j] += p.resizedFields[k][m];
					m++;
				}
				k++;
			}
		}
	}

	/**
	 * Integer division truncates, but boardX, boardY and snapped piece positions are all multiples
	 * of CELL_SIZE, so snapped pieces divide exactly.
	 */
	Coordinate determineStartingPosition(Puzzle p) {
		return new Coordinate((p.getX() - getBoardX()) / Constants.CELL_SIZE,
				(p.getY() - getBoardY()) / Constants.CELL_SIZE);
	}

	/**
	 * Paints only the shape's cells when a matrix exists, otherwise the whole board rectangle,
	 * then draws pieces in list order so later ones cover earlier ones.
	 */
	public void drawBoard(Canvas canvas) {


		if (levelMatrix != null)
			for (int i = 0; i < numRows; i++) {
				for (int j = 0; j < numColumns; j++) {
					if (levelMatrix[i][j] == 1)
						canvas.drawRect(boardX + Constants.CELL_SIZE * j, boardY
								+ Constants.CELL_SIZE * i, boardX
								+ (j + 1) * Constants.CELL_SIZE, boardY
								+ (i + 1) * Constants.CELL_SIZE, boardPaint);

				}
			}
		else
			canvas.drawRect(boardX, boardY, boardX + boardWidth, boardY
					+ boardHeight, boardPaint);

		for (int i = 0; i < puzzles.size(); i++) {
			if (indexOfBlinkingPuzzle > -1) {
				if (indexOfBlinkingPuzzle == i) {
					puzzles.get(i).drawPuzzle(canvas, puzzles.get(i).getX(),
							puzzles.get(i).getY(), false, true);
					// Invalidating from inside the draw keeps frames coming for as long as a piece
					// blinks.
					invalidate();
				} else
					puzzles.get(i).drawPuzzle(canvas, puzzles.get(i).getX(),
							puzzles.get(i).getY(), false, false);
			} else
				puzzles.get(i).drawPuzzle(canvas, puzzles.get(i).getX(),
						puzzles.get(i).getY(), false, false);
		}
	}

	/**
	 * Each piece gets a random whole-cell spot within the screen grid, minus header and banner
	 * rows. The first piece takes its spot as is; later ones must not touch any earlier piece, or
	 * they go to setNewCoordinates. Either path adds exactly one starting point per piece, keeping
	 * startingPoints aligned with puzzles.
	 */
	void placePuzzles() {

		startingPoints = new ArrayList<Coordinate>();
		for (Puzzle p : puzzles) {

			// nextInt needs a positive bound, so the piece must be narrower than CURR_COLS_NUM
			// cells; with 10 columns and a 3-cell piece, the column is 0 to 6.
			int x = random.nextInt(com.obmeto.Constants.CURR_COLS_NUM
					- p.getPuzzleWidthCells())
					* com.obmeto.Constants.CELL_SIZE;

			int y = random.nextInt(com.obmeto.Constants.CURR_ROWS_NUM
					- com.obmeto.Constants.BOARD_HEADER_HEIGHT_FACTOR
					- p.getPuzzleHeightCells() - BANNER_HEIGHT
					/ com.obmeto.Constants.CELL_SIZE)
					* com.obmeto.Constants.CELL_SIZE;

			Coordinate c = new Coordinate(x, y);

			if (startingPoints != null) {
				if (startingPoints.size() == 0) {
					startingPoints.add(c);
					p.setXY(x, y);
				} else {
					if (determineQuality(c, p) == 0) {
						startingPoints.add(c);
						p.setXY(x, y);
					} else
						setNewCoordinates(p);
				}
			}

		}
	}

	/**
	 * Returns 0 when the candidate rectangle neither overlaps nor shares an edge with any earlier
	 * piece, which placement treats as free. Each earlier piece is taken from startingPoints with
	 * the size of the piece at the same index in puzzles.
	 */
	int determineQuality(Coordinate coordinate, Puzzle p) {

		ArrayList<Integer> touches = new ArrayList<Integer>();

		int quality = 0;
		int x, y, x1, y1, w1, h1, w2, h2;
		if (startingPoints != null) {
			int placedCount;
			if (startingPoints.size() > puzzles.size())
				placedCount = puzzles.size();
			else
				placedCount = startingPoints.size();

			for (int i = 0; i < placedCount; i++) {

				x = startingPoints.get(i).getX();
				y = startingPoints.get(i).getY();
				x1 = coordinate.x;
				y1 = coordinate.y;
				w1 = p.getPuzzleWidth();
				h1 = p.getPuzzleHeight();
				w2 = puzzles.get(i).getPuzzleWidth();
				h2 = puzzles.get(i).getPuzzleHeight();

				// The comparisons use >=, so touching edges count. A 100 px wide candidate at x1 =
				// 0 touches a piece at x = 100 when their rows overlap, which forces at least one
				// cell of gap between pieces.
				if (x1 <= x && y1 <= y)
					if (x1 + w1 >= x && y1 + h1 >= y)
						touches.add(1);
					else
						touches.add(0);

				if (x1 < x && y1 > y) {
					if (x1 + w1 >= x && y + h2 >= y1)
						touches.add(1);
					else
						touches.add(0);
				}

				if (x1 > x && y1 < y) {
					if (x + w2 >= x1 && y1 + h1 >= y)
						touches.add(1);
					else
						touches.add(0);
				}

				if (x1 >= x && y1 >= y) {
					if (x + w2 >= x1 && y + h2 >= y1)
						touches.add(1);
					else
						touches.add(0);
				}
				quality += touches.get(i);
			}
		}

		return quality;
	}

	/**
	 * Tries up to 100 random spots, then scans each column top to bottom, from the left, for the
	 * first free spot. Every path adds exactly one starting point for the piece.
	 */
	void setNewCoordinates(Puzzle p) {

		int quality = 1;
		for (int i = 0; i < 100; i++) {
			int x = random
					.nextInt(com.obmeto.Constants.CURR_COLS_NUM
							- p.getPuzzleWidthCells())
							* com.obmeto.Constants.CELL_SIZE;

			int y = random
					.nextInt(com.obmeto.Constants.CURR_ROWS_NUM
							- com.obmeto.Constants.BOARD_HEADER_HEIGHT_FACTOR
							- p.getPuzzleHeightCells() - BANNER_HEIGHT
							/ com.obmeto.Constants.CELL_SIZE)
							* com.obmeto.Constants.CELL_SIZE;

			Coordinate c = new Coordinate(x, y);

			quality = determineQuality(c, p);

			if (quality == 0) {
				startingPoints.add(c);
				p.setXY(x, y);
				break;
			}

		}

		if (quality != 0) {
			// The first free cell takes the piece; with none, it keeps the last random spot.
			grid:
			for (int i = 0; i < com.obmeto.Constants.CURR_COLS_NUM
					- p.getPuzzleWidthCells(); i++) {
				for (int j = 0; j < com.obmeto.Constants.CURR_ROWS_NUM
						- com.obmeto.Constants.BOARD_HEADER_HEIGHT_FACTOR
						- p.getPuzzleHeightCells() - BANNER_HEIGHT
						/ com.obmeto.Constants.CELL_SIZE; j++) {

					int x = i * com.obmeto.Constants.CELL_SIZE;
					int y = j * com.obmeto.Constants.CELL_SIZE;

					if (determineQuality(new Coordinate(x, y), p) == 0) {
						startingPoints.add(new Coordinate(x, y));
						p.setXY(x, y);
						quality = 0;
						break grid;
					} else {
						// The random spot set here does not change which grid cells are scanned
						// next.
						x = random
								.nextInt(com.obmeto.Constants.CURR_COLS_NUM
										- p.getPuzzleWidthCells())
										* com.obmeto.Constants.CELL_SIZE;

						y = random
								.nextInt(com.obmeto.Constants.CURR_ROWS_NUM
										- com.obmeto.Constants.BOARD_HEADER_HEIGHT_FACTOR
										- p.getPuzzleHeightCells() - BANNER_HEIGHT
										/ com.obmeto.Constants.CELL_SIZE)
										* com.obmeto.Constants.CELL_SIZE;

						p.setXY(x, y);
					}

				}
			}
			if (quality != 0)
				startingPoints.add(new Coordinate(p.getX(), p.getY()));
		}
	}

	public ArrayList<Puzzle> notHintedPuzzles;

	/**
	 * The target is the board origin plus the piece's minimum column and row in cells. Unsolved
	 * pieces whose rectangles overlap the target are pushed to the board's bottom edge at their
	 * current x, and the hinted piece slides to the target. When the animation ends, the piece is
	 * marked hinted so onDown will not pick it up, it blinks, and the solve check runs 200 ms
	 * later. A piece already in place only triggers a redraw.
	 */
	public void setPuzzleAtRightPlace(final Puzzle hintedPuzzle) {
		final int x = getBoardX() + hintedPuzzle.getMinX()
				* Constants.CELL_SIZE;

		final int y = getBoardY() + hintedPuzzle.getMinY()
				* Constants.CELL_SIZE;

		ArrayList<Puzzle> intersectedPuzzles = new ArrayList<Puzzle>();

		if (!isPuzzleOnRightPlace(hintedPuzzle)) {

			for (Puzzle puzzle : puzzles) {
				if (puzzle != hintedPuzzle) {
					Rect currentPuzzle = new Rect(puzzle.getX(),
							puzzle.getY(), puzzle.getX()
							+ puzzle.getPuzzleWidth(),
							puzzle.getY()
							+ puzzle.getPuzzleHeight());

					// Rebuilt on each pass because Rect.intersect replaces the rectangle with the
					// overlap when it returns true; rectangles that only share an edge do not
					// intersect.
					Rect currentHintedPuzzle = new Rect(x,
							y, x
							+ hintedPuzzle.getPuzzleWidth(),
							y
							+ hintedPuzzle.getPuzzleHeight());

					if (currentHintedPuzzle.intersect(currentPuzzle)
							&& isPuzzleOnRightPlace(puzzle) == false) {

						intersectedPuzzles.add(puzzle);
					}
				}
			}

			// The hinted piece is added last, and endValues is built in the same order, so each
			// target pairs by index with its piece.
			intersectedPuzzles.add(hintedPuzzle);
			ArrayList<int[]> endValues = new ArrayList<int[]>();

			// Pieces in the way are pushed below the board
			for (int i = 0; i < intersectedPuzzles.size(); i++) {
				if (intersectedPuzzles.get(i) != hintedPuzzle)
					endValues.add(new int[] {
							intersectedPuzzles.get(i).getX(),
							getBoardY() + getBoardHeight()
					});
				else
					endValues.add(new int[] {
							x, y
					});
			}

			hintAnimation.setup(intersectedPuzzles, endValues);
			hintAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					hintedPuzzle.setHinted(true);
					startBlinkingAnimation(hintedPuzzle);

					// Runs checkIfPuzzleIsSolved once, 200 ms after the move ends; the 100 ms
					// ticks do nothing.
					new CountDownTimer(100*2, 100) {
						@Override
						public void onTick(long millisUntilFinished) {}

						@Override
						public void onFinish() {
							checkIfPuzzleIsSolved();
						}
					}.start();


				}
			});

			startAnimation(hintAnimation);
		}
		invalidate();
	}

	/**
	 * True only on an exact pixel match. With minX 2, minY 1, 50 px cells and board origin (100,
	 * 150), the piece must sit at (200, 200).
	 */
	public boolean isPuzzleOnRightPlace(Puzzle puzzle) {

		int x = getBoardX() + puzzle.getMinX()
				* Constants.CELL_SIZE;

		int y = getBoardY() + puzzle.getMinY()
				* Constants.CELL_SIZE;
		if (puzzle.getX() == x && y == puzzle.getY())
			return true;
		return false;
	}

	/**
	 * Sets PlayActivity.lockedForHint to false on every call, solved or not. On a solve, the
	 * maximum level becomes at least 2, and it rises by one when the last played level equals it.
	 * apply updates the in-memory values at once, so a first-time player at level 1 ends with
	 * maximum 2. A player finishing level 3 with maximum 3 gets 4, while replaying level 2 changes
	 * nothing.
	 */
	public void checkIfPuzzleIsSolved() {
		PlayActivity.lockedForHint = false;
		if (checkMatrix()) {
			if (UtilitiesManager.getInstance().getPref(getContext()).getInt(Constants.KEY_USER_MAX_LEVEL,1) == 1) {
				UtilitiesManager.getInstance().getPref(getContext()).edit().putInt(Constants.KEY_USER_MAX_LEVEL, 2).apply();
			}
			if (UtilitiesManager.getInstance().getPref(getContext()).getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 0) == UtilitiesManager.getInstance().getPref(getContext()).getInt(Constants.KEY_USER_MAX_LEVEL,1)) {
				UtilitiesManager.getInstance().getPref(getContext()).edit().putInt(Constants.KEY_USER_MAX_LEVEL,
						UtilitiesManager.getInstance().getPref(getContext()).getInt(Constants.KEY_USER_MAX_LEVEL, 1) + 1).apply();
			}
			if (gameStateChangedListener!=null) {
				// isSolved is set only when a listener is registered, so without one the board
				// keeps taking touches after a solve.
				isSolved = true;
				gameStateChangedListener.onLevelSolved(UtilitiesManager.getInstance().getPref(getContext()).getInt(Constants.KEY_USER_LAST_PLAYED_LEVEL, 1));
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawBoard(canvas);
	}

	/**
	 * Uses the pointer that triggered this event. The first pass records that pointer as tracked
	 * when it lands on any piece, hinted or not. The second pass moves the topmost non-hinted
	 * piece under it to the end of the list and makes it tappedPuzzle. A touch that hits no piece
	 * tracks nothing, so moves of that finger are ignored.
	 */
	public void onDown(MotionEvent e1) {
		Puzzle newspot = null;
		int pid = e1.getActionIndex();

		Puzzle temp;
		for (int i = puzzles.size() - 1; i >= 0; i--) {
			temp = puzzles.get(i);
			if (temp.inMe((int) e1.getX(pid), (int) e1.getY(pid))) {
				if (activePointerID != null
						&& activePointerID.size() == 0) {
					activePointerID.add(e1.getPointerId(pid));
					mLastTouchX = e1.getX(pid);
					mLastTouchY = e1.getY(pid);
				}
				break;
			}
		}

		for (int i = puzzles.size() - 1; i >= 0; i--) {
			Puzzle s = puzzles.get(i);
			if (s.inMe((int) e1.getX(pid), (int) e1.getY(pid))&& !s.isHinted()) {

				bringPuzzleToFront(s);
				beginMove = true;
				scrolling = false;
				if (s == tappedPuzzle) {
					newspot = null;
				} else {
					newspot = s;
				}
				break;
			}
		}

		if (newspot != null) {
			tappedPuzzle = newspot;
		}

	}

	/**
	 * Translate figure according to position change of finger
	 * @param distanceX
	 * @param distanceY
	 */
	public void onScroll(float distanceX, float distanceY) {
		// Moves the piece by the pixel delta, and the first move after a down plays the pickup
		// sound; the view redraws even when no piece is held.
		if (tappedPuzzle != null) {
			tappedPuzzle.translate((int) distanceX,(int) distanceY);
			if (beginMove) {
				beginMove = false;
				scrolling = true;
				SoundManager
				.getInstance(context).playSounds(R.raw.puzzle_pickup);
			}
		}
		invalidate();
	}

	/**
	 * Clamps the dropped piece to the screen, then snaps it to the nearest cell: x = 130 with 50
	 * px cells gives 2.6, rounded to 3, so x becomes 150. Width and height here come from the
	 * piece's full column and row counts. It then checks for a solve, plays the drop sound if the
	 * piece was dragged, and releases it.
	 */
	void onActionUp() {


		Log.i("OVO", "Pozvao Action Up pre provere");
		if (tappedPuzzle != null) {
			Log.i("OVO", "Pozvao Action Up  UNUTRA");
			int x = tappedPuzzle.getX();
			int y= tappedPuzzle.getY();
			if (x < 0)
				x = 0;

			if (x + Constants.CELL_SIZE * tappedPuzzle.getNumColumns() >= UtilitiesManager
					.getInstance().getScreenWidth(getContext()))
				x = tappedPuzzle.getXLimitForPuzzle();

			if (y < 0)
				y = 0;

			// The bottom limit leaves room for the banner and the header rows.
			if (y + Constants.CELL_SIZE * tappedPuzzle.getNumRows() >= UtilitiesManager
					.getInstance().getScreenHeight(getContext())
					- BANNER_HEIGHT
					- Constants.CELL_SIZE
					* Constants.BOARD_HEADER_HEIGHT_FACTOR )
				y = tappedPuzzle.getYLimitForPuzzle();

			tappedPuzzle.setX((int) (Math.round(x
					/ ((double) Constants.CELL_SIZE)))
					* Constants.CELL_SIZE);

			tappedPuzzle.setY((int) (Math.round(y
					/ ((double) Constants.CELL_SIZE)))
					* Constants.CELL_SIZE);

			checkIfPuzzleIsSolved();
			invalidate();

			if (scrolling) {
				scrolling = false;
				SoundManager.getInstance(
						getContext()).playSounds(R.raw.puzzle_drop);
			}

			tappedPuzzle = null;
		}

	}

	/**
	 * Ends the drag only when the lifted pointer is the tracked one; other fingers lifting are
	 * ignored. getActionIndex gives the lifted pointer for both ACTION_UP and ACTION_POINTER_UP.
	 */
	void handleActionUp(MotionEvent ev) {
		int pointerIndex = ev.getActionIndex();
		int pointerId = ev.getPointerId(pointerIndex);

		if (activePointerID != null
				&& activePointerID.size() > 0
				&& pointerId == (activePointerID
						.get(0))) {
			Log.i("OVO", "Pozvao Action Up - pronasao ID");
			onActionUp();
			activePointerID.clear();
		}
	}
	/**
	 * Returns false once solved, so events are not consumed. A down from any finger starts a drag
	 * only while no pointer is tracked, so a second finger can grab a piece if the first touched
	 * empty space.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isSolved)
			return false;

		final int action = ev.getAction();
		int pi = -1;
		switch (action & MotionEvent.ACTION_MASK) {

		// Returning true keeps this gesture's later events coming to this view.
		case MotionEvent.ACTION_DOWN: {
			Log.d("--------","ACTION__DOWN");
			if (activePointerID != null
					&& activePointerID.size() == 0) {
				onDown(ev);
			}
			return true;
		}
		case MotionEvent.ACTION_UP: {
			Log.i("OVO", "Regularan UP");
			if (activePointerID != null
					&& activePointerID.size() > 0)
				Log.i("Logic", "ACTION_UP - activePointerID:"
						+ String.valueOf(activePointerID.get(0)));

			handleActionUp(ev);

			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN:
			Log.d("+++++++","ACTION_POINTER_DOWN");
			if (activePointerID != null
					&& activePointerID.size() == 0) {
				onDown(ev);
			}

			return true;

		case MotionEvent.ACTION_CANCEL: {
			Log.i("OVO", "CANCELL");
			// A cancel ends every pointer, so the piece is dropped whichever finger held it.
			onActionUp();
			activePointerID.clear();
			break;
		}

		case MotionEvent.ACTION_POINTER_UP:{


			if (activePointerID != null
					&& activePointerID.size() > 0)
				Log.i("Logic", "ACTION_POINTER_UP - activePointerID:"
						+ String.valueOf(activePointerID.get(0)));

			Log.i("OVO", "Regularan ACTION_UP");
			handleActionUp(ev);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (activePointerID != null
					&& activePointerID.size() > 0) {

				int pointerCount = ev.getPointerCount();
				// Searches for the tracked pointer's index in this event, because indices shift as
				// fingers come and go while ids stay fixed.
				for (int i = 0; i < pointerCount; i++) {
					pi = i;
					int pid = ev.getPointerId(pi);
					Log.i("pointer id - move", Integer.toString(pid));
					Log.i("Logic_2", "pointerIndex:" + pi);

					if (pid == activePointerID.get(0)) {

						final float x = ev.getX(pi);
						final float y = ev.getY(pi);

						final float dx = x - mLastTouchX;
						final float dy = y - mLastTouchY;

						// With several fingers down, ignore jitter of up to 3 pixels
						if (pointerCount > 1) {
							// The last touch only advances when a delta is applied, so small moves
							// add up: after two moves of 2 px, the second gives a 4 px delta,
							// which is applied.
							if (Math.abs(dx) > 3 || Math.abs(dy) > 3) {

								onScroll(dx, dy);

								mLastTouchX = x;
								mLastTouchY = y;
							}

						} else {

							onScroll(dx, dy);
							mLastTouchX = x;
							mLastTouchY = y;
						}
					} else
						continue;

				}

			}

			break;

		}
		}
		return true;
	}

	/**
	 * True when a piece is held and the given pointer lies inside it.
	 */
	boolean isTappedPieceDragging(MotionEvent motionEvent, int pointerIndex) {
		return tappedPuzzle != null
				&& tappedPuzzle.inMe((int) motionEvent.getX(pointerIndex),
						(int) motionEvent.getY(pointerIndex));
	}

	/**
	 * Moving the piece to the end puts it on top when drawn and first when hit-tested.
	 */
	public void bringPuzzleToFront(Puzzle puzzle) {
		puzzles.remove(puzzle);
		puzzles.add(puzzle);
	}

	/**
	 * Moving the piece to index 0 draws it under all others and makes it the last to be
	 * hit-tested; an out-of-range index throws.
	 */
	public void bringPuzzleToBack(int puzzleIndex) {
		Puzzle temp = puzzles.remove(puzzleIndex);
		puzzles.add(0, temp);
	}

}
