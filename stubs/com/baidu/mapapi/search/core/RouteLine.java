// Stand-in for the Baidu map SDK: a planned route from its start to its end, with its length in metres.
package com.baidu.mapapi.search.core;

public class RouteLine {

	private final RouteNode starting;
	private final RouteNode terminal;
	private final int distance;

	public RouteLine(RouteNode starting, RouteNode terminal, int distance) {
		this.starting = starting;
		this.terminal = terminal;
		this.distance = distance;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public int getDistance() {
		return distance;
	}
}
