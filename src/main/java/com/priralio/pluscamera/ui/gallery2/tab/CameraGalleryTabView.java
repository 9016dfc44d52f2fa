/*
 * Tab bar for the gallery with date, folder, person and anniversary buttons that share one
 * TabClickListener. It inflates its layout into itself and hides the person tab unless both face
 * checks pass. It then reads the current tab from the GalleryTabManager singleton, highlights it
 * and has the manager notify its listeners. A tap goes through TabClickListener to
 * setTabAlphaValue, which stores the tab in the manager, and then to notifyTabListeners, so all
 * tab views share one selection.
 */
package com.priralio.pluscamera.ui.gallery2.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.ui.gallery2.tab.GalleryTabManager.TabType;
import com.qualcomm.snapdragon.sdk.face.FacialProcessing;

public class CameraGalleryTabView extends LinearLayout {
    private Button dateButton;
    private Button folderButton;
    private Button anniversaryButton;
    private Button personButton;
    private ImageView personDivider;
    private GalleryTabManager tabManager;
    
    public CameraGalleryTabView(Context context) {
        super(context);
        initViews(context);
    }
    
    public CameraGalleryTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
	public CameraGalleryTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    private void initViews(Context context) {
        // Passing this as the root attaches the inflated views to this layout, so findViewById on
        // the result finds them.
        View view = LayoutInflater.from(context).inflate(R.layout.obrara_gallery_tab_layout, this);
        
        dateButton = (Button) view.findViewById(R.id.btnTabDate);
        dateButton.setOnClickListener(clickListener);
        
        folderButton = (Button) view.findViewById(R.id.btnTabFolder);
        folderButton.setOnClickListener(clickListener);
        
        personButton = (Button) view.findViewById(R.id.btnTabPerson);
        personButton.setOnClickListener(clickListener);
        
        anniversaryButton = (Button) view.findViewById(R.id.btnTabAnniversary);
        anniversaryButton.setOnClickListener(clickListener);
        
        personDivider = (ImageView) view.findViewById(R.id.ivTabPersonDivider);
        
        // The person tab and its divider show only when facial processing and facial recognition
        // both report support; GONE also frees their space.
        if (getIsSupportedSnapdragonFaceProcessing() && getIsSupportedSnapdragonFaceRecognition()) {
		    	personButton.setVisibility(View.VISIBLE);
		    	personDivider.setVisibility(View.VISIBLE);
        } else {
        	    personButton.setVisibility(View.GONE);
        	    personDivider.setVisibility(View.GONE);
        }
        
        tabManager = GalleryTabManager.getInstance(context);
        
        // 0 matches no tab id, so setTabAlphaValue would use its default and store DATE.
        int id = 0;
        if (tabManager.getTabType() == GalleryTabManager.TabType.DATE) {
        	    id = R.id.btnTabDate;
        } else if (tabManager.getTabType() == GalleryTabManager.TabType.FOLDER) {
        	    id = R.id.btnTabFolder;
        } else if (tabManager.getTabType() == GalleryTabManager.TabType.PERSON) {
        	    id = R.id.btnTabPerson;
        } else if (tabManager.getTabType() == GalleryTabManager.TabType.ANNIVERSARY) {
        	    id = R.id.btnTabAnniversary;
        }
        
        // Runs before notifyTabListeners so the type stored in the manager matches the highlighted
        // tab when listeners are told.
        setTabAlphaValue(id);
        notifyTabListeners();
    }
    
	private static boolean getIsSupportedSnapdragonFaceProcessing() {
	    	// Facial processing support is checked only when this check passes; otherwise the
	    	// result is false.
	    	if (com.qualcomm.snapdragon.sdk.a.a_2.a()) {
	    		return FacialProcessing.isFeatureSupported(FacialProcessing.FEATURE_LIST.FEATURE_FACIAL_PROCESSING);
	    	} else {
	    		return false;
	    	}
	}
	
	private static boolean getIsSupportedSnapdragonFaceRecognition() {
    	return FacialProcessing.isFeatureSupported(FacialProcessing.FEATURE_LIST.FEATURE_FACIAL_RECOGNITION);
	}
	
    public Button getPersonButton() {
    	    return personButton;
    }
    
    /**
     * Field initializers run after super() but before the constructor body, so this listener
     * exists when initViews assigns it.
     */
    View.OnClickListener clickListener = new TabClickListener(this);
    
    /**
     * Shows the tab with this view id at full opacity, dims the other three to 0.4 and stores the
     * matching type in the manager without notifying anyone, so callers follow it with
     * notifyTabListeners. An unknown id leaves all four dimmed and stores DATE. Example:
     * btnTabFolder gives folder 1.0, the rest 0.4, and type FOLDER.
     */
    public void setTabAlphaValue(int id) {
        float dateAlpha = 0.4f;
        float personAlpha = 0.4f;
        float anniversaryAlpha = 0.4f;
        float folderAlpha = 0.4f;
        
        TabType type = TabType.DATE;
        
        switch (id) {
            case R.id.btnTabDate:
                dateAlpha = 1.00f;
			type = TabType.DATE;
                break;
                
            case R.id.btnTabPerson:
                personAlpha = 1.00f;
			type = TabType.PERSON;
                break;
                
            case R.id.btnTabAnniversary:
                anniversaryAlpha = 1.00f;
			type = TabType.ANNIVERSARY;
                break;
                
            case R.id.btnTabFolder:
                folderAlpha = 1.00f;
			type = TabType.FOLDER;
                break;
                
            default:
                break;
        }
		tabManager.setTabType(type);
        
        dateButton.setAlpha(dateAlpha);
        personButton.setAlpha(personAlpha);
        anniversaryButton.setAlpha(anniversaryAlpha);
        folderButton.setAlpha(folderAlpha);
    }

    /**
     * Sends the manager's current tab type to every registered listener.
     */
    public void notifyTabListeners() {
        tabManager.refresh();
    }
}
