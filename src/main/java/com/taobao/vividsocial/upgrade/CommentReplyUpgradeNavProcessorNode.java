/*
 * Claims a navigation Intent when its data URI is http, https or taobao on either of two hosts
 * with path /comment/commentReply.htm. One filter item tests scheme, host, path and query in
 * order.
 */
package com.taobao.vividsocial.upgrade;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.FilterItem;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavProcessor;
import com.taobao.android.nav.NavProcessorNode;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyUpgradeNavProcessorNode extends NavProcessorNode {
	
	public CommentReplyUpgradeNavProcessorNode(NavProcessor navProcessor) {
		super(navProcessor);
	}
    
    private List<FilterItem> filters = new ArrayList<FilterItem>(){{
        add(new FilterItem() {
            // Empty, so queryFilter accepts any URI. Listing keys would require at least one to be
            // present.
            private List<String> queryKeys = new ArrayList<String>() {};
            
            @Override
            public boolean schemeFilter(String scheme) {
                // A URI with no scheme passes here, and a null host or path likewise passes its
                // own test.
                if (scheme == null)
                    return true;
                return scheme.equals("https") || scheme.equals("http") || scheme.equals("taobao");
            }
            
            @Override
            public boolean hostFilter(String host) {
                if (host == null)
                    return true;
                
                return host.equals("h5.m.taobao.com") || host.equals("wapp.m.taobao.com");
            }
            
            @Override
            public boolean pathFilter(String path) {
                if (path == null)
                    return true;
                // equals is case-sensitive, so /comment/commentreply.htm does not match.
                return path.equals("/comment/commentReply.htm");
            }
            
            @Override
            public boolean queryFilter(Uri uri) {
                if (queryKeys.size() == 0)
                    return true;
                
                for (String queryKey : queryKeys) {
                    if (uri.getQueryParameter(queryKey) != null)
                        return true;
                }
                return false;
            }
        });
    }};

    @Override
    public boolean filter(Intent intent, NavContext context)
    {
        Uri uri = intent.getData();
        // No data URI means the Intent is not claimed.
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (FilterItem item : filters) {
                if (item.schemeFilter(scheme) && item.hostFilter(host) && item.pathFilter(path) && item.queryFilter(uri))
                    return true;
            }
        }
        return false;
    }

}
