/*
 * Stand-in for the alerts SDK's alerts screen: titled by the "title" extra; the stand-in has no
 * alerts to list.
 */
package com.elerts.ecsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ECUISDK extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        TextView empty = new TextView(this);
        empty.setText("No alerts");
        setContentView(empty);
    }
}
