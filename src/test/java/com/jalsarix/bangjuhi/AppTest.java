package com.jalsarix.bangjuhi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Menu;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ChurchServer;

/**
 * Runs the app under Robolectric against the stand-in server, started once on a free port with a
 * copy of its sample data. Background work runs in line, so each step is done when it returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static File data;

    @Before
    public void setUpHost() throws IOException {
        if (data == null) {
            data = Files.createTempDirectory("church").toFile();
            Path sample = new File("stubs/server/data").toPath();
            try (Stream<Path> files = Files.walk(sample)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, data.toPath().resolve(sample.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            String address = "http://127.0.0.1:" + new ChurchServer(data, 0).port();
            System.setProperty("bangjuhi.bulletin", address);
            System.setProperty("bangjuhi.server", address);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A port of this machine that nothing listens on. */
    static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The app's folder on external storage. */
    static File appDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.jalsarix.bangjuhi");
    }

    /** Starts the app as its launcher does, with the given intent, and returns the main screen. */
    static ActivityController<MainActivity2> start(Intent intent) {
        GetNewJoobo2 launcher = Robolectric.buildActivity(GetNewJoobo2.class, intent).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity2.class, next).setup();
    }

    static List<String> tabTitles(MainActivity2 main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The fragment of the given class among those the pager holds. */
    static <T extends Fragment> T tab(MainActivity2 main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static Menu drawer(MainActivity2 main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }
}
