/*
 * Lists the two states a Tetris game view can be in, INIT and PLAYING.
 */
package com.taldario.games.tetris;

public enum TetrisGameViewStatus {
    INIT,
    PLAYING
}
