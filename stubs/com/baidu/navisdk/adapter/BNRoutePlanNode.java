// Stand-in for the Baidu navigation SDK: a start or end of a navigation route (the app only passes them on).
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

	private static final long serialVersionUID = 1L;
}
