/*
 * Plain holder pairing a URL with two flags, all set once by the constructor.
 */
package cn.ralrotra.client717571;

public class BrowserHistoryItem {
	public String Url;
	public boolean IsFirst;
	public boolean IsOrgURL;
	public BrowserHistoryItem(String url,boolean isfirst,boolean isorgurl)
	{
		this.Url = url;
		this.IsFirst = isfirst;
		this.IsOrgURL = isorgurl;
	}
}
