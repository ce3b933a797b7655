/*
 * Request for one batch of the driver's order history, filtered by status.
 */
package com.pingan.daijia4driver.bean.req;

public class OrderListReq extends BaseReq {
    /**
     * "6" finished, "0" cancelled.
     */
    private String status;
    /**
     * A row offset (0, 10, 20...), not a page number.
     */
    private int currentPage;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Pass the number of rows already loaded: 20 after two batches of 10, not 3.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
