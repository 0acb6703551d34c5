/*
 * Decides whether real-time data should be collected, using a type code and an optional list of
 * block names. Callers get instances from the new* factories and test them with isCollectData.
 * Three of the factories hand out shared singletons, and only newBlocksStrategy builds a fresh
 * object. Every instance can be switched off with enableCollect.
 */
package com.taobao.trip.common.app.realtimedata;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class RealTimeCollectStrategy {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1873319757);
    }

    /**
     * 全部收集
     */
    public static final int PAGE_ALL = 1;

    /**
     * 部分goandblock才收集
     */
    public static final int BLOCKS = 2;

    /**
     * 不收集
     */
    public static final int NONE = 3;
    
    /**
     * 页面进入收集，离开清零
     */
    public static final int PAGE_ENTER_LEAVE = 4 ;

    /**
     * Holds one of PAGE_ALL, BLOCKS, NONE or PAGE_ENTER_LEAVE; it is fixed at construction because
     * there is no setter.
     */
    private int type ;
    private List<String> blocks ;

    /**
     * Shared instances: newNoneStrategy, newPageAllStrategy and newPageEnterLeaveStrategy return
     * the same object on every call, so enableCollect or a write to mIsEnable on one of them
     * changes it for every holder.
     */
    private static final RealTimeCollectStrategy noneStrategy = new RealTimeCollectStrategy(NONE,null);

    private static final RealTimeCollectStrategy pageAllStrategy = new RealTimeCollectStrategy(PAGE_ALL,null);
    private static final RealTimeCollectStrategy pageEnterLeaveStrategy = new RealTimeCollectStrategy(PAGE_ENTER_LEAVE,null);

    private RealTimeCollectStrategy(int type , List<String> blocks ){
        this.type = type ;
        this.blocks = blocks ;
    }

    public static RealTimeCollectStrategy newPageAllStrategy(){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (RealTimeCollectStrategy) ipChange.ipc$dispatch("newPageAllStrategy.()Lcom/taobao/trip/common/app/realtimedata/RealTimeCollectStrategy;", new Object[0]);
        }
        return pageAllStrategy ;
    }

    public static RealTimeCollectStrategy newPageEnterLeaveStrategy(){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (RealTimeCollectStrategy) ipChange.ipc$dispatch("newPageEnterLeaveStrategy.()Lcom/taobao/trip/common/app/realtimedata/RealTimeCollectStrategy;", new Object[0]);
        }
        return pageEnterLeaveStrategy ;
    }

    public static RealTimeCollectStrategy newBlocksStrategy(List<String> blocks){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (RealTimeCollectStrategy) ipChange.ipc$dispatch("newBlocksStrategy.(Ljava/util/List;)Lcom/taobao/trip/common/app/realtimedata/RealTimeCollectStrategy;", new Object[]{blocks});
        }
        // A new instance per call whose blocks field is the caller's list reference, so later
        // changes to that list change which blocks match.
        return new RealTimeCollectStrategy(BLOCKS,blocks);
    }

    public static RealTimeCollectStrategy newNoneStrategy(){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (RealTimeCollectStrategy) ipChange.ipc$dispatch("newNoneStrategy.()Lcom/taobao/trip/common/app/realtimedata/RealTimeCollectStrategy;", new Object[0]);
        }
        return noneStrategy;
    }

    /**
     * 是否收集数据
     */
    public static boolean isCollectData(RealTimeCollectStrategy realTimeCollectStrategy , String block ){
        // Passing a null strategy throws NullPointerException, because the check dereferences it
        // without a guard.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isCollectData.(Lcom/taobao/trip/common/app/realtimedata/RealTimeCollectStrategy;Ljava/lang/String;)Z", new Object[]{realTimeCollectStrategy, block})).booleanValue();
        }
        // A disabled strategy returns false whatever its type. When enabled, PAGE_ALL returns true
        // for any block and BLOCKS returns true only if its list contains the block. For example,
        // a BLOCKS list ["a","b"] gives true for "b" and false for "c". NONE and PAGE_ENTER_LEAVE
        // always give false here.
        if(realTimeCollectStrategy.isEnable()){
            int type = realTimeCollectStrategy.getType();
            if(type == PAGE_ALL){
                return true;
            }else if(type == BLOCKS && realTimeCollectStrategy.getBlocks() != null && realTimeCollectStrategy.getBlocks().contains(block)){
                return true;
            }
            return false;
        }
        return false;
    }

    public int getType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getType.()I", new Object[]{this})).intValue();
        }
        return type;
    }

    public List<String> getBlocks() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("getBlocks.()Ljava/util/List;", new Object[]{this});
        }
        return blocks;
    }

    /**
     * Starts true for every instance, including the shared singletons; being public, it can also
     * be written directly without enableCollect.
     */
    public boolean mIsEnable = true ;

    public boolean isEnable() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isEnable.()Z", new Object[]{this})).booleanValue();
        }
        return mIsEnable;
    }

    public void enableCollect(boolean enable){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The primitive is boxed into a Boolean because ipc$dispatch takes its arguments as an
            // Object array.
            ipChange.ipc$dispatch("enableCollect.(Z)V", new Object[]{this, new Boolean(enable)});
            return;
        }
        mIsEnable = enable;
    }
}
