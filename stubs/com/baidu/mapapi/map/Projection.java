// Stand-in for the Baidu map SDK: maps a point to view pixels by Web Mercator around the map's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private static final double EARTH_RADIUS = 6378137;
	/** Pixels of the whole world's width at zoom 0. */
	private static final double TILE_SIZE = 256;

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	/** The pixel of the map view showing the point; the view's centre shows the map's target. */
	public Point toScreenLocation(LatLng latLng) {
		Point centre = new Point(width / 2, height / 2);
		if (status.target == null) {
			return centre;
		}
		double pixelsPerMetre = TILE_SIZE * Math.pow(2, status.zoom) / (2 * Math.PI * EARTH_RADIUS);
		double dx = (mercatorX(latLng) - mercatorX(status.target)) * pixelsPerMetre;
		double dy = (mercatorY(status.target) - mercatorY(latLng)) * pixelsPerMetre;
		return new Point(centre.x + (int) Math.round(dx), centre.y + (int) Math.round(dy));
	}

	private static double mercatorX(LatLng latLng) {
		return EARTH_RADIUS * Math.toRadians(latLng.longitude);
	}

	private static double mercatorY(LatLng latLng) {
		return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.latitude) / 2));
	}
}
