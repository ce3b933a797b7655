// Stand-in for the Alibaba OSS SDK: gives the one storage service of the process.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

	private static final OSSService service = new OSSService();

	public static OSSService getService() {
		return service;
	}
}
