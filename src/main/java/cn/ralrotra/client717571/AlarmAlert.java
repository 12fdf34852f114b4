/*
 * Shows a pushed message on its own screen: the NewContent extra fills the alarm text view, and
 * the close button finishes the activity.
 */
package cn.ralrotra.client717571;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Opened from a notification: shows its NewContent under the app's name.
 */
public class AlarmAlert extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmalert);
		((TextView) findViewById(R.id.alarmtext)).setText(getIntent().getStringExtra("NewContent"));
		// A missing NewContent extra leaves the text view empty rather than failing.
		findViewById(R.id.alarmclose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}
}
