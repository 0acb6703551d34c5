/*
 * Claims a navigation Intent when its data URI passes any of two filter items, each testing
 * scheme, host, path and query. The first item accepts the comment_detail page on one host, and
 * the second accepts the detail page on either of two hosts. A null scheme, host or path passes
 * its test.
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

public class CommentDetailUpgradeNavProcessorNode extends NavProcessorNode {
	
	public CommentDetailUpgradeNavProcessorNode(NavProcessor navProcessor) {
		super(navProcessor);
	}
    
    /**
     * Double-brace initialization: an anonymous ArrayList subclass whose instance initializer adds
     * the items in the order filter tries them.
     */
    private List<FilterItem> filters = new ArrayList<FilterItem>(){{
        add(new FilterItem() {
            // Left empty, so queryFilter accepts every URI. Adding keys would require at least one
            // of them to appear as a query parameter.
            private List<String> queryKeys = new ArrayList<String>() {};
            
            @Override
            public boolean schemeFilter(String scheme) {
                // A URI with no scheme, such as a relative one, passes this test instead of
                // failing it.
                if (scheme == null)
                    return true;
                return scheme.equals("https") || scheme.equals("http") || scheme.equals("taobao");
            }
            
            @Override
            public boolean hostFilter(String host) {
                if (host == null)
                    return true;
                
                return host.equals("h5.m.taobao.com");
            }
            
            @Override
            public boolean pathFilter(String path) {
                if (path == null)
                    return true;
                return path.equals("/comment/comment_detail.htm");
            }
            
            @Override
            public boolean queryFilter(Uri uri) {
                if (queryKeys.size() == 0)
                    return true;
                
                for (String queryKey : queryKeys) {
                    // getQueryParameter returns null only for an absent key, so a key present with
                    // an empty value still counts.
                    if (uri.getQueryParameter(queryKey) != null)
                        return true;
                }
                return false;
            }
        });
        add(new FilterItem() {
            private List<String> queryKeys = new ArrayList<String>() {};
            
            @Override
            public boolean schemeFilter(String scheme) {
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
                return path.equals("/comment/detail.htm");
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
        // An Intent with no data URI is never claimed. Otherwise each URI part is read once and
        // shared across the items.
        Uri uri = intent.getData();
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
