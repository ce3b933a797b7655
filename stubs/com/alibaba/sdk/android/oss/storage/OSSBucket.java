// Stand-in for the Alibaba OSS SDK: a bucket, here a folder oss/<name> under the temp dir.
package com.alibaba.sdk.android.oss.storage;

import java.io.File;

public class OSSBucket {

	private final String name;

	public OSSBucket(String name) {
		this.name = name;
	}

	/** The local folder that holds this bucket's objects. */
	public File getFolder() {
		return new File(new File(System.getProperty("java.io.tmpdir"), "oss"), name);
	}
}
