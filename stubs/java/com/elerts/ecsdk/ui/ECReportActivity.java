/*
 * Stand-in for the alerts SDK's report screen: the rider describes the problem and sends it. An
 * empty description answers with an error message; a sent report answers with none.
 */
package com.elerts.ecsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ECReportActivity extends Activity {

    public static final String EXTRA_ORGANIZATION = "organization";

    private EditText description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        description = new EditText(this);
        description.setHint("Describe the problem");
        Button send = new Button(this);
        send.setText("Send report");
        send.setOnClickListener(v -> send());
        layout.addView(description);
        layout.addView(send);
        setContentView(layout);
    }

    void send() {
        Intent data = new Intent();
        if (description.getText().toString().trim().isEmpty()) {
            data.putExtra("elert_error_message", "Please describe the problem.");
            data.putExtra("elert_error_code", 1);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
