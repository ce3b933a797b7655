// Stand-in for the RongCloud IM SDK: an entry of the chat input bar.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

	private final RongContext context;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	/** An entry of the input bar's extension panel. */
	public abstract static class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
