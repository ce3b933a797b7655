// Stand-in for the iFlytek speech SDK: told when a text has been spoken (0 = done, otherwise an error).
package com.iflytek.cloud;

public interface SynthesizerListener {

	void onCompleted(int code);
}
