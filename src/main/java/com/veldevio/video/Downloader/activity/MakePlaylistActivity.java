/*
 * The caller starts this screen for a result. OK returns RESULT_OK with the trimmed name, while
 * Cancel or Back closes without setting one, so the caller gets RESULT_CANCELED.
 */
package com.veldevio.video.Downloader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veldevio.video.Downloader.R;

/**
 * Asks for a new playlist's name and returns it as EXTRA_ALBUM_TITLE.
 */
public class MakePlaylistActivity extends Activity implements View.OnClickListener {
    private EditText mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_playlist);
        mName = (EditText) findViewById(R.id.titleEdit);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                String name = mName.getText().toString().trim();
                // A whitespace-only name trims to empty. It is rejected with a toast, and the
                // screen stays open for another try.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    // The caller must read the name under the key "EXTRA_ALBUM_TITLE".
                    setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
                    finish();
                }
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }
}
