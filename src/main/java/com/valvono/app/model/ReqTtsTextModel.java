/*
 * Holds the speech request as three nested beans: context, header and payload, with the text
 * request inside payload. fastjson names each JSON key after its getter, so underscored getters
 * give keys such as device_id and sample_rate, and isEnable_notify gives enable_notify. The caller
 * builds the tree with the setters before the body is written. A bean or string left unset is
 * null, and fastjson leaves it out by default.
 */
package com.valvono.app.model;

/**
 * Body of a request to the speech service, written by fastjson from these getters:
 * {"context":{"device_id"},"header":{"appkey","token"},"payload":{"tts_request":{..},"enable_notify"}}.
 */
public class ReqTtsTextModel {
    private ContextBean context;
    private HeaderBean header;
    private PayloadBean payload;

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    /**
     * The beans are static nested classes, so each one can be created without a ReqTtsTextModel
     * instance.
     */
    public static class ContextBean {
        private String device_id;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
    }

    /**
     * Holds the two values the header block sends; the caller sets both before the body is
     * serialised.
     */
    public static class HeaderBean {
        private String appkey;
        private String token;

        public String getAppkey() {
            return appkey;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public static class PayloadBean {
        private TtsRequestBean tts_request;
        /**
         * Being a primitive, this is written as false when never set rather than left out.
         */
        private boolean enable_notify;

        public TtsRequestBean getTts_request() {
            return tts_request;
        }

        public void setTts_request(TtsRequestBean tts_request) {
            this.tts_request = tts_request;
        }

        public boolean isEnable_notify() {
            return enable_notify;
        }

        public void setEnable_notify(boolean enable_notify) {
            this.enable_notify = enable_notify;
        }

        /**
         * The ints and booleans here are primitives, so a setting left unset is still sent, as 0
         * or false, while a null voice, text or format is omitted.
         */
        public static class TtsRequestBean {
            private String voice;
            // SSML
            private String text;
            private String format;
            private boolean enable_subtitle;
            private int sample_rate;
            private int volume;
            private int speech_rate;
            private int pitch_rate;

            public String getVoice() {
                return voice;
            }

            public void setVoice(String voice) {
                this.voice = voice;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getFormat() {
                return format;
            }

            public void setFormat(String format) {
                this.format = format;
            }

            public boolean isEnable_subtitle() {
                return enable_subtitle;
            }

            public void setEnable_subtitle(boolean enable_subtitle) {
                this.enable_subtitle = enable_subtitle;
            }

            public int getSample_rate() {
                return sample_rate;
            }

            public void setSample_rate(int sample_rate) {
                this.sample_rate = sample_rate;
            }

            public int getVolume() {
                return volume;
            }

            public void setVolume(int volume) {
                this.volume = volume;
            }

            public int getSpeech_rate() {
                return speech_rate;
            }

            public void setSpeech_rate(int speech_rate) {
                this.speech_rate = speech_rate;
            }

            public int getPitch_rate() {
                return pitch_rate;
            }

            public void setPitch_rate(int pitch_rate) {
                this.pitch_rate = pitch_rate;
            }
        }
    }
}
