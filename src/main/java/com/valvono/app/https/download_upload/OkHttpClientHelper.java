/*
 * Builds OkHttp clients whose network interceptor wraps each request or response body so that
 * every chunk written or read is reported to a ProgressListener. Each report gives the running
 * count, the total and a done flag. Each method returns a new builder that the caller can
 * configure further before build(). The wrappers pass content type and length through unchanged,
 * so only the flow of bytes is observed.
 */
package com.valvono.app.https.download_upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * OkHttp clients whose bodies report their progress to a ProgressListener.
 */
public class OkHttpClientHelper {

    private OkHttpClientHelper() {
    }

    /**
     * Each response body tells the listener how much of it has been read.
     */
    public static OkHttpClient.Builder addProgressResponseListener(ProgressListener listener) {
        return new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
        });
    }

    /**
     * Each request body tells the listener how much of it has been written.
     */
    public static OkHttpClient.Builder addProgressRequestListener(ProgressListener listener) {
        return new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            okhttp3.Request request = chain.request();
            // Requests without a body, such as GETs, are sent unchanged, and the HTTP method is
            // kept when the body is swapped.
            if (request.body() == null) {
                return chain.proceed(request);
            }
            return chain.proceed(request.newBuilder()
                    .method(request.method(), new ProgressRequestBody(request.body(), listener)).build());
        });
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is wrapped only once, so repeated source() calls share one counter and
            // one underlying stream.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long bytesRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // read returns -1 at the end of the body; that call adds nothing and
                        // reports done. A 1000-byte body read as 512 then 488 gives
                        // (512,1000,false), (1000,1000,false) and then (1000,1000,true).
                        // contentLength() is -1 when the length is unknown.
                        bytesRead += read == -1 ? 0 : read;
                        listener.onProgress(bytesRead, contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }

    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is read once; when it is -1, bytesWritten never equals it, so done is
            // never reported.
            long total = contentLength();
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                private long bytesWritten = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes arrive here in the chunks the Okio buffer passes on, so progress moves
                    // in steps rather than once per write of the wrapped body.
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    listener.onProgress(bytesWritten, total, bytesWritten == total);
                }
            });
            body.writeTo(progressSink);
            // Without this flush the last bytes would stay in the progress buffer and never reach
            // the real sink or the listener.
            progressSink.flush();
        }
    }
}
