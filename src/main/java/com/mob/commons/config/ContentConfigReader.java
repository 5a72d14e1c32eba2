/*
 * Reads three configuration strings from content provider URIs and keeps them current by watching
 * those URIs. buildInfo reads keys 0, 1 and 2 through readValue. readValue builds the URI with
 * buildUri, takes the "value" column of the first row, and registers an observer for that key
 * once. When a provider reports a change, the observer calls onObserverChange, which re-reads the
 * key and passes the new value to the update method for that key. The reader counts as available
 * only when a system property reads "1".
 */
package com.mob.commons.config;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mob.commons.ResourceStrings;

import java.lang.reflect.Method;

/**
 * A config reader that is implemented by content providers
 */
public class ContentConfigReader extends ConfigReaderBase {

	/**
	 * One observer per key; null means not yet registered, so each URI is registered at most once
	 * per reader.
	 */
	private ConfigObserver observer0 = null;
	private ConfigObserver observer1 = null;
	private ConfigObserver observer2 = null;
	/**
	 * Appended only to the URIs for keys 1 and 2.
	 */
	private String keySuffix = "11154";
		
	/**
	 * Forwards change notifications tagged with the key it was created for. Passing a null Handler
	 * to super means onChange runs on whatever thread delivers the notification, not on a looper
	 * thread.
	 */
	private static class ConfigObserver extends ContentObserver {
		private int type;
		private ContentConfigReader owner;
		
		public ConfigObserver(ContentConfigReader owner, int type) {
			super(null);
			this.type = type;
			this.owner = owner;
		}
		
		@Override
		public void onChange(boolean selfChange) {
			if (owner != null) {
				owner.onObserverChange(selfChange, type);
			}
		}
	}
	
	public ContentConfigReader(Context context) {
		super(context);
	}
	
	/**
	 * 判断该读取器是否可用，避免使用该读取器时发生异常
	 * @return 是否可用
	 */
	@Override
	public synchronized boolean isAvailable() {
  		// The property defaults to "0", so a failed or missing read reports the reader as
  		// unavailable.
  		return "1".equals(getSystemProperty(ResourceStrings.get(94), "0"));
  	}

  	/**
  	 * SystemProperties is a hidden platform class, so it is reached through reflection; its get
  	 * method is static, so the receiver passed to invoke is ignored. Any throwable is reported and
  	 * the default is returned.
  	 */
  	private String getSystemProperty(String name, String defaultValue) {
	    try {
	      Class<?> clazz = Class.forName("android.os.SystemProperties");
	      Method getter = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
	      return (String) getter.invoke(clazz, new Object[]{name, defaultValue});
	    } catch (Throwable e) {
          ErrorReporter.getInstance().report(e);
	    }
	    return defaultValue;
  	}

  	@Override
  	protected ConfigInfo buildInfo() {
  		ConfigInfo ret = new ConfigInfo();
  		ret.globalValue = readValue(0);
  		ret.scopedValue = readValue(1);
  		ret.secondaryScopedValue = readValue(2);
  		// Only key 2 has a fallback; an empty or null key 0 or 1 value stays as read.
  		if(TextUtils.isEmpty(ret.secondaryScopedValue)){
  			ret.secondaryScopedValue = getFallbackValue();
  		}
  		return ret;
  	}
  	
	/** 读取指定的配置值 */
    public String readValue(int key) {  
    	// Returns null for an unknown key, an empty result, or any failure. A missing "value"
    	// column gives index -1, getString then throws, and the catch leaves ret null.
    	String uri_s = null;
    	//组装uri
    	uri_s = buildUri(key);
		if (uri_s == null) { 
			return null; 
		}
		String ret = null;
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(uri_s);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
	        if (cursor != null && cursor.moveToNext()) {
		        ret = cursor.getString(cursor.getColumnIndex("value"));
			}
            
		} catch (Throwable t) {
            ErrorReporter.getInstance().report(t);
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Throwable t) {
			}
			try {
				// Registration sits in finally, so a key is observed even when its first query
				// failed; registration errors are swallowed.
				registerObserver(key);
			} catch (Throwable t) {
			}
		}
  	    return ret;
    }
    
    /**
     * 通过指定key组成uri 
     * @param key 组成条件，eg:0, 1, 2
     * @return uri 
     */
    private String buildUri(int key) {
    	String uri = null;	
		switch (key) {
		case 0 :				
			uri = ResourceStrings.get(95);
			break;
		case 1 :
			uri = ResourceStrings.get(96)+keySuffix;
			break;
		case 2 :
			uri = ResourceStrings.get(97)+keySuffix;
			break;
		}
		return uri;
    } 
    
    /** 当uri对应的数据发生变化时会回调此方法 */
    private void onObserverChange(boolean selfChange, int key) {
        try {
            String value = readValue(key);
            if (key == 0) {
                updateGlobalValue(value);
            } else if (key == 2) {
                updateSecondaryScopedValue(value);
            } else if (key == 1) {
                updateScopedValue(value);
            }
        } catch (Throwable t) {}
    }
    
    /** 注册 */
    private void registerObserver(int key) {
        switch (key) {
        case 0 :
            if (observer0 == null) {
                observer0 = new ConfigObserver(this, 0);
                context.getContentResolver().registerContentObserver(
                    Uri.parse(buildUri(0)), true,
                    observer0);
            }
            break;
        case 1 :
            if (observer1 == null) {
                observer1 = new ConfigObserver(this, 1);
                context.getContentResolver().registerContentObserver(
                    Uri.parse(buildUri(1)), false,
                    observer1);
            }
            break;
        case 2 :
            if (observer2 == null) {
                observer2 = new ConfigObserver(this, 2);
                context.getContentResolver().registerContentObserver(
                    Uri.parse(buildUri(2)), false,
                    observer2);
            }
            break;
        }
    } 

}
