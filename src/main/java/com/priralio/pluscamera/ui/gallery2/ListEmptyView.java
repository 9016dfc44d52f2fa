/*
 * Empty-state panel for the gallery list. It inflates a layout with four sections (date, folder,
 * person, anniversary), all of which hideAllLayouts hides. It wires the person and anniversary
 * intro buttons and registers listeners with the shared MediaDataManager and GalleryTabManager. It
 * records the current tab type and forwards its own visibility changes to a PositionListener.
 * unregisterTabListener undoes the tab registration.
 */
package com.priralio.pluscamera.ui.gallery2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrara.precondition.Logger;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager;

public class ListEmptyView extends FrameLayout {
	
	private Context context;
	LinearLayout dateLayout;
	LinearLayout folderLayout;
	LinearLayout personLayout;
	LinearLayout anniversaryLayout;
	
	public ListEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
		initViews(context);
	}

	public ListEmptyView(Context context, AttributeSet attrs) {
		super( context, attrs );
		initViews(context);
	}

	public ListEmptyView(Context context) {
		super( context );
		initViews(context);
	}
	
	/**
	 * Last visibility value passed to onVisibilityChanged.
	 */
	int visibility;
	
	/**
	 * Holds the tab type read from GalleryTabManager during initViews.
	 */
	GalleryTabManager.TabType tabSelectListener;
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		Logger.log("visibility : "+visibility);
		this.visibility = visibility;
		if(listener != null) {
			listener.onPositionChanged(visibility);
		}
	}
	
	private PositionListener listener;
	
	public void setListener(PositionListener listener) {
		this.listener = listener;
	}
	
	private MediaDataManager presenter;
	
	private void initViews(Context context) {
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.gallery2_main_list_empty_view, this);
		
		dateLayout = (LinearLayout) root.findViewById(R.id.layoutEmptyViewDate);
		folderLayout = (LinearLayout) root.findViewById(R.id.layoutEmptyViewFolder);
		personLayout = (LinearLayout) root.findViewById(R.id.layoutEmptyViewPerson);
		
		// The intro buttons are looked up inside their own sections. The layout must contain these
		// ids, or setOnClickListener fails on null.
		Button personIntro = (Button)personLayout.findViewById(R.id.obrara_story_gallery_person_intro_button);
		
		OnClickListener personListener = new PersonSettingClickListener(this);
		personIntro.setOnClickListener(personListener);
		
		anniversaryLayout = (LinearLayout) root.findViewById(R.id.layoutEmptyViewAnniversary);
		Button anniversaryIntro = (Button)anniversaryLayout.findViewById(R.id.obrara_story_gallery_anniversary_intro_button);
		
		OnClickListener anniversaryListener = new AnniversarySettingClickListener(this);
		anniversaryIntro.setOnClickListener(anniversaryListener);
		
		presenter = MediaDataManager.getInstance(context);
		presenter.setLoadListener(new EmptyStateListener(this));
		
		// The constructor calls initViews after super, so the tabStateListener field initialiser
		// has already run and a non-null listener is registered.
		GalleryTabManager.getInstance(context).addListener(tabStateListener);
		tabSelectListener = GalleryTabManager.getInstance(context).getTabType();
	}
	
	OnClassSelectedListener classSelectedListener;
	
	public void setOnClassSelectedListener(OnClassSelectedListener listener) {
		this.classSelectedListener = listener;
	}
	
	private GalleryTabManager.OnTabChangeListener tabStateListener = new TabModeListener(this);
	
	public interface OnClassSelectedListener {
		void onClassSelected(Class<?> cls);
	}

	/**
	 * Removes the tab listener added in initViews from the GalleryTabManager instance.
	 */
	public void unregisterTabListener() {
		GalleryTabManager.getInstance(context).removeListener(tabStateListener);
	}

	/**
	 * Hides all four sections; no section is shown again here.
	 */
	public void hideAllLayouts() {
		dateLayout.setVisibility(View.GONE);
		folderLayout.setVisibility(View.GONE);
		personLayout.setVisibility(View.GONE);
		anniversaryLayout.setVisibility(View.GONE);
	}
}
