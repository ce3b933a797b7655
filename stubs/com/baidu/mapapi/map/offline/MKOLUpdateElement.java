// Stand-in for the Baidu map SDK: the download state of one city's offline map (ratio in percent).
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

	public int cityID;
	public String cityName;
	/** 1 downloading, 3 paused, 4 finished. */
	public int status;
	public int ratio;
}
