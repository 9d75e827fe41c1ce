/*
 * A Level that also carries the opening level's two ParsedPuzzle pieces; the levels parser builds
 * it from a matrix first and attaches both pieces afterwards through the setters.
 */
package com.obmeto.models;

public class FirstLevel extends Level {
    ParsedPuzzle firstPuzzle, secondPuzzle;

    public FirstLevel(int puzzleRows, int puzzleColumns, int numOfPuzzles, String matrix) {
        super(puzzleRows, puzzleColumns, numOfPuzzles, matrix);

    }

    public ParsedPuzzle getFirstPuzzle() {
        return firstPuzzle;
    }

    public void setFirstPuzzle(ParsedPuzzle firstPuzzle) {
        this.firstPuzzle = firstPuzzle;
    }

    public ParsedPuzzle getSecondPuzzle() {
        return secondPuzzle;
    }

    public void setSecondPuzzle(ParsedPuzzle secondPuzzle) {
        this.secondPuzzle = secondPuzzle;
    }
}
