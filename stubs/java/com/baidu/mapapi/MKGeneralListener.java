// Stand-in for the map SDK (stubs/): no map renderer, key service or location device here.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
