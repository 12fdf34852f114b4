/*
 * Extends the platform list adapter with a view binder that puts Bitmap values straight onto
 * ImageViews.
 */
package cn.ralrotra.client717571;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * The platform's SimpleAdapter, whose ImageViews also take Bitmap values.
 */
public class SimpleAdapter extends android.widget.SimpleAdapter {
	public SimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		setViewBinder(new ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Returning false hands every other view and value pair back to the default
				// binding, so text and resource ids still bind as usual.
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
	}
}
