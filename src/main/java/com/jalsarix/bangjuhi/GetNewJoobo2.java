/*
 * Starts the app: onCreate checks for a connected network and runs GetList, which reads the
 * bulletin list as JSON into the static names and dates lists and takes the first entry as the
 * current bulletin. It downloads and unpacks that bulletin's zip only when its folder is absent.
 * onPostExecute then opens MainActivity2 on success or shows the error text, and finishes the
 * launcher either way. The static fields are shared state: JooboTab builds its page path from
 * mostRecentDate, so that field must be set before any tab is created.
 */
package com.jalsarix.bangjuhi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher. Fetches the bulletin list, newest first, makes the newest bulletin the current one,
 * downloads it when it isn't on the phone yet, then opens MainActivity2.
 */
public class GetNewJoobo2 extends AppCompatActivity {
    /**
     * Date of the current bulletin, used as its folder name under Save_Path and as the zip's file
     * name; it stays null until a list fetch succeeds.
     */
    public static String mostRecentDate;
    public static String mostRecentName;
    /**
     * Parallel lists: index i of names and index i of dates come from the same JSON object, so
     * both are cleared and filled together.
     */
    public static ArrayList<String> names = new ArrayList<String>();
    public static ArrayList<String> dates = new ArrayList<String>();
    String Save_Path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A notification's tap starts the app with extras: MainActivity2 then opens on the push tab.
        if (getIntent().getExtras() != null) {
            SharedPreferences.Editor editor = getSharedPreferences("pref", Activity.MODE_PRIVATE).edit();
            editor.putBoolean("fromPush", true);
            editor.apply();
        }
        // Computed here, before GetList starts, because doInBackground writes under this path;
        // JooboTab builds the same prefix itself, so the two must change together.
        Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                + File.separator + "data" + File.separator + "com.jalsarix.bangjuhi";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new GetList().execute();
        } else {
            Toast.makeText(this, "인터넷이 연결되어있지 않습니다", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** Returns null when the newest bulletin is on the phone, else what went wrong. */
    private class GetList extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... args) {
            // The server's base address comes from the bangjuhi.bulletin system property when it
            // is set, else from the default given here.
            String bulletin = System.getProperty("bangjuhi.bulletin", "https://bulletin.example");
            try {
                InputStream input = new URL(bulletin + "/app/getJSON.php").openStream();
                // The "\\A" delimiter makes next() return the whole reply as one string; an empty
                // reply throws and ends in the list error below.
                JSONArray list = new JSONArray(new Scanner(input, "UTF-8").useDelimiter("\\A").next());
                input.close();
                // Cleared before refilling so a repeated fetch doesn't append to the old list; a
                // parse that fails partway leaves the lists partly filled and mostRecentName and
                // mostRecentDate unchanged.
                names.clear();
                dates.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    names.add(c.getString("name"));
                    dates.add(c.getString("date"));
                }
                // An empty list makes get(0) throw IndexOutOfBoundsException, which is caught and
                // reported as the list error.
                mostRecentName = names.get(0);
                mostRecentDate = dates.get(0);
            } catch (Exception e) {
                return "주보 목록을 읽을 수 없습니다";
            }
            new File(Save_Path).mkdirs();
            File folder = new File(Save_Path, mostRecentDate);
            // Any existing folder counts as downloaded; its contents aren't checked.
            if (!folder.exists()) {
                File zip = new File(Save_Path, mostRecentDate + ".zip");
                try {
                    InputStream input = new URL(bulletin + "/app/curl/" + mostRecentDate + ".zip").openStream();
                    OutputStream output = new FileOutputStream(zip);
                    byte[] data = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.close();
                    input.close();
                    ZipUtils.unzip(zip.getPath(), folder.getPath(), false);
                } catch (Exception e) {
                    return "다운로드를 할 수 없습니다";
                } finally {
                    // The finally block also runs after the return in the catch, so the zip is
                    // removed whether the download or the unzip succeeded or failed.
                    zip.delete();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            if (error == null) {
                startActivity(new Intent(GetNewJoobo2.this, MainActivity2.class));
            } else {
                Toast.makeText(GetNewJoobo2.this, error, Toast.LENGTH_SHORT).show();
            }
            // Finishes on both paths, so going back from MainActivity2 doesn't return to the
            // launcher.
            finish();
        }
    }
}
