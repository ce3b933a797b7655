// Stand-in for the Baidu map SDK: told of offline-map events; for a download step, state is the city id.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
