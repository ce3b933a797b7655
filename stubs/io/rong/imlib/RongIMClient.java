// Stand-in for the RongCloud IM SDK: the connection callback and its error codes.
package io.rong.imlib;

public class RongIMClient {

	public interface ConnectCallback {

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		void onTokenIncorrect();
	}

	/** No connection error occurs in this stand-in. */
	public enum ErrorCode {
	}
}
