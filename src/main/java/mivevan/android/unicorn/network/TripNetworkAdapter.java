/*
 * Implements the webview's INetwork interface by turning each webview request into a
 * TripRequestAdapter and sending its wrapped anetwork Request through the Network field. It sends
 * either blocking (sendMode 0) or with a callback (sendMode 1). requestURL builds and dispatches
 * in one call, while formatRequest builds a request that sendRequest dispatches later. Both build
 * paths escape the URL and mark the request "reload" when reloadRequested is set. They also attach
 * a streaming upload body and register the request on its EventHandler. Results then reach that
 * handler as status, headers, data and endData, or as error, either directly or through
 * AliNetCallback.
 */
package mivevan.android.unicorn.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import anetwork.channel.IBodyHandler;
import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.INetwork;
import com.uc.webview.export.internal.interfaces.IRequest;

import mivevan.android.logger.Logger;
import mivevan.android.unicorn.util.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.ParseException;

/**
 * 淘宝网络库适配器
 */
public class TripNetworkAdapter implements INetwork {

    public String logTag;

    /**
     * Must be set before any request is dispatched, since both send modes call it directly.
     */
    private Network network;

    /**
     * the send mode of aliNetwork
     */
    private int sendMode;

    /**
     * marks new requests as "reload"
     */
    public boolean reloadRequested;

    /**
     * Sets the size of each upload body handler's scratch buffer when the handler is created, and
     * caps how many bytes one read copies.
     */
    private int bufferSize;

    /**
     * Passed to every TripRequestAdapter built here.
     */
    private String userAgent;

    /**
     * Null-checked only in some places; read, onDataReceived and onResponseCode call it directly,
     * so it must be set before uploads or async sends.
     */
    private Logger logger;

    private Context context;

    /**
     * use ali network
     */
    private boolean useAliNetwork;

    /**
     * Builds and sends in one step; the result is whatever dispatchRequest returns, which is true
     * in every branch, so failures reach the caller only through eventHandler.error.
     */
    @Override
    public boolean requestURL(final EventHandler eventHandler, String url, String method,
                              boolean auth, final Map<String, String> headers, Map<String, String> params,
                              Map<String, String> posts, Map<String, byte[]> datas, long postid, int type, int flag) {
        logger.debug(logTag, "requestURL:" + url + " isUCProxyReq:" + auth + " requestType:" + type);
        //对url做一下escape
        url = Escape.escapeUrl(url);
        TripRequestAdapter request = new TripRequestAdapter(eventHandler, url, method, auth, headers, params, posts, datas, postid, type, flag, useAliNetwork, userAgent);
        if (reloadRequested) {
            request.loadState = "reload";
        }
        // The body handler is attached before dispatch because the network pulls the upload body
        // from it while sending; requests with an upload length of 0 get none.
        attachBodyHandler(request.getAliRequest(), request);

        // Registration happens before dispatch because in sendMode 0 every handler callback fires
        // inside dispatchRequest.
        eventHandler.setRequest(request);
        return dispatchRequest(request);
    }

