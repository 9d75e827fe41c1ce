/*
 * Checks how Level reads its matrix: one digit per cell, row by row; null fills every cell with 1;
 * a string shorter than rows × columns throws.
 */
package com.obmeto.models;

import org.junit.Test;

import static org.junit.Assert.*;

public class LevelTest {

    @Test
    public void matrix_isOneDigitACellRowByRow_filledWhenAbsent_andFailsWhenTooShort() {
        assertArrayEquals(new int[][]{{1, 0, 1}, {1, 1, 0}}, new Level(2, 3, 1, "101110").getLevelMatrix());
        assertArrayEquals(new int[][]{{1, 1}, {1, 1}}, new Level(2, 2, 1, null).getLevelMatrix());
        assertThrows(StringIndexOutOfBoundsException.class, () -> new Level(2, 3, 1, "10111"));
    }
}
