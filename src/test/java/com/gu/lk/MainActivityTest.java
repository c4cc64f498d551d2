/*
 * Robolectric tests of the game screen, started with the intent the menu sends. They drive it
 * through its cell buttons and read the outcome back from the buttons' text and the result view.
 * Board strings list the nine cells row by row with a space for an empty cell, the same form the
 * static helpers take as char arrays. Hard mode is chosen by clicking its radio button, which also
 * clears the board. Its replies never vary, so whole games can be asserted, while easy mode is
 * checked only by its count of O marks.
 */
package com.gu.lk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final int[] CELLS = {R.id.c0, R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5,
            R.id.c6, R.id.c7, R.id.c8};

    private MainActivity game;

    /** Opens the game screen with the intent that the menu's start button sends. */
    @Before
    public void startFromMenu() {
        MainActivity1 menu = Robolectric.buildActivity(MainActivity1.class).setup().get();
        menu.findViewById(R.id.ks).performClick();
        // Building from the captured intent checks that the game opens from exactly what the
        // menu's start button sent.
        game = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Each accepted tap also brings the computer's reply at once, so tap(0, 1) plays two full
     * turns.
     */
    private void tap(int... cells) {
        for (int cell : cells) {
            game.findViewById(CELLS[cell]).performClick();
        }
    }

    /** The board as shown, row by row, a space for an empty cell. */
    private String board() {
        StringBuilder board = new StringBuilder();
        for (int id : CELLS) {
            CharSequence mark = ((TextView) game.findViewById(id)).getText();
            // An empty button text maps to a space, matching the EMPTY convention of the model.
            board.append(mark.length() == 0 ? ' ' : mark.charAt(0));
        }
        return board.toString();
    }

    private String result() {
        return ((TextView) game.findViewById(R.id.result)).getText().toString();
    }

    @Test
    public void roundPlaysToTheComputersWin() {
        game.findViewById(R.id.hard).performClick();
        tap(0, 1);
        assertEquals("XXO O    ", board());
        // X at 3 leaves cell 6 free, and O takes it to complete the diagonal 2, 4, 6.
        tap(3);
        assertEquals("XXOXO O  ", board());
        assertEquals("电脑赢了", result());
    }

    @Test
    public void eachModeAnswersByItsRule() {
        // Easy: one O in a cell that was empty.
        tap(4);
        // Removing every O leaves 8 characters only if exactly one O was placed.
        assertEquals(8, board().replace("O", "").length());
        assertEquals('X', board().charAt(4));
        // Normal: its own win before blocking the player, and a block when it cannot win.
        assertEquals(2, MainActivity.move("OO XX   X".toCharArray(), R.id.normal, new Random()));
        assertEquals(5, MainActivity.move("O  XX    ".toCharArray(), R.id.normal, new Random()));
        // Hard: a corner opening is answered with the centre, the only reply that does not lose.
        game.findViewById(R.id.hard).performClick();
        tap(8);
        assertEquals("    O   X", board());
    }

    @Test
    public void aLineInEachDirectionWinsAndAFullBoardWithoutOneIsADraw() {
        assertEquals('X', MainActivity.winner("   XXX   ".toCharArray()));
        assertEquals('O', MainActivity.winner(" O  O  O ".toCharArray()));
        assertEquals('X', MainActivity.winner("X   X   X".toCharArray()));
        assertEquals('O', MainActivity.winner("  O O O  ".toCharArray()));
        // A full board with no complete line gives EMPTY, which put then reports as a draw.
        assertEquals(MainActivity.EMPTY, MainActivity.winner("XOXXOOOXX".toCharArray()));
        // Through the screen: hard never loses, so the player's best play ends in a draw.
        game.findViewById(R.id.hard).performClick();
        // Five X taps and four O replies fill all nine cells; the fifth X is the ninth mark, so
        // the round ends with no computer reply.
        tap(0, 2, 7, 5, 6);
        assertEquals("XOXOOXXXO", board());
        assertEquals("平局", result());
    }

    @Test
    public void tapsOnATakenCellOrAfterTheEndAreIgnored() {
        game.findViewById(R.id.hard).performClick();
        // The second 0 and the 4 are taken, and the 5 comes after the computer's win.
        tap(0, 0, 4, 1, 3, 5);
        // The final board equals the one in roundPlaysToTheComputersWin, so the ignored taps
        // changed nothing and hard mode answered the same way.
        assertEquals("XXOXO O  ", board());
    }

    @Test
    public void restartAndAModeChangeClearTheBoard() {
        tap(0);
        game.findViewById(R.id.restart).performClick();
        assertEquals("         ", board());
        tap(0);
        // Switching to normal clears the board and the result, just as restart does.
        game.findViewById(R.id.normal).performClick();
        assertEquals("         ", board());
        assertEquals("", result());
    }
}
