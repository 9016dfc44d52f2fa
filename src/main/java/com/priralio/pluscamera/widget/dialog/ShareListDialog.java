/*
 * Builds a share dialog for one or more images or videos: the constructors store counts, byte
 * sizes, decoded file uris and media records, compute a screen scale, then inflate the layout for
 * the current orientation. initViews scales each fixed button and label by that factor and calls
 * the setup methods. For each fixed target, a setup method queries the package manager and stores
 * a ShareItem as the tag of that target's button and layout, while populateOtherApps adds one row
 * per remaining receiver. A tap goes through onShareItemClick, which reads the tag, shows a toast
 * when isShareAllowed rejects the counts or sizes, and otherwise starts an activity for result or
 * starts a login whose listener later uses selectedItem for a broadcast. The launch paths cast the
 * context to Activity.
 */
package com.priralio.pluscamera.widget.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.pluscamera.AppConstants;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.priralio.pluscamera.util.StoreLauncher;
import com.priralio.pluscamera.util.ViewBackgroundUtils;
import com.priralio.pluscamera.share.FacebookUploadPreviewMainActivity;
import com.priralio.pluscamera.story.movie.share.MovieEditUBoxShareReceiver;
import com.priralio.pluscamera.story.movie.share.UBoxLoginListener;
import com.priralio.pluscamera.story.movie.share.UBoxShare;
import com.priralio.pluscamera.ui.gallery2.GalleryActivity;
import com.priralio.pluscamera.ui.gallery2.GalleryDialogActivity;
import com.priralio.pluscamera.ui.gallery2.GalleryFilterPresets;
import com.priralio.pluscamera.ui.gallery2.MediaData;
import com.priralio.pluscamera.ui.gallery2.detail.DetailItem;

import com.obrara.precondition.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lg.uplusbox.UBExternalUploadData;

/**
 * 이미지와 동영상 공용 공유 다이얼로그. 구분은 mode 및 조건(갯수, 용량) 으로 구분.
 */
public class ShareListDialog extends Dialog {

    /**
     * Share modes are the switch keys of onShareItemClick and isShareAllowed, so each value must
     * stay distinct; they travel in ShareItem.shareMode inside view tags.
     */
    public static final int SHARE_MODE_UBOX_CLOUD = 9;
    public static final int SHARE_MODE_KAKAOTALK = 19;
    public static final int SHARE_MODE_OTHER_APP = 20;
    public static final int SHARE_MODE_FACEBOOK = 21;
    public static final int SHARE_MODE_INSTAGRAM = 22;
    public static final int SHARE_MODE_KAKAOSTORY = 23;
    public static final int SHARE_MODE_FB_PAGE_UPLOAD = 24;
    
    /**
     * These three modes take the cloud case in isShareAllowed together with SHARE_MODE_UBOX_CLOUD,
     * where only the item count is limited, never the byte size.
     */
    public static final int SHARE_MODE_LTE_FREE_UPLOAD = 16;
    public static final int SHARE_MODE_UBOX_UPLOAD = 17;
    public static final int SHARE_MODE_USHARE_LIVE = 18;

    /**
     * One share target as kept in a view tag; the fixed-target setups put the same instance on a
     * button and its layout, so both tags hold identical data. itemCount becomes 2 only when an
     * image target fell back from ACTION_SEND_MULTIPLE to ACTION_SEND, and intent is read only by
     * the two broadcast methods.
     */
    public class ShareItem {
        public int mediaType;
        public int shareMode;
        private Drawable icon;
        private String label;
        public String packageName;
        public String className;
        private String action;
        public Intent intent;
        private String mimeType;
        private int itemCount;
    }

    TwoButtonDialog twoButtonDialog;
    Context context;
    ImageButton cloudBackupButton;
    private TextView defaultTitleView;
    private LinearLayout cloudBackupLayout, kakaoTalkLayout, facebookLayout, instagramLayout, kakaoStoryLayout, moreLayout;
    private ImageButton infiniteShareButton, kakaoTalkButton, facebookButton, instagramButton, kakaoStoryButton, moreButton;
    private ScrollView otherAppScrollView;
    LinearLayout otherAppLayout;
    ItemClickListener itemClickListener;
    /**
     * Holds a VIEW_TYPE_SHARE_* value rather than a MEDIA_TYPE_* value; the branches test it
     * against VIEW_TYPE_SHARE_IMAGE or VIEW_TYPE_SHARE_VIDEO.
     */
    private int mediaType; 
    /**
     * Counts and byte sizes come from the caller and are compared against GalleryFilterPresets
     * limits and against 1 when picking actions; nothing compares them with the size of uris.
     */
    private int imageCount; 
    private int videoCount; 
    private long imageFileSize;
    private long videoFileSize;
    /**
     * Multiplier for every fixed size, margin and text size; updateScale sets it before initViews
     * runs, otherwise the views would keep their layout sizes at 1.0.
     */
    private float scale = 1.0f;
    private boolean inProgress = false;
    /**
     * Set only by the UBOX_CLOUD and LTE free branches before a login starts; both broadcast
     * methods send nothing while it is null.
     */
    private ShareItem selectedItem;
    /**
     * File uris after a decode round trip in the constructors; sent as EXTRA_STREAM and turned
     * into plain paths for the broadcasts.
     */
    private ArrayList<Uri> uris;
    /**
     * Paths read by the youtube lookup and by the page upload branch; the first constructor builds
     * a one-element list, the second keeps the caller's list.
     */
    private ArrayList<MediaData> mediaDataList;
    /**
     * Starts as an empty list so the first constructor can add to it; the second constructor
     * replaces it with the caller's list, which may be null.
     */
    private ArrayList<DetailItem> detailDataList = new ArrayList<DetailItem>();
    private boolean enabled = true; 

    /**
     * Single-file constructor: wraps filePath in one uri and one MediaData and keeps detailItem
     * only when it is not null.
     */
    public ShareListDialog(Context context, int themeResId, int mediaType, 
    		int imageCount, long imageFileSize, int videoCount, long videoFileSize,
    		String filePath, DetailItem detailItem) {
        super(context, themeResId);
        // Window features must be requested before initViews calls setContentView, because the
        // platform rejects a feature request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout draw its own background, and
        // touches outside the dialog do not dismiss it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
        setCanceledOnTouchOutside(false);
        this.mediaType = mediaType;
        this.imageCount = imageCount;
        this.videoCount = videoCount;
        this.imageFileSize = imageFileSize;
        this.videoFileSize = videoFileSize;
        uris = new ArrayList<Uri>();
        // Uri.fromFile percent-encodes the path; decoding and reparsing turns escapes such as %20
        // back into their characters, so getPath later returns the path as written.
        Uri uri = Uri.fromFile(new File(filePath));
        uris.add(Uri.parse(Uri.decode(uri.toString())));
        MediaData md = new MediaData();
        md.path = filePath;
        // VIEW_TYPE_SHARE_IMAGE gives MEDIA_TYPE_IMAGE; any other value gives MEDIA_TYPE_VIDEO.
        if (this.mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE)
        	md.mediaType = AppConstants.MEDIA_TYPE_IMAGE;
        else
        	md.mediaType = AppConstants.MEDIA_TYPE_VIDEO;	
        // Being a one-element list, this makes the page upload branch send filePath as
        // upload_media_path.
        this.mediaDataList = new ArrayList<MediaData>();
        this.mediaDataList.add(md);
        // Scale is computed before initViews because every size in the inflated layout is
        // multiplied by it.
        updateScale(context);
        this.detailDataList.clear();
        // A null detailItem leaves the list empty, so the page upload branch then adds no
        // detail_data extra.
        if (detailItem != null) 
        	this.detailDataList.add(detailItem);
        initViews(context);
    }
    
