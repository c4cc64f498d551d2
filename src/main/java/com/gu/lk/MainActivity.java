/*
 * Runs a tic-tac-toe round on one screen. A tap on a cell puts an X through put, which updates the
 * char board and the button text together and ends the round on a complete line or a full board.
 * If the round goes on, move picks the cell for O from the id of the checked mode button. The
 * board array is the one state read by winner, full, move, completing and score; the search
 * helpers mark a cell, test or recurse, then clear it, so the board leaves each call unchanged.
 * Restart and any mode change both call newRound.
 */
package com.gu.lk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Game screen: tic-tac-toe on a 3x3 board, the player's X against the computer's O, in one of
 * three modes. The player moves first, and each accepted tap is answered by the computer at once.
 */
public class MainActivity extends AppCompatActivity {

    static final char EMPTY = ' ';
    /** The rows, columns and diagonals, as indexes of the cells read row by row. */
    private static final int[][] LINES = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7},
            {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};

    /**
     * The computer's mode: easy, normal or hard, by the id of the checked radio button.
     */
    private RadioGroup mode;
    /**
     * cells[i] shows board[i]; put writes both, so the screen and the model never disagree.
     */
    private final Button[] cells = new Button[9];
    private TextView result;
    private Button restart;
    private final char[] board = new char[9];
    /**
     * Set when a line is complete or the board is full; the cells ignore taps until a new round.
     */
    private boolean over;
    /**
     * Only easy mode and normal mode's fallback draw from it; hard mode always picks the same cell
     * for the same board.
     */
    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        newRound();
    }

    private void initView() {
        mode = findViewById(R.id.mode);
        result = findViewById(R.id.result);
        restart = findViewById(R.id.restart);
        int[] ids = {R.id.c0, R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8};
        for (int i = 0; i < cells.length; i++) {
            final int cell = i;
            cells[i] = findViewById(ids[i]);
            cells[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a taken cell or after the end does nothing, so an X never
                    // overwrites a mark and no move follows a finished round.
                    if (over || board[cell] != EMPTY) {
                        return;
                    }
                    put(cell, 'X');
                    // If the X has just completed a line or filled the ninth cell, the computer
                    // does not reply, so move is only asked while a cell is free.
                    if (!over) {
                        put(move(board, mode.getCheckedRadioButtonId(), random), 'O');
                    }
                }
            });
        }
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newRound();
            }
        });
        // Switching mode starts a new round, so one round is played in one mode only.
        mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                newRound();
            }
        });
    }

    /**
     * Clears the model and the buttons together and reopens the round; the checked mode is left as
     * it is.
     */
    private void newRound() {
        for (int i = 0; i < cells.length; i++) {
            board[i] = EMPTY;
            cells[i].setText("");
        }
        over = false;
        result.setText("");
    }

    private void put(int cell, char mark) {
        board[cell] = mark;
        cells[cell].setText(String.valueOf(mark));
        char winner = winner(board);
        // The winner is checked before fullness, so a ninth mark that completes a line is reported
        // as a win, not a draw.
        if (winner != EMPTY || full(board)) {
            over = true;
            result.setText(winner == 'X' ? "你赢了" : winner == 'O' ? "电脑赢了" : "平局");
        }
    }

    /**
     * Returns the mark that fills a whole row, column or diagonal, or EMPTY if none does.
     */
    static char winner(char[] board) {
        // Lines are checked in LINES order and the first complete one decides; the mark != EMPTY
        // test keeps three empty cells from counting as a line.
        for (int[] line : LINES) {
            char mark = board[line[0]];
            if (mark != EMPTY && mark == board[line[1]] && mark == board[line[2]]) {
                return mark;
            }
        }
        return EMPTY;
    }

    private static boolean full(char[] board) {
        for (char mark : board) {
            if (mark == EMPTY) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the cell where the computer puts its O. Easy takes a random empty cell; normal
     * completes its own line if it can, else blocks the player's, else plays as easy; hard looks
     * ahead to the end of the game and takes the first cell with the best outcome.
     */
    static int move(char[] board, int mode, Random random) {
        // bestScore starts at -2, below any score, so the first empty cell is always taken, and a
        // later cell replaces it only on a strictly higher score; among equal outcomes the lowest
        // index wins.
        if (mode == R.id.hard) {
            int best = -1;
            int bestScore = -2;
            for (int i = 0; i < board.length; i++) {
                if (board[i] == EMPTY) {
                    board[i] = 'O';
                    // After O's trial mark it is X's turn, so the search continues with X to move.
                    int score = score(board, 'X');
                    board[i] = EMPTY;
                    if (score > bestScore) {
                        best = i;
                        bestScore = score;
                    }
                }
            }
            return best;
        }
        // Any other id, such as easy or -1 when no button is checked, falls through to the random
        // pick.
        if (mode == R.id.normal) {
            // A win of its own is tried before a block: on "OO XX   X" cell 2 wins for O, so the
            // threat at 5 is left open.
            int cell = completing(board, 'O');
            if (cell < 0) {
                cell = completing(board, 'X');
            }
            if (cell >= 0) {
                return cell;
            }
        }
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < board.length; i++) {
            if (board[i] == EMPTY) {
                empty.add(i);
            }
        }
        // The onClick caller asks for a move only while over is false, which means the board is
        // not full, so the list has at least one entry.
        return empty.get(random.nextInt(empty.size()));
    }

    /**
     * Returns an empty cell where the mark would complete a line, or -1.
     */
    private static int completing(char[] board, char mark) {
        // Cells are tried from 0 upward, so when two cells would complete a line the lower index
        // is returned.
        for (int i = 0; i < board.length; i++) {
            if (board[i] == EMPTY) {
                board[i] = mark;
                boolean wins = winner(board) == mark;
                board[i] = EMPTY;
                if (wins) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns how the game ends for O when both sides play their best from here, turn being the
     * mark to move: 1 O wins, 0 a draw, -1 X wins.
     */
    private static int score(char[] board, char turn) {
        char winner = winner(board);
        if (winner != EMPTY) {
            return winner == 'O' ? 1 : -1;
        }
        if (full(board)) {
            return 0;
        }
        // best starts at the worst outcome for the side to move, -1 for O maximizing and 1 for X
        // minimizing; since every score lies in -1..1, the first real move already matches or
        // improves it.
        int best = turn == 'O' ? -1 : 1;
        for (int i = 0; i < board.length; i++) {
            if (board[i] == EMPTY) {
                board[i] = turn;
                // The turn alternates on each level, and the recursion stops at a win or a full
                // board, at most nine levels down.
                int score = score(board, turn == 'O' ? 'X' : 'O');
                board[i] = EMPTY;
                best = turn == 'O' ? Math.max(best, score) : Math.min(best, score);
            }
        }
        return best;
    }
}
