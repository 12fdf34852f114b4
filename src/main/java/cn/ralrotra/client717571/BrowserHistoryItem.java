package cn.ralrotra.client717571;

public class BrowserHistoryItem {
	public String Url;
	public boolean IsFirst;
	public boolean IsOrgURL;
	public BrowserHistoryItem(String url,boolean isfirst,boolean isorgurl)
	{
		// These defaults are overwritten immediately by the arguments.
		Url = "";
		IsFirst = false;	
		IsOrgURL = false;
		this.Url = url;
		this.IsFirst = isfirst;
		this.IsOrgURL = isorgurl;
	}
}
