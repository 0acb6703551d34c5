/*
 * Turns a Request into a fusion network message, dispatches it on the shared FusionBus and reports
 * the outcome to a Callback as a Response. The response class is read from the callback's own
 * generic interface and passed to MtopRequestConvert, so the reply data can be decoded into that
 * class. Each of the three fusion callbacks sets the finished flag. Once it is set, enqueue
 * returns without doing anything until setDone resets it.
 */
package mivevan.android.mtop;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class FusionMtopCall<T> implements MtopCall<T> {

    /**
     * Volatile so that a value written by a fusion callback is seen by a later enqueue on another
     * thread.
     */
    private volatile boolean finished = false;

    private final Request request;
    private MTopNetTaskMessage<MtopRequestConvert.MtopInputDo> netTaskMessage;

    public FusionMtopCall(Request request) {
        this.request = request;
    }

    static void setDone(FusionMtopCall call, boolean done) {
        call.finished = done;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        if (finished) {
            return;
        }

        // An anonymous new Callback<User>(){} yields User here. A lambda, or a class whose type
        // argument is a type variable, leaves responseTypeClass null.
        ParameterizedType type = getParameterizedType(callback.getClass());
        Class responseTypeClass = null;
        if (null != type) {
            Type[] actualTypeArguments = type.getActualTypeArguments();
            if (actualTypeArguments.length > 0 && actualTypeArguments[0] instanceof Class) {
                responseTypeClass = (Class) actualTypeArguments[0];
            }
        }
        try {
            netTaskMessage = MtopRequestConvert.buildMessage(request, responseTypeClass);
        }catch (Throwable t){
            // Any failure while building, such as a reflection error, goes to onFailure with code
            // -1, and nothing is dispatched.
            callback.onFailure(Response.<T>error(-1, t.toString()));
            return;
        }
        netTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onCancel() {
                super.onCancel();
                finished = true;
                callback.onFailure(Response.<T>error(-1, "cancel"));
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                finished = true;
                callback.onFailure(Response.<T>error(msg.getErrorCode(), msg.getErrorMsg()));
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                finished = true;
                Object data = msg.getResponseData();
                callback.onSuccess(Response.ok((T) data));
            }
        });
        FusionBus.getInstance().dispatch(netTaskMessage);
    }

    /**
     * Only interfaces the class implements directly are checked, so a class that gets Callback
     * through a superclass or another interface yields null.
     */
    private ParameterizedType getParameterizedType(Class<?> clazz) {
        Type[] genTypes = clazz.getGenericInterfaces();
        for (Type type : genTypes) {
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                if (parameterizedType.getRawType() == Callback.class) {
                    return parameterizedType;
                }
            }
        }
        return null;
    }
}
