package com.valvono.app.model.req;

import java.io.Serializable;

/**
 * Body of the pay request: the order and its amount from the prepay reply.
 */
public class ReqPay implements Serializable {

    private double amount;
    private String order_sn;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
