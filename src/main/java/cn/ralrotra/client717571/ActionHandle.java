package cn.ralrotra.client717571;

import android.content.Context;
import android.content.Intent;

import cn.ralrotra.client717571.api.Model;

/**
 * Maps an action item to the screen that shows it. The only list screen here is
 * CListMapActivity, which closes itself on an item that isn't UIControl 10.
 */
public class ActionHandle {
	/**
	 * Every action item opens CListMapActivity, with the item passed under the "ActionItem" extra,
	 * which that screen reads back.
	 */
	public static Intent GetIntent(Context context, Model.ActionItem ai, String Param) {
		Intent intent = new Intent(context, CListMapActivity.class);
		intent.putExtra("ActionItem", ai);
		return intent;
	}

	/**
	 * Starts the screen from the given context.
	 */
	public static void GetOpenIntent(Context context, Model.ActionItem ai) {
		context.startActivity(GetIntent(context, ai, ""));
	}
}
