package com.valvono.app.model;

import java.io.Serializable;

/**
 * The state of a WeChat Pay order as the order host reports it.
 */
public class PayResult implements Serializable {

    private String out_trade_no;
    // SUCCESS 表示已支付
    private String trade_state;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTrade_state() {
        return trade_state;
    }

    public void setTrade_state(String trade_state) {
        this.trade_state = trade_state;
    }
}
