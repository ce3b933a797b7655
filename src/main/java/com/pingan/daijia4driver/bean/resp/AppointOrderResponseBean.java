/*
 * Wraps a list of ReserveList entries on top of BaseResp, with a plain getter and setter and a
 * toString that prints only that list.
 */
package com.pingan.daijia4driver.bean.resp;

import com.pingan.daijia4driver.bean.ReserveList;

import java.util.List;

public class AppointOrderResponseBean extends BaseResp{

    private List<ReserveList> reserveList;

    public List<ReserveList> getReserveList() {
        return reserveList;
    }
    public void setReserveList(List<ReserveList> reserveList) {
        this.reserveList = reserveList;
    }

    @Override
    public String toString() {
        return "AppointOrderResponseBean [reserveList=" + reserveList + "]";
    }

}
