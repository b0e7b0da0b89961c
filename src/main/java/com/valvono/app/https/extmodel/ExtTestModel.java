/*
 * Test environment entry that differs from ExtProModel only in its label; both host getters return
 * one URL ending in a slash.
 */
package com.valvono.app.https.extmodel;

public class ExtTestModel extends ExtModel {
    @Override
    public String serverLabel() {
        return "SERVER_TEST_ENV";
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
