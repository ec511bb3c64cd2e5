/*
 * Shows the content folder for one date, which is kept under the app's directory on external
 * storage. A '#'-separated menu file in that folder sets how many tab pages appear. A navigation
 * drawer lists up to ten dated entries from GetNewJoobo2, and folders for dates not listed are
 * deleted. Picking an entry either reuses its folder or downloads and unzips a zip for that date;
 * either way the chosen date and name go into GetNewJoobo2's static fields and recreate() runs
 * onCreate again against that folder. An options action fetches a password as JSON and opens
 * QrCodeScanner2 only when the user types the same text.
 */
package com.jalsarix.bangjuhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the drawer's item listener, so onNavigationItemSelected receives taps on
 * the date entries that onCreate adds.
 */
public class MainActivity2 extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * menu1 to menu7 take fields 1 to 7 of the menu file, and menucount is field 0 as text.
     */
    String menu1,menu2,menu3,menu4,menu5,menu6,menu7,menucount,menutype;
    /**
     * imenucount is the parsed count, and imenutype is 1 when menu0/1.txt exists, else 0;
     * SectionsPagerAdapter reads both to pick its page layout.
     */
    int imenutype,imenucount;
    File churchNamePage;
    /**
     * Holds the menu0 folder of the current date while the menu file is read, then onCreate
     * reassigns it to the app's root data folder; the stale-folder scan, the alert-image check and
     * downloads all use that root value.
     */
    public String Save_Path;
    /**
     * Full path of menutitle.txt inside the menu0 folder of the current date.
     */
    public String Save_Path_Title;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPagerFixed mViewPager;
    Intent intent;
    ArrayList<String> joobo = new ArrayList<String>();
    ArrayList<String> joobo_date = new ArrayList<String>();
    /**
     * Set by the first back press made while the drawer is closed; onBackPressed calls through to
     * the default only once it is true.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * The drawer's menu, which onCreate fills with one entry per listed date.
     */
    Menu menu;
    /**
     * Date of the entry last picked in the drawer. onNavigationItemSelected and
     * DownloadFileFromURL share it for the zip name, the unzip folder and the static fields set on
     * success.
     */
    String downloadDate;
    /**
     * Fixed tab titles returned by getPageTitle; menu_churchname is used only in the layouts where
     * imenutype is 1.
     */
    String menu_churchname = "한빛교회";
    String menu_worship ="예배순서";
    String menu_news1 ="교회소식";
    String menu_sermon = "주일설교 ";
    String menu_guide ="교회안내";
    String menu_push ="알림";
    /**
     * Download base: the system property bangjuhi.bulletin or the default, followed by
     * "/app/curl/". A download URL is this base plus the date plus ".zip".
     */
    private static String file_url = System.getProperty("bangjuhi.bulletin", "https://bulletin.example") + "/app/curl/";
    /**
     * Folder a download unzips into: the root data folder, then "/", then the picked date.
     */
    String Save_Path_Recent;
    /**
     * Set to false before a download and to true only after the copy and the unzip both finish;
     * onPostExecute reads it on the UI thread.
     */
    Boolean success;
    /**
     * Last value read by GetQrPassword. It stays set across runs, so a later fetch that fails to
     * parse leaves the earlier value in use.
     */
    String password;
    File imgFile;
    /**
     * Dialog built in showAlert; its show listener finds the image view through this field.
     */
    AlertDialog alert;
    /**
     * Tabs bound to mViewPager; onResume selects the last one when the push flag is set.
     */
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main22);

        // Both paths are built only when external storage is mounted. They point into the menu0
        // folder of the date held in GetNewJoobo2.mostRecentDate.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Save_Path_Title = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                    + File.separator + "data" + File.separator + "com.jalsarix.bangjuhi" + File.separator
                    + GetNewJoobo2.mostRecentDate +File.separator+"img"+File.separator + "menu0"+File.separator +"menutitle.txt";
            Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                    + File.separator + "data" + File.separator + "com.jalsarix.bangjuhi" + File.separator
                    + GetNewJoobo2.mostRecentDate +File.separator+"img"+File.separator + "menu0";
        }

        // A 1.txt in menu0 selects the layouts that put an extra image page first.
        churchNamePage = new File(Save_Path+"/1.txt");
        // An IOException here skips all parsing and shows a toast. imenucount stays 0, so getCount
        // returns 0 and no pages appear.
        try {
            FileInputStream fis=new FileInputStream(Save_Path_Title);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line = null ;
            String q = "";

            // Lines are joined with no separator, so fields must be split by '#' even across line
            // breaks. For example, the lines "3#A" and "#B#C" join to "3#A#B#C", which gives a
            // count of 3 and the titles A, B and C.
            while( ( line = reader.readLine() ) != null ) {
                q = q + line;
            }
            reader.close();
            // This check sits inside the try, so a missing menutitle.txt also leaves imenutype at
            // 0.
            if(churchNamePage.exists()) {
                imenutype = 1;
            }else{
                imenutype=0;
            }
            String[] splited = q.split("#");
            menucount = splited[0].replace("\uFEFF","").trim();
            // A non-numeric count throws NumberFormatException, which the IOException handler
            // below does not catch.
            imenucount = Integer.valueOf(menucount);
            // Only the branch equal to the count runs, and it reads exactly that many titles. A
            // file with fewer fields than its count throws ArrayIndexOutOfBoundsException.
            if(imenucount==1){
                menu1 = splited[1].replace("\uFEFF","").trim();
            }
            if(imenucount==2){
                menu1 = splited[1].replace("\uFEFF","").trim();
                menu2 = splited[2].replace("\uFEFF","").trim();
            }
            if(imenucount==3){
                menu1 = splited[1].replace("\uFEFF","").trim();
                menu2 = splited[2].replace("\uFEFF","").trim();
                menu3 = splited[3].replace("\uFEFF","").trim();
            }
            if(imenucount==4){
                menu1 = splited[1].replace("\uFEFF","").trim();
                menu2 = splited[2].replace("\uFEFF","").trim();
                menu3 = splited[3].replace("\uFEFF","").trim();
                menu4 = splited[4].replace("\uFEFF","").trim();
            }
            if(imenucount==5){
                menu1 = splited[1].replace("\uFEFF","").trim();
                menu2 = splited[2].replace("\uFEFF","").trim();
                menu3 = splited[3].replace("\uFEFF","").trim();
                menu4 = splited[4].replace("\uFEFF","").trim();
                menu5 = splited[5].replace("\uFEFF","").trim();
            }
            if(imenucount==6){
                menu1 = splited[1].replace("\uFEFF","").trim();
                menu2 = splited[2].replace("\uFEFF","").trim();
                menu3 = splited[3].replace("\uFEFF","").trim();
                menu4 = splited[4].replace("\uFEFF","").trim();
                menu5 = splited[5].replace("\uFEFF","").trim();
                menu6 = splited[6].replace("\uFEFF","").trim();
            }
            if(imenucount==7){
                menu1 = splited[1].replace("\uFEFF","").trim();
                menu2 = splited[2].replace("\uFEFF","").trim();
                menu3 = splited[3].replace("\uFEFF","").trim();
                menu4 = splited[4].replace("\uFEFF","").trim();
                menu5 = splited[5].replace("\uFEFF","").trim();
                menu6 = splited[6].replace("\uFEFF","").trim();
                menu7 = splited[7].replace("\uFEFF","").trim();

            }

        } catch (IOException e) {
            Toast.makeText(this, "주보를 읽을 수 없습니다", Toast.LENGTH_SHORT).show();
        }

        // From here on Save_Path is the root data folder. The code below, onNavigationItemSelected
        // and the download task all depend on this value rather than on the menu0 path.
        Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator +"Android"
                +File.separator+"data"+File.separator+"com.jalsarix.bangjuhi";
        File dir = new File(Save_Path);
        // mkdir creates a single level, and its result is not checked.
        if(!dir.exists()) {
            dir.mkdir();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is the name of the date being shown, read from the static field that the
        // drawer and download code write before recreate().
        setTitle(GetNewJoobo2.mostRecentName);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle keeps the toolbar's drawer icon in step with the drawer, and syncState
        // matches the icon to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The loops below add date entries to this menu and set their icons by index.
        menu = navigationView.getMenu();

        // With ten or more names only the first ten become entries; apart from that limit the two
        // branches do the same work.
        if(GetNewJoobo2.names.size()>=10){
            int num;
            // Starts from every entry in the root folder and removes "files" and each listed date
            // that has a folder. Whatever remains, such as folders for dates past the first ten or
            // no longer listed, is deleted after the loop. Removal uses File.equals, which
            // compares paths, so the paths built below must match the paths listFiles returns.
            File dirs[]= new File(Save_Path).listFiles();
            File filesDir = new File(Save_Path+File.separator+"files");
            // The entries are copied into an ArrayList because the list from Arrays.asList has a
            // fixed size and its remove throws UnsupportedOperationException.
            ArrayList<File> staleDirs = new ArrayList<File>(Arrays.<File>asList(dirs));
            staleDirs.remove(filesDir);
            for( num=0; num<10; num++){
                // menu.getItem(num) is the item just added only when the menu held no items before
                // the loop. Names and dates are read at the same index, so the two lists must stay
                // aligned.
                menu.add(GetNewJoobo2.names.get(num));
                File bulletinDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+
                        File.separator+"Android"+File.separator+"data"+File.separator+"com.jalsarix.bangjuhi"
                        +File.separator+GetNewJoobo2.dates.get(num));
                // An entry with no folder gets the download icon, and picking it fetches a zip
                // instead of switching at once.
                if(!bulletinDir.exists()){
                    menu.getItem(num).setIcon(getResources().getDrawable(R.drawable.download));
                }else{
                    // Takes this date's folder off the delete list.
                    staleDirs.remove(bulletinDir);
                }
            }
            // Each leftover entry is deleted recursively. A plain file, such as a zip that was
            // never removed, has no children and is deleted directly.
            for(num=0;num<staleDirs.size();num++){
                DeleteDir(staleDirs.get(num));
            }
        }else{
            int num2;
            File dirs[]= new File(Save_Path).listFiles();
            File filesDir = new File(Save_Path+File.separator+"files");
            ArrayList<File> staleDirs = new ArrayList<File>(Arrays.<File>asList(dirs));
            staleDirs.remove(filesDir);

            // Same work as the branch above, but over every name because there are fewer than ten.
            for( num2=0; num2<GetNewJoobo2.names.size(); num2++){
                menu.add(GetNewJoobo2.names.get(num2));
                File bulletinDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+
                        File.separator+"Android"+File.separator+"data"+File.separator+"com.jalsarix.bangjuhi"
                        +File.separator+GetNewJoobo2.dates.get(num2));
                if(!bulletinDir.exists()){
                    menu.getItem(num2).setIcon(getResources().getDrawable(R.drawable.download));
                }else{
                    staleDirs.remove(bulletinDir);
                }
            }
                 for(num2=0;num2<staleDirs.size();num2++){
                      DeleteDir(staleDirs.get(num2));
                         }
                          }
        // The adapter is built only after imenutype and imenucount are set, because getCount,
        // getItem and getPageTitle read them.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per page and labels it with getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        // The image dialog opens only when alert/1.jpg exists in the current date's folder. This
        // path is under the root folder, not under menu0.
        if (new File(Save_Path + File.separator + GetNewJoobo2.mostRecentDate + File.separator + "alert"
                + File.separator + "1.jpg").exists()) {
            showAlert();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the title from the static name each time the activity resumes.
        setTitle(GetNewJoobo2.mostRecentName);
        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        // A true "fromPush" flag in the "pref" store jumps to the last tab, which is PushListTab
        // in every layout. The flag is then cleared so the jump happens only once.
        Boolean intentFromPush = pref.getBoolean("fromPush",false);
        if(intentFromPush){
            Log.e("HEHEHEHEHEH","THIS IS FROM PUSH");
            // With zero pages, for example when the menu file could not be read, there is no tab
            // to select.
            if (tabLayout.getTabCount() > 0) {
                tabLayout.getTabAt(tabLayout.getTabCount()-1).select();
            }
            SharedPreferences.Editor editor = getSharedPreferences("pref", Activity.MODE_PRIVATE).edit();
            editor.putBoolean("fromPush", false);
            editor.apply();
        }else{
            Log.e("HEHEHEHEHEH","THIS IS NOT FROM PUSH");
        }
    }

    public void showAlert() {
        // Points at alert/1.jpg in the current date's folder; the show listener decodes it again
        // from this field.
        imgFile = new  File(Environment.getExternalStorageDirectory().getAbsolutePath()+
                File.separator+"Android"+File.separator+"data"+File.separator+"com.jalsarix.bangjuhi"
                +File.separator+GetNewJoobo2.mostRecentDate+File.separator+"alert"+File.separator+"1"+".jpg");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.alertimage, null);

        ImageView image = dialogView.findViewById(R.id.dialog_imageview);
        // The image is decoded once here for display; the show listener decodes it a second time
        // to read its pixel size.
        image.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));

        // The single button only closes the dialog.
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert = builder.create();
        // Zero spacing lets the image fill the dialog; FEATURE_NO_TITLE has to be requested before
        // show() is called below.
        alert.setView(dialogView, 0, 0, 0, 0);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // View sizes are known only after the dialog is shown, so resizing waits for onShow.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ImageView image = alert.findViewById(R.id.dialog_imageview);
                Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                int originalWidth = bmp.getWidth();
                int originalHeight = bmp.getHeight();
                // Keep the view's width and scale the height to the bitmap's aspect ratio
                float viewWidth = (float)image.getWidth();

                // The new height is the view width times the bitmap height divided by the bitmap
                // width, computed in float. For example, a 600-pixel-wide view and an 800x1200
                // bitmap give 600*1200/800 = 900.
                image.setLayoutParams(new LinearLayout.LayoutParams(Math.round(viewWidth), Math.round(viewWidth * originalHeight / originalWidth)));
            }
        });
        alert.show();


    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a directory that
     * still has entries. For a plain file listFiles returns null, so only the final delete runs;
     * failed deletes are not reported.
     */
    public void DeleteDir(File file){
        File[] contents = file.listFiles();

        if (contents != null && contents.length>0){
            for(File f : contents) {
                if (f.isDirectory()) {
                    DeleteDir(f);
                } else{
                    f.delete();
                }
            }
        }
        file.delete();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the press and closes. Otherwise the first press only sets the flag,
        // and later presses run the default back behavior.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
         }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Finds the entry's date by matching its title in GetNewJoobo2.names and reading dates at
        // the same index. With duplicate titles the first match wins.
        int pos = GetNewJoobo2.names.indexOf(item.getTitle());
        downloadDate = GetNewJoobo2.dates.get(pos);
        File dofileexist = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator +"Android"
                +File.separator+"data"+File.separator+"com.jalsarix.bangjuhi"+File.separator+downloadDate);
        // An existing folder switches at once: the static date and name are set, and recreate()
        // runs onCreate again, which reads that folder's menu file and rebuilds the drawer.
        if(dofileexist.exists()){
            GetNewJoobo2.mostRecentDate = downloadDate;
            GetNewJoobo2.mostRecentName=item.getTitle()+"";
            recreate();

        }else{
            // A missing folder is downloaded only when a network is connected; otherwise a toast
            // is shown. Save_Path is the root here, so date D unzips into "<root>/D", and its URL
            // is file_url + D + ".zip".
            if(isNetworkAvailable()){
                Save_Path_Recent = Save_Path+"/"+downloadDate;
                new DownloadFileFromURL().execute(file_url+downloadDate+".zip");
            }else{
                Toast.makeText(this, "인터넷이 연결되어있지 않아 주보를 다운받을 수 없습니다.",Toast.LENGTH_SHORT).show();
            }

        }
        // The drawer closes in every case, including while a download is running.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings opens Push_Setting. The QR action starts the password fetch and then falls
        // through, returning the superclass result.
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, Push_Setting.class));
            return true;
        }
        if (id == R.id.action_qr){
            new GetQrPassword().execute();


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps page positions to fragments and titles for twelve layouts, chosen by imenutype (0 or 1)
     * and imenucount (1 to 6); any other pair gives 0 pages. Every layout runs ImageMenu_2 (only
     * when imenutype is 1), TextWorship_2, TextMenu1_2 to TextMenu(imenucount+1)_2, TabMenu1_2,
     * TabMenu2_2, then PushListTab.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            //MENU TYPE1
            if(imenutype==0&&imenucount==1){
                switch(position){
                    case 0:
                        return new TextWorship_2();
                    case 1:
                        return new TextMenu1_2();
                    case 2:
                        return new TextMenu2_2();
                    case 3:
                        return new TabMenu1_2();
                    case 4:
                        return new TabMenu2_2();
                    case 5:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE2
            else if(imenutype==0&&imenucount==2){
                // For example, imenutype 0 with imenucount 2 gives seven pages, with TextMenu3_2
                // at position 3 and PushListTab at position 6.
                switch(position){
                    case 0:
                        return new TextWorship_2();
                    case 1:
                        return new TextMenu1_2();
                    case 2:
                        return new TextMenu2_2();
                    case 3:
                        return new TextMenu3_2();
                    case 4:
                        return new TabMenu1_2();
                    case 5:
                        return new TabMenu2_2();
                    case 6:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE3
            else if(imenutype==0&&imenucount==3){
                switch(position){
                    case 0:
                        return new TextWorship_2();
                    case 1:
                        return new TextMenu1_2();
                    case 2:
                        return new TextMenu2_2();
                    case 3:
                        return new TextMenu3_2();
                    case 4:
                        return new TextMenu4_2();
                    case 5:
                        return new TabMenu1_2();
                    case 6:
                        return new TabMenu2_2();
                    case 7:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE4
            else if(imenutype==0&&imenucount==4){
                switch(position){
                    case 0:
                        return new TextWorship_2();
                    case 1:
                        return new TextMenu1_2();
                    case 2:
                        return new TextMenu2_2();
                    case 3:
                        return new TextMenu3_2();
                    case 4:
                        return new TextMenu4_2();
                    case 5:
                        return new TextMenu5_2();
                    case 6:
                        return new TabMenu1_2();
                    case 7:
                        return new TabMenu2_2();
                    case 8:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE5
            else if(imenutype==0&&imenucount==5){
                switch(position){
                    case 0:
                        return new TextWorship_2();
                    case 1:
                        return new TextMenu1_2();
                    case 2:
                        return new TextMenu2_2();
                    case 3:
                        return new TextMenu3_2();
                    case 4:
                        return new TextMenu4_2();
                    case 5:
                        return new TextMenu5_2();
                    case 6:
                        return new TextMenu6_2();
                    case 7:
                        return new TabMenu1_2();
                    case 8:
                        return new TabMenu2_2();
                    case 9:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE6
            else if(imenutype==0&&imenucount==6){
                switch(position){
                    case 0:
                        return new TextWorship_2();
                    case 1:
                        return new TextMenu1_2();
                    case 2:
                        return new TextMenu2_2();
                    case 3:
                        return new TextMenu3_2();
                    case 4:
                        return new TextMenu4_2();
                    case 5:
                        return new TextMenu5_2();
                    case 6:
                        return new TextMenu6_2();
                    case 7:
                        return new TextMenu7_2();
                    case 8:
                        return new TabMenu1_2();
                    case 9:
                        return new TabMenu2_2();
                    case 10:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE7
            if(imenutype==1&&imenucount==1){
                switch(position){
                    case 0:
                        // ImageMenu_2 takes position 0 and shifts every other page one place right
                        // compared with the imenutype 0 layout of the same count.
                        return new ImageMenu_2();
                    case 1:
                        return new TextWorship_2();
                    case 2:
                        return new TextMenu1_2();
                    case 3:
                        return new TextMenu2_2();
                    case 4:
                        return new TabMenu1_2();
                    case 5:
                        return new TabMenu2_2();
                    case 6:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE8
            else if(imenutype==1&&imenucount==2){
                switch(position){
                    case 0:
                        return new ImageMenu_2();
                    case 1:
                        return new TextWorship_2();
                    case 2:
                        return new TextMenu1_2();
                    case 3:
                        return new TextMenu2_2();
                    case 4:
                        return new TextMenu3_2();
                    case 5:
                        return new TabMenu1_2();
                    case 6:
                        return new TabMenu2_2();
                    case 7:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE9
            else if(imenutype==1&&imenucount==3){
                switch(position){
                    case 0:
                        return new ImageMenu_2();
                    case 1:
                        return new TextWorship_2();
                    case 2:
                        return new TextMenu1_2();
                    case 3:
                        return new TextMenu2_2();
                    case 4:
                        return new TextMenu3_2();
                    case 5:
                        return new TextMenu4_2();
                    case 6:
                        return new TabMenu1_2();
                    case 7:
                        return new TabMenu2_2();
                    case 8:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE10
            else if(imenutype==1&&imenucount==4){
                switch(position){
                    case 0:
                        return new ImageMenu_2();
                    case 1:
                        return new TextWorship_2();
                    case 2:
                        return new TextMenu1_2();
                    case 3:
                        return new TextMenu2_2();
                    case 4:
                        return new TextMenu3_2();
                    case 5:
                        return new TextMenu4_2();
                    case 6:
                        return new TextMenu5_2();
                    case 7:
                        return new TabMenu1_2();
                    case 8:
                        return new TabMenu2_2();
                    case 9:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE11
            else if(imenutype==1&&imenucount==5){
                switch(position){
                    case 0:
                        return new ImageMenu_2();
                    case 1:
                        return new TextWorship_2();
                    case 2:
                        return new TextMenu1_2();
                    case 3:
                        return new TextMenu2_2();
                    case 4:
                        return new TextMenu3_2();
                    case 5:
                        return new TextMenu4_2();
                    case 6:
                        return new TextMenu5_2();
                    case 7:
                        return new TextMenu6_2();
                    case 8:
                        return new TabMenu1_2();
                    case 9:
                        return new TabMenu2_2();
                    case 10:
                        return new PushListTab();
                    default:
                        return null;
                }
            }
            //MENU TYPE12
            else if(imenutype==1&&imenucount==6){
                switch(position){
                    case 0:
                        return new ImageMenu_2();
                    case 1:
                        return new TextWorship_2();
                    case 2:
                        return new TextMenu1_2();
                    case 3:
                        return new TextMenu2_2();
                    case 4:
                        return new TextMenu3_2();
                    case 5:
                        return new TextMenu4_2();
                    case 6:
                        return new TextMenu5_2();
                    case 7:
                        return new TextMenu6_2();
                    case 8:
                        return new TextMenu7_2();
                    case 9:
                        return new TabMenu1_2();
                    case 10:
                        return new TabMenu2_2();
                    case 11:
                        return new PushListTab();
                    default:
                        return null;
                }
            }else{
                return null;
            }
        } // getItem close....

        @Override
        public int getCount() {

            // Must agree with getItem and getPageTitle: imenucount + 5 pages when imenutype is 0
            // and imenucount + 6 when it is 1. For example, type 1 with count 4 gives 10.
            if(imenutype==0&&imenucount==1){
                return 6;
            }else if(imenutype==0&&imenucount==2){
                return 7;
            }else if(imenutype==0&&imenucount==3){
                return 8;
            }else if(imenutype==0&&imenucount==4){
                return 9;
            }else if(imenutype==0&&imenucount==5){
                return 10;
            }else if(imenutype==0&&imenucount==6){
                return 11;
            }else if(imenutype==1&&imenucount==1){
                return 7;
            }else if(imenutype==1&&imenucount==2){
                return 8;
            }else if(imenutype==1&&imenucount==3){
                return 9;
            }else if(imenutype==1&&imenucount==4){
                return 10;
            }else if(imenutype==1&&imenucount==5){
                return 11;
            }else if(imenutype==1&&imenucount==6){
                return 12;
            }else{
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //MENU TYPE1
            if(imenutype==0&&imenucount==1){
                if(position == 0){
                    return menu_worship;
                }
                else if(position == 1){
                    return menu_news1;
                }
                else if(position == 2){
                    return menu1;
                }
                else if(position == 3){
                    return menu_sermon;
                }
                else if(position == 4){
                    return menu_guide;
                }
                else if(position == 5){
                    return menu_push;
                }
            }
            //MENU TYPE2
            if(imenutype==0&&imenucount==2){
                switch(position){
                    case 0:
                        return menu_worship;
                    case 1:
                        return menu_news1;
                    case 2:
                        return menu1;
                    case 3:
                        return menu2;
                    case 4:
                        return menu_sermon;
                    case 5:
                        return menu_guide;
                    case 6:
                        return menu_push;
                }
            }
            //MENU TYPE3
            if(imenutype==0&&imenucount==3){
                switch(position){
                    case 0:
                        return menu_worship;
                    case 1:
                        return menu_news1;
                    case 2:
                        return menu1;
                    case 3:
                        return menu2;
                    case 4:
                        return menu3;
                    case 5:
                        return menu_sermon;
                    case 6:
                        return menu_guide;
                    case 7:
                        return menu_push;
                }
            }
            //MENU TYPE4
            if(imenutype==0&&imenucount==4){
                switch(position){
                    case 0:
                        return menu_worship;
                    case 1:
                        return menu_news1;
                    case 2:
                        return menu1;
                    case 3:
                        return menu2;
                    case 4:
                        return menu3;
                    case 5:
                        return menu4;
                    case 6:
                        return menu_sermon;
                    case 7:
                        return menu_guide;
                    case 8:
                        return menu_push;
                }
            }
            //MENU TYPE5
            if(imenutype==0&&imenucount==5){
                switch(position){
                    case 0:
                        return menu_worship;
                    case 1:
                        return menu_news1;
                    case 2:
                        return menu1;
                    case 3:
                        return menu2;
                    case 4:
                        return menu3;
                    case 5:
                        return menu4;
                    case 6:
                        return menu5;
                    case 7:
                        return menu_sermon;
                    case 8:
                        return menu_guide;
                    case 9:
                        return menu_push;
                }
            }
            //MENU TYPE6
            if(imenutype==0&&imenucount==6){
                switch(position){
                    case 0:
                        return menu_worship;
                    case 1:
                        return menu_news1;
                    case 2:
                        return menu1;
                    case 3:
                        return menu2;
                    case 4:
                        return menu3;
                    case 5:
                        return menu4;
                    case 6:
                        return menu5;
                    case 7:
                        return menu6;
                    case 8:
                        return menu_sermon;
                    case 9:
                        return menu_guide;
                    case 10:
                        return menu_push;
                }
            }
            //MENU TYPE7
            if(imenutype==1&&imenucount==1){
                switch(position){
                    case 0:
                        // The image layouts put menu_churchname first, matching ImageMenu_2 at
                        // position 0.
                        return menu_churchname;
                    case 1:
                        return menu_worship;
                    case 2:
                        return menu_news1;
                    case 3:
                        return menu1;
                    case 4:
                        return menu_sermon;
                    case 5:
                        return menu_guide;
                    case 6:
                        return menu_push;
                }
            }
            //MENU TYPE8
            if(imenutype==1&&imenucount==2){
                switch(position){
                    case 0:
                        return menu_churchname;
                    case 1:
                        return menu_worship;
                    case 2:
                        return menu_news1;
                    case 3:
                        return menu1;
                    case 4:
                        return menu2;
                    case 5:
                        return menu_sermon;
                    case 6:
                        return menu_guide;
                    case 7:
                        return menu_push;
                }
            }
            //MENU TYPE9
            if(imenutype==1&&imenucount==3){
                switch(position){
                    case 0:
                        return menu_churchname;
                    case 1:
                        return menu_worship;
                    case 2:
                        return menu_news1;
                    case 3:
                        return menu1;
                    case 4:
                        return menu2;
                    case 5:
                        return menu3;
                    case 6:
                        return menu_sermon;
                    case 7:
                        return menu_guide;
                    case 8:
                        return menu_push;
                }
            }
            //MENU TYPE10
            if(imenutype==1&&imenucount==4){
                switch(position){
                    case 0:
                        return menu_churchname;
                    case 1:
                        return menu_worship;
                    case 2:
                        return menu_news1;
                    case 3:
                        return menu1;
                    case 4:
                        return menu2;
                    case 5:
                        return menu3;
                    case 6:
                        return menu4;
                    case 7:
                        return menu_sermon;
                    case 8:
                        return menu_guide;
                    case 9:
                        return menu_push;
                }
            }
            //MENU TYPE11
            if(imenutype==1&&imenucount==5){
                switch(position){
                    case 0:
                        return menu_churchname;
                    case 1:
                        return menu_worship;
                    case 2:
                        return menu_news1;
                    case 3:
                        return menu1;
                    case 4:
                        return menu2;
                    case 5:
                        return menu3;
                    case 6:
                        return menu4;
                    case 7:
                        return menu5;
                    case 8:
                        return menu_sermon;
                    case 9:
                        return menu_guide;
                    case 10:
                        return menu_push;
                }
            }
            //MENU TYPE12
            if(imenutype==1&&imenucount==6){
                switch(position){
                    case 0:
                        return menu_churchname;
                    case 1:
                        return menu_worship;
                    case 2:
                        return menu_news1;
                    case 3:
                        return menu1;
                    case 4:
                        return menu2;
                    case 5:
                        return menu3;
                    case 6:
                        return menu4;
                    case 7:
                        return menu5;
                    case 8:
                        return menu6;
                    case 9:
                        return menu_sermon;
                    case 10:
                        return menu_guide;
                    case 11:
                        return menu_push;
                }
            }

            // Reached for positions outside the layout and for pairs outside the table.
            return null;
        }//getpagetitle close....
    }

    /**
     * Fragment that shows only its section number, formatted through the section_format string
     * resource.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * The number is stored in the arguments bundle rather than in a constructor field, so it
         * is still there when the system recreates the fragment through the empty constructor.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            TextView textView = rootView.findViewById(R.id.section_label);
            // getArguments() is set only when the fragment was made through newInstance.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }
    //주보 다운로드
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Downloads the zip for downloadDate into the root folder, unzips it into Save_Path_Recent
         * and, on success, switches to that date. The dialog is created along with the task, so
         * each download uses a new task instance.
         */
        ProgressDialog asyncDialog = new ProgressDialog(MainActivity2.this);
        @Override
        protected void onPreExecute() {
            asyncDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            asyncDialog.setMessage("새로운 주보를 다운받고 있습니다");
            asyncDialog.show();
            super.onPreExecute();
            // success is reset before the background work begins.
            success = false;
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // The URL is opened twice: this connection is used only to read Content-Length,
                // and openStream below reads the bytes.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getContentLength returns -1 when the server sends no length. The check below
                // then skips progress updates, and the bar stays at 0.
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(Save_Path+ "/"+downloadDate+".zip");
                // The body is copied in 1 KB chunks into "<root>/D.zip" through an 8 KB buffered
                // stream.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (lenghtOfFile > 0) {
                        // The percentage is computed in long before the cast. For example, 512000
                        // of 1024000 bytes gives 51200000/1024000 = 50.
                        publishProgress("" + (int)((total*100)/lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // The target folder is created one level deep before unzipping. ZipUtils.unzip
                // then receives the zip path, that folder and false.
                File dir2 = new File(Save_Path_Recent);
                if (!dir2.exists()){
                    dir2.mkdir();}

                ZipUtils.unzip(Save_Path+ "/"+downloadDate+".zip",Save_Path_Recent,false);
                // Set only after both the copy and the unzip return normally. Any exception, such
                // as a failed connect, write or unzip, leaves it false.
                success = true;

            } catch (Exception e) {
                success = false;
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the percentage string passed to publishProgress.
            asyncDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            asyncDialog.dismiss();
            // On success the zip is removed and the static date and name are set before recreate()
            // rebuilds the screen for that date. On failure only a toast is shown.
            if(success){
                File delzip = new File(Save_Path + "/"+downloadDate+".zip");
                if(delzip.exists()){delzip.delete();}
                GetNewJoobo2.mostRecentDate = downloadDate;
                // The name is looked up by the date's index in GetNewJoobo2.dates, not taken from
                // the drawer item's title.
                int pos2 = GetNewJoobo2.dates.indexOf(downloadDate);
                GetNewJoobo2.mostRecentName = GetNewJoobo2.names.get(pos2);
                recreate();
            }else{
                Toast.makeText(MainActivity2.this, "다운로드를 할 수 없습니다", Toast.LENGTH_SHORT).show();
            }
        }

    }

    //QR SCANNER
    private class GetQrPassword extends AsyncTask<Void, Void, Void> {
        ArrayList<HashMap<String, String>> MyArrList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Void doInBackground(Void... arg0) {
            // Replaces the StrictMode thread policy on the current worker thread with one that
            // permits everything, before the network call.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            try {
                // The reply must parse as a JSON array, and password ends up as the "mp49" string
                // of its last object. An empty or non-200 reply makes getJSONUrl return an empty
                // string, which fails to parse. A missing key also throws; either JSONException is
                // only printed.
                JSONArray data = new JSONArray(getJSONUrl(System.getProperty("bangjuhi.bulletin", "https://bulletin.example")
                        + "/app/qr/getJSON_ver.php"));
                for (int i = 0; i < data.length(); i++) {
                    JSONObject c = data.getJSONObject(i);

                    password = c.getString("mp49");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // null means no value has been read in any run so far; otherwise the latest value read
            // is used.
            if(password==null){
                fail("비밀번호 읽기 실패");
            }else{
                // The intent is stored in the field before the prompt opens, because the dialog's
                // OK handler starts it.
                intent=new Intent(MainActivity2.this, QrCodeScanner2.class);
                askUserPassword(password);
            }
        }
    }

    /**
     * Shows a text field in a dialog. Cancel just closes it, and OK compares the typed text with
     * adminPassword exactly, so case and spaces count.
     */
    public void askUserPassword(final String adminPassword) {
        final EditText edittext = new EditText(MainActivity2.this);
        edittext.setHint("비밀번호 입력");

        new AlertDialog.Builder(MainActivity2.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("QR 스캐너 (관리자용)")
                .setView(edittext)
                .setMessage("QR 스캐너 기능을 사용하시려면 관리자 비밀번호를 입력해주세요")
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String userpassword = edittext.getText().toString();
                        // Check of userpassword = admin password
                        if (userpassword.equals(adminPassword)) {
                            // Starts the intent that GetQrPassword.onPostExecute stored just
                            // before this dialog opened.
                            startActivity(intent);
                            // then call QR Scanner
                        } else {
                            // A mismatch opens the error dialog and keeps the scanner closed.
                            fail("비밀번호가 일치하지 않습니다");
                        }
                    }
                }).setNegativeButton("취소", null) // Cancel
                .show();
    }

    /**
     * The dialog cannot be cancelled, so only its OK button closes it, and that button does
     * nothing else.
     */
    public void fail(String error) {
        new AlertDialog.Builder(MainActivity2.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("QR 스캐너 (관리자용)")
                .setMessage(error)
                .setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }// end onClick
                }).show();
    }

    /**
     * Blocking GET that returns the body with line breaks removed; it is called only from
     * GetQrPassword.doInBackground. A status other than 200 gives an empty string. A
     * ClientProtocolException or IOException is printed, and whatever had been appended by then is
     * returned.
     */
    public String getJSONUrl(String url) {
        StringBuilder str = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {

            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) { // Download OK
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    str.append(line);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str.toString();
    }

    /**
     * True only when an active network exists and reports itself connected; this says nothing
     * about whether the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    //Deletes the files in the app's cache directory
    private void clearApplicationCache(File dir){
        // null means start at the app's cache folder; the recursive calls pass subfolders. Files
        // are deleted but the folders themselves remain. Any exception, including the one from a
        // null children array, ends the loop silently.
        if(dir==null)
            dir = getCacheDir();
        if(dir==null)
            return;
        File[] children = dir.listFiles();
        try{
            for(int i=0;i<children.length;i++)
                if(children[i].isDirectory())
                    clearApplicationCache(children[i]);
                else children[i].delete();
        }
        catch(Exception e){}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy also runs on each recreate() used to switch dates, so the cache is cleared on
        // every switch as well as on exit.
        clearApplicationCache(null);
    }

    //ALERTDIALOG
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key opens a confirmation dialog whose yes button clears the cache and finishes
        // the activity, while no only closes it. With the drawer closed the method returns true
        // and consumes the key. With the drawer open the key also goes on to the default handling,
        // and the dialog still appears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            android.support.v7.app.AlertDialog.Builder quit = new android.support.v7.app.AlertDialog.Builder(MainActivity2.this)
                    .setTitle("한빛교회")
                    .setMessage("종료하시겠습니까?")
                    .setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearApplicationCache(null);
                            finish();
                        }
                    })
                    .setNegativeButton("아니요", null);
            quit.show();
            if (!((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
