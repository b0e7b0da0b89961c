package com.valvono.app.model;

import java.io.Serializable;

/**
 * The envelope of every API reply once decrypted; data is bound to its own model afterwards.
 */
public class HttpBaseDataModel implements Serializable {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
