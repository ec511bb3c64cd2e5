/*
 * Builds a tab's content when its view is created. The constructor fixes a subfolder of img, and
 * onCreateView reads GetNewJoobo2.mostRecentDate at that moment, so each view shows whichever
 * bulletin is current when it is built. Text files are read whole through read, and images are
 * decoded straight from their path.
 */
package com.jalsarix.bangjuhi;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * One tab of the current bulletin: the pages in img/<folder>, numbered from 1, in a scrolling
 * column. N.txt is shown as text and N.jpg as an image, up to the first number with neither.
 */
public class JooboTab extends Fragment {
    private final String folder;

    /**
     * Protected, so only subclasses pass a folder; they supply the public no-argument constructor
     * the framework needs to re-create a fragment.
     */
    protected JooboTab(String folder) {
        this.folder = folder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                + File.separator + "data" + File.separator + "com.jalsarix.bangjuhi" + File.separator
                + GetNewJoobo2.mostRecentDate + File.separator + "img" + File.separator + folder);
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        // Example: with 1.txt, 1.jpg, 2.jpg and 4.txt, the column shows text 1, image 1, image 2,
        // then stops at 3, so 4.txt is never shown.
        for (int page = 1; ; page++) {
            File text = new File(dir, page + ".txt");
            File image = new File(dir, page + ".jpg");
            if (!text.exists() && !image.exists()) {
                break;
            }
            if (text.exists()) {
                TextView textView = new TextView(getActivity());
                // For the same number the text goes above the image; the padding values are
                // pixels.
                textView.setPadding(32, 24, 32, 24);
                textView.setText(read(text));
                column.addView(textView);
            }
            if (image.exists()) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setAdjustViewBounds(true);
                // decodeFile returns null for a file it can't decode, leaving that ImageView
                // empty.
                imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
                column.addView(imageView);
            }
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(column);
        return scroll;
    }

    private static String read(File file) {
        byte[] bytes = new byte[(int) file.length()];
        try {
            DataInputStream input = new DataInputStream(new FileInputStream(file));
            input.readFully(bytes);
            input.close();
            // Removes every U+FEFF character, so a byte order mark at the start of the file isn't
            // shown.
            return new String(bytes, "UTF-8").replace("\uFEFF", "");
        } catch (IOException e) {
            // An unreadable file still adds a TextView, just an empty one.
            return "";
        }
    }
}
