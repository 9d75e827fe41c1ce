/*
 * Animates a set of puzzle pieces from their current board coordinates to given end coordinates
 * over 300 ms. setup must be called before the animation starts: it snapshots each piece's
 * position at that moment, and endPositions is matched to piecesToMove by index. Each frame moves
 * pieces by linear interpolation, then redraws the board.
 */
package com.obmeto.customComponents;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.obmeto.models.Board;
import com.obmeto.models.Puzzle;

import java.util.ArrayList;

/**
 * Animate path step
 */
public class TranslatePuzzleAnimation extends Animation {

    Board board;
    ArrayList<Puzzle> piecesToMove;
    ArrayList<int[]> startPositions;
    ArrayList<int[]> endPositions;

    public TranslatePuzzleAnimation(Board board) {
        this.board = board;
        setDuration(300);
    }

    public void setup(ArrayList<Puzzle> piecesToMove, ArrayList<int[]> endPositions) {
        this.piecesToMove = piecesToMove;

        startPositions = new ArrayList<>();

        // With a null or empty list, endPositions is left as it was and frames move nothing.
        if (this.piecesToMove != null && this.piecesToMove.size() > 0) {
            for (int i = 0; i < piecesToMove.size(); i++) {
                startPositions.add(new int[]{piecesToMove.get(i).getX(), piecesToMove.get(i).getY()});
            }
            this.endPositions = endPositions;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the final frame pieces snap exactly to their targets instead of relying on rounding.
        if (interpolatedTime == 1) {
            if (this.piecesToMove != null && this.piecesToMove.size() > 0) {
                for (int i = 0; i < piecesToMove.size(); i++) {
                    piecesToMove.get(i).setXY(endPositions.get(i)[0], endPositions.get(i)[1]);
                }
            }
        } else {
            if (this.piecesToMove != null && this.piecesToMove.size() > 0) {
                for (int i = 0; i < piecesToMove.size(); i++) {
                    // E.g. start 0, end 100 at time 0.25 gives round(0*0.75 + 100*0.25) = 25.
                    piecesToMove.get(i).setX(Math.round(startPositions.get(i)[0] * (1 - interpolatedTime) + endPositions.get(i)[0] * interpolatedTime));
                    piecesToMove.get(i).setY(Math.round(startPositions.get(i)[1] * (1 - interpolatedTime) + endPositions.get(i)[1] * interpolatedTime));
                }
            }
        }
        board.postInvalidate();
        super.applyTransformation(interpolatedTime, t);
    }
}
