/*
 * Holds a level index together with its passed and current flags.
 */
package com.obmeto.models;

public class LevelInfo {
    int levelIndex;
    boolean passed = false, current = false;

    public LevelInfo(int levelIndex, boolean passed, boolean current) {
        this.levelIndex = levelIndex;
        this.passed = passed;
        this.current = current;
    }
}
