/*
 * Stores a level's grid size, its puzzle count and a rows×columns grid of cell values. The grid is
 * built from a digit string, or filled with 1 when no string is given.
 */
package com.obmeto.models;

public class Level {
    int puzzleRows, puzzleColumns, numOfPuzzles;
    int[][] levelMatrix;

    public Level(int puzzleRows, int puzzleColumns, int numOfPuzzles, String matrix) {
        super();
        this.puzzleRows = puzzleRows;
        this.puzzleColumns = puzzleColumns;
        this.numOfPuzzles = numOfPuzzles;

        levelMatrix = new int[puzzleRows][puzzleColumns];

        if(matrix != null) {
            for (int i = 0; i < puzzleRows; i++) {
                for (int j = 0; j < puzzleColumns; j++) {
                    // Reads one character per cell in row-major order. For example, rows 2,
                    // columns 3 and "101011" give the rows 1,0,1 and 0,1,1. A non-digit character
                    // throws NumberFormatException, and a string that is too short throws
                    // StringIndexOutOfBoundsException.
                    levelMatrix[i][j] = Integer.parseInt(matrix.substring(i * puzzleColumns + j, i * puzzleColumns + j + 1));
                }
            }
        }else{
            // Without a matrix every cell of the level is filled
            for (int i = 0; i < puzzleRows; i++) {
                for (int j = 0; j < puzzleColumns; j++) {
                  levelMatrix[i][j] = 1;
                }
            }
        }
    }

    public int getPuzzleRows() {
        return puzzleRows;
    }

    public int getPuzzleColumns() {
        return puzzleColumns;
    }

    public int getNumOfPuzzles() {
        return numOfPuzzles;
    }

    public int[][] getLevelMatrix() {
        return levelMatrix;
    }
}
