/*
 * Shows one pushed message full screen: the title and body come from the "title" and "content"
 * extras that PushListTab puts on the intent, and the toolbar's up arrow acts like the back key.
 */
package com.jalsarix.bangjuhi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.TextView;

public class PushDetail extends AppCompatActivity {
    TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushdetail);
        Bundle bundle = getIntent().getExtras();

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN);
        contentText=findViewById(R.id.contentText);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The message name becomes the screen title and the "content" extra fills the body text.
        setTitle(bundle.getString("title"));
        contentText.setText(bundle.getString("content"));
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up goes back the same way the back key does, to the list that launched this screen, and
        // returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
