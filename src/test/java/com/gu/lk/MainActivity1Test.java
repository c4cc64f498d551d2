/*
 * Robolectric tests of the menu activity MainActivity1. It must be the package's launcher entry
 * and show three labelled buttons. It must open the privacy policy and the gameplay description as
 * alert dialogs that close by either button and can be opened again. Finally it must hand over to
 * MainActivity while finishing itself. The helpers launch the menu, tap a view and fetch the
 * newest dialog, and press a dialog button, then drain the main looper.
 */
package com.gu.lk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

    /** Starts the menu as the launcher does, from the manifest's MAIN/LAUNCHER activity. */
    private static MainActivity1 launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gu.lk");
        // Fails at once if the manifest makes another activity the launcher, before the menu is
        // built.
        assertEquals(MainActivity1.class.getName(), launch.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its views and click
        // listeners exist before any tap.
        return Robolectric.buildActivity(MainActivity1.class, launch).setup().get();
    }

    private static AlertDialog tap(MainActivity1 menu, int id) {
        menu.findViewById(id).performClick();
        // Returns whichever dialog was shown last, so it is meaningful only right after a tap that
        // opens one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click posted, so the dismissal has taken effect
        // before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuShowsItsThreeButtons() {
        MainActivity1 menu = launch();
        LinearLayout menuLayout = menu.findViewById(R.id.ll_name);
        // Exactly three children; any extra view added to ll_name breaks this count.
        assertEquals(3, menuLayout.getChildCount());
        assertEquals("开始游戏", ((TextView) menu.findViewById(R.id.ks)).getText().toString());
        assertEquals("隐私政策", ((TextView) menu.findViewById(R.id.zc)).getText().toString());
        assertEquals("玩法描述", ((TextView) menu.findViewById(R.id.js)).getText().toString());
    }

    @Test
    public void privacyPolicyClosesByEitherButtonAndOpensAgain() {
        MainActivity1 menu = launch();
        AlertDialog dialog = tap(menu, R.id.zc);
        assertEquals("隱私政策", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1. 我们收集的信息"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // A fresh tap after the positive button must show a dialog again, proving the close left
        // the menu button working.
        dialog = tap(menu, R.id.zc);
        assertTrue(dialog.isShowing());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void gameplayDescriptionShowsAndCloses() {
        MainActivity1 menu = launch();
        AlertDialog dialog = tap(menu, R.id.js);
        assertEquals("玩法描述", shadowOf(dialog).getTitle().toString());
        assertEquals("简单的井字棋，和人机进行对打，有三种模式", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Each button of the description dialog closes it, one per opening.
        press(tap(menu, R.id.js), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void startStartsTheGameAndFinishesTheMenu() {
        MainActivity1 menu = launch();
        menu.findViewById(R.id.ks).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting the game must also call finish on the menu.
        assertTrue(menu.isFinishing());
    }
}
