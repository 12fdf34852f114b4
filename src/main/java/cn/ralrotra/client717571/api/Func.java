/*
 * Static helpers for bitmaps and sizes: a grayscale copy, drawable rendering, dip-to-pixel
 * conversion, and an image download on a worker thread whose result is posted to the main looper.
 */
package cn.ralrotra.client717571.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 常用方法
 **/
public class Func {
	/**
	 * 图片转为灰度
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		// Draws the original onto a new ARGB_8888 bitmap through a zero-saturation color filter,
		// leaving the original unchanged.
		Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

	/**
	 * Drawable 转为 Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw, or the drawable paints into whatever bounds it had
		// before, which may be empty.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * dip 转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before the int cast so the result rounds: at density 1.5, 7 dp gives 10.5 + 0.5
		// = 11.0, which becomes 11.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 后台下载图片，下载成功后在主线程显示；失败时保留原图
	 * 
	 * @param context 上下文
	 * @param view 显示图片的 ImageView
	 * @param url 图片地址
	 */
	public static void setViewImage(final Context context, final ImageView view, final String url) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					final Bitmap bmp = WebIF.ImageShow(context, url);
					// A body that doesn't decode gives null; returning here keeps the view's
					// current image.
					if (bmp == null)
						return;
					handler.post(new Runnable() {
						public void run() {
							view.setImageBitmap(bmp);
						}
					});
				} catch (Exception e) {
					LogPrint.d("Func", "setViewImage:" + e.getMessage());
				}
			}
		}.start();
	}
}
