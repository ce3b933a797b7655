// Stand-in for the Alibaba OSS SDK: an object of a bucket; an upload copies the file into the bucket's local folder.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

public class OSSFile {

	private final OSSBucket bucket;
	private final String objectKey;
	private File uploadFile;
	private boolean checkMd5sum;

	public OSSFile(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	/** The content type is not needed by the local copy. */
	public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		this.uploadFile = file;
	}

	/** After the copy, the stored object's MD5 must match the source's. */
	public void enableUploadCheckMd5sum() {
		checkMd5sum = true;
	}

	/** Copies the file to oss/<bucket>/<key> on a new thread and answers the callback there. */
	public void uploadInBackground(final SaveCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (uploadFile == null || !uploadFile.isFile()) {
					callback.onFailure(objectKey, new OSSException("no file to upload: " + uploadFile));
					return;
				}
				File target = new File(bucket.getFolder(), objectKey);
				try {
					target.getParentFile().mkdirs();
					copy(uploadFile, target, callback);
					if (checkMd5sum && !Arrays.equals(md5(uploadFile), md5(target))) {
						target.delete();
						callback.onFailure(objectKey, new OSSException("md5 mismatch: " + objectKey));
						return;
					}
				} catch (Exception e) {
					callback.onFailure(objectKey, new OSSException("upload failed: " + objectKey, e));
					return;
				}
				callback.onSuccess(objectKey);
			}
		}, "oss-upload").start();
	}

	private void copy(File from, File to, SaveCallback callback) throws IOException {
		int total = (int) from.length();
		int done = 0;
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					callback.onProgress(objectKey, done, total);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static byte[] md5(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				digest.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return digest.digest();
	}
}
