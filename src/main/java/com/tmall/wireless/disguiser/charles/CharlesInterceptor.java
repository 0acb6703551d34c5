/*
 * Records the app's network traffic for an on-screen console by sitting in the request interceptor
 * chain. intercept skips requests that shouldIgnore matches and records every other one as event
 * type 1, with its decoded URL, headers and method. It then continues the chain with a
 * CharlesCallback wrapped around the original callback. That wrapper captures the status code,
 * decodes the streamed body into text, reports it as event type 2, and logs timing on finish. Each
 * callback is forwarded to the original delegate after its data is captured.
 */
package com.tmall.wireless.disguiser.charles;

import android.content.Context;
import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.charles.console.IEventConsole;
import com.tmall.wireless.disguiser.charles.model.NetApi;
import com.tmall.wireless.disguiser.charles.model.NetParameter;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class CharlesInterceptor implements Interceptor {
    /**
     * Receives both event types. The same instance is shared by every CharlesCallback this
     * interceptor creates.
     */
    private IEventConsole console;
    private Context context;

    static {
        ReportUtil.a(177501892);
        ReportUtil.a(-1880375123);
    }

    public CharlesInterceptor(Context context, IEventConsole console) {
        this.console = console;
        this.context = context;
    }

    /**
     * Read by each CharlesCallback in onFinish. When false, the captured body text is emptied
     * after it has been logged.
     */
    boolean keepResponse = true;

    @Override
    public Future intercept(Chain chain) {
        Request request = chain.request();
        String path = request.getUrl().getPath();
        // Ignored requests keep their original callback, so no event of either type is produced
        // for them.
        if (shouldIgnore(request)) {
            return chain.proceed(request, chain.callback());
        }
        NetApi api = new NetApi(path, System.currentTimeMillis());
        NetParameter parameter = new NetParameter();
        // The single-argument URLDecoder.decode turns %xx escapes and '+' into characters using
        // the platform default charset.
        api.url = URLDecoder.decode(request.getUrlString());

        parameter.request_header = request.getHeaders();
        parameter.request_method = request.getMethod();
        parameter.request_query = URLDecoder.decode(request.getUrlString());
        // The api object passed here is the same instance the callback later fills in and sends
        // with type 2, so the console can pair the two events.
        console.recordRequest(api, parameter, 1);
        return chain.proceed(request, new CharlesCallback(api, chain.callback()));
    }

    /**
     * Returns true when any one of three checks holds: a user-agent header containing a fixed SDK
     * marker, a URL path containing "mtop", or a host containing a fixed domain. The header lookup
     * uses the exact key "user-agent".
     */
    public boolean shouldIgnore(Request request) {
        boolean isMtopSdk =
                request.getHeaders().containsKey("user-agent") && request.getHeaders().get("user-agent").contains("MTOPSDK");
        boolean isMTop = request.getUrl().getPath().contains("mtop");
        boolean isEleme = request.getUrl().getHost().contains("restapi.ele.me");

        return isMtopSdk || isMTop || isEleme;
    }

    /**
     * Holds its own NetParameter, which carries only the response text. The request details live
     * in the parameter recorded in intercept.
     */
    class CharlesCallback implements Callback {
        private Callback delegate;
        private NetApi api;
        private NetParameter parameter;
        private StringBuilder responseBuilder = new StringBuilder();
        /**
         * REPLACE makes malformed or unmappable bytes come out as replacement characters, so
         * decoding never throws on bad input.
         */
        private final CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        /**
         * Bytes left over from the previous chunk because they end in an incomplete character. The
         * buffer starts empty.
         */
        private ByteBuffer pending = ByteBuffer.allocate(0);

        static {
            ReportUtil.a(42656105);
            ReportUtil.a(-489377091);
        }

        public CharlesCallback(NetApi api, Callback delegate) {
            this.api = api;
            this.delegate = delegate;
            parameter = new NetParameter();
            parameter.response_jsonText = new StringBuffer();
        }

        @Override
        public void onResponseCode(int code, Map<String, List<String>> map) {
            api.statusCode = code;
            delegate.onResponseCode(code, map);
        }

        @Override
        public void onDataReceiveSize(int totalSize, int recvSize, ByteArray dataBuffer) {
            if (dataBuffer != null && dataBuffer.getDataLength() > 0) {
                // Copies exactly getDataLength bytes, because the backing array returned by
                // getBuffer may be longer than the valid data.
                byte[] buf = new byte[dataBuffer.getDataLength()];
                System.arraycopy(dataBuffer.getBuffer(), 0, buf, 0, buf.length);
                // Prepends the carried-over bytes to the new chunk. For example, 2 pending bytes
                // plus a 10-byte chunk give a 12-byte input. Flipping the buffer makes those bytes
                // readable.
                ByteBuffer in = ByteBuffer.allocate(pending.remaining() + buf.length);
                in.put(pending).put(buf);
                in.flip();
                // Sized so the decoder cannot run out of room. With UTF-8, maxCharsPerByte is 1.0,
                // so 12 input bytes give a capacity of 13 chars.
                CharBuffer out = CharBuffer.allocate((int) (in.remaining() * decoder.maxCharsPerByte()) + 1);
                // With endOfInput false, a multi-byte sequence cut off at the end of the chunk
                // stays unread in the input, rather than being replaced.
                decoder.decode(in, out, false);
                // Flips so that only the characters just decoded are appended.
                out.flip();
                parameter.response_jsonText.append(out);
                // The input's position now marks any unread tail bytes, so pending.remaining() on
                // the next chunk picks up exactly those bytes.
                pending = in;
            }
            // The response event is only sent when totalSize equals 1. Text appended by later
            // chunks goes into the same StringBuffer.
            if (totalSize == 1) {
                console.recordRequest(api, parameter, 2);
            }
            delegate.onDataReceiveSize(totalSize, recvSize, dataBuffer);
        }

        @Override
        public void onFinish(DefaultFinishEvent finishEvent) {
            // Elapsed wall-clock time since api.startTime, in milliseconds.
            api.costTime = System.currentTimeMillis() - api.startTime;
            // A count of decoded characters rather than raw bytes.
            api.responseLength = parameter.response_jsonText.length();
            Log.i("TMDisguiser",
                    "netWorkPerformanceInfo: url=" + api.url + ", status=" + api
                            .statusCode + ", responseTime=" + api.costTime
                            + "ms, resourceSize= " + parameter.response_jsonText.length()
                            + "B");
            if (!keepResponse) {
                parameter.response_jsonText.setLength(0);
            }
            delegate.onFinish(finishEvent);
        }
    }
}
