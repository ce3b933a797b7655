/*
 * Carries a list of DeleteOrderBean entries on top of what BaseReq supplies.
 */
package com.pingan.daijia4driver.bean.req;

import com.pingan.daijia4driver.bean.DeleteOrderBean;

import java.util.List;

public class DeleteOrderReq extends BaseReq {

    private List<DeleteOrderBean> ordCodeList;

    public List<DeleteOrderBean> getOrdCodeList() {
        return ordCodeList;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getOrdCodeList.
     */
    public void setOrdCodeList(List<DeleteOrderBean> ordCodeList) {
        this.ordCodeList = ordCodeList;
    }

    @Override
    public String toString() {
        return "DeleteOrderReq [ordCodeList=" + ordCodeList + "]";
    }
}