    /**
     * Multi-item constructor with a fixed translucent, title-less theme; uris are copied into a
     * new list, while mediaDataList and detailDataList are kept by reference.
     */
    public ShareListDialog(Context context, int mediaType, int imageCount, long imageFileSize, 
    		int videoCount, long videoFileSize, 
    		ArrayList<Uri> uris, ArrayList<MediaData> mediaDataList, ArrayList<DetailItem> detailDataList) {
    	super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
        setCanceledOnTouchOutside(false);
        this.mediaType = mediaType;
        this.imageCount = imageCount;
        this.videoCount = videoCount;
        this.imageFileSize = imageFileSize;
        this.videoFileSize = videoFileSize;
        this.uris = new ArrayList<Uri>();
        for (Uri u : uris) {
        	this.uris.add(Uri.parse(Uri.decode(u.toString())));
        }
        this.mediaDataList = mediaDataList;
        updateScale(context);
        // The clear empties the initial list before the caller's list replaces it; a caller list
        // with exactly one element is cleared and refilled in place, which turns a lone null entry
        // into an empty list.
        this.detailDataList.clear();
        this.detailDataList = detailDataList;	
        if (this.detailDataList != null && this.detailDataList.size() == 1) {
            DetailItem item = this.detailDataList.get(0);
            this.detailDataList.clear();
        	if (item != null) 
        		this.detailDataList.add(item);
        }
        initViews(context);
	}