    /**
     * Sends the prepared anetwork Request and relays the outcome to the request's EventHandler; no
     * value other than true is returned.
     */
    private boolean dispatchRequest(TripRequestAdapter tripRequest) {
        anetwork.channel.Request anRequest = tripRequest.getAliRequest();
        final EventHandler handler = tripRequest.getEventHandler();
        if (logger != null)
            logger.debug(logTag, "requestURL eventId=" + tripRequest.getEventHandler().hashCode() + ", url=" + tripRequest.getUrl() + ",isSync=" + handler.isSynchronous());

        if (sendMode == 0) {//同步
            // syncSend blocks the calling thread until the response is in memory, so all handler
            // callbacks below run before dispatchRequest returns.
            anetwork.channel.Response response = network.syncSend(anRequest, null);
            Throwable throwable = response.getError();
            if (throwable != null) { //network error
                // For example, a SocketTimeoutException reaches the handler as -46, with the
                // exception's toString as the text.
                int error = toErrorCode(throwable);
                handler.error(error, throwable.toString());
            } else {
                //记录http状态码
                int statusCode = response.getStatusCode();
                // A connection type starting with "http2" gives status a first argument of 2; a
                // null, empty or other type gives 0.
                String connectType = response.getStatisticData().connectionType;
                if (!TextUtils.isEmpty(connectType) && connectType.startsWith("http2")) {
                    handler.status(2, 0, statusCode, "");
                } else {
                    handler.status(0, 0, statusCode, "");
                }

                if (logger != null) logger.debug(logTag, "status code=" + statusCode);
                // Headers come before the body and endData comes last, the same order
                // AliNetCallback uses.
                handler.headers(response.getConnHeadFields());
                byte[] dataBytes = response.getBytedata();
                // A null body skips data but still ends with endData.
                if (dataBytes != null) handler.data(dataBytes, dataBytes.length);
                tripRequest.loadState = "enddata";
                handler.endData();
            }
        } else if (sendMode == 1) {//异步
            // This path returns at once; AliNetCallback later delivers status, headers, data
            // chunks and the final endData or error.
            AliNetCallback callback = new AliNetCallback();
            callback.setHandler(handler);
            callback.setUrl(tripRequest.getUrl());
            callback.setRequest(tripRequest);
            Future<anetwork.channel.Response> future = network.asyncSend(anRequest, null, null, callback);
            // The Future is kept on the request so the pending send can still be reached after
            // dispatch.
            tripRequest.setFuture(future);
        }
        return true;
    }

