/*
 * Checks Board on the first parsed level: that checkMatrix accepts only an exact fill, how saved
 * pieces are read back from preferences, and how a hint puts a piece in place and pushes another
 * out of its way. Board.puzzles is a static list, read after firstLevelBoard has run init.
 */
package com.obmeto.models;

import android.app.Activity;

import com.obmeto.AppTest;
import com.obmeto.parsers.LevelsParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class BoardTest extends AppTest {

    /**
     * Board takes an Activity both in its constructor and in init, so a fully set-up one is built
     * with Robolectric; level 0 is the FirstLevel with its two pieces.
     */
    Board firstLevelBoard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Board board = new Board(activity);
        board.init(activity, LevelsParser.listOfLevels.get(0));
        return board;
    }

    @Test
    public void checkMatrix_solvesOnlyWhenThePiecesFillTheShapeExactly() {
        Board board = firstLevelBoard();
        Puzzle first = Board.puzzles.get(0), second = Board.puzzles.get(1);
        putInPlace(board, first);
        // The board's top-left corner, where the first piece already sits, so the two overlap.
        second.setXY(board.getBoardX(), board.getBoardY());
        assertFalse("overlap", board.checkMatrix());
        // One board width to the right puts the piece past the board's right edge.
        second.setXY(board.getBoardX() + board.getBoardWidth(), board.getBoardY());
        assertFalse("off the board", board.checkMatrix());
        putInPlace(board, second);
        assertTrue(board.checkMatrix());
    }

    @Test
    public void savedPieces_areReadBackWithTheirSkinAndCells() {
        Board board = firstLevelBoard();
        // Drops the pieces from init so only the loaded ones are counted.
        Board.puzzles.clear();
        // Each piece is its skin, then '+', then rows each ending in '+', with a comma after every
        // cell, and '|' after the piece: "3+1,0,+1,1,+" gives skin 3 and rows {1,0},{1,1}.
        prefs.edit().putString("Level_9", "3+1,0,+1,1,+|5+0,1,+0,1,+|").commit();
        board.loadSavedPieces(9);
        assertEquals(2, Board.puzzles.size());
        assertEquals(3, Board.puzzles.get(0).getSkin());
        assertArrayEquals(new int[][]{{1, 0}, {1, 1}}, Board.puzzles.get(0).fields);
        assertEquals(5, Board.puzzles.get(1).getSkin());
        assertArrayEquals(new int[][]{{0, 1}, {0, 1}}, Board.puzzles.get(1).fields);
    }

    @Test
    public void hint_pushesMisplacedPiecesInTheWayBelowTheBoard() {
        Board board = firstLevelBoard();
        Puzzle hinted = Board.puzzles.get(0), inTheWay = Board.puzzles.get(1);
        unplace(board, hinted);
        // Puts the other piece where the hinted piece's shape begins on the board, its min column
        // and min row times the cell size.
        inTheWay.setXY(board.getBoardX() + hinted.getMinX() * cell(), board.getBoardY() + hinted.getMinY() * cell());
        board.setPuzzleAtRightPlace(hinted);
        // Asking for the transformation at 0 and then at 1000 steps the animation by hand instead
        // of waiting on a clock; the asserts rely on 1000 reaching its end.
        board.hintAnimation.getTransformation(0, new android.view.animation.Transformation());
        board.hintAnimation.getTransformation(1000, new android.view.animation.Transformation());
        assertTrue(board.isPuzzleOnRightPlace(hinted));
        // The pushed piece ends with its top at the board's bottom edge.
        assertEquals(board.getBoardY() + board.getBoardHeight(), inTheWay.getY());
    }
}
