/*
 * Checks the launch path: the current bulletin opening and being unpacked, the launcher's error
 * when the list can't be read, opening on the push tab from a notification, the bulletin's alert
 * on opening, and the back key's quit prompt.
 */
package com.jalsarix.bangjuhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {
    @Test
    public void opensTheNewestBulletin() throws IOException {
        MainActivity2 main = start(new Intent()).get();
        assertEquals("2026년 12월 13일 주보", main.getTitle().toString());
        // The unpacked menutitle.txt must match the server's copy of the same file exactly.
        String title = "2026-12-13/img/menu0/menutitle.txt";
        assertEquals(new String(Files.readAllBytes(new File(data, "bulletins/" + title).toPath()), "UTF-8"),
                new String(Files.readAllBytes(new File(appDir(), title).toPath()), "UTF-8"));
        // The zip is removed once it has been unpacked.
        assertFalse(new File(appDir(), "2026-12-13.zip").exists());
    }

    @Test
    public void saysSoWhenTheServerIsDown() throws IOException {
        String address = System.getProperty("bangjuhi.bulletin");
        // Points the launcher at a port nothing listens on; the finally block restores the
        // address, a JVM-wide property that later tests use.
        System.setProperty("bangjuhi.bulletin", "http://127.0.0.1:" + closedPort());
        try {
            GetNewJoobo2 launcher = Robolectric.buildActivity(GetNewJoobo2.class).setup().get();
            // The list fetch fails, so the launcher shows its error, finishes, and starts nothing.
            assertEquals("주보 목록을 읽을 수 없습니다", ShadowToast.getTextOfLatestToast());
            assertTrue(launcher.isFinishing());
            assertNull(shadowOf(launcher).getNextStartedActivity());
        } finally {
            System.setProperty("bangjuhi.bulletin", address);
        }
    }

    @Test
    public void opensOnThePushTabFromANotification() {
        MainActivity2 main = start(new Intent().putExtra("title", "성탄 장식 봉사")).get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Any extra makes the launcher set fromPush, and the screen opens on the last tab.
        assertEquals(tabs.getTabCount() - 1, tabs.getSelectedTabPosition());
    }

    @Test
    public void showsTheBulletinsAlertOnOpening() {
        start(new Intent());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The dialog's image view must have an image loaded.
        assertNotNull(((ImageView) alert.findViewById(R.id.dialog_imageview)).getDrawable());
    }

    /**
     * Sends a full back press, key down then key up, and returns the latest dialog, which is the
     * quit prompt.
     */
    static android.support.v7.app.AlertDialog pressBack(MainActivity2 main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backKeyAsksBeforeClosing() {
        MainActivity2 main = start(new Intent()).get();
        // Declining the first prompt keeps the app open, and a second back press asks again.
        pressBack(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        android.support.v7.app.AlertDialog quit = pressBack(main);
        assertTrue(quit.isShowing());
        assertFalse(main.isFinishing());
        // Confirming the prompt finishes the activity.
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
