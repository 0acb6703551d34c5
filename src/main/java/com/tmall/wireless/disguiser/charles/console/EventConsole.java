/*
 * Shows a network console with two pages, a request list (page 1) and a request detail view (page
 * 2), and keeps only one of them on screen at a time. Both pages get the same callback, which
 * swaps between them: picking a parameter in the list opens the detail page, and closing returns
 * to the list. currentPage and consoleVisible are the shared state that every switch goes through
 * setPageVisible to update. Recorded requests always go to the list page.
 */
package com.tmall.wireless.disguiser.charles.console;

import android.content.Context;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.charles.model.NetApi;
import com.tmall.wireless.disguiser.charles.model.NetParameter;
import com.tmall.wireless.disguiser.charles.utils.ShakeDetectManager;

public class EventConsole implements IEventConsole{
    private static final String className = EventConsole.class.getName();
    CharlesConsole charlesConsole = new CharlesConsole();
    CharlesDetailConsole charlesDetailConsole = new CharlesDetailConsole();
    /**
     * Set only by setPageVisible; show2 uses it to skip showing a page that is already up.
     */
    private boolean consoleVisible = false;
    private Context context = null;
    /**
     * 1 selects the list page and 2 the detail page; show2 reopens whichever was current last.
     */
    private int currentPage = 1; //当前显示的界面
    private ShakeDetectManager shakeDetectManager = null;

    static {
        ReportUtil.a(-1742065512);
        ReportUtil.a(1293895819);
    }

    public EventConsole(Context context) {
        this.context = context;

        charlesConsole.setContext(context);
        charlesDetailConsole.setContext(context);

        // callBack is declared further down but, like every field initializer, runs before the
        // constructor body, so it is non-null here.
        charlesConsole.setCallback(callBack);
        charlesDetailConsole.setCallback(callBack);

    }

    @Override
    public void show2() {
        if(consoleVisible){
            return;
        }

        setPageVisible(currentPage,true);
    }

    @Override
    public void recordRequest(NetApi api,NetParameter parameter, int type) {
        if(charlesConsole != null){
            charlesConsole.recordRequest(api, parameter, type);
        }
    }

    /**
     * Page numbers other than 1 or 2 match no case and leave both the views and consoleVisible
     * unchanged.
     */
    private void setPageVisible(int page,boolean visible){
        switch(page){
            case 1:
                if(visible){
                    charlesConsole.show2();
                    consoleVisible = true;
                }else{
                    charlesConsole.dismiss();
                    consoleVisible = false;
                }
                break;
            case 2:
                if(visible){
                    charlesDetailConsole.show2();
                    consoleVisible = true;
                }else{
                    charlesDetailConsole.dismiss();
                    consoleVisible = false;
                }
                break;
        }
    }


    CharlesCallBack callBack = new CharlesCallBack() {
        @Override
        public void onParameterSelected(NetParameter parameter) {
            // The current page is hidden before currentPage changes, so the dismiss reaches the
            // page that is actually showing.
            setPageVisible(currentPage,false);
            currentPage = 2;
            // The parameter is set before show2 so the detail page opens on the selected entry.
            charlesDetailConsole.setParameter(parameter);
            setPageVisible(currentPage,true);
        }

        @Override
        public void onClose() {
            setPageVisible(currentPage,false);
            currentPage = 1;
            // Clearing the detail parameter keeps no stale entry for the next time that page
            // opens.
            charlesDetailConsole.setParameter(null);
            setPageVisible(currentPage,true);
        }
    };

}
