/*
 * Fetches app data from the backend and turns each reply into a model for a RetrofitCallback. Most
 * methods take one path: an ApiHelper call through SchedulerTransformer, the reply string
 * decrypted by decodeResult, Gson reading it as HttpBaseDataModel, the data field serialized again
 * with fastjson, and a second Gson pass binding it to the target model, with a null at any step
 * reported through onError. getAppSetting stores its result in MainActivity.appSettingModel, and
 * ttsText later reads the speech URL and app key from there, so the settings must load first.
 * ttsText and checkPay skip ApiHelper and post JSON with their own OkHttp client instead.
 */
package com.valvono.app.biz;

import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvono.app.MainActivity;
import com.valvono.app.R;
import com.valvono.app.common.CommonDef;
import com.valvono.app.fragment.HomeFragment;
import com.valvono.app.https.ApiHelper;
import com.valvono.app.https.RetrofitCallback;
import com.valvono.app.https.rxjava.SchedulerTransformer;
import com.valvono.app.model.AnchorItemModel;
import com.valvono.app.model.AppSettingModel;
import com.valvono.app.model.HttpBaseDataModel;
import com.valvono.app.model.OssTokenModel;
import com.valvono.app.model.PayResult;
import com.valvono.app.model.PrepayResult;
import com.valvono.app.model.ReqTtsTextModel;
import com.valvono.app.model.SampleItemModel;
import com.valvono.app.model.TitleContentModel;
import com.valvono.app.model.TokenModel;
import com.valvono.app.model.req.ReqPay;
import com.valvono.app.model.req.ReqPrepay;
import com.valvono.app.utils.PemUtils;
import com.valvono.app.utils.RSAUtils;
import com.valvono.app.utils.ResUtil;
import com.valvono.app.utils.ToastMsg;
import com.valvono.app.wxpay.PayConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Only static methods and no fields; the one shared state it writes and reads is
 * MainActivity.appSettingModel.
 */
public class AppBiz {

    // Decrypts a Base64 RSA-encrypted server payload; returns null on any failure
    public static String decodeResult(String result){
        // Stays null unless every step below completes, because the empty catch swallows any
        // exception; every caller tests for this null and reports the parse-error message.
        String decodeResultStr = null;
        try{
            // The key is rebuilt from PemUtils.pemStrPrivate on each call, with its newlines
            // removed, so RSAUtils.loadPrivateKey gets the PEM text as one line.
            PrivateKey privateKey = RSAUtils.loadPrivateKey(PemUtils.pemStrPrivate.replace("\n", ""));

            // A null input throws inside Base64.decode and ends in the catch, so decodeResult
            // returns null rather than throwing to its caller.
            byte[] encodeBytes = Base64.decode(result, Base64.NO_WRAP);
            // RSAUtils.PrivateSubData turns the ciphertext bytes into plain bytes with the loaded
            // private key.
            byte[] decodeResultBytes = RSAUtils.PrivateSubData(encodeBytes, privateKey);
            // The plain bytes are read as UTF-8, giving the JSON envelope that every caller then
            // parses as HttpBaseDataModel.
            decodeResultStr = new String(decodeResultBytes, StandardCharsets.UTF_8);

        }catch (Exception e){}
        return decodeResultStr;
    }

