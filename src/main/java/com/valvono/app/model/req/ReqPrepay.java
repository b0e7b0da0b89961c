package com.valvono.app.model.req;

import java.io.Serializable;

/**
 * Body of the prepay request: the text to be priced.
 */
public class ReqPrepay implements Serializable {

    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