    /**
     * 为Request增加BodyHandler ， 处理post上传数据和文件
     */
    private void attachBodyHandler(final Request anRequest , final TripRequestAdapter request) {
        if (request.getUploadFileTotalLen() != 0 ) {
            final Map<String , String> fileMap = request.getUploadFileMap();
            final Map<String , byte[]> dataMap = request.getUploadDataMap();
            // Streams are looked up by the string keys "0" up to count-1; an index found in
            // fileMap uses the path, otherwise the byte array. For example, fileMap {"0": path}
            // and dataMap {"1": bytes} give count 2 and streams [file, bytes].
            final int count = fileMap.size() + dataMap.size();
            anRequest.setBodyHandler(new IBodyHandler() {
                // State shared by read and isCompleted: opened means the streams are prepared, and
                // finished means the body is exhausted or has failed.
                public boolean finished = false;
                public int totalRead = 0;
                public int streamIndex = 0;

                public String currentPath = null;
                public byte[] currentData = null;
                // Allocated once per handler from bufferSize at attach time.
                public byte[] buffer = new byte[bufferSize];


                public List<InputStream> streams = new ArrayList<InputStream>(count);
                public boolean opened = false;

                public void prepareStreams() {
                    try {
                        for (streamIndex = 0;  streamIndex< count; streamIndex++) {
                            currentPath = fileMap.get(String.valueOf(streamIndex));
                            currentData = dataMap.get(String.valueOf(streamIndex));
                            if (logger != null) {
                                if (currentData != null)
                                    logger.debug(logTag, "len =" + currentData.length);
                            }
                            if (currentPath != null) {
                                if (currentPath.toLowerCase().startsWith("content://")) {
                                    Uri uri = Uri.parse(currentPath);
                                    streams.add(streamIndex , context.getContentResolver().openInputStream(uri));
                                } else {
                                    streams.add(streamIndex , new FileInputStream(currentPath));
                                }
                            } else {
                                streams.add(streamIndex , new ByteArrayInputStream(currentData));
                            }
                        }

                    } catch (Exception e) {
                        if (logger != null) logger.error(logTag, "prepareStreams error at index " + streamIndex + ": " + e.getMessage());
                        for (InputStream stream: streams) {
                            try {
                                stream.close();
                            } catch (IOException ignored) {
                            }
                        }
                        streams.clear();
                    }
                }

                @Override
                public int read(byte[] buff) {
                    // Streams open lazily on the first read, and again after isCompleted resets
                    // opened, so the same body can be read more than once.
                    if (!opened) {
                        prepareStreams();
                        // An empty list after preparation ends the body at once with 0 bytes.
                        if (streams == null || streams.size() == 0) {
                            finished = true;
                            return 0;
                        }

                        opened = true;
                    }

                    // Each call takes bytes from the first stream that still has data, so streams
                    // are sent back to back in index order, and exhausted ones return -1 and are
                    // skipped. For example, with bufferSize 4096 and a buff of 1024, one call
                    // copies at most 1024 bytes.
                    for (InputStream stream: streams) {
                        try {
                            int read_len = bufferSize > buff.length ? buff.length : bufferSize;
                            int len =  stream.read(buffer, 0, read_len);
                            if (len == -1) {
                                continue;
                            } else {
                                System.arraycopy(buffer, 0, buff, 0, len);
                                totalRead += len;
                                logger.info(logTag, "read len=" + len);
                                return len;
                            }
                        } catch (Exception e) {
                            // A read error ends the body the same way normal exhaustion does.
                            logger.info(logTag, "read exception" + e.getMessage());
                            finished = true;
                            return 0;
                        }
                    }

                    // Reached only when every stream returned -1.
                    logger.info(logTag, "read finish");
                    finished = true;
                    return 0;

                }

                @Override
                public boolean isCompleted() {
                    // Reports true once after the body ends, then resets the handler and closes
                    // and drops its streams, so a later read reopens them from the maps.
                    if (finished) {
                        finished = false;
                        opened = false;
                        // close stream.
                        try {
                            for (InputStream stream: streams) {
                                stream.close();
                            }
                            streams.clear();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    return finished;
                }

            });
        }

    }


    /**
     * Relays the async send's events to the EventHandler. The response code callback passes status
     * and headers, onDataReceived passes each chunk, and onFinished ends with error or endData and
     * finishes the request. dispatchRequest calls all three setters before handing it to
     * asyncSend.
     */
    public class AliNetCallback implements NetworkCallBack.FinishListener, NetworkCallBack.ProgressListener, NetworkCallBack.ResponseCodeListener {
        public EventHandler handler;
        public String url;
        public IRequest request;
        /**
         * Both counters only feed the onFinished log line; totalSize keeps the first nonzero total
         * an event reports.
         */
        public int receivedSize = 0;
        public int totalSize = 0;

        public void setHandler(EventHandler h) {
            this.handler = h;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setRequest(IRequest request) { this.request = request; }

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent event, Object context) {
            logger.debug(logTag, "[onDataReceived] event:" + event + "event.getSize():" + event.getSize() + ", data:" + event.getBytedata().length + " bytes");
            // The event's size, not the array length, tells the handler how many bytes are valid.
            handler.data(event.getBytedata(), event.getSize());
            receivedSize += event.getSize();
            if (totalSize == 0) totalSize = event.getTotal();
        }

        @Override//始终返回false
        public boolean onResponseCode(int code, Map<String, List<String>> headers, Object context) {
            try {
                String path = UrlUtil.removeScheme(UrlUtil.removeQuery(url));
                Map<String, String> reqHeaders = request.getHeaders();
                // results are not used
                if (reqHeaders != null && TextUtils.isEmpty(reqHeaders.get("Referer"))) {
                    reqHeaders.get("referer");
                }
                if (path != null && !path.endsWith(".htm") && !path.endsWith(".html")) {
                    path.endsWith("/");
                }

                if ((code >= 200 && code <= 304) || code == 307) {
                    if (code == 302) {
                        if (headers != null) {
                            List<String> locationHeaders = headers.get("Location");
                            if (locationHeaders == null) {
                                locationHeaders = headers.get("location");
                            }

                            if (locationHeaders != null) {
                                String location = locationHeaders.get(0);
                                if (!TextUtils.isEmpty(location)) {
                                    String newHost = UrlUtil.removeQuery(location);
                                    newHost = UrlUtil.removeScheme(newHost);
                                }

                            }
                        }
                    }
                }
            } catch (Throwable t) {
                logger.error(logTag, "AppMonitorUtil.commitStatusCode error : " + t.getMessage());
            }

            // status gets 2 when x-protocol names something other than http or https, or when
            // x-protocol is absent or empty but a ":status" pseudo-header is present; otherwise it
            // gets 0. For example, x-protocol "http2" gives 2 and "https" gives 0.
            if (headers.containsKey("x-protocol") && headers.get("x-protocol").size() != 0) {
                String name = headers.get("x-protocol").get(0);
                if (!name.equals("http") && !name.equals("https")) {
                    handler.status(2, 0, code, "");
                } else {
                    handler.status(0, 0, code, "");
                }
            } else if (headers.containsKey(":status")) {
                handler.status(2, 0, code, "");
            } else {
                handler.status(0, 0, code, "");
            }

            // Headers pass through unchanged after status, as in the synchronous path.
            handler.headers(headers);

            return false;
        }

        @Override
        public void onFinished(NetworkEvent.FinishEvent event, Object context) {
            if (logger != null) {
                logger.debug(logTag, "[onFinished] event:" + event);
                logger.error(logTag, "onFinished code = " + event.getHttpCode() + ", url = " + this.url +
                                ", rev_size = " + receivedSize + ", total_size = " + totalSize);
            }
            // dispatchRequest always stores a TripRequestAdapter through setRequest, so this cast
            // holds.
            TripRequestAdapter tripRequest = (TripRequestAdapter) request;
            int code = event.getHttpCode();
            // A negative HTTP code marks a network failure; it goes to error as is, without
            // toErrorCode, and finish runs on this path as well as on success.
            if (code < 0) { //network error
                if (logger != null) {
                    logger.error(logTag, "error code=" + code + ",desc=" + event.getDesc() + ",url=" + this.url);
                }
                handler.error(code, event.getDesc());
                tripRequest.finish();
                return;
            }

            if (logger != null) {
                logger.debug(logTag, "endData");
            }
            tripRequest.loadState = "enddata";
            handler.endData();
            tripRequest.finish();
        }

    }


    /**
     * 构建请求但不发送，发送见 sendRequest
     */
    @Override
    public IRequest formatRequest(EventHandler eventHandler, String url, String method,
                                  boolean auth, Map<String, String> headers, Map<String, String> params,
                                  Map<String, String> posts, Map<String, byte[]> postdatas, long postid,
                                  int type, int flag) {
        url = Escape.escapeUrl(url);//对url做一下escape
        TripRequestAdapter request = new TripRequestAdapter(eventHandler, url, method, auth, headers, params, posts, postdatas, postid, type, flag, useAliNetwork,userAgent);
        if (reloadRequested) request.loadState = "reload";
        attachBodyHandler(request.getAliRequest(), request);

        eventHandler.setRequest(request);
        // Only this build path records the resource type on the handler; requestURL does not.
        eventHandler.setResourceType(type);
        return request;
    }

    @Override
    public boolean sendRequest(IRequest iRequest) {
        // Assumes the IRequest came from formatRequest or requestURL; any other implementation
        // makes this cast throw ClassCastException.
        TripRequestAdapter tripRequest = (TripRequestAdapter) iRequest;
        return dispatchRequest(tripRequest);
    }

    @Override
    public void cancelPrefetchLoad() {

    }

    @Override
    public int getNetworkType() {
        return 1;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    /**
     * Maps a network exception to the error code reported to the EventHandler.
     */
    public int toErrorCode(Throwable t) {
        // The order matters: SocketTimeoutException, SocketException and UnknownHostException are
        // all IOException subclasses, so they must be tested before the general IOException
        // branch. Any unmatched throwable keeps -99.
        int ucCoreErrCode = -99;
        if (t instanceof ParseException) {
            ucCoreErrCode = -43;
        } else if (t instanceof SocketTimeoutException) {
            ucCoreErrCode = -46;
        } else if (t instanceof SocketException) {
            ucCoreErrCode = -47;
        } else if (t instanceof UnknownHostException) {
            //域名解析失败
            ucCoreErrCode = -2;
        } else if (t instanceof IOException) {
            ucCoreErrCode = -44;
        } else if (t instanceof IllegalStateException) {
            ucCoreErrCode = -45;
        }

        return ucCoreErrCode;
    }

    @Override
    public void clearUserSslPrefTable() {

    }
}
