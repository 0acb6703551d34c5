/*
 * Recognises the platform's window root view by its exact class name. When the class loads, it
 * also uses reflection on that root view's class to open the field tying it to its window. Any
 * failure there is printed and passed to WindowHookDebug.throwIfDebug, and windowField stays null.
 */
package com.tmall.wireless.windowhook.utils;

import android.os.Build;
import android.view.View;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.WindowHookDebug;

import java.lang.reflect.Field;

public class DecorViewUtils {
	static {
		ReportUtil.a(-1205201051);
	}
	private static final String[] decorViewClassNames = new String[] { "com.android.internal.policy.impl.PhoneWindow$DecorView" ,
		"com.android.internal.policy.PhoneWindow$DecorView", "com.android.internal.policy.DecorView"
		,"com.android.internal.policy.impl.MultiPhoneWindow$MultiPhoneDecorView"};
    static Field windowField;
    static String decorViewSimpleName = "DecorView";
    static{
    	try {
    		Class decorViewClass; 
    			// Newest level first: N and up load the standalone DecorView class and read
    			// mWindow. M and older load the nested PhoneWindow class (the impl package below
    			// M) and read the outer-instance field this$0.
    			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
    				decorViewClass = Class.forName("com.android.internal.policy.DecorView");
    			}else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
        		decorViewClass = Class.forName("com.android.internal.policy.PhoneWindow$DecorView");
        	}else{
        		decorViewClass = Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");
        	}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
    			windowField = decorViewClass.getDeclaredField("mWindow");
    		}else{
    			windowField = decorViewClass.getDeclaredField("this$0");
    		}

    	windowField.setAccessible(true);


		}catch(Throwable th){
			th.printStackTrace();
			WindowHookDebug.throwIfDebug(th);
		}
       
    }
    
    /**
     * True only when the view's runtime class name equals one entry exactly, so a subclass returns
     * false; a null view throws NullPointerException.
     */
    public static boolean isDecorView(View v){
    	String decorViewClassName = v.getClass().getName();
    	for(String className : decorViewClassNames){
    		if(className.equals(decorViewClassName)){
    			return true;
    		}
    	}
    	return false;
    }
}
