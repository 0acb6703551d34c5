/*
 * Request message whose parsed response is turned into a caller-chosen class. The superclass
 * receives the input and output classes. convertToNeedObject then takes the data of an
 * MtopOutputDo and converts it to resCls with fastjson. If conversion throws, the error is logged
 * and the unconverted object is handed back, so callers can receive either resCls or the raw
 * output.
 */
package mivevan.android.mtop;

import com.alibaba.fastjson.JSON;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public final class MtopOutputConvertMessage extends MTopNetTaskMessage<MtopRequestConvert.MtopInputDo> {
    public final Class resCls;

    public MtopOutputConvertMessage(MtopRequestConvert.MtopInputDo inputDo, Class outputCls, Class resCls) {
        super(inputDo, outputCls);
        // Kept separate from the output class given to super: that class describes the response
        // wrapper, while resCls is the target type for its data.
        this.resCls = resCls;
    }

    @Override
    public Object convertToNeedObject(Object o) {
        // Only an MtopOutputDo is converted. Any other object is returned unchanged.
        if (o instanceof MtopRequestConvert.MtopOutputDo) {
            JSON data = ((MtopRequestConvert.MtopOutputDo) o).getData();
            try {
                // Catching Throwable means any conversion failure falls back to returning the
                // MtopOutputDo itself, so callers must check the result's type before casting.
                return JSON.toJavaObject(data, resCls);
            } catch (Throwable t) {
                UniApi.getLogger().e("ZenvelixMtop","response parse error",t);
                return o;
            }
        } else {
            return o;
        }
    }
}
