// Stand-in for the RongCloud IM SDK: the IM kit's context, handed to the input providers.
package io.rong.imkit;

public class RongContext {

	private static final RongContext instance = new RongContext();

	public static RongContext getInstance() {
		return instance;
	}
}
