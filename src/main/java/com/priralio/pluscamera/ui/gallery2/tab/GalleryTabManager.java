/*
 * Holds the selected gallery tab in a process-wide singleton and sends it to registered listeners.
 * Tab views write the type with setTabType and then call refresh, which calls each listener's
 * onTabChanged with the current type. Setting the type alone notifies no one.
 */
package com.priralio.pluscamera.ui.gallery2.tab;

import android.content.Context;

import com.obrara.precondition.Logger;

import java.util.ArrayList;

public class GalleryTabManager {
	public enum TabType {
		DATE(0x00), PERSON(0x01), ANNIVERSARY(0x02), FOLDER(0x03);
		
		private int code;
		
		TabType(int code) {
			this.code = code;
		}
	}
	
	private static GalleryTabManager instance;
	private ArrayList<OnTabChangeListener> listeners = new ArrayList<OnTabChangeListener>();
	private Context context;
	private TabType tabType;
	
	private GalleryTabManager(Context context) {
		tabType = TabType.DATE;
		this.listeners.clear();
		this.context = context != null ? context.getApplicationContext() : null;
	}

	/**
	 * The application context is kept from the first call only. Later calls return the same instance and
	 * ignore their argument.
	 */
	public static GalleryTabManager getInstance(Context context) {
		// Lazy creation without locking, so calls are expected from one thread.
		if(instance == null) {
			instance = new GalleryTabManager(context);
		}
		return instance;
	}

	/**
	 * Same as setTabType but returns the singleton so calls can be chained.
	 */
	public GalleryTabManager selectTabType(TabType tabType) {
		this.tabType = tabType;
		return instance;
	} 
	
	public void setTabType(TabType tabType) {
		this.tabType = tabType;
	}
	
	public void refresh() {
		notifyListeners();
	}
	
	public TabType getTabType(){
		return this.tabType;
	}
	
	/**
	 * 	호출자를 리스너로 등록한다.
	 */
	public void addListener(OnTabChangeListener listener) {
		removeListener(listener); // 중복방지용
		Logger.isDebugEnabled();
		listeners.add(listener);
	}
	
	/**
	 * 	호출자를 리스너에서 빼버린다.
	 */
	public void removeListener(OnTabChangeListener listener) {
		// Compares by identity and removes at most the first match; a listener that is not
		// registered is ignored.
		for (int i = 0; i < listeners.size(); i++)
		{
			if (listeners.get(i) == listener)
			{
				listeners.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 	모든 리스너들에 메시지를 정보타입별로 보낸다.
	 */
	public void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++)
		{
			notifyListener(listeners.get(i));
		}
	}
	
	/**
	 * 	해당 리스너에 메세지를 tab type에 맞게 보낸다.
	 */
	private void notifyListener(OnTabChangeListener listener) {
		// A null listener that addListener accepted is skipped here rather than called.
		if(listener != null)
			listener.onTabChanged(getTabType());
	}
	
	public interface OnTabChangeListener {
		void onTabChanged(TabType type);
	}
	
	public boolean isFolderTab(){
		boolean retVal = false;
		
		// Throws if tabType was set to null, since equals is called on it.
		if(tabType.equals(TabType.FOLDER)) retVal = true;
		
		return retVal;
	}
}
