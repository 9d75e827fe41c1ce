/*
 * Checks that resizePuzzle keeps fields as given but crops resizedFields to the filled cells, and
 * that inMe hits only filled cells, far edges included. Runs under Robolectric without AppTest,
 * with a null first argument.
 */
package com.obmeto.models;

import com.obmeto.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    @Test
    public void resizePuzzle_cropsToTheFilledCells_andInMeHitsOnlyThem() {
        Puzzle piece = new Puzzle(null, 3, 3, new int[][]{{0, 0, 0}, {1, 1, 0}, {0, 1, 0}}, 1);
        piece.resizePuzzle();
        piece.printMatrix();
        assertArrayEquals(new int[][]{{0, 0, 0}, {1, 1, 0}, {0, 1, 0}}, piece.fields);
        // Filled cells lie in rows 1–2 and columns 0–1, giving a 2 × 2 crop with minX 0 and minY
        // 1.
        assertArrayEquals(new int[][]{{1, 1}, {0, 1}}, piece.resizedFields);
        assertEquals(0, piece.getMinX());
        assertEquals(1, piece.getMinY());
        assertEquals(2 * Constants.CELL_SIZE, piece.getPuzzleWidth());

        int c = Constants.CELL_SIZE;
        piece.setXY(100, 200);
        assertTrue(piece.inMe(100 + c / 2, 200 + c / 2));
        assertFalse("empty cell", piece.inMe(100 + c / 2, 200 + c + c / 2));
        // The far corner of the bottom-right filled cell counts as inside; one pixel further right
        // does not.
        assertTrue("edges count", piece.inMe(100 + 2 * c, 200 + 2 * c));
        assertFalse(piece.inMe(100 + 2 * c + 1, 200 + c));
    }
}
