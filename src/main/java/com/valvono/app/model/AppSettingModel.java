/*
 * Plain serializable holder for application settings: app name and URL, word-count and pricing
 * values, default voice options, and credential, region and endpoint strings for storage, token
 * and speech services, plus messaging and payment values. Every field has a matching getter and
 * setter with no checks, conversion or defaults beyond Java's own (null for strings, 0 for
 * numbers), so all interpretation is left to callers.
 */
package com.valvono.app.model;

import java.io.Serializable;

public class AppSettingModel implements Serializable {

    /**
     * Accessor names keep the underscores, so Java Beans tooling derives property names equal to
     * the field names, e.g. getApp_name gives app_name; renaming either side changes that mapping.
     */
    private String app_name;
    private String app_url;
    /**
     * Word counts are int fields; an unset value reads as 0, which cannot be told apart from an
     * explicit zero.
     */
    private int word_number;
    //默认声音
    private String default_voice;
    //作品有效期
    private String works_expires;
    //提交频率
    private String submit_frequency;

    private String contact_wechat;

    /**
     * Credential and endpoint values are stored as plain Strings and, with default serialization,
     * are written out along with every other field whenever this object is serialized.
     */
    private String aliyun_key;
    private String aliyun_secret;
    private String oss_region_id;
    private String oss_bucket;
    private String oss_endpoint_url;
    private String oss_role;
    /**
     * URL fields are kept exactly as set; no scheme or trailing-slash check is applied before
     * callers join paths onto them.
     */
    private String sts_token_url;
    private String sts_region_id;
    private String sts_role;
    private String tts_key;
    private String tts_region_id;
    private String tts_async_url;
    private String tts_token_url;

    /**
     * Kept separate from the wechat_app_id/wechat_app_key pair and the wechat_pay_* values below;
     * each has its own accessors and nothing here links them.
     */
    private String wechat_key;
    private String wechat_secret;

    /**
     * Free allowance as a whole number; no relation to word_number or audition_word_number is
     * enforced here.
     */
    private int free_word_number;

    /**
     * Money values are doubles, so amounts such as 0.1 are held in binary floating point rather
     * than exactly; callers comparing or summing them see rounding.
     */
    private double minimum_pay_money;

    /**
     * Price per word as a double; a total such as 1000 words at 0.01 is left for callers to
     * compute.
     */
    private double word_unit_price;

    private int audition_word_number;

    private String default_voice_emotion;

    /**
     * An int flag rather than a boolean; the class does not define which values mean open, so
     * callers compare it themselves.
     */
    private int is_open_wechat_pay;

    /**
     * Payment endpoint and merchant values, read and written exactly as given.
     */
    private String wechat_pay_url;
    private String wechat_pay_mch_id;
    private String wechat_pay_api_key;

    private String wechat_app_id;
    private String wechat_app_key;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public int getWord_number() {
        return word_number;
    }

    public void setWord_number(int word_number) {
        this.word_number = word_number;
    }

    public String getDefault_voice() {
        return default_voice;
    }

    public void setDefault_voice(String default_voice) {
        this.default_voice = default_voice;
    }

    /**
     * works_expires is a String, so any date or duration arithmetic needs parsing by the caller.
     */
    public String getWorks_expires() {
        return works_expires;
    }

    public void setWorks_expires(String works_expires) {
        this.works_expires = works_expires;
    }

    /**
     * Returned as stored; a caller needing a number must parse it and handle null or non-numeric
     * text.
     */
    public String getSubmit_frequency() {
        return submit_frequency;
    }

    public void setSubmit_frequency(String submit_frequency) {
        this.submit_frequency = submit_frequency;
    }

    public String getContact_wechat() {
        return contact_wechat;
    }

    public void setContact_wechat(String contact_wechat) {
        this.contact_wechat = contact_wechat;
    }

    public String getAliyun_key() {
        return aliyun_key;
    }

    public void setAliyun_key(String aliyun_key) {
        this.aliyun_key = aliyun_key;
    }

    public String getAliyun_secret() {
        return aliyun_secret;
    }

    public void setAliyun_secret(String aliyun_secret) {
        this.aliyun_secret = aliyun_secret;
    }

    public String getOss_region_id() {
        return oss_region_id;
    }

    public void setOss_region_id(String oss_region_id) {
        this.oss_region_id = oss_region_id;
    }

    public String getOss_bucket() {
        return oss_bucket;
    }

