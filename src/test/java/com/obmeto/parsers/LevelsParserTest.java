/*
 * Checks LevelsParser on the bundled levels.xml: parseXML returns 1 on success and fills the
 * static listOfLevels, which is cleared first; the first entry is a FirstLevel with two pieces and
 * the rest are plain Levels in file order. A missing file returns -1 and shows a toast.
 */
package com.obmeto.parsers;

import com.obmeto.AppTest;
import com.obmeto.models.FirstLevel;
import com.obmeto.models.Level;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class LevelsParserTest extends AppTest {

    @Test
    public void levelsXml_givesTheFirstLevelWithItsTwoPieces_thenTheOtherLevelsInOrder() {
        LevelsParser.listOfLevels.clear();
        assertEquals(1, new LevelsParser().parseXML(app, "levels.xml"));
        assertEquals(3, LevelsParser.listOfLevels.size());

        FirstLevel first = (FirstLevel) LevelsParser.listOfLevels.get(0);
        assertEquals(3, first.getPuzzleRows());
        assertEquals(4, first.getPuzzleColumns());
        assertNotNull(first.getFirstPuzzle());
        assertNotNull(first.getSecondPuzzle());

        Level second = LevelsParser.listOfLevels.get(1);
        assertFalse(second instanceof FirstLevel);
        assertEquals(5, second.getPuzzleRows());
        assertEquals(3, second.getNumOfPuzzles());
        // Cell [2][2] is 0, so the second level's shape has a gap rather than being full.
        assertEquals(0, second.getLevelMatrix()[2][2]);
        assertEquals(6, LevelsParser.listOfLevels.get(2).getPuzzleColumns());
    }

    @Test
    public void aMissingLevelsFile_failsWithAToast() {
        assertEquals(-1, new LevelsParser().parseXML(app, "missing.xml"));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
