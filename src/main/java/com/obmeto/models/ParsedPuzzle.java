/*
 * Holds one puzzle piece read from the levels XML: its skin number and a rows×columns grid filled
 * with one digit per cell from a string.
 */
package com.obmeto.models;

public class ParsedPuzzle {

    int[][] fields;
    int skin;

    public ParsedPuzzle(int rows, int columns, int skin, String matrix) {
        this.skin = skin;

        fields = new int[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                fields[i][j] = Integer.parseInt(matrix.substring(i * columns + j, i * columns + j + 1));

            }
        }
    }


}
