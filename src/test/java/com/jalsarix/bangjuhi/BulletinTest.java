/*
 * Drives the app from the launcher to the main screen against the sample server. It checks what a
 * bulletin shows, how the drawer lists and switches bulletins, the messages shown when one can't
 * be had, and a bulletin whose menu file is unusable.
 */
package com.jalsarix.bangjuhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class BulletinTest extends AppTest {
    /**
     * Collects the text of every TextView in the tree, depth-first in child order; images add
     * nothing, so the count equals the number of text pages shown.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void showsTheBulletinsTabsAndPages() {
        MainActivity2 main = start(new Intent()).get();
        // The trailing space in "주일설교 " is compared exactly.
        assertEquals(Arrays.asList("한빛교회", "예배순서", "교회소식", "성탄 준비", "새가족 환영", "주일설교 ", "교회안내", "알림"),
                tabTitles(main));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // The second tab was selected first, so the pager has built the worship page that tab
        // looks up.
        List<String> pages = texts(tab(main, TextWorship_2.class).getView());
        assertEquals(2, pages.size());
        assertTrue(pages.get(0).startsWith("예배로 부름"));
        assertTrue(pages.get(1).startsWith("설교"));
    }

    @Test
    public void drawerListsAndSwitchesBulletins() {
        // A folder for a date not in the server's list; starting the app is expected to remove it.
        File stale = new File(appDir(), "2026-11-29");
        stale.mkdirs();
        ActivityController<MainActivity2> controller = start(new Intent());
        Menu menu = drawer(controller.get());
        assertEquals(2, menu.size());
        assertEquals("2026년 12월 6일 주보", menu.getItem(1).getTitle().toString());
        // A null icon marks a bulletin already on the phone; an icon marks one that still has to
        // be downloaded.
        assertNull(menu.getItem(0).getIcon());
        assertNotNull(menu.getItem(1).getIcon());
        assertFalse(stale.exists());

        controller.get().onNavigationItemSelected(menu.getItem(1));
        // Lets the work posted to the main thread by the switch finish before the title and tabs
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("2026년 12월 6일 주보", controller.get().getTitle().toString());
        assertEquals(Arrays.asList("예배순서", "교회소식", "구역 모임", "주일설교 ", "교회안내", "알림"), tabTitles(controller.get()));
        // Having been downloaded by the switch, the older bulletin now shows no icon.
        assertNull(drawer(controller.get()).getItem(1).getIcon());

        controller.get().onNavigationItemSelected(drawer(controller.get()).getItem(0));
        ShadowLooper.idleMainLooper();
        assertEquals("2026년 12월 13일 주보", controller.get().getTitle().toString());
    }

    @Test
    public void drawerSaysSoWhenABulletinCantBeHad() {
        MainActivity2 main = start(new Intent()).get();
        // the downloaded zip can't be written where a folder stands in its place
        new File(appDir(), "2026-12-06.zip").mkdirs();
        main.onNavigationItemSelected(drawer(main).getItem(1));
        ShadowLooper.idleMainLooper();
        assertEquals("다운로드를 할 수 없습니다", ShadowToast.getTextOfLatestToast());
        // The failed switch leaves the current bulletin's date unchanged.
        assertEquals("2026-12-13", GetNewJoobo2.mostRecentDate);

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.onNavigationItemSelected(drawer(main).getItem(1));
        // With no network the switch stops at once with its own message, so no looper idling is
        // needed.
        assertEquals("인터넷이 연결되어있지 않아 주보를 다운받을 수 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBulletinWithoutUsableMenusOpensWithNoTabs() throws IOException {
        start(new Intent());
        // The first start downloaded the current bulletin, so its menutitle.txt exists to be
        // overwritten here.
        File title = new File(appDir(), "2026-12-13/img/menu0/menutitle.txt");
        // seven menus are read, but the pager has pages for six at most
        Files.write(title.toPath(), "7#a#b#c#d#e#f#g".getBytes("UTF-8"));
        // The extra makes the launcher set the fromPush flag before MainActivity2 opens.
        assertEquals(0, tabTitles(start(new Intent().putExtra("title", "x")).get()).size());

        title.delete();
        // With the menu file gone, the screen also opens with no tabs and says the bulletin can't
        // be read.
        assertEquals(0, tabTitles(start(new Intent().putExtra("title", "x")).get()).size());
        assertEquals("주보를 읽을 수 없습니다", ShadowToast.getTextOfLatestToast());
    }
}
