/*
 * Production environment entry; both host getters return one and the same URL, identical to the
 * URLs returned by ExtTestModel.
 */
package com.valvono.app.https.extmodel;

public class ExtProModel extends ExtModel {
    @Override
    public String serverLabel() {
        return "SERVER_PRODUCTION_ENV";
    }

    @Override
    public String getHost() {
        return "https://tts.app.example/index.php/";
    }

    @Override
    public String getSecureHost() {
        return "https://tts.app.example/index.php/";
    }
}
