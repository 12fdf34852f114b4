/*
 * Builds the card view in code from the serialized mapitem extra: one TextView with the item's
 * title on the first line and "latitude, longitude" on the second.
 */
package cn.ralrotra.client717571;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.ralrotra.client717571.api.Model;

/**
 * The card of one map item: its title and coordinates.
 */
public class MapCardActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Model.MapItem map = (Model.MapItem) getIntent().getSerializableExtra("mapitem");
		TextView text = new TextView(this);
		text.setText(map.Title + "\n" + map.Latitude + ", " + map.Longitude);
		setContentView(text);
	}
}
