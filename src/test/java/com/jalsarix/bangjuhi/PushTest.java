/*
 * Covers the last tab's list of push messages and its detail screen, a fetch that outlives its
 * screen, and the settings switch, whose changes show up under the FirebaseMessaging log tag.
 */
package com.jalsarix.bangjuhi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PushTest extends AppTest {
    @Test
    public void pushTabListsTheMessagesAndOpensOne() {
        MainActivity2 main = start(new Intent()).get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The push list is the last tab; idling the looper lets its fetch deliver the list.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        ShadowLooper.idleMainLooper();
        ListView list = tab(main, PushListTab.class).getView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("성탄 장식 봉사", list.getAdapter().getItem(0));
        assertEquals("수요 예배 안내", list.getAdapter().getItem(1));

        // Clicking the second row starts PushDetail; building that activity from the started
        // intent shows the message's title and text.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        PushDetail screen = Robolectric.buildActivity(PushDetail.class, detail).setup().get();
        assertEquals("수요 예배 안내", screen.getTitle().toString());
        assertEquals("이번 주 수요 예배는 오후 7시 30분에 소예배실에서 드립니다.",
                ((TextView) screen.findViewById(R.id.contentText)).getText().toString());
    }

    @Test
    public void aFetchThatEndsAfterTheScreenIsRebuiltIsDropped() {
        ActivityController<MainActivity2> controller = start(new Intent());
        List<Runnable> fetches = new ArrayList<Runnable>();
        // From here on, background work is queued instead of run in line, so the fetch is still
        // out when the screen is rebuilt.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        TabLayout tabs = controller.get().findViewById(R.id.tabs);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        // rebuilt, as on rotation, while the fetch is still out
        controller.recreate();
        // Runs the queued fetches, including the old screen's, only after recreate.
        fetches.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        ListView list = tab(controller.get(), PushListTab.class).getView().findViewById(R.id.listView);
        // The rebuilt screen's list must still hold both messages.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void pushSwitchSubscribesAndUnsubscribes() {
        MainActivity2 main = start(new Intent()).get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The settings menu item starts Push_Setting; its switch is turned on, then off.
        Switch pushswitch = Robolectric.buildActivity(Push_Setting.class, settings).setup().get().findViewById(R.id.pushswitch);
        pushswitch.setChecked(true);
        pushswitch.setChecked(false);
        List<String> changes = new ArrayList<String>();
        // Each subscription change is read back, in order, from the log lines under the
        // FirebaseMessaging tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            changes.add(item.msg);
        }
        assertEquals(Arrays.asList("subscribed to bangjuhi", "unsubscribed from bangjuhi"), changes);
    }
}
