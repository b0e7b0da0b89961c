package com.valvono.app.model;

import java.io.Serializable;

/**
 * The price the server asks for a text over the free length, with its order number.
 */
public class PrepayResult implements Serializable {

    private double amount;
    private String order_sn;
    // 计费字数
    private int length;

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

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