    public static void getAppSetting(RetrofitCallback<AppSettingModel> callback){
        // The reply arrives as a raw String so decodeResult can decrypt it before any JSON
        // parsing; the outer callback only ever sees the finished model or an error text.
        ApiHelper.get().getSetting().compose(SchedulerTransformer.transformer()).subscribe(new RetrofitCallback<String>(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                String decodeJsonStr = decodeResult(data);
                if (decodeJsonStr == null){
                    callback.onError("数据解析出错");
                    return;
                }

                // First Gson pass: the decrypted text becomes the common envelope, whose data
                // field holds the actual settings.
                HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeJsonStr, HttpBaseDataModel.class);
                if (baseDataModel == null){
                    callback.onError("数据解析出错");
                    return;
                }
                // fastjson turns the data field back into JSON text so a second Gson pass can bind
                // it to AppSettingModel; the variable name says array, but it holds whatever the
                // data field serializes to.
                String jsonArrayStr = JSONArray.toJSONString(baseDataModel.getData());
                AppSettingModel appSettingModel = new Gson().fromJson(jsonArrayStr, AppSettingModel.class);
                if (appSettingModel == null) {
                    callback.onError("数据解析出错");
                    return;
                }
                // Stored before the callback fires, so code run from onSuccess, and any later
                // ttsText call, already read the new settings.
                MainActivity.appSettingModel = appSettingModel;
                callback.onSuccess(appSettingModel);
            }

            @Override
            public void onError(String tip) {
                // Transport errors pass their tip text through unchanged, so the caller can show
                // it as it is.
                callback.onError(tip);
            }
        });
    }

    public static void getPrivacy(RetrofitCallback<TitleContentModel> callback){
        ApiHelper.get().getPrivacy().compose(SchedulerTransformer.transformer()).subscribe(new RetrofitCallback<String>(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                // Same decrypt and two-pass parse as getAppSetting, except the result is only
                // handed to the callback and not kept anywhere.
                String decodeJsonStr = decodeResult(data);
                if (decodeJsonStr == null){
                    callback.onError("数据解析出错");
                    return;
                }

                HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeJsonStr, HttpBaseDataModel.class);
                if (baseDataModel == null){
                    callback.onError("数据解析出错");
                    return;
                }
                String jsonArrayStr = JSONArray.toJSONString(baseDataModel.getData());
                TitleContentModel titleContentModel = new Gson().fromJson(jsonArrayStr, TitleContentModel.class);
                if (titleContentModel == null) {
                    callback.onError("数据解析出错");
                    return;
                }
                callback.onSuccess(titleContentModel);
            }

            @Override
            public void onError(String tip) {
                callback.onError(tip);
            }
        });
    }

    public static void getAgreement(RetrofitCallback<TitleContentModel> callback){
        ApiHelper.get().getAgreement().compose(SchedulerTransformer.transformer()).subscribe(new RetrofitCallback<String>(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                String decodeJsonStr = decodeResult(data);
                if (decodeJsonStr == null){
                    callback.onError("数据解析出错");
                    return;
                }

                HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeJsonStr, HttpBaseDataModel.class);
                if (baseDataModel == null){
                    callback.onError("数据解析出错");
                    return;
                }
                String jsonArrayStr = JSONArray.toJSONString(baseDataModel.getData());
                // Reports the no-data message rather than the parse-error message when
                // serialization yields no text at all.
                if (jsonArrayStr == null) {
                    callback.onError("暂无无数据");
                    return;
                }
                TitleContentModel contentModel = new Gson().fromJson(jsonArrayStr, TitleContentModel.class);
                if (contentModel == null) {
                    callback.onError("数据解析出错");
                    return;
                }

                callback.onSuccess(contentModel);
            }

            @Override
            public void onError(String tip) {
                callback.onError(tip);
            }
        });

    }

    public static void getSample(int page, RetrofitCallback<List<SampleItemModel>> callback){
        // Pages use the fixed CommonDef.PAGE_SIZE, so the caller picks only the page number.
        ApiHelper.get().getSample(page, CommonDef.PAGE_SIZE).compose(SchedulerTransformer.transformer()).subscribe(new RetrofitCallback<String>(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The whole parse sits in a try, so a malformed-JSON exception from Gson ends as
                // the parse-error message instead of escaping from onSuccess.
                try{
                    String decodeSampleResultStr = decodeResult(data);
                    if (decodeSampleResultStr == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeSampleResultStr, HttpBaseDataModel.class);
                    if (baseDataModel == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    // A missing data field counts as an empty result, not a failure: the callback
                    // gets onSuccess(null), so callers must accept a null list.
                    if (baseDataModel.getData() == null){
                        callback.onSuccess(null);
                        return;
                    }
                    String jsonArrayStr = JSONArray.toJSONString(baseDataModel.getData());

                    // Empty text and the literal text null are also treated as an empty result and
                    // give onSuccess(null).
                    if (jsonArrayStr == null || jsonArrayStr.length() == 0 || jsonArrayStr.equals("null")){
                        callback.onSuccess(null);
                        return;
                    }
                    // The TypeToken keeps the element type ArrayList<SampleItemModel>, which Gson
                    // needs to build SampleItemModel items instead of generic maps.
                    Type type = new TypeToken<ArrayList<SampleItemModel>>(){}.getType();
                    List<SampleItemModel> sampleItemModels = new Gson().fromJson(jsonArrayStr, type);
                    if (sampleItemModels == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    callback.onSuccess(sampleItemModels);
                }catch (Exception e){
                    callback.onError("数据解析出错");
                }

            }
        });
    }

    public static void getAnchorByVoice(String voice, String message, RetrofitCallback<List<AnchorItemModel>> callback){
        // Always requests page 1 with 10 items, sending voice and message along; the parse below
        // matches getSample, with AnchorItemModel as the element type.
        ApiHelper.get().getAnchorByVoice(1, 10, voice, message).compose(SchedulerTransformer.transformer()).subscribe(new RetrofitCallback<String>(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try{
                    String decodeAnchorResultStr = decodeResult(data);
                    if (decodeAnchorResultStr == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeAnchorResultStr, HttpBaseDataModel.class);
                    if (baseDataModel == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    if (baseDataModel.getData() == null){
                        callback.onSuccess(null);
                        return;
                    }
                    String jsonArrayStr = JSONArray.toJSONString(baseDataModel.getData());

                    if (jsonArrayStr == null || jsonArrayStr.length() == 0 || jsonArrayStr.equals("null")){
                        callback.onSuccess(null);
                        return;
                    }
                    Type type = new TypeToken<ArrayList<AnchorItemModel>>(){}.getType();
                    List<AnchorItemModel> anchorItemModels = new Gson().fromJson(jsonArrayStr, type);
                    if (anchorItemModels == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    callback.onSuccess(anchorItemModels);
                }catch (Exception e){
                    callback.onError("数据解析出错");
                }
            }
        });
    }

    public static void getAnchor(int page, int page_size, RetrofitCallback<List<AnchorItemModel>> callback){
        // Unlike getAnchorByVoice, the page and page size come from the caller, and transport
        // errors are handed on by the onError override below.
        ApiHelper.get().getAnchor(page, page_size).compose(SchedulerTransformer.transformer()).subscribe(new RetrofitCallback<String>(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try{
                    String decodeAnchorResultStr = decodeResult(data);
                    if (decodeAnchorResultStr == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeAnchorResultStr, HttpBaseDataModel.class);
                    if (baseDataModel == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    if (baseDataModel.getData() == null){
                        callback.onSuccess(null);
                        return;
                    }
                    String jsonArrayStr = JSONArray.toJSONString(baseDataModel.getData());

                    if (jsonArrayStr == null || jsonArrayStr.length() == 0 || jsonArrayStr.equals("null")){
                        callback.onSuccess(null);
                        return;
                    }
                    Type type = new TypeToken<ArrayList<AnchorItemModel>>(){}.getType();
                    List<AnchorItemModel> anchorItemModels = new Gson().fromJson(jsonArrayStr, type);
                    if (anchorItemModels == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    callback.onSuccess(anchorItemModels);
                }catch (Exception e){
                    callback.onError("数据解析出错");
                }
            }

            @Override
            public void onError(String tip) {
                callback.onError(tip);
            }
        });
    }

    public static void getToken(RetrofitCallback<TokenModel> callback){
        // The envelope is parsed the same way as the lists, but the data field is one object bound
        // to TokenModel.
        ApiHelper.get().getToken().compose(SchedulerTransformer.transformer()).subscribe(new RetrofitCallback<String>(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try{
                    String decodeTokenResultStr = decodeResult(data);
                    if (decodeTokenResultStr == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeTokenResultStr, HttpBaseDataModel.class);
                    if (baseDataModel == null){
                        callback.onError("数据解析出错");
                        return;
                    }

                    // Serializes the data field back to JSON text for Gson to bind to TokenModel;
                    // a null here gives the no-data message.
                    String jsonArrayStr = JSONObject.toJSONString(baseDataModel.getData());
                    if (jsonArrayStr == null){
                        callback.onError("暂无无数据");
                        return;
                    }
                    TokenModel tokenModel = new Gson().fromJson(jsonArrayStr, TokenModel.class);
                    if (tokenModel == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    callback.onSuccess(tokenModel);
                }catch (Exception e){
                    callback.onError("数据解析出错");
                }
            }
        });
    }

    public static void getOssToken(RetrofitCallback<OssTokenModel> callback){
        // Same path as getToken, with the data field bound to OssTokenModel.
        ApiHelper.get().getOSSToken().compose(SchedulerTransformer.transformer()).subscribe(new RetrofitCallback<String>(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try{
                    String decodeTokenResultStr = decodeResult(data);
                    if (decodeTokenResultStr == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeTokenResultStr, HttpBaseDataModel.class);
                    if (baseDataModel == null){
                        callback.onError("数据解析出错");
                        return;
                    }

                    String jsonArrayStr = JSONObject.toJSONString(baseDataModel.getData());
                    if (jsonArrayStr == null){
                        callback.onError("暂无无数据");
                        return;
                    }
                    OssTokenModel ossTokenModel = new Gson().fromJson(jsonArrayStr, OssTokenModel.class);
                    if (ossTokenModel == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    callback.onSuccess(ossTokenModel);
                }catch (Exception e){
                    callback.onError("数据解析出错");
                }
            }
        });
    }

    public static void ttsText(String voice, String model, String style, String text, String token_id, String token,
                               int vol, int speech_rate, int pitch_rate, String format, String bgm, int bgmVol, RetrofitCallback<String> callback){
        // Reads the speech URL from the settings that getAppSetting stores, so that call must have
        // succeeded before this one.
        String url = MainActivity.appSettingModel.getTts_async_url();
        // Opens the SSML document; with a bgm value the speak tag carries the music and its
        // volume, so bgm "x.mp3" with bgmVol 30 gives <speak bgm="x.mp3"
        // backgroundMusicVolume="30">.
        String ssmlPreHead = "";
        if (bgm != null){
            ssmlPreHead = String.format("<speak bgm=\"%s\" backgroundMusicVolume=\"%d\">", bgm, bgmVol);
        }
        else
            ssmlPreHead = "<speak>";

        // Each run of pause markers becomes an SSML break of 0.5s per marker
        int tag_one_second_length = HomeFragment.stopOneSecond.length();
        // Worked example with marker M: "AMMB" becomes "A<break time="1.0s"/>B", and "MA" becomes
        // "<break time="0.5s"/>A". A text with no marker passes through unchanged, once its &, <
        // and > are escaped so that they stay text inside the SSML.
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        int tag_one_second_index = text.indexOf(HomeFragment.stopOneSecond);
        String remain_text = text;
        String ssmlTextStr = "";
        // Each pass copies the text before a marker, drops that marker, then eats every marker
        // right after it, so one run of markers yields one break.
        while(tag_one_second_index >= 0){
            if (tag_one_second_index > 0){
                // Skipped when the marker starts the remaining text, which avoids appending an
                // empty piece.
                ssmlTextStr += remain_text.substring(0, tag_one_second_index);
            }

            remain_text = remain_text.substring(tag_one_second_index + tag_one_second_length);
            // A run of three markers, as in "AMMM", adds 0.5 + 0.5 + 0.5 = 1.5 and gives "A<break
            // time="1.5s"/>", with no tail text left to add afterwards.
            float addTime = 0.5f;
            while (remain_text.startsWith(HomeFragment.stopOneSecond)){
                addTime += 0.5f;
                remain_text = remain_text.substring(tag_one_second_length);
            }

            // Locale.US keeps the decimal point a dot, as in 1.5s, where a device locale could
            // otherwise write 1,5.
            ssmlTextStr += String.format(Locale.US, "<break time=\"%.1fs\"/>", addTime);
            // Searches again in the shortened remainder; the loop ends once no marker is left in
            // it.
            tag_one_second_index = remain_text.indexOf(HomeFragment.stopOneSecond);
        }
        // Appends whatever follows the last marker, or the whole escaped text when it held no
        // marker.
        if (remain_text.length() > 0)
            ssmlTextStr += remain_text;


        // A non-empty model wraps the whole body inside speak, so model "happy" yields
        // <speak><emotion category="happy" intensity="1.0">...</emotion></speak>, with intensity
        // fixed at 1.0.
        if (model != null && model.length() > 0){
            ssmlTextStr = String.format("<emotion category=\"%s\" intensity=\"1.0\">", model) + ssmlTextStr + String.format("</emotion>");
        }
        ssmlPreHead += ssmlTextStr;
        ssmlPreHead += "</speak>";

        // A fresh OkHttp client per call; this request bypasses ApiHelper and posts straight to
        // the URL taken from settings.
        OkHttpClient mOkHttpClient = new OkHttpClient();

        // The body nests payload.tts_request, context and header, built from the inner part
        // outwards; the sample rate is fixed at 16000 and subtitles are turned off.
        ReqTtsTextModel.PayloadBean.TtsRequestBean ttsRequestBean = new ReqTtsTextModel.PayloadBean.TtsRequestBean();
        ttsRequestBean.setVoice(voice);
        ttsRequestBean.setText(ssmlPreHead);
        ttsRequestBean.setFormat(format);
        ttsRequestBean.setEnable_subtitle(false);
        ttsRequestBean.setSample_rate(16000);
        ttsRequestBean.setVolume(vol);
        ttsRequestBean.setSpeech_rate(speech_rate);
        ttsRequestBean.setPitch_rate(pitch_rate);

        ReqTtsTextModel.PayloadBean payloadBean = new ReqTtsTextModel.PayloadBean();
        payloadBean.setTts_request(ttsRequestBean);
        payloadBean.setEnable_notify(false);

        ReqTtsTextModel.ContextBean contextBean = new ReqTtsTextModel.ContextBean();
        // The token_id argument travels as the device id in the context part.
        contextBean.setDevice_id(token_id);

        ReqTtsTextModel.HeaderBean headerBean = new ReqTtsTextModel.HeaderBean();
        // The app key comes from the stored settings, while the token comes from the caller.
        headerBean.setAppkey(MainActivity.appSettingModel.getTts_key());
        headerBean.setToken(token);

        ReqTtsTextModel reqTtsTextModel = new ReqTtsTextModel();
        reqTtsTextModel.setContext(contextBean);
        reqTtsTextModel.setHeader(headerBean);
        reqTtsTextModel.setPayload(payloadBean);

        // fastjson serializes the assembled model into the JSON text that is sent as
        // application/json.
        String bodyStr = JSONObject.toJSONString(reqTtsTextModel);
        RequestBody body = RequestBody.create(bodyStr, MediaType.parse("application/json"));
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        final Call call = mOkHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp background thread, not through
        // SchedulerTransformer, so a caller that updates views must switch threads itself.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connect and DNS failures reach the callback with the network text, other IO
                // errors with a system error, so a caller waiting on the callback always gets an
                // answer.
                if (!(e instanceof ConnectException) && !(e instanceof UnknownHostException))
                    callback.onError("系统异常，请联系客服");
                else{
                    callback.onError(ResUtil.getString(R.string.net_error_tip_msg));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body goes to the caller as raw text for any HTTP status and without
                // decodeResult, so the caller parses the speech service reply itself.
                String result = response.body().string();
                callback.onSuccess(result);

            }
        });
    }

    /**
     * Sends the word in a ReqPrepay through ApiHelper.post(), then binds the decrypted data field
     * to PrepayResult.
     */
    public static void prepay(String word, RetrofitCallback<PrepayResult> callback){
        ReqPrepay reqPrepay = new ReqPrepay();
        reqPrepay.setWord(word);

        ApiHelper.post().prepay(reqPrepay).compose(SchedulerTransformer.transformer()).subscribe(new RetrofitCallback<String>(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try{
                    String decodeLoginResultStr = decodeResult(data);
                    if (decodeLoginResultStr == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeLoginResultStr, HttpBaseDataModel.class);
                    if (baseDataModel == null){
                        callback.onError("数据解析出错");
                        return;
                    }

                    // Same serialize-and-bind step as the other methods; a Gson syntax error lands
                    // in the catch below.
                    String jsonArrayStr = JSONArray.toJSONString(baseDataModel.getData());
                    PrepayResult prepayResultModel = new Gson().fromJson(jsonArrayStr, PrepayResult.class);
                    if (prepayResultModel == null) {
                        callback.onError("数据解析出错");
                        return;
                    }

                    callback.onSuccess(prepayResultModel);
                }catch (Exception e){
                    callback.onError("数据解析出错");
                }
            }
        });
    }

    /**
     * The amount travels as a double together with the order number, and the decrypted data field
     * is bound to PayConfig.
     */
    public static void pay(double amount, String order_sn, RetrofitCallback<PayConfig> callback){
        ReqPay reqPay = new ReqPay();
        reqPay.setAmount(amount);
        reqPay.setOrder_sn(order_sn);

        ApiHelper.post().pay(reqPay).compose(SchedulerTransformer.transformer()).subscribe(new RetrofitCallback<String>(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try{
                    String decodeLoginResultStr = decodeResult(data);
                    if (decodeLoginResultStr == null){
                        callback.onError("数据解析出错");
                        return;
                    }
                    HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeLoginResultStr, HttpBaseDataModel.class);
                    if (baseDataModel == null){
                        callback.onError("数据解析出错");
                        return;
                    }

                    String jsonArrayStr = JSONArray.toJSONString(baseDataModel.getData());
                    PayConfig payConfig = new Gson().fromJson(jsonArrayStr, PayConfig.class);
                    if (payConfig == null) {
                        callback.onError("数据解析出错");
                        return;
                    }

                    callback.onSuccess(payConfig);
                }catch (Exception e){
                    callback.onError("数据解析出错");
                }
            }
        });
    }

    /**
     * Asks for an order's status with a direct OkHttp post of {"order_sn": ...}; unlike the
     * ApiHelper calls, only the data field of this reply is encrypted.
     */
    public static void checkPay(String order_sn, RetrofitCallback<PayResult> callback) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_sn", order_sn);
        RequestBody body = RequestBody.create(JSONObject.toJSONString(jsonObject), MediaType.parse("application/json"));
        final Request request = new Request.Builder()
                .url("https://orders.example/index/queryOrder")
                .post(body)
                .build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connect and DNS failures only show a toast here and make no call on the
                // callback; every other IO error reaches callback.onError.
                if (!(e instanceof ConnectException) && !(e instanceof UnknownHostException))
                    callback.onError("系统异常，请联系客服");
                else
                {
                    ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The outer reply is plain JSON, and its data string carries the encrypted part.
                String totalStr = response.body().string();

                JSONObject jsonObject = JSONObject.parseObject(totalStr);
                String rawDataStr = jsonObject.getString("data");

                // A missing data field gives null here, which decodeResult returns as null, so the
                // callback gets the parse-error message.
                String decodeLoginResultStr = decodeResult(rawDataStr);
                if (decodeLoginResultStr == null){
                    callback.onError("数据解析出错");
                    return;
                }
                HttpBaseDataModel baseDataModel = new Gson().fromJson(decodeLoginResultStr, HttpBaseDataModel.class);
                if (baseDataModel == null){
                    callback.onError("数据解析出错");
                    return;
                }

                // Same serialize-and-bind step as the ApiHelper methods, this time into PayResult.
                String jsonArrayStr = JSONArray.toJSONString(baseDataModel.getData());
                PayResult payResultModel = new Gson().fromJson(jsonArrayStr, PayResult.class);
                if (payResultModel == null) {
                    callback.onError("数据解析出错");
                    return;
                }

                callback.onSuccess(payResultModel);
            }
        });
    }
}
