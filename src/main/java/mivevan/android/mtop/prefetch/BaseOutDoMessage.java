/*
 * Carries a prefetch request through the network layer and turns the raw reply into the value the
 * prefetch code stores. A reply that is a BaseOutDo gives its data, and any other reply is logged
 * and gives null.
 */
package mivevan.android.mtop.prefetch;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

class BaseOutDoMessage extends MTopNetTaskMessage {
    final PrefetchManager manager;


    /**
     * The request and responseClass are passed to the superclass, and the manager is kept
     * alongside them.
     */
    BaseOutDoMessage(PrefetchManager manager, IMTOPDataObject request, Class responseClass) {
        super(request, responseClass);
        this.manager = manager;
    }

    /**
     * Returns the data of a BaseOutDo. Any other type is logged and gives null.
     */
    public Object convertToNeedObject(Object obj) {
        BaseOutDo outDo;
        try {
            outDo = (BaseOutDo) obj;
        }
        catch(ClassCastException e) {
            Logger logger = UniApi.getLogger();
            logger.e("mtop.PrefetchManager", e.getMessage());
            return null;
        }
        return outDo.getData();
    }
}
