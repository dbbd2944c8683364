package com.jaldero.ui;

import android.os.Bundle;

import com.jaldero.R;

/**
 * The messages tab of the bottom bar, present only when the login returned a LayerSession (see
 * BaseActivity.setUpBottomNavBar). The app holds no chat client for that session's conversation,
 * so the screen only says that messages are not available.
 */
public class MessagesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_messages);
        setActionBar();
        setHeaders(getString(R.string.messages));
    }
}
