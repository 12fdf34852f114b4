// Stand-in for the map SDK (stubs/): no map renderer, key service or location device here.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
