package com.taobao.trip.commonservice.badge.update;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.Config;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonservice.badge.cache.BadgeCache;
import com.taobao.trip.commonservice.badge.listener.BadgeListenerManager;
import com.taobao.trip.commonservice.badge.request.BadgeMtopRequestHelper;
import mivevan.android.badge.request.MarkResponse;
import mivevan.android.badge.request.MtopCallback;
import mivevan.android.badge.request.QueryResponse;
import com.taobao.trip.commonservice.badge.utils.CollectionsUtil;
import com.taobao.trip.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import mivevan.android.badge.update.LoginMonitor;

public class BadgeUpdator implements LoginMonitor.LoginCallback {
    private BadgeMtopRequestHelper mtopRequestHelper;
    private BadgeListenerManager listenerManager;
    private WangMonitor wangMonitor;
    private MarkErrorNodeManager markErrorNodeManager;
    private Map<String,NodeItem> nodeItemMap;
    private List<String> needQueryNodes;
    private BadgeCache badgeCache;
    public final static String MESSAGE_NODE_ID = "Message_*";

    public BadgeUpdator( BadgeListenerManager listenerManager){
        needQueryNodes = new ArrayList<String>();
        mtopRequestHelper = new BadgeMtopRequestHelper();
        markErrorNodeManager = new MarkErrorNodeManager();
        nodeItemMap = new HashMap<String, NodeItem>();
        badgeCache = new BadgeCache();
        this.listenerManager = listenerManager;
        wangMonitor = new WangMonitor(badgeCache,listenerManager);
    }

    private void notifyChanged(NodeItem oNodeItem){
        NodeItem nodeItem = (NodeItem) oNodeItem.clone();
        if (nodeItem != null){
            boolean isRB = wangMonitor.isRelNode(oNodeItem.getNodeId());
            if (isRB) {
                wangMonitor.notifyWangRelativeNode(nodeItem,null);
            }else{
                listenerManager.notifyListener(nodeItem.getNodeId(), nodeItem);
            }
        }
    }

    final void  updateNodeItem(NodeItem item){
        if(item == null) {
            return;
        }
        if( item.getNodeId() == null){
            return;
        }
        nodeItemMap.put(item.getNodeId(),item);
        markErrorNodeManager.removeErrorNode(item.getNodeId());
        synchronized (badgeCache) {
            boolean isNodeChanged = badgeCache.checkNotify(item);
            if(isNodeChanged) {
                notifyChanged(item);
                badgeCache.udpateCache(item);
            }
        }
    }

    public BadgeCache getBadgeCache(){
        return badgeCache;
    }

    public void markNode(String... nodeIds) {
        if (nodeIds == null || nodeIds.length == 0) {
            return;
        }
        markNode(CollectionsUtil.asArrayList(nodeIds));
    }

    public void markNode(ArrayList<String> nodeIds) {
        if(nodeIds == null || nodeIds.size()==0){
            return;
        }
        Iterator<String> iterator = nodeIds.iterator();
        while(iterator.hasNext()){
            String nodeId = iterator.next();
            NodeItem nodeItem = badgeCache.getNodeItem(nodeId);
            if ( nodeItem == null) {
                continue;
            }
            if (nodeItem.getCount()==0){
                iterator.remove();
                continue;
            }
            if(nodeItem.getElimination()==0){
                NodeItem mNodeItem = (NodeItem) nodeItem.clone();
                if (mNodeItem != null){
                    mNodeItem.setCount(0);
                    mNodeItem.setVersion(mNodeItem.getVersion()+1);
                    notifyChanged(mNodeItem);
                    badgeCache.udpateCache(mNodeItem);
                }
            }
        }
        if (nodeIds.size()==0){
            return;
        }
        mtopRequestHelper.mark(JSON.toJSONString(nodeIds), new MtopCallback() {
            @Override
            public void success(Object response) {
                MarkResponse res = (MarkResponse) response;
                if(res == null){
                    return;
                }
                List<NodeItem> list = ObjectParserUtils.parseBadgeMarkResponseToNodeItem(res);
                for (NodeItem nodeItem : list
                        ) {
                    if (nodeItem == null) {
                        continue;
                    }
                    if (nodeItem.getNodeId() == null) {
                        continue;
                    }
                    markErrorNodeManager.removeErrorNode(nodeItem.getNodeId());
                    synchronized (badgeCache) {
                        boolean isNodeChanged = badgeCache.checkNotify(nodeItem) ;
                        if(isNodeChanged) {
                            notifyChanged(nodeItem);
                            badgeCache.udpateCache(nodeItem);
                        }
                    }
                }
                markErrorNodeManager.addErrorNodes(res.getFailNodes());
            }

            @Override
            public void failed(Object error) {
                markErrorNodeManager.addErrorNodes(nodeIds);
            }
        });

    }