	/**
	 * Public and callable again: each call inflates a fresh layout, so scaling starts from the
	 * resource values instead of compounding, and the share targets are queried anew. The
	 * orientation comes from the system configuration, not from the context.
	 */
	public void initViews(Context context) {
        View view = null;
        this.context = context;
        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	view = getLayoutInflater().inflate(R.layout.share_list_dialog, null);
        } else {
        	view = getLayoutInflater().inflate(R.layout.share_list_landscape_dialog, null);
        }
        // Content is set before the findViewById calls below; each id must exist in both layouts,
        // since a null lookup makes the following getLayoutParams call fail.
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        defaultTitleView  = (TextView)view.findViewById(R.id.share_list_dialog_default_title_textview);
        // Sizes are multiplied in place and truncated by the int cast; for example at scale 1.5 a
        // 200 px width becomes 300 and a 7 px margin becomes 10 rather than 10.5.
        defaultTitleView.getLayoutParams().width = (int) (defaultTitleView.getLayoutParams().width*scale);
        defaultTitleView.getLayoutParams().height = (int) (defaultTitleView.getLayoutParams().height*scale);
        MarginLayoutParams defaultTitleParams = (MarginLayoutParams) defaultTitleView.getLayoutParams();
        defaultTitleParams.setMargins((int) (defaultTitleParams.leftMargin*scale), 
        		(int) (defaultTitleParams.topMargin*scale), 
        		(int) (defaultTitleParams.rightMargin*scale), 
        		(int) (defaultTitleParams.bottomMargin*scale));
        // getTextSize returns pixels, so the scaled value is set with COMPLEX_UNIT_PX; setting it
        // in sp would apply the density a second time.
        float fontSize = defaultTitleView.getTextSize();
        defaultTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*scale);
        
        LinearLayout defaultLayout = (LinearLayout)view.findViewById(R.id.share_list_dialog_default_layout);
        // The default panel's width and height are scaled, but its margins stay as inflated.
        defaultLayout.getLayoutParams().width = (int) (defaultLayout.getLayoutParams().width*scale);
        defaultLayout.getLayoutParams().height = (int) (defaultLayout.getLayoutParams().height*scale);
       
        
        // Each fixed target repeats one pattern: scale the row height, the button size and
        // margins, and the label's text size and margins, then attach a click listener.
        cloudBackupLayout = (LinearLayout)view.findViewById(R.id.share_list_dialog_default_cloudbackup_layout);
        cloudBackupLayout.getLayoutParams().height = (int) (cloudBackupLayout.getLayoutParams().height*scale);
        cloudBackupButton = (ImageButton)view.findViewById(R.id.share_list_dialog_default_cloudbackup_imagebutton);
        LayoutParams buttonLayoutParams = cloudBackupButton.getLayoutParams();
        buttonLayoutParams.width = (int) (buttonLayoutParams.width*scale);
        buttonLayoutParams.height = (int) (buttonLayoutParams.height*scale);
        MarginLayoutParams buttonParams = (MarginLayoutParams) buttonLayoutParams;
        buttonParams.setMargins((int) (buttonParams.leftMargin*scale), 
        		(int) (buttonParams.topMargin*scale), 
        		(int) (buttonParams.rightMargin*scale), 
        		(int) (buttonParams.bottomMargin*scale));
        TextView cloudTextView = (TextView)view.findViewById(R.id.share_list_dialog_default_cloudbackup_textview);
        fontSize = cloudTextView.getTextSize();
        cloudTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*scale);
        MarginLayoutParams textParams = (MarginLayoutParams) cloudTextView.getLayoutParams();
        textParams.setMargins((int) (textParams.leftMargin*scale), 
        		(int) (textParams.topMargin*scale), 
        		(int) (textParams.rightMargin*scale), 
        		(int) (textParams.bottomMargin*scale));
        // The backup row uses cloudBackupClickListener instead of shareItemClickListener; field
        // initializers run before the constructor body, so the listener already exists here.
        cloudBackupLayout.setOnClickListener(cloudBackupClickListener);
        
        // Only this row's width and margins are scaled; the whole row is hidden once the share
        // targets are set up.
        LinearLayout infiniteShareLayout = (LinearLayout)view.findViewById(R.id.share_list_dialog_default_infiniteshare_layout);
        LayoutParams infiniteLayoutParams = infiniteShareLayout.getLayoutParams();
        infiniteLayoutParams.width = (int) (infiniteLayoutParams.width*scale);
        MarginLayoutParams infiniteShareParams = (MarginLayoutParams) infiniteLayoutParams;
        infiniteShareParams.setMargins((int) (infiniteShareParams.leftMargin*scale), 
        		(int) (infiniteShareParams.topMargin*scale), 
        		(int) (infiniteShareParams.rightMargin*scale), 
        		(int) (infiniteShareParams.bottomMargin*scale));
        infiniteShareButton = (ImageButton)view.findViewById(R.id.share_list_dialog_default_infiniteshare_imagebutton);
        // The button gets the shared listener, but no setup method stores a tag on it, so a tap
        // returns at the tag check in onShareItemClick.
        infiniteShareButton.setOnClickListener(shareItemClickListener);
        buttonLayoutParams = infiniteShareButton.getLayoutParams();
        buttonLayoutParams.width = (int) (buttonLayoutParams.width*scale);
        buttonLayoutParams.height = (int) (buttonLayoutParams.height*scale);
        buttonParams = (MarginLayoutParams) buttonLayoutParams;
        buttonParams.setMargins((int) (buttonParams.leftMargin*scale), 
        		(int) (buttonParams.topMargin*scale), 
        		(int) (buttonParams.rightMargin*scale), 
        		(int) (buttonParams.bottomMargin*scale));
        
        kakaoTalkLayout = (LinearLayout)view.findViewById(R.id.share_list_dialog_default_kakaotalk_layout);
        kakaoTalkLayout.getLayoutParams().height = (int) (kakaoTalkLayout.getLayoutParams().height*scale);
        kakaoTalkButton = (ImageButton)view.findViewById(R.id.share_list_dialog_default_kakaotalk_imagebutton);
        buttonLayoutParams = kakaoTalkButton.getLayoutParams();
        buttonLayoutParams.width = (int) (buttonLayoutParams.width*scale);
        buttonLayoutParams.height = (int) (buttonLayoutParams.height*scale);
        buttonParams = (MarginLayoutParams) buttonLayoutParams;
        buttonParams.setMargins((int) (buttonParams.leftMargin*scale), 
        		(int) (buttonParams.topMargin*scale), 
        		(int) (buttonParams.rightMargin*scale), 
        		(int) (buttonParams.bottomMargin*scale));
        TextView kakaoTextView = (TextView)view.findViewById(R.id.share_list_dialog_default_kakaotalk_textview);
        fontSize = kakaoTextView.getTextSize();
        kakaoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*scale);
        textParams = (MarginLayoutParams) kakaoTextView.getLayoutParams();
        textParams.setMargins((int) (textParams.leftMargin*scale), 
        		(int) (textParams.topMargin*scale), 
        		(int) (textParams.rightMargin*scale), 
        		(int) (textParams.bottomMargin*scale));
        // The listener goes on the layout, and onShareItemClick reads the tag that
        // setupKakaoTalkTargets stores on this layout.
        kakaoTalkLayout.setOnClickListener(shareItemClickListener);
        
        facebookLayout = (LinearLayout)view.findViewById(R.id.share_list_dialog_default_facebook_layout);
        facebookLayout.getLayoutParams().height = (int) (facebookLayout.getLayoutParams().height*scale);
        facebookButton = (ImageButton)view.findViewById(R.id.share_list_dialog_default_facebook_imagebutton);
        buttonLayoutParams = facebookButton.getLayoutParams();
        buttonLayoutParams.width = (int) (buttonLayoutParams.width*scale);
        buttonLayoutParams.height = (int) (buttonLayoutParams.height*scale);
        buttonParams = (MarginLayoutParams) buttonLayoutParams;
        buttonParams.setMargins((int) (buttonParams.leftMargin*scale), 
        		(int) (buttonParams.topMargin*scale), 
        		(int) (buttonParams.rightMargin*scale), 
        		(int) (buttonParams.bottomMargin*scale));
        TextView facebookTextView = (TextView)view.findViewById(R.id.share_list_dialog_default_facebook_textview);
        fontSize = facebookTextView.getTextSize();
        facebookTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*scale);
        textParams = (MarginLayoutParams) facebookTextView.getLayoutParams();
        textParams.setMargins((int) (textParams.leftMargin*scale), 
        		(int) (textParams.topMargin*scale), 
        		(int) (textParams.rightMargin*scale), 
        		(int) (textParams.bottomMargin*scale));
        // setupFacebookTargets stores the ShareItem this layout's listener reads.
        facebookLayout.setOnClickListener(shareItemClickListener);
        
        instagramLayout = (LinearLayout)view.findViewById(R.id.share_list_dialog_default_instagram_layout);
        instagramLayout.getLayoutParams().height = (int) (instagramLayout.getLayoutParams().height*scale);
        instagramButton = (ImageButton)view.findViewById(R.id.share_list_dialog_default_instagram_imagebutton);
        buttonLayoutParams = instagramButton.getLayoutParams();
        buttonLayoutParams.width = (int) (buttonLayoutParams.width*scale);
        buttonLayoutParams.height = (int) (buttonLayoutParams.height*scale);
        buttonParams = (MarginLayoutParams) buttonLayoutParams;
        buttonParams.setMargins((int) (buttonParams.leftMargin*scale), 
        		(int) (buttonParams.topMargin*scale), 
        		(int) (buttonParams.rightMargin*scale), 
        		(int) (buttonParams.bottomMargin*scale));
        TextView instagramTextView = (TextView)view.findViewById(R.id.share_list_dialog_default_instagram_textview);
        fontSize = instagramTextView.getTextSize();
        instagramTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*scale);
        textParams = (MarginLayoutParams) instagramTextView.getLayoutParams();
        textParams.setMargins((int) (textParams.leftMargin*scale), 
        		(int) (textParams.topMargin*scale), 
        		(int) (textParams.rightMargin*scale), 
        		(int) (textParams.bottomMargin*scale));
        // setupInstagramTargets stores the ShareItem this layout's listener reads.
        instagramLayout.setOnClickListener(shareItemClickListener);
        
        kakaoStoryLayout = (LinearLayout)view.findViewById(R.id.share_list_dialog_default_kakaostory_layout);
        kakaoStoryLayout.getLayoutParams().height = (int) (kakaoStoryLayout.getLayoutParams().height*scale);
        kakaoStoryButton = (ImageButton)view.findViewById(R.id.share_list_dialog_default_kakaostory_imagebutton);
        buttonLayoutParams = kakaoStoryButton.getLayoutParams();
        buttonLayoutParams.width = (int) (buttonLayoutParams.width*scale);
        buttonLayoutParams.height = (int) (buttonLayoutParams.height*scale);
        buttonParams = (MarginLayoutParams) buttonLayoutParams;
        buttonParams.setMargins((int) (buttonParams.leftMargin*scale), 
        		(int) (buttonParams.topMargin*scale), 
        		(int) (buttonParams.rightMargin*scale), 
        		(int) (buttonParams.bottomMargin*scale));
        TextView kakaoStoryTextView = (TextView)view.findViewById(R.id.share_list_dialog_default_kakaostory_textview);
        fontSize = kakaoStoryTextView.getTextSize();
        kakaoStoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*scale);
        textParams = (MarginLayoutParams) kakaoStoryTextView.getLayoutParams();
        textParams.setMargins((int) (textParams.leftMargin*scale), 
        		(int) (textParams.topMargin*scale), 
        		(int) (textParams.rightMargin*scale), 
        		(int) (textParams.bottomMargin*scale));
        // setupKakaoStoryTargets stores the ShareItem this layout's listener reads.
        kakaoStoryLayout.setOnClickListener(shareItemClickListener);

        moreLayout = (LinearLayout)view.findViewById(R.id.share_list_dialog_default_more_layout);
        moreLayout.getLayoutParams().height = (int) (moreLayout.getLayoutParams().height*scale);
        moreButton = (ImageButton)view.findViewById(R.id.share_list_dialog_default_more_imagebutton);
        buttonLayoutParams = moreButton.getLayoutParams();
        buttonLayoutParams.width = (int) (buttonLayoutParams.width*scale);
        buttonLayoutParams.height = (int) (buttonLayoutParams.height*scale);
        buttonParams = (MarginLayoutParams) buttonLayoutParams;
        buttonParams.setMargins((int) (buttonParams.leftMargin*scale), 
        		(int) (buttonParams.topMargin*scale), 
        		(int) (buttonParams.rightMargin*scale), 
        		(int) (buttonParams.bottomMargin*scale));
        TextView moreTextView = (TextView)view.findViewById(R.id.share_list_dialog_default_more_textview);
        fontSize = moreTextView.getTextSize();
        moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*scale);
        textParams = (MarginLayoutParams) moreTextView.getLayoutParams();
        textParams.setMargins((int) (textParams.leftMargin*scale), 
        		(int) (textParams.topMargin*scale), 
        		(int) (textParams.rightMargin*scale), 
        		(int) (textParams.bottomMargin*scale));
        // populateOtherApps leaves this layout untagged when the count or size limit is exceeded,
        // and a tap then returns at the tag check.
        moreLayout.setOnClickListener(shareItemClickListener);

        otherAppScrollView = (ScrollView)view.findViewById(R.id.share_list_dialog_otherapp_scrollview);
        otherAppScrollView.getLayoutParams().width = (int) (otherAppScrollView.getLayoutParams().width*scale);
        MarginLayoutParams scrollParams = (MarginLayoutParams) otherAppScrollView.getLayoutParams();
        scrollParams.setMargins((int) (scrollParams.leftMargin*scale), 
        		(int) (scrollParams.topMargin*scale), 
        		(int) (scrollParams.rightMargin*scale), 
        		(int) (scrollParams.bottomMargin*scale));
        // This 12 px bottom padding is the one size here that is not multiplied by scale.
        otherAppScrollView.setPadding(0, 0, 0, 12);
        otherAppLayout = (LinearLayout)view.findViewById(R.id.share_list_dialog_otherapp_layout);
        // The other-app list starts hidden; populateOtherApps fills it but does not change its
        // visibility.
        otherAppLayout.setVisibility(View.GONE);
        
        // Targets are set up only after every button and layout field is assigned, because each
        // setup method stores tags on them.
        setupShareTargets();
        infiniteShareLayout.setVisibility(View.GONE);
        
        // Runs last, so the orientation-specific margins overwrite the top and bottom margins
        // scaled above.
        updateLayoutForOrientation(Resources.getSystem().getConfiguration().orientation);
    }
    
    /**
     * Fits a 1280 by 720 reference frame: the sides are ordered so width holds the long side, the
     * smaller ratio wins, and the result is multiplied by 320 over the density dpi. For example,
     * values of 1080 and 1920 in portrait swap to 1920 by 1080, giving min(1.5, 1.5) = 1.5, and at
     * 480 dpi 1.5 × 320 / 480 = 1.0.
     */
    private void updateScale(Context context) {
    	int width = DisplayUtils.getScreenWidth(context);
    	int height = DisplayUtils.getScreenHeight(context);
    	int long_side_res = 1280;
    	int short_side_res = 720;
    	// Any orientation other than landscape, including an undefined one, takes the swap.
    	if (Resources.getSystem().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
    		int temp=height;
    		height=width;
    		width=temp;
    	}
    	scale = Math.min(((float)height/short_side_res), ((float)width/long_side_res));
    	float modeh = 320f/DisplayUtils.getDensityDpi();
    	scale = scale*modeh;
    }
    
    /**
     * Sends one entry per uri, named by the text after the last '/'; for example,
     * "/sdcard/DCIM/a.jpg" gives "a.jpg". VIEW_TYPE_SHARE_VIDEO is tagged "movie" and anything else
     * "photo". Nothing is sent while selectedItem is null.
     */
    final void sendUBoxUploadBroadcast() {
    	ArrayList<UBExternalUploadData> list = new ArrayList<UBExternalUploadData>();
    	String filePath;
    	for (Uri uri : uris) {
    		filePath = uri.getPath();
    		String fileName = filePath.substring(filePath.lastIndexOf('/')+1, filePath.length());
    		Logger.d("fileName = " + fileName + ", filePath : " + filePath);
    		if (this.mediaType == AppConstants.VIEW_TYPE_SHARE_VIDEO) 
    			list.add(new UBExternalUploadData(fileName, filePath, "movie"));
    		else 
    			list.add(new UBExternalUploadData(fileName, filePath, "photo"));
    	}
        if (selectedItem != null) {
        	selectedItem.intent.putParcelableArrayListExtra("extra_upload_list", list);
            context.sendBroadcast(selectedItem.intent);
            notifyGalleryActivity(true);
            MovieEditUBoxShareReceiver.setListener(null);
        }
    }
    
    final void sendPathListBroadcast() {
    	ArrayList<String> list = new ArrayList<String>();
    	for (Uri uri : uris) {
    		list.add(uri.getPath());
    	}
        if (selectedItem != null) {
        	selectedItem.intent.putStringArrayListExtra("path_list", list);
            context.sendBroadcast(selectedItem.intent);
            notifyGalleryActivity(true);
            MovieEditUBoxShareReceiver.setListener(null);
        }
    }
    
    /**
     * Package-level static bridge, so other classes in this package that hold a dialog can reach
     * the private method.
     */
    static void notifyGalleryActivity(ShareListDialog dialog, boolean isUboxSharing) {
    	dialog.notifyGalleryActivity(isUboxSharing);
    }

    /**
     * Has an effect only when the dialog was built with a GalleryActivity context and does nothing
     * with any other context.
     */
    private void notifyGalleryActivity(boolean isUboxSharing) {
    	if (context != null) {
    		if (context instanceof GalleryActivity) {
    			((GalleryActivity)context).setUboxSharing(isUboxSharing);
    		}
    	}
    }
    
    /**
     * Both notify methods forward only to a GalleryDialogActivity context and are silent
     * otherwise.
     */
    final void notifyShareCompleted() {
    	if (context != null && context instanceof GalleryDialogActivity) {
    		((GalleryDialogActivity)context).onShareCompleted();
    	}
    }
    
    final void notifyShareResultReceived() {
    	if (context != null && context instanceof GalleryDialogActivity) {
    		((GalleryDialogActivity)context).onShareResultReceived();
    	}
    }
    
    // A login result reaches these through MovieEditUBoxShareReceiver: the first login sends the
    // upload broadcast, and a retried login (state 2) sends the upload or path list broadcast.
    private UBoxLoginListener cloudShareListener = new UBoxUploadLoginCallback(this);
	
    UBoxLoginListener uploadListener = new UBoxPathListLoginReceiver(this);
	
    /**
     * A separate instance of the same callback type as cloudShareListener, passed by the LTE free
     * branch.
     */
    private UBoxLoginListener lteFreeListener = new UBoxUploadLoginCallback(this);
    
    UBoxLoginListener shareListener = new UBoxUploadLoginReceiver(this);

	public interface ItemClickListener {
        public void onItemClick(View v);
    }

	/**
	 * A single listener shared by the fixed-target layouts, the infinite share button and every
	 * other-app row; it acts only on the tapped view's ShareItem tag.
	 */
	private View.OnClickListener shareItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onShareItemClick(v);
		}
	};
	
	/**
	 * Package-level static bridge to the private click handler for classes in this package that
	 * hold a dialog.
	 */
	static void onShareItemClick(ShareListDialog dialog, View v) {
		dialog.onShareItemClick(v);
	}

	/**
	 * Checks run in order: a view without a tag, or a dialog with no uris, returns silently; a
	 * failed isShareAllowed shows a toast; only then does the share mode pick a launch path.
	 */
	private void onShareItemClick(View v) {
		if (v.getTag() == null) return;
		// A tag of any other type would throw ClassCastException here, so only ShareItem objects
		// may be set as tags on views using this listener.
		ShareItem item = (ShareItem)v.getTag();
		if (item == null) return;
		
    	// uris is never null after either constructor, but an empty list from the second
    	// constructor stops every share here.
    	if (uris == null || uris.size() <= 0) return;
    	
    	// The check uses the item's stored mediaType, which every setup method copies from the
    	// dialog's mediaType.
    	if (!isShareAllowed(item.shareMode, item.mediaType)) {
        	 Toast.makeText(context, R.string.share_list_dialog_not_valid_share_condition, Toast.LENGTH_LONG).show();
        	 return;
        }
    	
		// Each activity launch uses request code 7 and casts the context to Activity, so the
		// context must be an Activity; in the UBOX_CLOUD, LTE free and page upload branches the
		// cast sits outside any try.
		switch(item.shareMode) {
		case SHARE_MODE_UBOX_CLOUD: // ubox upload
			selectedItem = item;
			// The item is stored before login so the login listener can send its broadcast
			// afterward; when login is not available, StoreLauncher.openUbox is called and nothing
			// is shared now.
			if (StoreLauncher.isUboxLoginAvailable(context)) {
				UBoxShare.startLogin(context, cloudShareListener, 0);
			} else {
				StoreLauncher.openUbox((Activity) context);
			}
			break;
		case SHARE_MODE_LTE_FREE_UPLOAD: // LTE FREE
			selectedItem = item;
			if (StoreLauncher.isUboxLoginAvailable(context)) {
				UBoxShare.startLogin(context, lteFreeListener, 0);
			} else {
				StoreLauncher.openUbox((Activity) context);
			}
		break;
		case SHARE_MODE_UBOX_UPLOAD:
		case SHARE_MODE_USHARE_LIVE:
			// This branch always sends all uris with ACTION_SEND_MULTIPLE, whatever action the
			// item holds; an item without a class name is addressed by package only, and any
			// launch exception is printed and swallowed.
			try {
				if (StoreLauncher.isUboxLoginAvailable(context)) {
					Intent intent = new Intent();
		        	intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		        	if (TextUtils.isEmpty(item.className)) {
		        		intent.setPackage(item.packageName);	
		        	} else {
		        		intent.setClassName(item.packageName, item.className);
		        	}
		        	intent.setType(item.mimeType);
		            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		            ((Activity) context).startActivityForResult(intent, 7);
				} else {
					StoreLauncher.openUbox((Activity) context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SHARE_MODE_KAKAOTALK:
		case SHARE_MODE_FACEBOOK:
		case SHARE_MODE_KAKAOSTORY:
			// VIEW_TYPE_SHARE_IMAGE sends the whole list as a stream array to a multiple-send target, else the first uri.
			if (item.mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
				try {
					Intent intent = new Intent();
					intent.setAction(item.action);
					intent.setPackage(item.packageName);
					intent.setType(item.mimeType);
					Log.e("ShareListDailog","SHARE_MODE_KAKAOTALKVIEW_TYPE_SHARE_IMAGE" +
					" shareItem.action:"+ item.action + ",shareItem.pkgName:"+item.packageName+
					" shareItem.mimeType:"+item.mimeType);
					if (Intent.ACTION_SEND_MULTIPLE.equals(item.action)) {
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
					} else {
						// An item that fell back to ACTION_SEND receives only uris.get(0); the
						// other uris are not sent.
						intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
					}
					((Activity) context).startActivityForResult(intent, 7);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
		    	try {
					Intent intent = new Intent();
					intent.setAction(item.action);
					intent.setPackage(item.packageName);
					intent.setType(item.mimeType);
					Log.e("ShareListDailog","SHARE_MODE_KAKAOTALK VIEW_TYPE_SHARE_VIDEO" +
							" shareItem.action:"+ item.action + ",shareItem.pkgName:"+item.packageName+
							" shareItem.mimeType:"+item.mimeType);
					// For video, the form of the stream extra follows the uri count: two or more
					// uris go as a list and one uri as a single value, regardless of the item's
					// action.
					if (uris.size() > 1) {
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
					} else {
						intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
					}
					((Activity) context).startActivityForResult(intent, 7);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Other-app rows and the more button reach this branch.
		case SHARE_MODE_OTHER_APP:
			try {
					Intent intent = new Intent();
					intent.setAction(item.action);
					intent.setPackage(item.packageName);
					intent.setType(item.mimeType);
					Log.e("ShareListDailog","SHARE_MODE_OTHER_APP VIEW_TYPE_SHARE" +
							" shareItem.action:"+ item.action + ",shareItem.pkgName:"+item.packageName+
							" shareItem.mimeType:"+item.mimeType);
					// A package name containing youtube gets MediaStore content uris looked up
					// from mediaDataList instead of the file uris. An empty lookup result falls
					// back to the file uris, and here the list-or-single choice follows
					// mediaDataList's size, not the size of uris.
					ArrayList<Uri> videoUris = null;
					if(item.packageName != null && item.packageName.contains("youtube") && mediaDataList.size() > 0)
						videoUris = queryVideoUris(mediaDataList);
					if(videoUris != null && videoUris.size() > 0){  // youtube takes MediaStore content uris
						if(mediaDataList.size() > 1)
							intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
						else
							intent.putExtra(Intent.EXTRA_STREAM, videoUris.get(0));
					}else{
						if (uris.size() > 1) {
							intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
						} else {
							intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
						}
					}
					
					((Activity) context).startActivityForResult(intent, 7);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case SHARE_MODE_INSTAGRAM:
			// For images the list form is used only when uris holds more than one entry;
			// isShareAllowed already caps imageCount at 1, so usually a single uri is sent.
			if (item.mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
				try {
					Intent intent = new Intent();
					intent.setAction(item.action);
					intent.setPackage(item.packageName);
					intent.setType(item.mimeType);
					Log.e("ShareListDailog","SHARE_MODE_INSTAGRAM VIEW_TYPE_SHARE_IMAGE" +
							" shareItem.action:"+ item.action + ",shareItem.pkgName:"+item.packageName+
							" shareItem.mimeType:"+item.mimeType);
					if (uris.size() > 1) {
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
					} else {
						intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
					}
					((Activity) context).startActivityForResult(intent, 7);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Intent intent = new Intent();
					intent.setAction(item.action);
					intent.setPackage(item.packageName);
					intent.setType(item.mimeType);
					Log.e("ShareListDailog","SHARE_MODE_INSTAGRAM VIEW_TYPE_SHARE_VIDEO" +
							" shareItem.action:"+ item.action + ",shareItem.pkgName:"+item.packageName+
							" shareItem.mimeType:"+item.mimeType);
					// uris can hold more entries than videoCount reports; in that case a toast is
					// shown and nothing is launched.
					if (uris.size() > 1) {
						Toast.makeText(context, "동영상 1개일 경우에만 공유 가능합니다.", Toast.LENGTH_SHORT).show();
					} else {
						intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
						((Activity) context).startActivityForResult(intent, 7);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case SHARE_MODE_FB_PAGE_UPLOAD:
			// start upload preview activity
	    	try {
				// logRunningTasks only writes to the log; a package it cannot resolve throws
				// NameNotFoundException, which is printed here and does not stop the upload.
				logRunningTasks();
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
	    	Intent previewIntent = new Intent((Activity) context, FacebookUploadPreviewMainActivity.class);
	    	// Any mediaType other than VIEW_TYPE_SHARE_IMAGE is sent as a video upload type.
	    	if (item.mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE)
	    		previewIntent.putExtra("upload_type", "upload_type_image");
	    	else 
	    		previewIntent.putExtra("upload_type", "upload_type_video");
	    	
	    	// With one item the path and the first detail go as single extras; with several, only
	    	// the detail list goes; with an empty mediaDataList neither is added.
	    	if (mediaDataList.size() == 1) {
	    		if (!TextUtils.isEmpty(mediaDataList.get(0).path))
	    			previewIntent.putExtra("upload_media_path", mediaDataList.get(0).path);
	    		if (detailDataList != null && detailDataList.size() > 0)
	    		previewIntent.putExtra("detail_data", detailDataList.get(0));
	    	} else if (mediaDataList.size() > 1) {
	    		previewIntent.putExtra("arr_detail_data", detailDataList);
	    	}
	    	// Each launch reads the id from PreferenceUtil and writes back id + 1, so a stored 5
	    	// is sent with this upload and 6 is left for the next one.
	    	int notiId = PreferenceUtil.getUploadNotificationId();
	    	PreferenceUtil.setUploadNotificationId(notiId + 1);
	        	previewIntent.putExtra("upload_notification_id", notiId);
	        // The preview opens in a new task, more than one such task may exist, and it is kept
	        // out of recents.
	        previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        previewIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	        previewIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	    	((Activity) context).startActivityForResult(previewIntent, 7);
		    break;
		}
	}
	
    /**
     * Lollipop and later only list this app's own tasks through getAppTasks. Older versions list up
     * to 100 running tasks of any app.
     */
    private void logRunningTasks() throws PackageManager.NameNotFoundException {
    	// Each label lookup can throw NameNotFoundException for a package that is not installed;
    	// that ends the loop and propagates to the caller.
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        	final List<ActivityManager.AppTask> recentTasks = am.getAppTasks();
        	String packagename;
        	for (ActivityManager.AppTask task : recentTasks) {
        	    packagename = task.getTaskInfo().baseIntent.getComponent().getPackageName();
        	    Log.v("Facebook", packagename + ":" + context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_META_DATA)).toString());
        	}
    	} else {
    		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    		// getRunningTasks(100) returns at most 100 entries, and the loop logs the base
    		// package, task id and label of each.
    		List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(100);
    		if (!services.isEmpty()) {
    			for (int i = 0; i < services.size(); i++) {
    				Log.v("Facebook", services.get(i).baseActivity.getPackageName() + ": " + services.get(i).id + ", label:" + context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(services.get(i).baseActivity.getPackageName(), PackageManager.GET_META_DATA)).toString());
    			}
    		}
    	}
    }
	
	// Looks up the MediaStore content uris of the given videos.
	private ArrayList<Uri> queryVideoUris(ArrayList<MediaData> mediaData){
		// Builds a selection with one placeholder per path and passes the paths as arguments
		// rather than splicing them into the SQL text. Paths without a MediaStore row are skipped
		// and ids come back in cursor order, so the result can be shorter than the input and in
		// another order.
		Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] videoPaths = new String[mediaData.size()];
		ArrayList<Uri> videoUris = new ArrayList<Uri>();
		int i=0;
		for(MediaData md:mediaData){
			videoPaths[i++] = md.path;
		}

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(baseUri, new String[] { MediaStore.Video.Media._ID },
					MediaStore.Video.Media.DATA + " IN (" + makePlaceholders(videoPaths.length) + ")", 
					videoPaths, null );
			while(cursor.moveToNext()){
				videoUris.add(Uri.withAppendedPath(baseUri, String.valueOf(cursor.getLong(0))));
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}

		return videoUris;
	}

	/**
	 * Returns len question marks joined by commas, for example "?,?,?" for 3 in a builder of
	 * capacity 5. len must be at least 1: for 0 the capacity is -1 and the StringBuilder
	 * constructor throws, which the youtube branch avoids by checking the list size first.
	 */
	private String makePlaceholders(int len) {
		StringBuilder sb = new StringBuilder(len * 2 - 1);
		sb.append("?");
		for (int i = 1; i < len; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}
	
	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Initialized as a field so it exists before initViews attaches it during construction; it
	 * receives the dialog itself.
	 */
	private View.OnClickListener cloudBackupClickListener = new ShareListUBoxClickListener(this);
	
	/**
	 * Call order does not affect the tags: each fixed setup writes only its own button and layout,
	 * and populateOtherApps writes only the more button, the more layout and its rows.
	 */
	private void setupShareTargets() {
		setupUboxTargets();
		setupKakaoTalkTargets();
		setupFacebookTargets();
		setupInstagramTargets();
		setupKakaoStoryTargets();
		
		populateOtherApps();
	}
	
	private void setupUboxTargets() {
    	PackageManager pm = context.getPackageManager();
    	String action;
    	String mimeType;
    	// Both branches use ACTION_SEND_MULTIPLE; only the mime type follows mediaType, and the
    	// query is limited to the package named in the intent.
    	if (mediaType == AppConstants.VIEW_TYPE_SHARE_VIDEO) { 
    		action = Intent.ACTION_SEND_MULTIPLE;
    		mimeType = "video/*";
    	} else {
    		action = Intent.ACTION_SEND_MULTIPLE;
    		mimeType = "image/*";
    	}
    	Intent intent = new Intent(action, null);
        intent.setType(mimeType);
        intent.setPackage("lg.uplusbox");
    	List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    	// When nothing resolves, the backup row still gets an item in SHARE_MODE_UBOX_UPLOAD with
    	// only mode and mediaType set, so a tap takes the UBOX_UPLOAD branch with no package or
    	// mime type.
    	if (list == null || list.size() == 0) {
    		ShareItem shareItem = new ShareItem();
    		shareItem.shareMode = SHARE_MODE_UBOX_UPLOAD;
            shareItem.mediaType = mediaType;
                
            cloudBackupButton.setTag(shareItem);
            cloudBackupLayout.setTag(shareItem);
    	} else {
	    	// Sorting by display name fixes the order, which matters because each matching
	    	// activity overwrites the tags, so the last match in sorted order wins.
	    	Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
	        
	    	for(ResolveInfo info : list) {
        		String pkgName = info.activityInfo.applicationInfo.packageName;
        		if (TextUtils.isEmpty(pkgName)) continue;
        		ShareItem shareItem = new ShareItem();
        		shareItem.packageName = pkgName;
        		shareItem.className = info.activityInfo.name;
        		shareItem.action = action;
        		shareItem.mediaType = mediaType;
        		String label = info.activityInfo.loadLabel(pm).toString();
        		// The activity label is preferred; an empty one falls back to the ResolveInfo
        		// label.
        		if (!TextUtils.isEmpty(label)) {
        			shareItem.label = label;
        		} else {
        			label = info.loadLabel(pm).toString();
        			shareItem.label = label;
        		}
        		shareItem.mimeType = mimeType;
        		shareItem.itemCount = 1;
        		// Only an activity whose label contains the checked text is tagged; if activities
        		// resolve but none match, the backup row keeps no tag and a tap returns at the tag
        		// check.
        		if (shareItem.label.contains("U+Box")) {
					Logger.log("ubox upload label : " + shareItem.label + ", target ubox activity : " + info.activityInfo.name);
        			shareItem.shareMode = SHARE_MODE_UBOX_UPLOAD;
        			
            		cloudBackupButton.setTag(shareItem);
                    cloudBackupLayout.setTag(shareItem);
        		} 
	    	}
    	}
    }
	
	/**
	 * VIEW_TYPE_SHARE_IMAGE tries ACTION_SEND_MULTIPLE first and, when nothing resolves, falls back to
	 * ACTION_SEND with itemCount 2. Any other mediaType picks the action from videoCount alone.
	 */
	private void setupKakaoTalkTargets() {
    	PackageManager pm = context.getPackageManager();
    	String action;
    	String mimeType;
    	Intent intent;
    	List<ResolveInfo> list;
    	int itemCount = 1;
    	if (mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
    		action = Intent.ACTION_SEND_MULTIPLE;
    		mimeType = "image/*";
    		intent = new Intent(action, null);
    		intent.setType(mimeType);
    		intent.setPackage("com.kakao.talk");
    		list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    		if (list == null || list.size() == 0) {
    			itemCount = 2;
    			action = Intent.ACTION_SEND;
    			intent = new Intent(action, null);
        		intent.setType(mimeType);
        		intent.setPackage("com.kakao.talk");
        		list= pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    		} 
    	} else {
    		if (videoCount > 1)
    			action = Intent.ACTION_SEND_MULTIPLE;
    		else 
    			action = Intent.ACTION_SEND;
    		mimeType = "video/*";
    		intent = new Intent(action, null);
    		intent.setType(mimeType);
    		intent.setPackage("com.kakao.talk");
    		list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    	}
    	// One ShareItem is created before the loop and reused, so each resolved activity
    	// overwrites its fields and both tags end up holding the last one with a package name;
    	// with no match the item keeps only mode and mediaType.
    	ShareItem shareItem = new ShareItem();
    	shareItem.shareMode = SHARE_MODE_KAKAOTALK;
        shareItem.mediaType = mediaType;
    	if (list == null || list.size() == 0) {
            kakaoTalkButton.setTag(shareItem);
            kakaoTalkLayout.setTag(shareItem);
    	} else {
    		
	        for(ResolveInfo info : list) {
	        	String pkgName = info.activityInfo.applicationInfo.packageName;
	        	if (TextUtils.isEmpty(pkgName)) continue;
	        	shareItem.icon = info.loadIcon(pm);
	        	shareItem.label = info.loadLabel(pm).toString();
	        	shareItem.packageName = pkgName;
	        	shareItem.mediaType = mediaType;
	        	shareItem.shareMode = SHARE_MODE_KAKAOTALK;
	        	shareItem.action = action;
	        	shareItem.mimeType = mimeType;
	        	shareItem.itemCount = itemCount;
	            kakaoTalkButton.setTag(shareItem);
	            kakaoTalkLayout.setTag(shareItem);
	        }
    	}
    }
    	
	/**
	 * Runs the same query pattern against the package named in its intents: images try
	 * ACTION_SEND_MULTIPLE and fall back to ACTION_SEND with itemCount 2.
	 */
	private void setupFacebookTargets() {
    	PackageManager pm = context.getPackageManager();
    	String action;
    	String mimeType;
    	Intent intent;
    	List<ResolveInfo> list;
    	int itemCount = 1;
    	if (mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
    		action = Intent.ACTION_SEND_MULTIPLE;
    		mimeType = "image/*";
    		intent = new Intent(action, null);
    		intent.setType(mimeType);
    		intent.setPackage("com.facebook.katana");
    		list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    		if (list == null || list.size() == 0) {
    			itemCount = 2;
    			action = Intent.ACTION_SEND;
    			intent = new Intent(action, null);
        		intent.setType(mimeType);
        		intent.setPackage("com.facebook.katana");
        		list= pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    		} 
    	} else {
    		// A videoCount of 3 picks ACTION_SEND_MULTIPLE, while 1 or 0 picks ACTION_SEND, and no
    		// second query is made when nothing resolves.
    		if (videoCount > 1)
    			action = Intent.ACTION_SEND_MULTIPLE;
    		else 
    			action = Intent.ACTION_SEND;
    		mimeType = "video/*";
    		intent = new Intent(action, null);
    		intent.setType(mimeType);
    		intent.setPackage("com.facebook.katana");
    		list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    	}
    	// The item is tagged on both views whether or not a target resolved; an unresolved item
    	// has no action, package or mime type, so a tap builds an intent with none of them and any
    	// launch error is printed in onShareItemClick.
    	ShareItem shareItem = new ShareItem();
    	shareItem.shareMode = SHARE_MODE_FACEBOOK;
        shareItem.mediaType = mediaType;
    	if (list == null || list.size() == 0) {
            facebookButton.setTag(shareItem);
            facebookLayout.setTag(shareItem);
    	} else {
    		
	        for(ResolveInfo info : list) {
	        	String pkgName = info.activityInfo.applicationInfo.packageName;
	        	if (TextUtils.isEmpty(pkgName)) continue;
	        	shareItem.icon = info.loadIcon(pm);
	        	shareItem.label = info.loadLabel(pm).toString();
	        	shareItem.packageName = pkgName;
	        	shareItem.mediaType = mediaType;
	        	shareItem.shareMode = SHARE_MODE_FACEBOOK;
	        	shareItem.action = action;
	        	shareItem.mimeType = mimeType;
	        	shareItem.itemCount = itemCount;
	            facebookButton.setTag(shareItem);
	            facebookLayout.setTag(shareItem);
	        }
    	}
    }
	
	/**
	 * itemCount 2 is stored when images fall back to ACTION_SEND, but onShareItemClick never reads
	 * itemCount, so only the stored action changes the launch.
	 */
	private void setupInstagramTargets() {
    	PackageManager pm = context.getPackageManager();
    	String action;
    	String mimeType;
    	Intent intent;
    	List<ResolveInfo> list;
    	int itemCount = 1;
    	if (mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
    		action = Intent.ACTION_SEND_MULTIPLE;
    		mimeType = "image/*";
    		intent = new Intent(action, null);
    		intent.setType(mimeType);
    		intent.setPackage("com.instagram.android");
    		list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    		if (list == null || list.size() == 0) {
    			itemCount = 2;
    			action = Intent.ACTION_SEND;
    			intent = new Intent(action, null);
        		intent.setType(mimeType);
        		intent.setPackage("com.instagram.android");
        		list= pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    		} 
    	} else {
    		if (videoCount > 1)
    			action = Intent.ACTION_SEND_MULTIPLE;
    		else 
    			action = Intent.ACTION_SEND;
    		mimeType = "video/*";
    		intent = new Intent(action, null);
    		intent.setType(mimeType);
    		intent.setPackage("com.instagram.android");
    		list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    	}
    	// As in the other fixed setups, a single item is shared by the button, the layout and
    	// every pass of the loop below.
    	ShareItem shareItem = new ShareItem();
    	shareItem.shareMode = SHARE_MODE_INSTAGRAM;
        shareItem.mediaType = mediaType;
    	if (list == null || list.size() == 0) {
            instagramButton.setTag(shareItem);
            instagramLayout.setTag(shareItem);
    	} else {
    		
	        for(ResolveInfo info : list) {
	        	String pkgName = info.activityInfo.applicationInfo.packageName;
	        	if (TextUtils.isEmpty(pkgName)) continue;
	        	shareItem.icon = info.loadIcon(pm);
	        	shareItem.label = info.loadLabel(pm).toString();
	        	shareItem.packageName = pkgName;
	        	shareItem.mediaType = mediaType;
	        	shareItem.shareMode = SHARE_MODE_INSTAGRAM;
	        	shareItem.action = action;
	        	shareItem.mimeType = mimeType;
	        	shareItem.itemCount = itemCount;
	            instagramButton.setTag(shareItem);
	            instagramLayout.setTag(shareItem);
	        }
    	}
    }
	
	/**
	 * Mirrors the other fixed setups for its own package; the stored action matters because the
	 * KAKAOSTORY image branch in onShareItemClick sends a list only when that action is
	 * ACTION_SEND_MULTIPLE.
	 */
	private void setupKakaoStoryTargets() {
    	PackageManager pm = context.getPackageManager();
    	String action;
    	String mimeType;
    	Intent intent;
    	List<ResolveInfo> list;
    	int itemCount = 1;
    	if (mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
    		action = Intent.ACTION_SEND_MULTIPLE;
    		mimeType = "image/*";
    		intent = new Intent(action, null);
    		intent.setType(mimeType);
    		intent.setPackage("com.kakao.story");
    		list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    		if (list == null || list.size() == 0) {
    			itemCount = 2;
    			action = Intent.ACTION_SEND;
    			intent = new Intent(action, null);
        		intent.setType(mimeType);
        		intent.setPackage("com.kakao.story");
        		list= pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    		} 
    	} else {
    		if (videoCount > 1)
    			action = Intent.ACTION_SEND_MULTIPLE;
    		else 
    			action = Intent.ACTION_SEND;
    		mimeType = "video/*";
    		intent = new Intent(action, null);
    		intent.setType(mimeType);
    		intent.setPackage("com.kakao.story");
    		list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    	}
    	ShareItem shareItem = new ShareItem();
    	shareItem.shareMode = SHARE_MODE_KAKAOSTORY;
        shareItem.mediaType = mediaType;
    	if (list == null || list.size() == 0) {
            kakaoStoryButton.setTag(shareItem);
            kakaoStoryLayout.setTag(shareItem);
    	} else {
    		
	        for(ResolveInfo info : list) {
	        	String pkgName = info.activityInfo.applicationInfo.packageName;
	        	if (TextUtils.isEmpty(pkgName)) continue;
	        	shareItem.icon = info.loadIcon(pm);
	        	shareItem.label = info.loadLabel(pm).toString();
	        	shareItem.packageName = pkgName;
	        	shareItem.mediaType = mediaType;
	        	shareItem.shareMode = SHARE_MODE_KAKAOSTORY;
	        	shareItem.action = action;
	        	shareItem.mimeType = mimeType;
	        	shareItem.itemCount = itemCount;
	            kakaoStoryButton.setTag(shareItem);
	            kakaoStoryLayout.setTag(shareItem);
	        }
    	}
    }
	
	// Lists the other apps that can receive the media; the apps with their own button are left out.
	private boolean populateOtherApps() {
		String action;
    	String mimeType;
    	Intent intent;
    	boolean isList;
    	// Limits are checked before any query: more than maxCount items or more than maxFileSize
    	// bytes returns false with no rows and no tag on the more views. Within the limits a count
    	// above 1 picks ACTION_SEND_MULTIPLE, so 2 images query multi-send receivers while 1 image
    	// queries single-send receivers.
    	if (mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
    		if (imageCount > GalleryFilterPresets.share.image.maxCount
    				|| imageFileSize > GalleryFilterPresets.share.image.maxFileSize) return false;
    		if (imageCount > 1) {
    			action = Intent.ACTION_SEND_MULTIPLE;
    			mimeType = "image/*";
    		} else {
    			action = Intent.ACTION_SEND;
    			mimeType = "image/*";
    		}
    	} else {
    		if (videoCount > GalleryFilterPresets.share.video.maxCount
    				|| videoFileSize > GalleryFilterPresets.share.video.maxFileSize) return false;
    		mimeType = "video/*";
    		if (videoCount > 1) {
    			action = Intent.ACTION_SEND_MULTIPLE;
    			mimeType = "video/*";
    		} else {
    			action = Intent.ACTION_SEND;
    		}
    		
    	}
    	
        // No package is set, so every activity that accepts the action and mime type resolves.
        intent = new Intent(action, null);
        intent.setType(mimeType);
        
        PackageManager pm = context.getPackageManager();
    	List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);	
    	// With no receivers, the more button and layout get an item with only mode and mediaType
    	// set, and false is returned.
    	if (list == null || list.size() == 0) {
            ShareItem shareItem = new ShareItem();

            shareItem.shareMode = SHARE_MODE_OTHER_APP;
            shareItem.mediaType = mediaType;
            
            moreButton.setTag(shareItem);
            moreLayout.setTag(shareItem);
            isList = false;
    	} else {
    		// Rows are added in display-name order.
    		Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
	        
	    	for(ResolveInfo info : list) {
	    		// Each receiver gets its own inflated row, whose icon, label and margins are
	    		// scaled in the same way as the fixed buttons in initViews.
	    		View iconview = getLayoutInflater().inflate(R.layout.share_list_dialog_item, null);
	    		LinearLayout linearLayout = (LinearLayout)iconview.findViewById(R.id.share_list_dialog_item_layout);
	    		linearLayout.getLayoutParams().height = (int) (linearLayout.getLayoutParams().height*scale);
	            ImageView imageView = (ImageView)iconview.findViewById(R.id.share_list_dialog_item_icon);
	            LayoutParams itemImageLayoutParams = imageView.getLayoutParams();
	            itemImageLayoutParams.width = (int) (itemImageLayoutParams.width*scale);
	            itemImageLayoutParams.height = (int) (itemImageLayoutParams.height*scale);
	            MarginLayoutParams itemImageParams = (MarginLayoutParams) itemImageLayoutParams;
	            itemImageParams.setMargins((int) (itemImageParams.leftMargin*scale), 
	            		(int) (itemImageParams.topMargin*scale), 
	            		(int) (itemImageParams.rightMargin*scale), 
	            		(int) (itemImageParams.bottomMargin*scale));
	            TextView textView = (TextView)iconview.findViewById(R.id.share_list_dialog_item_text);
	            float fontSize = textView.getTextSize();
	            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize*scale);
	            MarginLayoutParams itemTextParams = (MarginLayoutParams) textView.getLayoutParams();
	            itemTextParams.setMargins((int) (itemTextParams.leftMargin*scale), 
	            		(int) (itemTextParams.topMargin*scale), 
	            		(int) (itemTextParams.rightMargin*scale), 
	            		(int) (itemTextParams.bottomMargin*scale));
	            
	        	ShareItem shareItem = new ShareItem();
	        	shareItem.icon = info.loadIcon(pm);
	        	shareItem.label = info.loadLabel(pm).toString();
	        	shareItem.packageName = info.activityInfo.applicationInfo.packageName;
	        	shareItem.mediaType = mediaType;
	        	shareItem.shareMode = SHARE_MODE_OTHER_APP;
	        	shareItem.action = action;
	        	shareItem.mimeType = mimeType;
	        	shareItem.itemCount = 1;
	        	ViewBackgroundUtils.setBackgroundDrawable(imageView, shareItem.icon);
				textView.setText(shareItem.label);
				// The more button and layout are retagged on every pass, so they end up holding
				// the last receiver in sorted order, even one whose row is left out below.
				moreLayout.setTag(shareItem);
				moreButton.setTag(shareItem);
				iconview.setTag(shareItem);
	            iconview.setOnClickListener(shareItemClickListener);
	            
				// Rows for the five packages that have their own buttons are built and wired but
				// not added, so they never appear in the list.
				if (!shareItem.packageName.equals("lg.uplusbox") && !shareItem.packageName.equals("com.facebook.katana")
						&& !shareItem.packageName.equals("com.instagram.android")
						&& !shareItem.packageName.equals("com.kakao.story")
						&& !shareItem.packageName.equals("com.kakao.talk")) {
	            	otherAppLayout.addView(iconview);
				}
    		}
	    	
	    	// hide the divider of the last listed app
	    	View endView = otherAppLayout.getChildAt(otherAppLayout.getChildCount()-1);
    		// With no rows added, getChildAt(-1) returns null and nothing is hidden; otherwise
    		// only the last row's divider turns invisible and still keeps its space.
    		if (endView != null) {
    			View divider = endView.findViewById(R.id.share_list_dialog_divider_view);
    			if (divider != null)
    				divider.setVisibility(View.INVISIBLE);
    		}
    		// true means receivers were found, even when every one of them was left out of the
    		// list.
    		isList = true;
    	}
        return isList;
	}
	
    /**
     * Returns false only for a listed mode whose count or size limit is exceeded; any other mode,
     * including SHARE_MODE_OTHER_APP, passes here.
     */
    private boolean isShareAllowed(int shareMode, int mediaType) {
    	switch(shareMode) {
    	// The cloud modes check counts only, so an image set of any byte size passes as long as
    	// imageCount is within maxCount.
    	case SHARE_MODE_UBOX_CLOUD: 
    	case SHARE_MODE_LTE_FREE_UPLOAD: // LTE FREE 
    	case SHARE_MODE_UBOX_UPLOAD:
    	case SHARE_MODE_USHARE_LIVE:
			if (mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
				if (imageCount > GalleryFilterPresets.share.image.maxCount) {
					return false;
				}
			} else {
				if (videoCount > GalleryFilterPresets.share.video.maxCount) {
					return false;
				}
			}
			break;
    	// For these three modes, images are checked by count and size, while videos are limited to
    	// one item of any size.
    	case SHARE_MODE_KAKAOTALK:
    	case SHARE_MODE_FACEBOOK:
		case SHARE_MODE_KAKAOSTORY:
			if (mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
				if (imageCount > GalleryFilterPresets.share.image.maxCount
						|| imageFileSize > GalleryFilterPresets.share.image.maxFileSize) {
					return false;
				}
			} else {
				if (videoCount > 1) {
					return false;
				}
			}
			break;
		case SHARE_MODE_INSTAGRAM:
			if (mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
				if (imageCount > 1 || imageFileSize > GalleryFilterPresets.share.image.maxFileSize)
				return false;
			} else {
				if (videoCount > 1)
					return false;
			}
			// falls through to the page upload limits
		case SHARE_MODE_FB_PAGE_UPLOAD:
			// Page upload takes single items only. 1024*1024*1024 evaluates to 1073741824 in int
			// arithmetic, so a videoFileSize of 1073741825 fails and 1073741824 passes; for
			// SHARE_MODE_INSTAGRAM these checks run again after its own.
			if (mediaType == AppConstants.VIEW_TYPE_SHARE_IMAGE) {
				if (imageCount > 1 || imageFileSize > GalleryFilterPresets.share.image.maxFileSize)
					return false;
			} else {
				if (videoCount > 1 || videoFileSize > 1024*1024*1024)
					return false;
			}
			break;
    	}
    	// Reached by every case that passes its limits and by any mode outside the switch.
    	return true;
    }
    
    /**
     * Replaces the top margin of the title and the bottom margin of the app list with dimension
     * resources chosen by system orientation, both multiplied by scale. The other sides keep the
     * values already scaled in initViews.
     */
    public void updateLayoutForOrientation(int orientation) {
    	// Each dimension is read in pixels through getDimension and multiplied by scale; for
    	// example a 20 px dimension at scale 1.5 gives a 30 px margin.
    	if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		MarginLayoutParams defaultTitleParams = (MarginLayoutParams) defaultTitleView.getLayoutParams();
    		defaultTitleParams.setMargins(defaultTitleParams.leftMargin, 
    				(int) (context.getResources().getDimension(R.dimen.share_list_dialog_default_title_textview_layout_margintop)*scale), 
    				defaultTitleParams.rightMargin, 
    				defaultTitleParams.bottomMargin);
    		MarginLayoutParams otherAppScrollParams = (MarginLayoutParams) otherAppScrollView.getLayoutParams();
    		otherAppScrollParams.setMargins(otherAppScrollParams.leftMargin, 
    				otherAppScrollParams.topMargin, 
    				otherAppScrollParams.rightMargin, 
    				(int) (context.getResources().getDimension(R.dimen.share_list_dialog_otherapp_scrollview_layout_marginbottom)*scale));
    	} else {
    		MarginLayoutParams defaultTitleParams = (MarginLayoutParams) defaultTitleView.getLayoutParams();
    		defaultTitleParams.setMargins(defaultTitleParams.leftMargin, 
    				(int) (context.getResources().getDimension(R.dimen.share_list_dialog_default_title_textview_layout_landscape_margintop)*scale), 
    				defaultTitleParams.rightMargin, 
    				defaultTitleParams.bottomMargin);
    		MarginLayoutParams otherAppScrollParams = (MarginLayoutParams) otherAppScrollView.getLayoutParams();
    		otherAppScrollParams.setMargins(otherAppScrollParams.leftMargin, 
    				otherAppScrollParams.topMargin, 
    				otherAppScrollParams.rightMargin, 
    				(int) (context.getResources().getDimension(R.dimen.share_list_dialog_otherapp_scrollview_layout_landscape_marginbottom)*scale));
    	}
    	// The margins were changed in place on the existing params, so requestLayout is needed for
    	// the new values to take effect.
    	defaultTitleView.requestLayout();
    	otherAppScrollView.requestLayout();
    }
}
