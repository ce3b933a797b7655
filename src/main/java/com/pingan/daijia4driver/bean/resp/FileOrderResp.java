/*
 * Wraps a single FileOrder named orderInfo on top of BaseResp, with a toString that shows it.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.FileOrder;

public class FileOrderResp extends BaseResp {
	private FileOrder orderInfo;

	public FileOrder getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(FileOrder orderInfo) {
		this.orderInfo = orderInfo;
	}

	@Override
	public String toString() {
		return "FileOrderResp [orderInfo=" + orderInfo + "]";
	}

	
}