    public void setOss_bucket(String oss_bucket) {
        this.oss_bucket = oss_bucket;
    }

    public String getOss_endpoint_url() {
        return oss_endpoint_url;
    }

    public void setOss_endpoint_url(String oss_endpoint_url) {
        this.oss_endpoint_url = oss_endpoint_url;
    }

    public String getOss_role() {
        return oss_role;
    }

    public void setOss_role(String oss_role) {
        this.oss_role = oss_role;
    }

    public String getSts_token_url() {
        return sts_token_url;
    }

    public void setSts_token_url(String sts_token_url) {
        this.sts_token_url = sts_token_url;
    }

    public String getSts_region_id() {
        return sts_region_id;
    }

    public void setSts_region_id(String sts_region_id) {
        this.sts_region_id = sts_region_id;
    }

    public String getSts_role() {
        return sts_role;
    }

    public void setSts_role(String sts_role) {
        this.sts_role = sts_role;
    }

    public String getTts_key() {
        return tts_key;
    }

    public void setTts_key(String tts_key) {
        this.tts_key = tts_key;
    }

    public String getTts_region_id() {
        return tts_region_id;
    }

    public void setTts_region_id(String tts_region_id) {
        this.tts_region_id = tts_region_id;
    }

    public String getTts_async_url() {
        return tts_async_url;
    }

    public void setTts_async_url(String tts_async_url) {
        this.tts_async_url = tts_async_url;
    }

    public String getTts_token_url() {
        return tts_token_url;
    }

    public void setTts_token_url(String tts_token_url) {
        this.tts_token_url = tts_token_url;
    }

    public String getWechat_key() {
        return wechat_key;
    }

    public void setWechat_key(String wechat_key) {
        this.wechat_key = wechat_key;
    }

    public String getWechat_secret() {
        return wechat_secret;
    }

    public void setWechat_secret(String wechat_secret) {
        this.wechat_secret = wechat_secret;
    }

    public int getFree_word_number() {
        return free_word_number;
    }

    public void setFree_word_number(int free_word_number) {
        this.free_word_number = free_word_number;
    }

    public double getMinimum_pay_money() {
        return minimum_pay_money;
    }

    /**
     * Accepts any double, including negatives, NaN or infinity, without checks.
     */
    public void setMinimum_pay_money(double minimum_pay_money) {
        this.minimum_pay_money = minimum_pay_money;
    }

    public double getWord_unit_price() {
        return word_unit_price;
    }

    public void setWord_unit_price(double word_unit_price) {
        this.word_unit_price = word_unit_price;
    }

    public int getAudition_word_number() {
        return audition_word_number;
    }

    public void setAudition_word_number(int audition_word_number) {
        this.audition_word_number = audition_word_number;
    }

    /**
     * Linked to default_voice only by name; either can be set or left null on its own.
     */
    public String getDefault_voice_emotion() {
        return default_voice_emotion;
    }

    public void setDefault_voice_emotion(String default_voice_emotion) {
        this.default_voice_emotion = default_voice_emotion;
    }

    public int getIs_open_wechat_pay() {
        return is_open_wechat_pay;
    }

    /**
     * Accepts any int, including negatives; nothing limits it to 0 or 1.
     */
    public void setIs_open_wechat_pay(int is_open_wechat_pay) {
        this.is_open_wechat_pay = is_open_wechat_pay;
    }

    public String getWechat_pay_url() {
        return wechat_pay_url;
    }

    public void setWechat_pay_url(String wechat_pay_url) {
        this.wechat_pay_url = wechat_pay_url;
    }

    public String getWechat_pay_mch_id() {
        return wechat_pay_mch_id;
    }

    public void setWechat_pay_mch_id(String wechat_pay_mch_id) {
        this.wechat_pay_mch_id = wechat_pay_mch_id;
    }

    public String getWechat_pay_api_key() {
        return wechat_pay_api_key;
    }

    public void setWechat_pay_api_key(String wechat_pay_api_key) {
        this.wechat_pay_api_key = wechat_pay_api_key;
    }

    public String getWechat_app_id() {
        return wechat_app_id;
    }

    public void setWechat_app_id(String wechat_app_id) {
        this.wechat_app_id = wechat_app_id;
    }

    public String getWechat_app_key() {
        return wechat_app_key;
    }

    public void setWechat_app_key(String wechat_app_key) {
        this.wechat_app_key = wechat_app_key;
    }
}