    public void notifyNode(List<String> nodeIds,BadgeListener listener){
        if (nodeIds == null || listener == null){
            return;
        }
        for (String nodeId : nodeIds){
            notifyNode(nodeId, listener);
        }
    }

    public void notifyNode(String nodeId,BadgeListener listener){
        if(nodeId == null || listener == null){
            return ;
        }
        boolean isWang = wangMonitor.isWang(nodeId);
        boolean isRelNode = isWang || wangMonitor.isRelNode(nodeId);
        if( isWang || isRelNode ){
            wangMonitor.notifyWangElseRelNode( nodeId, listener);
        }else {
            NodeItem nodeItem = badgeCache.getNodeItem(nodeId);
            if( nodeItem == null){
                return;
            }
            nodeItem = (NodeItem) nodeItem.clone();
            if(nodeItem != null) {
                listener.badgeChanged(nodeItem.getNodeId(), nodeItem);
            }
        }
    }

    public void queryNode( String ... nodeIds ){
        if(nodeIds == null || nodeIds.length == 0){
            return;
        }
        List<String> nodeList = Arrays.asList(nodeIds);
        for (int i=0 ;i < nodeList.size(); i++) {
            if (!needQueryNodes.contains(nodeList.get(i))){
                needQueryNodes.add(nodeList.get(i));
            }
        }

        if( LoginManager.getInstance().hasLogin()) {
            ArrayList<String> unMsgNodes = new ArrayList<String>();
            String msgNode = "";
            for (int i = 0; i < nodeList.size(); i++) {
                if(MESSAGE_NODE_ID.equals(nodeList.get(i))){
                    msgNode = MESSAGE_NODE_ID;
                }else{
                    unMsgNodes.add(nodeList.get(i));
                }
            }

            if(MESSAGE_NODE_ID.equals(msgNode)){
                mtopRequestHelper.queryMessage(new MtopCallback() {
                    @Override
                    public void success(Object response) {
                        if(response instanceof JSONObject){
                            JSONObject jsonObject = (JSONObject)response;
                            JSONObject resultJSON = jsonObject.getJSONObject("result");
                            int redCount = resultJSON.getInteger("redCount");
                            int unreadCount = resultJSON.getInteger("unreadCount");
                            int activeUnreadCount = resultJSON.getInteger("activeUnreadCount");
                            int activeRedCount = resultJSON.getInteger("activeRedCount");

                            NodeItem item = new NodeItem();
                            item.setNodeId(MESSAGE_NODE_ID);
                            if (redCount > 0) {
                                item.setStyle(0);
                                item.setCount(redCount);
                            } else if (unreadCount >= 0 || activeRedCount >= 0) {
                                item.setCount(unreadCount + activeRedCount);
                                item.setStyle(1);
                            }
                            item.setActiveCount(activeRedCount);
                            item.setUnDisturbActiveCount(activeUnreadCount);
                            item.setVersion(System.currentTimeMillis());
                            updateNodeItem(item);
                        }
                    }
                    @Override
                    public void failed(Object error) {

                    }
                });
            }
            mtopRequestHelper.query(JSON.toJSONString(unMsgNodes), new MtopCallback() {
                @Override
                public void success(Object response) {
                    if (response != null && response instanceof QueryResponse) {
                        QueryResponse res = (QueryResponse) response;
                        List<NodeItem> list = ObjectParserUtils.parseBadgeQueryResponseToNodeItem(res);
                        for (NodeItem nodeItem : list
                        ) {
                            updateNodeItem(nodeItem);
                        }
                    }
                }
                @Override
                public void failed(Object error) {
                }
            });

        }
    }

    @Override
    public void onLoginSuccess() {
        if(needQueryNodes != null && needQueryNodes.size()>0){
            Iterator<String> it = needQueryNodes.iterator();
            while (it.hasNext()){
              String id = it.next();
              queryNode(id);
            }
        }
    }

    @Override
    public void onLogoutSuccess() {
        Config.getUserId();
        Iterator<NodeItem> iterator = nodeItemMap.values().iterator();
        while (iterator.hasNext()){
            NodeItem node = iterator.next();
            node.setCount(0);
            notifyChanged(node);
        }
        if (badgeCache != null){
            badgeCache.clear();
        }
        if (markErrorNodeManager != null){
            markErrorNodeManager.clear();
        }
    }

}
