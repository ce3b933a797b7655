// Stand-in for the iFlytek speech SDK: told the synthesizer's start-up result (0 = ready).
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
