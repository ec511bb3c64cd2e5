/*
 * Scans QR codes with the camera and posts each valid code to the server's attendance endpoint.
 * onCreate asks for camera permission, loads an error sound and an accept sound, and sets up a
 * scanner that accepts only QR codes. Each onResume registers this activity for results and asks
 * the user to pick a camera, and the camera starts only after that choice. handleResult checks
 * each code and plays a sound, and PostAttendance sends accepted codes in the background and shows
 * a toast when the server confirms.
 */
package com.jalsarix.bangjuhi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeScanner2 extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    /**
     * 1 selects the front camera and 0 the back one, as chooseCamera sets them; the value is
     * passed straight to startCamera.
     */
    int cameraId;
    SoundPool soundPool;
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            Log.e("error", "no permission");
            // Request code 1; the activity goes on building the scanner whether or not the
            // permission has been granted yet.
            ActivityCompat.requestPermissions(QrCodeScanner2.this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            Log.e("error", "yes permission");
        }
        // One stream at a time, so a new sound cuts off one that is still playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // load returns sound IDs that play() needs later. Loading is asynchronous, so a scan that
        // comes right after start may find a sound not yet ready.
        error_sound = soundPool.load(this, R.raw.error, 1);
        accept_sound = soundPool.load(this, R.raw.alert, 1);

            mScannerView = new ZXingScannerView(this) {   // Programmatically initialize the scanner view
                @Override
                protected IViewFinder createViewFinderView(Context context) {
                    return new CustomZXingScannerView(context);
                }
            };
        List myFormatList = new ArrayList();
        myFormatList.add(BarcodeFormat.QR_CODE);
        // Limiting decoding to QR_CODE makes other barcode types produce no result at all.
        mScannerView.setFormats(myFormatList);
        setContentView(mScannerView);
    }

    public void chooseCamera(String data) {
        // Not cancelable, so the user must pick a camera. Until one is picked, no camera runs and
        // no scans arrive.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("카메라 선택")
                .setMessage(data)
                .setCancelable(false)
                .setPositiveButton("전방 카메라", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cameraId=1;
                        mScannerView.setAutoFocus(true);   // Set auto focus to true
                        mScannerView.startCamera(cameraId);          // Start camera
                    }
                }).setNegativeButton("후방 카메라", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cameraId=0;
                mScannerView.setAutoFocus(true);   // Set auto focus to true
                mScannerView.startCamera(cameraId);          // Start camera
            }
        }).show();
    }
    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);  // Register ourselves as a handler for scan results.
        // Runs on every resume, so returning to the activity always asks for the camera again,
        // after onPause has stopped it.
        chooseCamera("카메라를 선택해주세요");
    }
    // Don't forget to stop the camera
    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded sounds. The pool must not be used after this point.
        soundPool.release();
    }
    /**
     * Holds the last code that was accepted and posted. Only accepted codes update it, so a
     * rejected scan never blocks the next one.
     */
    String phoneNumber="";
    // 수신된 QR코드를 처리하는 곳
      int error_sound,accept_sound;
    @Override
    public void handleResult(com.google.zxing.Result rawResult) {
            Log.e("result", rawResult.getText()); // Prints scan results

        // Scanning the same accepted code twice in a row, for example "01012345678" and then
        // "01012345678" again, logs a duplicate and posts nothing. Scanning a different code in
        // between lets the first one through again.
        if(phoneNumber.equals(rawResult.getText())){
            Log.e("error","continuous_duplicate");
        }
        else{
            try{
                // Only codes of exactly 11 characters are accepted. A 10-character code plays the
                // error sound and shows the enlarged "wrong format" toast.
                if(rawResult.getText().length()!=11){
                    soundPool.play(error_sound, 1, 1, 0, 0, 1);
                    Log.e("ERROR","Fail");
                    SpannableStringBuilder biggerText = new SpannableStringBuilder( "잘못된 QR형식입니다");
                    biggerText.setSpan(new RelativeSizeSpan(1.35f), 0, biggerText.length(), 0);
                    Toast.makeText(this, biggerText, Toast.LENGTH_LONG).show();
                }
                else{
                    soundPool.play(accept_sound, 1, 1, 0, 0, 1);
                    phoneNumber=rawResult.getText();
                    // The code is recorded as the last one before the request starts, so a repeat
                    // scan is ignored even if this post fails.
                    new PostAttendance().execute(phoneNumber);
                }
            }
            catch (Exception e){
                Log.e("error",e.getLocalizedMessage());
            }
        }
        // The scanner pauses its preview after each result it delivers. Resuming here, on every
        // path, is what lets the next code be read.
        mScannerView.resumeCameraPreview(this);  // 다시 카메라로 돌아가는곳
    }



    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    /**
     * Posts the code passed to execute.
     */
    class PostAttendance extends AsyncTask<String, String, String> {
        /**
         * Set only inside doInBackground, and read in onPostExecute to decide whether to show the
         * confirmation toast.
         */
        Boolean write=false;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
        protected String doInBackground(String... args) {
            // Building Parameters
            List params = new ArrayList();
            // The scanned code is sent as the "mp40" form field.
            params.add(new BasicNameValuePair("mp40", args[0]));

            // getting JSON Object
            // Note that the attendance url accepts POST method
            JSONObject json = jsonParser.makeHttpRequest(url_attendance, "POST", params);

            // check for success tag
            try {
                int success = json.getInt("success");
                // Any "success" value other than 1 logs the server's "message" and leaves write
                // false, so no toast appears.
                if (success == 1) {
                    try {
                         write=true;
                    } catch (Exception e) {
                        Log.e("error", e.getLocalizedMessage());
                    }
                    // attendance recorded
                } else {
                    // attendance not recorded
                    Log.e("error", json.getString("message"));
                }
            } catch (JSONException e) {
                Log.e("error",e.getLocalizedMessage());
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task show the confirmation toast
         */

        protected void onPostExecute(String file_url) {
            // Feedback appears only on confirmed success. Failures are only logged, so the user
            // sees nothing from them.
            if (write==true) {
                SpannableStringBuilder biggerText = new SpannableStringBuilder( "확인되었습니다");
                biggerText.setSpan(new RelativeSizeSpan(1.35f), 0, biggerText.length(), 0);
                Toast.makeText(QrCodeScanner2.this, biggerText, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Built from the "bangjuhi.server" system property, with the same default base that
     * PushListTab uses, once when the class loads.
     */
    private static String url_attendance = System.getProperty("bangjuhi.server", "https://server.example")
            + "/smartappbook/bangjuhi/attendance/create_product.php";
}
