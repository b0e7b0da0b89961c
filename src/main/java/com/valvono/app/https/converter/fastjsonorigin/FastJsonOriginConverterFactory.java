package com.valvono.app.https.converter.fastjsonorigin;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

/**
 * fastjson's own Retrofit converter, unchanged: bodies are read and written as JSON.
 */
public class FastJsonOriginConverterFactory {

    private FastJsonOriginConverterFactory() {
    }

    public static Retrofit2ConverterFactory create() {
        return Retrofit2ConverterFactory.create();
    }
}
