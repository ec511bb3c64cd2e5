package com.jalsarix.bangjuhi;

import android.content.Intent;
import android.view.Menu;

import org.junit.Test;

/**
 * Starts the app as a user would, with Robolectric as its host: the stand-in server with its
 * sample data, then the launcher. Prints what the main screen then shows.
 * Run: mvn -q test -Dtest=AppHost
 */
public class AppHost extends AppTest {
    @Test
    public void run() {
        MainActivity2 main = start(new Intent(Intent.ACTION_MAIN)).get();
        System.out.println("title:  " + main.getTitle());
        System.out.println("tabs:   " + tabTitles(main));
        Menu drawer = drawer(main);
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("drawer: " + drawer.getItem(i).getTitle() + (drawer.getItem(i).getIcon() == null ? "" : " (not on the phone)"));
        }
    }
}
