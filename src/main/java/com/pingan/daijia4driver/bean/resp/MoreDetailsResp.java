/*
 * Adds a list of MoreDetailsBean entries, operRecodeList, to BaseResp; the getter hands back the
 * same list object the setter received, not a copy.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.MoreDetailsBean;

import java.util.List;

public class MoreDetailsResp extends BaseResp{

    private List<MoreDetailsBean> operRecodeList;

    public List<MoreDetailsBean> getOperRecodeList() {
        return operRecodeList;
    }

    public void setOperRecodeList(List<MoreDetailsBean> operRecodeList) {
        this.operRecodeList = operRecodeList;
    }
}
