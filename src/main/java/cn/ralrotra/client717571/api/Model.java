/*
 * Turns JSON API replies into plain objects field by field with the opt getters, so a missing key
 * yields 0, false or an empty string instead of an error. Status reads the Status flag from the
 * same top-level object as the other reply fields. The serializable types are the ones that travel
 * between screens in intent extras.
 */
package cn.ralrotra.client717571.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 接口返回的数据对象，字段名与 JSON 键名相同
 **/
public class Model {
	/**
	 * A null array, which optJSONArray gives for a missing key, yields an empty list, so callers
	 * get a list here and not null.
	 */
	static ArrayList<ActionItem> ActionItems(JSONArray array) {
		ArrayList<ActionItem> items = new ArrayList<ActionItem>();
		for (int i = 0; array != null && i < array.length(); i++)
			items.add(new ActionItem(array.optJSONObject(i)));
		return items;
	}

	public static class Status implements Serializable {
		public boolean Status;

		public Status(JSONObject json) {
			Status = json.optBoolean("Status");
		}
	}

	/**
	 * Serializable so it can be put in intent extras, as ActionHandle does with its ActionItem
	 * extra.
	 */
	public static class ActionItem implements Serializable {
		public int ActionID;
		public String ActionName;
		public int ActionType;
		public int UIControl;
		public String IMG;
		public boolean DefaultAction;

		public ActionItem(JSONObject json) {
			ActionID = json.optInt("ActionID");
			ActionName = json.optString("ActionName");
			ActionType = json.optInt("ActionType");
			UIControl = json.optInt("UIControl");
			IMG = json.optString("IMG");
			DefaultAction = json.optBoolean("DefaultAction");
		}
	}

	/**
	 * ZName and ActionItems start as empty values so an instance from the empty constructor is
	 * usable; the JSON constructor replaces them.
	 */
	public static class ZIDInfo implements Serializable {
		public Status Status;
		public String ZName = "";
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();

		public ZIDInfo() {
		}

		public ZIDInfo(JSONObject json) {
			Status = new Status(json);
			ZName = json.optString("ZName");
			ActionItems = Model.ActionItems(json.optJSONArray("ActionItems"));
		}
	}

	/**
	 * CItems stays an empty list when the reply has no CItems array.
	 */
	public static class ListInfo {
		public Status Status;
		public ArrayList<CItem> CItems = new ArrayList<CItem>();

		public ListInfo() {
		}

		public ListInfo(JSONObject json) {
			Status = new Status(json);
			JSONArray array = json.optJSONArray("CItems");
			for (int i = 0; array != null && i < array.length(); i++)
				CItems.add(new CItem(array.optJSONObject(i)));
		}
	}

	/**
	 * Each list entry carries its map data and its own action items, the latter empty when absent.
	 */
	public static class CItem {
		public CObject cObject;
		public ArrayList<ActionItem> ActionItems;

		public CItem(JSONObject json) {
			cObject = new CObject(json.optJSONObject("cObject"));
			ActionItems = Model.ActionItems(json.optJSONArray("ActionItems"));
		}
	}

	public static class CObject {
		public MapItem map;

		public CObject(JSONObject json) {
			map = new MapItem(json.optJSONObject("map"));
		}
	}

	/**
	 * Coordinates are kept as the strings read from the reply; MapCardActivity prints them
	 * unchanged.
	 */
	public static class MapItem implements Serializable {
		public String Title;
		public String Latitude;
		public String Longitude;

		public MapItem(JSONObject json) {
			Title = json.optString("Title");
			Latitude = json.optString("Latitude");
			Longitude = json.optString("Longitude");
		}
	}

	/**
	 * Holds push message fields and has no JSON constructor; its NewLastID is a long while
	 * NewCheck's is a string.
	 */
	public static class Tuisong {
		public int SCID;
		public int SoftID;
		public long NewLastID;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	/**
	 * NewLastID is read as a string, so an empty value stays empty rather than becoming 0.
	 */
	public static class NewCheck {
		public Status Status;
		public int NewCount;
		public String NewLastID;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;

		public NewCheck(JSONObject json) {
			Status = new Status(json);
			NewCount = json.optInt("NewCount");
			NewLastID = json.optString("NewLastID");
			NewContent = json.optString("NewContent");
			ZhuiType = json.optInt("ZhuiType");
			ZhuiID = json.optInt("ZhuiID");
		}
	}

	public static class NotifyInfo {
		public Status Status;
		public String ID;
		public String Content;

		public NotifyInfo(JSONObject json) {
			Status = new Status(json);
			ID = json.optString("ID");
			Content = json.optString("Content");
		}
	}

	public static class UpdateInfo {
		public Status Status;
		public String Version;
		public String URL;

		public UpdateInfo(JSONObject json) {
			Status = new Status(json);
			Version = json.optString("Version");
			URL = json.optString("URL");
		}
	}

	public static class NetCallBackInfo {
		public Status Status;
		public String Des;

		public NetCallBackInfo(JSONObject json) {
			Status = new Status(json);
			Des = json.optString("Des");
		}
	}
}
