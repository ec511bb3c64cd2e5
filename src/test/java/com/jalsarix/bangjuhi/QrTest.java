/*
 * Checks the attendance scanner: the password dialog that must be passed before it opens, how
 * scanned codes are posted to the server and recorded, and what happens when the server can't
 * record one.
 */
package com.jalsarix.bangjuhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class QrTest extends AppTest {
    /**
     * Taps the QR menu item, types the password into the dialog's EditText and presses its
     * positive button, idling the looper after each step.
     */
    static void askForTheScanner(MainActivity2 main, String password) {
        shadowOf(main).clickMenuItem(R.id.action_qr);
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Hands the scanner a decoded code, as the scanner library does. */
    static void scan(QrCodeScanner2 scanner, String text) {
        // Only the text and format are set; the raw bytes and result points are null.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        ShadowLooper.idleMainLooper();
    }

    static List<String> attendance() throws IOException {
        // Reads the server's attendance.txt; each recorded post is one line whose second
        // tab-separated field is the scanned code.
        return Files.readAllLines(new File(data, "attendance.txt").toPath());
    }

    @Test
    public void onlyTheAdminPasswordOpensTheScanner() {
        MainActivity2 main = start(new Intent()).get();
        askForTheScanner(main, "1234");
        // A wrong password shows a message and starts no activity.
        assertEquals("비밀번호가 일치하지 않습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        askForTheScanner(main, "hanbit1225");
        // The admin password starts QrCodeScanner2.
        assertEquals(QrCodeScanner2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedCodesArePostedOnceAndChecked() throws IOException {
        QrCodeScanner2 scanner = Robolectric.buildActivity(QrCodeScanner2.class).setup().get();
        scan(scanner, "01012345678");
        // An 11-digit code is confirmed and appended as the file's last line.
        assertEquals("확인되었습니다", ShadowToast.getTextOfLatestToast());
        List<String> lines = attendance();
        assertEquals("01012345678", lines.get(lines.size() - 1).split("\t")[1]);

        scan(scanner, "01012345678");
        // Scanning the same code again leaves the file unchanged.
        assertEquals(lines, attendance());

        scan(scanner, "0101234567");
        assertEquals("잘못된 QR형식입니다", ShadowToast.getTextOfLatestToast());
        // A 10-digit code is rejected with a format message, and nothing is recorded.
        assertEquals(lines, attendance());

        // two codes scanned before either post goes out
        List<Runnable> posts = new ArrayList<Runnable>();
        // The queued posts run after both scans, and both must be recorded in scan order.
        ShadowPausedAsyncTask.overrideExecutor(posts::add);
        scan(scanner, "01011112222");
        scan(scanner, "01033334444");
        posts.forEach(Runnable::run);
        lines = attendance();
        assertEquals("01011112222", lines.get(lines.size() - 2).split("\t")[1]);
        assertEquals("01033334444", lines.get(lines.size() - 1).split("\t")[1]);
    }

    @Test
    public void aRefusedPostIsNotConfirmed() throws IOException {
        File attendance = new File(data, "attendance.txt");
        File kept = new File(data, "attendance.kept");
        // The file is moved aside so a folder can take its name; the finally block puts it back,
        // because data is shared by every test in the run.
        attendance.renameTo(kept);
        // the server can't record the post where a folder stands in place of its file
        attendance.mkdir();
        try {
            scan(Robolectric.buildActivity(QrCodeScanner2.class).setup().get(), "01087654321");
            // A post the server refuses shows no toast at all, neither a confirmation nor an
            // error.
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            attendance.delete();
            kept.renameTo(attendance);
        }
    }
}
