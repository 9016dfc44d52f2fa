/*
 * Lets the user edit a stored story's scenario as a grid of scenes, opening one sub-editor per
 * scene type and writing each result back into the shared SceneManager and visualizer. Clicking a
 * grid item saves its position in selectedPosition and starts an editor for a numbered request
 * code; onActivityResult uses that code and position to change the scenes. It then re-renders the
 * scenario from the theme's JSON asset, commits the visualizer editor, and refreshes the adapter
 * and counters. A loading overlay blocks touches and the back key while thumbnails are rebuilt. On
 * pause, a changed scenario refreshes its edge scenes, drops the story thumbnail and is written to
 * the database.
 */
package com.priralio.pluscamera.story.scenario;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrara.precondition.Logger;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.burstshot.FrameCache;
import com.obrara.multimedia.canvas.BurstShotScene;
import com.obrara.multimedia.canvas.CollageScene;
import com.obrara.multimedia.canvas.ImageFileScene;
import com.obrara.multimedia.canvas.LayerScene;
import com.obrara.multimedia.canvas.MultiLayerScene;
import com.obrara.multimedia.canvas.Scene;
import com.obrara.multimedia.canvas.VideoFileScene;
import com.obrara.multimedia.canvas.Visualizer;
import com.obrara.multimedia.canvas.data.Viewport;
import com.obrara.multimedia.preview.PreviewManager;
import com.obrara.scheduler.effect.kenburns.KenBurnsEffect;
import com.obrara.scheduler.effect.kenburns.viewport.KenBurnsViewportCalculator;
import com.obrara.scheduler.output.schedule.SceneScheduler;
import com.obrara.scheduler.theme.Theme;
import com.obrara.scheduler.util.EdgeSceneUtils;
import com.obrara.scheduler.util.JsonUtils;
import com.priralio.pluscamera.AppMain;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.camera.widget.LoadingAniView;
import com.priralio.pluscamera.obrara.activities.EditGifFrameActivity;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.StoryServiceController;
import com.priralio.pluscamera.story.database.StoryDatabase;
import com.priralio.pluscamera.story.edit.EditStoryCollageActivity;
import com.priralio.pluscamera.story.edit.EditStoryImageActivity;
import com.priralio.pluscamera.story.movie.MovieEditVideoActivity;
import com.priralio.pluscamera.story.story.image.ThumbnailLoader;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.SceneUtils;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.story.utils.TimeUtils;
import com.priralio.pluscamera.story.views.ItemActionListener;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;
import com.priralio.pluscamera.util.DeviceUtils;
import com.priralio.pluscamera.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own touch, grid click and long-click, thumbnail-flush and item-action listener, so
 * every grid and overlay callback is handled in this class.
 */
public class ScenarioEditActivity extends KiwiBaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ScenarioThumbnailManager.CacheFlushListener, ItemActionListener {
	// Adding scene types.
    public static final int IMAGE_FILE_SCENE_ADD = 0;
    public static final int COLLAGE_SCENE_ADD = 1;
    public static final int MULTI_LAYER_SCENE_ADD = 2;
    public static final int VIDEO_FILE_SCENE_ADD = 3;
    public static final int IMAGE_TEXT_SCENE_ADD = 4;
    public static final int IMAGE_SCENE_ADD = 5;

    private RelativeLayout backLayout;
    /**
     * It's a confirm button.
     */
    private Button confirmButton;

    /**
     * It's a video count text view.
     */
    private TextView videoNumText;
    
    /**
     * It's an image count text view.
     */
    private TextView imageNumText;
    
    /**
     * It's a video duration text view.
     */
    private TextView videoDurationText;

    /**
     * It's a adapter for scenes.
     */
    ScenarioAdapter sceneAdapter;

    /**
     * It's a dialog.
     */
    TextTwoButtonDialog dialog;

    /**
     * It's the activity context.
     */
    Context context;

    /**
     * It's a scene database helper
     */
    StoryDatabase sceneDatabase;

    /**
     * Uri of the story being edited.
     */
    Uri mediaUri;

    /**
     * If edit mode enabled -> editing is true.
     */
    boolean editing = false;

    /**
     * True while scenes are being updated; blocks the back key.
     */
    boolean pendingReturn = false;

    /**
     * Read from the launch intent and only forwarded to the multi layer editor when fromUBox is
     * set.
     */
    private int mediaType;
    boolean fromUBox = false;
    /**
     * Application-wide preview manager; the visualizer taken from it is shared with SceneManager
     * through visualizerEditor.
     */
    private PreviewManager previewManager;
	Visualizer visualizer;
	/**
	 * Recreated whenever the visualizer has left edit mode, because endEdit() ends the editor's
	 * session and later edits need a fresh one. It is set to null after the final endEdit on back
	 * or destroy.
	 */
	Visualizer.Editor visualizerEditor;
	SceneManager sceneManager;
    /**
     * Tracks background thumbnail generation; while it is unfinished the loading overlay stays up
     * and onPause skips saving.
     */
    ScenarioThumbnailManager progressManager = null;
    /**
     * Grid position of the scene last clicked. onActivityResult reads it for request codes 105 to
     * 110 to know which scene the returned data replaces.
     */
    private int selectedPosition;
    /**
     * Adapter item ids at position 1 and at the last position, recorded in setupViews.
     * updateEdgeScenes compares them with the current ids to see whether the first or last content
     * scene has changed.
     */
    private long firstSceneId;
    private long lastSceneId;
    /**
     * Set only when the back key is accepted; onDestroy then pushes the collection scenes once
     * more after ending edit mode.
     */
    private boolean backPressed = false;
    /**
     * Root layout of the scenario screen.
     */
    private FrameLayout scenarioLayout = null;

    ScenarioEditGridView gridView;

    /**
     * It's a thumbnail loading layout.
     */
    private FrameLayout thumbnailLoadingLayout = null;
    
    /**
     * It's a loading animation view.
     */
    private LoadingAniView thumbnailLoadingProgress = null;

    /**
     * Set by any successful sub-editor result and by updateEdgeScenes. When it is true and no
     * sub-editor is open, onPause rewrites the stored story.
     */
    private boolean sceneChanged = false;

	/**
	 * File paths of the multi layer scene's layers, captured by openMultiLayerEditor before launch
	 * and passed to updateMultiLayerScene when request 107 returns.
	 */
	ArrayList<String> scenePaths;

	/**
	 * It's a handler for delayed scenario edit messages.
	 */
	Handler handler = new EditHandler(this);
	/**
	 * Distinguishes the first onResume, where loading only shows the overlay, from later ones,
	 * which also block the back key.
	 */
	boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// When the base class redirects to the index screen, the activity finishes before any
		// field is initialized. onDestroy therefore repeats this check before touching fields.
		if (super.getMoveToIndexActivity()) {
			finish();
		} else {
			setContentView(R.layout.obrara_story_scenario_edit);
			context = this;
			previewManager = PreviewManager.getInstance(getApplicationContext());

			visualizer = previewManager.getVisualizer();
			
			// Creating the editor puts the visualizer into edit mode; SceneManager receives this
			// editor and makes its scene changes through it.
			visualizerEditor = visualizer.getEditManager().createEditor();
			sceneManager = SceneManager.getInstance(context.getApplicationContext(), visualizerEditor);
			sceneManager.setActivity(this);

			progressManager = ScenarioThumbnailManager.getInstance(context);
			progressManager.setListener(this);
			thumbnailLoadingLayout = (FrameLayout) findViewById(R.id.thumbnail_loading_progress_layout);
			thumbnailLoadingProgress = (LoadingAniView) findViewById(R.id.thumbnail_loading_progress);
			imageNumText = (TextView) findViewById(R.id.obraraStoryScenarioImageNum);
			videoNumText = (TextView) findViewById(R.id.obraraStoryScenarioVideoNum);
			videoDurationText = (TextView) findViewById(R.id.obraraStoryScenarioVideoDuration);
			
			sceneDatabase = StoryDatabase.getInstance(context.getApplicationContext());
			// Clears the thumbnail cache and progress state left by an earlier instance, because
			// the manager is a shared instance.
			progressManager.clearCache();
			progressManager.reset();
			// Must run before setupViews: it loads the story into sceneManager, and the adapter
			// built in setupViews reads its scenes from there.
			readIntentExtras(getIntent());
			setupViews();
			// Needs the views found above and sceneDatabase, so it has to stay after them.
			setKeepScreenOn();
		}
    }
    
    /**
     * Refreshes the number of images and video info.
     */
    final void setKeepScreenOn() {
    	// Fills the image count, video count and total duration labels. When the story has no
    	// images and no videos, it also hides the loading overlay, because no thumbnail work will
    	// finish to hide it.
    	int count = sceneDatabase.getImages(false).length;
        int vCount = sceneDatabase.getVideoCount();
    	
    	Logger.debug(count + ", " + vCount);
    	
    	imageNumText.setText(String.valueOf(count));
    	videoNumText.setText(String.valueOf(vCount));
    	
    	StringBuffer time = new StringBuffer();
    	// The duration is the whole visualizer timeline, not only the videos, wrapped in
    	// parentheses: a formatted "1:05" is shown as "(1:05)".
    	String sum = TimeUtils.formatDuration(previewManager.getVisualizer().getDuration());
    	
    	time.append("(");
		time.append(sum);
		time.append(")");

		videoDurationText.setText(time.toString());
		
		if (count == 0 && vCount == 0) {
			hideLoading();
		}
	}

    /**
     * Keeps the scenes at the two ends of the timeline in step with the first and last content
     * scenes. Each edge is rebuilt from its neighbour's source path and time. If the edge was
     * changed, edit mode is ended, the collection scenes are pushed and the editor is applied.
     */
    private synchronized void updateEdgeScenes() {
        Scene edgeRight;
    	String edgeRightPath;
    	long edgeRightDuration;

    	// Position 0 holds the leading edge scene and position 1 the first content scene. The
    	// update runs when that scene's id differs from the one recorded in setupViews, or when
    	// anything was changed.
    	if ((firstSceneId != sceneAdapter.getItemId(1)) || sceneChanged) {
    		Scene edgeLeft = sceneAdapter.getScene(1);
    		String edgeLeftPath = EdgeSceneUtils.getSourcePath(edgeLeft);
    		// A scene without a source path cannot feed an edge, so the edge is left as it is.
    		if (!TextUtils.isEmpty(edgeLeftPath)) {
    			long edgeLeftDuration = EdgeSceneUtils.getStartTime(edgeLeft);
    			edgeRight = sceneAdapter.getScene(0);

    			// updateEdge returning false means nothing changed, so the commit sequence is
    			// skipped.
    			if (EdgeSceneUtils.updateEdge(visualizer, edgeRight, edgeLeft, edgeLeftPath, edgeLeftDuration, sceneManager.getTheme())) {
    				Logger.debug("visualizer edit mode : "+visualizer.isEditMode());
    				if (visualizer.isEditMode()) {
    					visualizerEditor.endEdit();
    				}
    				sceneManager.updateCollectionScenes();
    				if (visualizerEditor != null) {
       					visualizerEditor.apply();
       				}
    			}
    		}
    		// Once the leading edge has been checked, sceneChanged is forced on, so the
    		// trailing-edge block below always runs in the same call.
    		if (!sceneChanged) {
    			sceneChanged = true;
    		}
    	}

    	// The last adapter position is the last content scene. Its end time becomes the trailing
    	// edge's time, and the edge scene is taken from SceneManager's last index.
    	if ((lastSceneId != sceneAdapter.getItemId(sceneAdapter.getCount() - 1)) || sceneChanged) {
    		edgeRight = sceneAdapter.getScene(sceneAdapter.getCount() - 1);
    		edgeRightPath = EdgeSceneUtils.getSourcePath(edgeRight);
    		if (!TextUtils.isEmpty(edgeRightPath)) {
    			edgeRightDuration = EdgeSceneUtils.getEndTime(edgeRight);
    			int nLast = sceneManager.getLastIndex();
    			Scene edgeLeft = sceneManager.getScene(nLast);

    			if (EdgeSceneUtils.updateEdge(visualizer, edgeLeft, edgeRight, edgeRightPath, edgeRightDuration, sceneManager.getTheme())) {
    				Logger.debug("visualizer edit mode : "+visualizer.isEditMode());
    				if (visualizer.isEditMode()) {
    					visualizerEditor.endEdit();
    				}
    				sceneManager.updateCollectionScenes();
    				if (visualizerEditor != null) {
       					visualizerEditor.apply();
       				}
    			}
    		}
    	}
	}
    
    @Override
    protected synchronized void onResume() {
        super.onResume();
    	
    	Logger.debug(progressManager.isFinished() + ", " + firstResume);
    	
        // Returning while thumbnails are still being built: the back key is blocked through
        // pendingReturn until hideLoading clears it.
        if (!progressManager.isFinished() && !firstResume) {
        	pendingReturn = true;
            showThumbnailLoading();
        }
        
        if (!progressManager.isFinished() && firstResume) {
        	showThumbnailLoading();
        }
        
        // A sub-editor such as the video editor may have ended edit mode, so a fresh editor is
        // opened for later changes.
        if (!visualizer.isEditMode()) {
			visualizerEditor = visualizer.getEditManager().createEditor();
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Runs for every result, cancelled ones included, so a return always re-enables grid drag
    	// and marks no sub-editor as open.
    	editing = false;
    	gridView.setIsDragDropEnable(true);
    	
        switch (resultCode) {
            case RESULT_OK:
                // Blocks the back key until hideLoading runs, and marks the story for saving in
                // onPause.
                pendingReturn = true;
                sceneChanged = true;
                
                switch (requestCode) {
                    // Request 100 adds every returned image as a photo scene. The thumbnail pass
                    // restarts only for more than three new images, with the count set to the
                    // number added.
                    case 100:
                    {
    					if (!visualizer.isEditMode()) {
    						visualizerEditor = visualizer.getEditManager().createEditor();
    					}
                    	
                    	showThumbnailLoading();
                    	
                    	ArrayList<FaceInfo> images = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                    	int size = images != null ? images.size() : 0;
                    	
                    	if (images != null && size > 0) {
	                        for (int i = 0; i < images.size(); i++) {
	                        	sceneManager.addPhoto(images.get(i));
	                        }
                    	}

                        // The collection count minus one is logged as the image total, so one
                        // entry of the collection is not counted as an image.
                        Logger.debug("adding images =" + size + ", total images = " + (sceneManager.getCollectionCount() - 1));

                        if (size>3) {
                            progressManager.reset();
                            progressManager.setTotalCount(size);
                            progressManager.startNow();
                        }
                    	
                    	// Every case uses the same order: re-render, refresh, end edit mode, push
                    	// collection scenes, apply the editor, then update the grid and counters.
                    	renderScenario();
						sceneManager.refreshScenes();
						if (visualizer.isEditMode()) {
							visualizerEditor.endEdit();
						}
						sceneManager.updateCollectionScenes();
						visualizerEditor.apply();

						sceneAdapter.notifyDataSetChanged();
						setKeepScreenOn();
                    }
                    break;

                    // Request 101 turns the returned images into a single scene: a collage for the
                    // Baby, Love and Birthday themes (case ignored), otherwise a multi layer
                    // scene.
                    case 101:
                    {
    					if (!visualizer.isEditMode()) {
    						visualizerEditor = visualizer.getEditManager().createEditor();
    					}
                    	
                    	showThumbnailLoading();
                    	
                    	ArrayList<FaceInfo> images = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                    	if (images != null && images.size() > 0) {
                    		Theme theme = ThemeManager.getInstance(context).getTheme(sceneManager.getThemeName());
                    		String themeName = theme.name;
                    		
                    		if (themeName.equalsIgnoreCase("Baby") || themeName.equalsIgnoreCase("Love") || themeName.equalsIgnoreCase("Birthday")) {
	                    		sceneManager.addCollage(images);
                    		} else {
                    			sceneManager.addMultiLayerScene(images, 1);
                    		}
                        }
                    		
                        renderScenario();
						sceneManager.refreshScenes();
						if (visualizer.isEditMode()) {
							visualizerEditor.endEdit();
						}
						sceneManager.updateCollectionScenes();
						visualizerEditor.apply();

						sceneAdapter.notifyDataSetChanged();
						setKeepScreenOn();
                    }
                    break;

                    // Request 103 adds each returned image as its own single-image scene. Here the
                    // adapter is notified before the scenes are refreshed.
                    case 103:
                    {
    					if (!visualizer.isEditMode()) {
    						visualizerEditor = visualizer.getEditManager().createEditor();
    					}
                    	
                    	showThumbnailLoading();
                    	
                    	ArrayList<FaceInfo> images = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                    	if (images != null && images.size() > 0) {
                            for(int i = 0; i < images.size(); i++) {
                            	sceneManager.addSingleImage(images.get(i));
                            }
                        }
                        
                        renderScenario();

						sceneAdapter.notifyDataSetChanged();
						sceneManager.refreshScenes();
						if (visualizer.isEditMode()) {
							visualizerEditor.endEdit();
						}
						sceneManager.updateCollectionScenes();
						visualizerEditor.apply();
						setKeepScreenOn();
                    }
                    break;

                    // Request 105 comes back from the single image editor with the edited image,
                    // start and end viewports, the Ken Burns change flag and a direction.
                    case 105:
                    {
                    	if (!visualizer.isEditMode()) {
    						visualizerEditor = visualizer.getEditManager().createEditor();
    					}
                    	showThumbnailLoading();
                    	
                        FaceInfo data2 = (FaceInfo) data.getSerializableExtra("editImageData");                    	
                        RectF startPort = data.getParcelableExtra("startViewPort");
                        RectF endPort = data.getParcelableExtra("endViewPort");
                        boolean changedKenburns = data.getBooleanExtra("changeViewPort", false);
                        KenBurnsEffect.Direction direction = (KenBurnsEffect.Direction) data.getExtras().getSerializable("viewPortDirection");
                        
                        Logger.debug("REQ_CODE_IMAGE_FILE_SCENE_EDIT, direction = " + direction);
                        Logger.debug("start viewport (" + startPort.left + "," + startPort.top + ")("+startPort.right+", "+startPort.bottom+")");
                        Logger.debug("end viewport (" + endPort.left + "," + endPort.top + ")("+endPort.right+", "+endPort.bottom+")");

                        // Without a direction nothing is replaced: the overlay is hidden, which
                        // clears pendingReturn, and the break leaves the inner switch.
                        if (direction == null) {
                        	hideLoading();
                        	break;
                        }
                        
                        Viewport sPort = new Viewport(startPort.left, startPort.top, startPort.right, startPort.bottom);

                        // The key is taken from the scene as it is before replacePhoto changes
                        // that position, so this lookup has to stay ahead of the replacement.
                        Scene orgScene = sceneManager.getScene(selectedPosition);
                        String path = progressManager.keyOf(orgScene);
                        progressManager.cancelCacheFor(path);
                        
                        // Set start port.                        
                        KenBurnsViewportCalculator kenburnsDurationManager = new KenBurnsViewportCalculator();                        
                        // For an image carrying a video path, both viewports are set to the start
                        // viewport, so the frame does not move.
                        if (data2.videoInfo != null && data2.videoInfo.videoPath != null && !data2.videoInfo.videoPath.isEmpty()) {
                    		Viewport[] ports = new Viewport[2];
                            for (int i = 0; i < 2; i++) {
                            	ports[i] = sPort;
                            }
                            sceneManager.replacePhoto(selectedPosition, data2, ports, true, true);
                        } else {                        	
                        	Viewport[] ports = new Viewport[2]; 
                        	boolean mappingType = false;

	                        // Operator precedence groups this as (Ken Burns enabled and changed)
	                        // or (start equals end). Equal viewports therefore always get
	                        // calculated ports, even when Ken Burns is off. Otherwise only
	                        // ports[0] is filled and ports[1] stays null.
	                        if (data2.isKenBurnsEnabled() && changedKenburns || startPort.equals(endPort)) {
	                        	ports = kenburnsDurationManager.calculate(data2, sPort, direction);
	                        	
	                        	mappingType = true;
	                        } else {
	                        	ports[0] = sPort;
	                        }                            
	                        
	                        sceneManager.replacePhoto(selectedPosition, data2, ports, changedKenburns, mappingType);
                        }

						if (visualizer.isEditMode()) {
							visualizerEditor.endEdit();
						}
						visualizerEditor.apply();
						sceneAdapter.notifyDataSetChanged();
                     }
                    break;

                    // Request 106 replaces the faces of the collage at the selected position after
                    // cancelling its cached thumbnail key.
                    case 106:
                    {
    					if (!visualizer.isEditMode()) {
    						visualizerEditor = visualizer.getEditManager().createEditor();
    					}
                    	showThumbnailLoading();
                    	
                    	ArrayList<FaceInfo> image = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                    	
                    	Scene orgScene = sceneManager.getScene(selectedPosition);
                    	String path = progressManager.keyOf(orgScene);
                        progressManager.cancelCacheFor(path);
                        
                    	sceneManager.setCollageFaces(selectedPosition, image);

						if (visualizer.isEditMode()) {
							visualizerEditor.endEdit();
						}
						visualizerEditor.apply();
						sceneAdapter.notifyDataSetChanged();
                    }
                    break;

                    // Request 107 comes back from the multi layer editor. If its layout was not
                    // changed, only this scene's thumbnail key is cancelled. If it was changed,
                    // thumbnail work is suppressed and the whole cache cleared, because the full
                    // set is rebuilt below.
                    case 107:
                    {
    					if (!visualizer.isEditMode()) {
    						visualizerEditor = visualizer.getEditManager().createEditor();
    					}
                    	showThumbnailLoading();
                    	
                        ArrayList<FaceInfo> faceList = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                        boolean isChanged = data.getBooleanExtra("changedMixMultiscene", false);
						
                        if (!isChanged) {
                        	Scene orgScene = sceneManager.getScene(selectedPosition);
                        	String path = progressManager.keyOf(orgScene);
                            progressManager.cancelCacheFor(path);	
                        } else {
                        	progressManager.suppress();
							progressManager.clearCache();
                        }
                        
						sceneManager.updateMultiLayerScene(selectedPosition, faceList, scenePaths, isChanged);
						
						if (isChanged) {
							// The thumbnail pass restarts over all scenes, counted as the
							// collection count minus one.
							int allScenesSize = sceneManager.getCollectionCount() - 1;
							Logger.debug("allScenesSize = " + allScenesSize);
							progressManager.reset();
							progressManager.setTotalCount(allScenesSize);
							progressManager.startNow();
						}

						sceneManager.refreshScenes();
						if (visualizer.isEditMode()) {
							visualizerEditor.endEdit();
						}
						sceneManager.updateCollectionScenes();
						visualizerEditor.apply();

						sceneAdapter.notifyDataSetChanged();
						setKeepScreenOn();
                    }
                    break;

                    // Request 108 trims the selected video. A missing extra defaults to -1, and
                    // the duration passed is end minus start: 2000 and 7000 give 5000.
                    case 108:
                    {
                    	if (!visualizer.isEditMode()) {
    						visualizerEditor = visualizer.getEditManager().createEditor();
    					}
                    	
                    	long cropStartTime = data.getLongExtra("startPosition", -1);
                    	long cropEndTime = data.getLongExtra("endPosition", -1);

                        showThumbnailLoading();
                        
						progressManager.suppress();
						progressManager.clearCache();

                        sceneManager.trimVideoScene(selectedPosition, cropStartTime, cropEndTime, cropEndTime - cropStartTime);
                        int allScenesSize = sceneManager.getCollectionCount() - 1;
                        Logger.debug("allScenesSize = " + allScenesSize);

                        // The thumbnail pass restarts only when more than two scenes remain; with
                        // fewer, nothing is queued.
                        if (allScenesSize > 2) {
                            progressManager.reset();
                            progressManager.setTotalCount(allScenesSize);
                            progressManager.startNow();
                        }

                        renderScenario();
						sceneManager.refreshScenes();
						if (visualizer.isEditMode()) {
							visualizerEditor.endEdit();
						}
						sceneManager.updateCollectionScenes();
						visualizerEditor.apply();
						sceneAdapter.notifyDataSetChanged();
						setKeepScreenOn();
                    }
                    break;

                    // Request 110 rebuilds a burst-shot scene from the frames chosen in the frame
                    // editor, using the selected paths FrameCache holds at this point.
                    case 110:
                    {
    					if (!visualizer.isEditMode()) {
    						visualizerEditor = visualizer.getEditManager().createEditor();
    					}
                    	showThumbnailLoading();
                    	
                        ArrayList<FaceInfo> images = (ArrayList<FaceInfo>) data.getSerializableExtra("editImageData");
                        ArrayList<FaceInfo> selectedImages = new ArrayList<FaceInfo>();
                        ArrayList<String> paths = new ArrayList<String>();

                        Scene scene = sceneManager.getScene(selectedPosition);
                        scene.getEditor();

                        String key = progressManager.keyOf(scene);
                        paths = new ArrayList<String>(FrameCache.getInstance(getApplicationContext()).getSelectedPaths());
                        
        				if (images != null && !images.isEmpty()) {
        					for (int i=0; i<paths.size(); i++) {
        						// Each selected file name without its extension is read as an
        						// index into the returned image list: "/frames/3.jpg" gives "3",
        						// which selects images.get(3).
        						int div = paths.get(i).lastIndexOf("/") + 1;
        						int point = paths.get(i).lastIndexOf(".");
        						String index = paths.get(i).substring(div, point);
        						selectedImages.add(images.get(Integer.parseInt(index)));
        					}        					
        				}

                        // The frame cache is emptied only after its selected paths have been read
                        // above.
                        FrameCache.getInstance(getApplicationContext()).clear();
                        progressManager.cancelCacheFor(key);
                        sceneManager.replaceMultiLayerScene(selectedPosition, selectedImages);

						if (visualizer.isEditMode()) {
							visualizerEditor.endEdit();
						}
						visualizerEditor.apply();

						sceneAdapter.notifyDataSetChanged();
                    }
                    break;

                    default:
                    	break;
                }
                break;
                
            // Cancelled or other results carry data only sometimes, hence the null check. A multi
            // layer change reported on cancel still reloads and re-renders every scene; otherwise
            // the overlay is just hidden.
            default:
            	boolean isChangedMixMultiScene = false;
            	
            	if (data != null) {
            		isChangedMixMultiScene = data.getBooleanExtra("changedMixMultiscene", false);
            	}
            	
            	Logger.debug("isChangedMixMultiScene : " + isChangedMixMultiScene);
            	
            	if (isChangedMixMultiScene) {
            		if (!visualizer.isEditMode()) {
						visualizerEditor = visualizer.getEditManager().createEditor();
					}
					showThumbnailLoading();
					progressManager.suppress();
					progressManager.clearCache();
					sceneManager.reload();
					int allScenesSize = sceneManager.getCollectionCount() - 1;
					Logger.debug("allScenesSize = " + allScenesSize);
					if (allScenesSize > 2) {
						progressManager.reset();
						progressManager.setTotalCount(allScenesSize);
						progressManager.startNow();
					}

					renderScenario();
					sceneManager.refreshScenes();
					if (visualizer.isEditMode()) {
						visualizerEditor.endEdit();
					}
					sceneManager.updateCollectionScenes();
					visualizerEditor.apply();
					sceneAdapter.notifyDataSetChanged();
					setKeepScreenOn();
                } else {
                	hideLoading();
                }
                	break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Skipped when onCreate finished early, because the fields used here were never set.
		if (!super.getMoveToIndexActivity()) {
			if (visualizer.isEditMode()) {
				visualizerEditor.endEdit();
				visualizerEditor = null;
				// After an accepted back key, the collection scenes are pushed once more after
				// edit mode has ended.
				if (backPressed) {
					sceneManager.updateCollectionScenes();
				}
			}
			if (sceneAdapter != null) {
				sceneAdapter.release();
				sceneAdapter = null;
			}
			if (gridView != null) {
				progressManager.recycleThumbnails(gridView);
			}
			dismissDialog(dialog);

			hideLoading();
			if (thumbnailLoadingProgress != null) {
				thumbnailLoadingProgress = null;
			}

			if (thumbnailLoadingLayout != null) {
				thumbnailLoadingLayout = null;
			}

			// Drops any pending delayed message 110 posted by hideLoading and nulls the handler,
			// so later hideLoading calls post nothing.
			if (handler != null) {
				handler.removeMessages(110);
				handler = null;
			}
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
    	Logger.debug("Back key ::"+pendingReturn);
    	
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// While pendingReturn is set, the back key is ignored and false is returned, so a
        	// scene update cannot be left half applied.
        	if (!pendingReturn) {
        		backPressed = true;
                if (gridView != null) {
					gridView.setIsDragDropEnable(false);
				}
                progressManager.cancelLoad();
                
				// Still in edit mode: the scenario is re-rendered and the editor's changes are
				// committed before the activity is left.
				if (visualizer.isEditMode()) {
					renderScenario();
					sceneManager.refreshScenes();
					visualizerEditor.endEdit();
					sceneManager.updateCollectionScenes();
					visualizerEditor = null;
				}
            	result = super.onKeyDown(keyCode, event);
        	}
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Shows loading progress.
     */
    final void showThumbnailLoading() {
    	// The confirm button is disabled here and is not re-enabled by hideLoading.
    	setConfirmEnabled(false);
    	
    	if (thumbnailLoadingLayout != null && !thumbnailLoadingLayout.isShown()) {
    		// The overlay's touch listener is onTouch, which consumes every event, so the grid
    		// underneath gets no touches while loading.
    		thumbnailLoadingLayout.setOnTouchListener(this);
    		thumbnailLoadingLayout.setVisibility(View.VISIBLE);	
		}

    	if (thumbnailLoadingProgress != null) {
    		thumbnailLoadingProgress.startAni();
    		thumbnailLoadingProgress.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Hides loading progress.
     */
    final void hideLoading() {
    	if (thumbnailLoadingProgress != null) {
    		thumbnailLoadingProgress.stopAni();
    		thumbnailLoadingProgress.setVisibility(View.GONE);
    	}
    	
    	if (thumbnailLoadingLayout != null) {
    		thumbnailLoadingLayout.setVisibility(View.GONE);
    	}
    	
    	// Each hide posts message 110 to EditHandler after a 200 ms delay, unless onDestroy has
    	// already removed the handler.
    	if (handler != null) {
    		handler.sendEmptyMessageDelayed(110, 200);
    	}
    	// Clearing this flag lets the back key work again.
    	pendingReturn = false;
    }

    @Override
    public void onFlushed() {
        // View work for a cache flush is posted to the UI thread, whichever thread reports the
        // flush.
        runOnUiThread(new EditRefreshRunnable(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        gridView.setIsDragDropEnable(false);
        // Stored for onActivityResult and the open*Editor methods, which all read the scene at
        // this position.
        selectedPosition = position;

        try {
        	// Marks a sub-editor as open, so onPause does not save the story meanwhile;
        	// onActivityResult clears it.
        	editing = true;
        	
			Scene scene = sceneManager.getScene(position);
			// The checks run in this order, so a scene that SceneUtils counts as an image scene
			// goes to the image editor before any instanceof test. Exceptions from opening an
			// editor are only printed.
			if (SceneUtils.isImageScene(scene)) {
				AppMain.sendActionEvent(context,
						context.getString(R.string.events_code_movie_diary_scenario),
						context.getString(R.string.events_code_movie_diary_scenario_photo_modify),
						null);
				openImageEditor();
			} else if (scene instanceof CollageScene) {
				AppMain.sendActionEvent(context,
						context.getString(R.string.events_code_movie_diary_scenario),
						context.getString(R.string.events_code_movie_diary_scenario_collage_modify),
						null);
				openCollageEditor();
			} else if (scene instanceof MultiLayerScene) {
				openMultiLayerEditor();
			} else if (scene instanceof VideoFileScene) {
				AppMain.sendActionEvent(context,
						context.getString(R.string.events_code_movie_diary_scenario),
						context.getString(R.string.events_code_movie_diary_scenario_video_modify),
						null);
				openVideoEditor();
				// Only the video branch records the scene's item id in the adapter before the
				// editor returns.
				sceneAdapter.addItemId(scene);
			} else if (SceneUtils.isAddScene(scene)) {
				checkAddScene();
			} else if (scene instanceof BurstShotScene) {
				openBurstShotEditor();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        if (!gridView.isDragDropEnabled()) {
           gridView.setIsDragDropEnable(true);
        }
        // Returning true consumes the long press, so the same touch does not also fire
        // onItemClick.
        gridView.startDrag(position);
        return true;
    }
    
    @Override
    public void onItemSelected(View v, int state) {
    	// Any open dialog is dismissed first, so at most one dialog is held in the field.
    	dismissDialog(dialog);
		dialog = new TextTwoButtonDialog(this);
        dialog.setMessage1Text(getString(R.string.obrara_story_story_detail_limit_exception_dialog));
        dialog.setOkText(getString(R.string.obrara_story_story_detail_limit_exception_ok));
        dialog.setCancelText(getString(R.string.obrara_story_story_detail_limit_exception_cancel));
	    int color = getResources().getColor(R.color.color_pink);
	    dialog.setOkTextColor(color);
	    dialog.setListener(new EditDeleteCancelListener(this));
        dialog.show();
    }

	@Override
    public void onItemLimitReached(View v, int position) {
        // The clicked position is passed to the confirm listener so it knows which item the dialog
        // applies to.
        dismissDialog(dialog);
        dialog = new TextTwoButtonDialog(this);
        dialog.setMessage1Text(getString(R.string.obrara_story_story_detail_alert_dialog));
        dialog.setOkText(getString(android.R.string.ok));
        int color = getResources().getColor(R.color.color_pink);
        dialog.setOkTextColor(color);
        dialog.setListener(new EditDeleteConfirmListener(this, position));
        dialog.show();
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch; it is installed only on the loading overlay.
		return true;
	}

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
        	fromUBox = intent.getBooleanExtra("UPLUSBOX_START", false);
        	mediaType = intent.getIntExtra("uplusbox.media.type", 0);
        	mediaUri = intent.getData();
            // The story URI from the intent's data selects what SceneManager loads. A null intent
            // leaves it unset and loads nothing.
            sceneManager.load(mediaUri);
        }
    }

    void setConfirmEnabled(boolean enabled) {
        // confirmButton is assigned in setupViews, so this must not be called before that.
        confirmButton.setEnabled(enabled);
    }

    private void setupViews() {
    	scenarioLayout = (FrameLayout) findViewById(R.id.scenario_edit_layout);
        setBackgroundImage(scenarioLayout);
    	
        backLayout = (RelativeLayout) findViewById(R.id.obrara_story_scenario_edit_back_layout);
        backLayout.setOnClickListener(new EditDoneClickListener(this));

        confirmButton = (Button) findViewById(R.id.obrara_story_scenario_edit_confirm);
        confirmButton.setOnClickListener(new EditBackClickListener(this));

        gridView = (ScenarioEditGridView) findViewById(R.id.obrara_story_scenarioGridView);
        sceneAdapter = new ScenarioAdapter(this, sceneManager, mediaUri, this);
        // Records the ids of the first content scene (position 1) and the last one, before any
        // edit, for updateEdgeScenes.
        firstSceneId = sceneAdapter.getItemId(1);
        lastSceneId = sceneAdapter.getItemId(sceneAdapter.getCount() - 1);
        gridView.setAdapter(sceneAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemDeleteListener(new GridItemDeleteListener(this));
        gridView.setOnEmptyListener(new GridEmptyListener(this));
    }

    private void showVideoCountDialog() {
        // Remaining video slots are the preference maximum minus the videos already in the
        // scenario: a maximum of 5 with 2 video scenes gives 3.
        int videoLimitNum = StoryPreferences.getInstance(context.getApplicationContext()).getInt("obrara_pref_max_attached_video_count", 0);
        videoLimitNum = videoLimitNum - sceneManager.getVideoSceneCount();
        
        int imageNum = sceneDatabase.getImageCount();

        ScenarioAddDialog dialog = new ScenarioAddDialog(context, videoLimitNum, imageNum);
        dialog.setOnSelectListener(new AddTypeSelectListener(this));
        dialog.show();
        dialog.setOnCancelListener(new EditCancelListener(this));
        dialog.setOnDismissListener(new EditDismissListener(this));
    }

    private void openImageEditor() {
    	Scene scene = sceneManager.getScene(selectedPosition);
        Scene.Editor data = scene.getEditor();
        Intent intent = new Intent(context, EditStoryImageActivity.class);
        intent.putExtra("editImageData", sceneManager.getFaceInfo(data));
        
        // The cast assumes the clicked scene's editor targets an ImageFileScene. Its scaler must
        // hold at least two viewports, because indices 0 and 1 are read below.
        ImageFileScene ivs = ((ImageFileScene.Editor) data).getTarget();
		Viewport[] viewPorts = ivs.getScaler().edit().getTarget()
				.getViewports();

		for (int i = 0; i < viewPorts.length; i++) {
			Logger.debug("ViewPort["
					+ i + "] : "
					+ viewPorts[i].left + ", "
					+ viewPorts[i].top + ", "
					+ viewPorts[i].right + ", "
					+ viewPorts[i].bottom);
		}
		
		// Get start port.
		RectF port = new RectF(viewPorts[0].left, viewPorts[0].top, viewPorts[0].right, viewPorts[0].bottom);
		intent.putExtra("startViewPort", port);

		// Get end port.
		port = new RectF(viewPorts[1].left, viewPorts[1].top, viewPorts[1].right, viewPorts[1].bottom);
		intent.putExtra("endViewPort", port);			
		intent.putExtra("editKenburnSingleFrame", true);

        // To get theme name.
        intent.putExtra("themeName", sceneManager.getThemeName());
        
        // The result comes back as request 105 with the edited viewports.
        startActivityForResult(intent, 105);
    }

    private void openCollageEditor() {
    	AppMain.sendActionEvent(context,
				context.getString(R.string.events_code_movie_diary_scenario),
				context.getString(R.string.events_code_movie_diary_scenario_collage_modify),
				null);
    	
    	Scene scene = sceneManager.getScene(selectedPosition);
    	Scene.Editor data = scene.getEditor();
    	Intent intent = new Intent(context, EditStoryCollageActivity.class);

        intent.putExtra("editCollageFromActivity", 2);
    	intent.putExtra("editImageData", sceneManager.getFaceInfos(data));
    	// To get theme name.
    	intent.putExtra("themeName", sceneManager.getThemeName());
    	// The collage editor gets the scene position and returns as request 106.
    	intent.putExtra("editScenePosition", selectedPosition);

    	startActivityForResult(intent, 106);
    }

    private void openBurstShotEditor() {
    	Scene scene = sceneManager.getScene(selectedPosition);
    	Scene.Editor data = scene.getEditor();
    	
    	// Loads FrameCache with the paths of the scene's current frames, so the frame editor
    	// starts from them. Request 110 later reads the selected paths back from the same cache.
    	ArrayList<FaceInfo> images = sceneManager.getFaceInfos(data);
    	if (images != null && !images.isEmpty()) {
    	    ArrayList<String> paths = new ArrayList<String>();
    	    for (FaceInfo image : images) {
                paths.add(image.path);
            }

    	    // Preset.
    	    FrameCache.getInstance(getApplicationContext()).clear();
            FrameCache.getInstance(getApplicationContext()).setPaths(paths);
    	}

    	Intent intent = new Intent(context, EditGifFrameActivity.class);
    	intent.putExtra(" edit_from_diary", true);
        intent.putExtra("editImageData", images);
        
        // Returns as request 110.
        startActivityForResult(intent, 110);
    }


    private void openMultiLayerEditor() {
    	AppMain.sendActionEvent(context,
				context.getString(R.string.events_code_movie_diary_scenario),
				context.getString(R.string.events_code_movie_diary_scenario_collage_modify),
				null);
    	
    	MultiLayerScene scene = (MultiLayerScene) sceneManager.getScene(selectedPosition);
    	MultiLayerScene.Editor data = scene.getLayerEditor();
    	ArrayList<FaceInfo> images = sceneManager.getFaceInfos(data);
    	Intent intent = new Intent(context, EditStoryCollageActivity.class);
    	boolean isContainVideo = false;
    	
    	// Copies the trim range and duration of each video layer into the FaceInfo at the same
    	// index, so the image list must line up with the layers by index.
    	for (int i = 0; i < scene.getLayers().size(); i++) {
    		if (scene.getLayer(i).isTypeOf(VideoFileScene.class)) {
    			isContainVideo = true;
    			VideoFileScene out = (VideoFileScene) scene.getLayer(i);
    			FaceInfo image = images.get(i);
    			image.videoInfo.startPosition = out.getStartPosition();
    			image.videoInfo.endPosition = out.getEndPosition();
    			image.videoInfo.duration = out.getDuration();
    		}
    	}
    	
        intent.putExtra("editCollageFromActivity", 2);
    	intent.putExtra("editImageData", images);
    	intent.putExtra("editImageKenburn", sceneManager.getLayerRects(data));
    	// To get theme name.
    	intent.putExtra("themeName", sceneManager.getThemeName());
    	intent.putExtra("editMultiLayer", true);
    	
    	if (fromUBox) {
        	Logger.debug("isFromUBox : " + fromUBox+", ubox media type : "+mediaType);
        	intent.putExtra("UPLUSBOX_START", fromUBox);
        	intent.putExtra("uplusbox.media.type", mediaType);
        }
    	
    	intent.putExtra("editScenePosition", selectedPosition);

    	// Kept in a field because request 107 needs the layer paths as they were before editing.
    	scenePaths = collectScenePaths(scene);
    	
		// Pending changes are committed before leaving, so the sub-editor sees the current
		// scenario; the video state is saved first when any layer is a video.
		if (visualizer.isEditMode()) {
			visualizerEditor.endEdit();
		}
		
		if (isContainVideo) {
    		sceneDatabase.saveVideoState(mediaUri);
    	}
		
		sceneManager.updateCollectionScenes();
		visualizerEditor.apply();

    	// Returns as request 107.
    	startActivityForResult(intent, 107);
    }

    /**
     * Collects the file paths of the image and video layers of a multi layer scene.
     */
    private ArrayList<String> collectScenePaths(MultiLayerScene scene) {
    	ArrayList<String> paths = new ArrayList<String>();
    	for (Scene s : scene.getLayers()) {
			// The check uses the exact class, so LayerScene subclasses are skipped; video layers
			// match through isTypeOf; any other layer adds no path.
			if (s.getClass().equals(LayerScene.class)) {
				LayerScene ls = (LayerScene) s;
				paths.add(ls.getImagePath());
			} else if (s.isTypeOf(VideoFileScene.class)) {
				VideoFileScene vs = (VideoFileScene) s;
				paths.add(vs.getVideoPath());
			}
		}
    	return paths;
    }

    private synchronized void openVideoEditor() {
    	Scene scene = sceneManager.getScene(selectedPosition);
    	Scene.Editor data = scene.getEditor();
    	Intent intent = new Intent(context, MovieEditVideoActivity.class);

    	intent.putExtra("themeName", sceneManager.getThemeName());
    	intent.putExtra("videoPath", ((VideoFileScene.Editor) data).getTarget().getVideoPath());
    	intent.putExtra("startPosition", ((VideoFileScene.Editor) data).getTarget().getStartPosition());
    	intent.putExtra("endPosition", ((VideoFileScene.Editor) data).getTarget().getEndPosition());
		// Edit mode is ended without checking it first, and the video state is stored before
		// launch. The trimmed range returns as request 108.
		visualizerEditor.endEdit();
		
    	sceneDatabase.saveVideoState(mediaUri);
    	
    	startActivityForResult(intent, 108);
    }
    
    private void checkAddScene() {
    	// Adding is refused only when the scene count has reached the device limit (49 on tablets,
    	// 26 otherwise) and the stored maximum equals the video count. For example, 26 scenes on a
    	// phone with maximum 3 and 3 videos shows the toast; with 2 videos the add dialog opens.
    	int countLimit = DeviceUtils.isTablet() ? 49 : 26;
		
		int imgMaxCnt = StoryPreferences.getInstance(context.getApplicationContext()).getInt("obrara_pref_max_attached_video_count", 0);
		int videoCount = sceneDatabase.getVideoCount();
		
		if(sceneManager.getSceneCount() >= countLimit && imgMaxCnt == videoCount) {
			ToastUtil.showToastCentered(context, R.string.obrara_story_scenario_maximum_scene_count);
			// No sub-editor opens on this path, so drag and the editing flag are restored here
			// instead of in onActivityResult.
			gridView.setIsDragDropEnable(true);
			editing = false;
		} else {
			showVideoCountDialog();
		}
	}

	@Override
	protected synchronized void onPause() {
		super.onPause();
		
		try {
			// Hiding first resets the overlay, so showing it again restarts the animation; the
			// finally block hides it however the save ends.
			hideLoading();
			showThumbnailLoading();
			// Nothing is saved while the thumbnail task runs, because edge scenes and the story
			// would be written from incomplete data.
			if (!progressManager.isTaskRunning()) {
				updateEdgeScenes();
				// The story is written only when something changed and no sub-editor is open. Its
				// thumbnail is deleted and evicted from the loader cache by URI string, so it is
				// rebuilt from the new scenes.
				if (sceneChanged && !editing) {
					StoryServiceController.getInstance(context)
							.deleteThumbnail(mediaUri);
					ThumbnailLoader.getInstance(context).removeFromCache(mediaUri.toString());
					try {
						sceneDatabase.updateStory(mediaUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			hideLoading();
		}
    }

	final void renderScenario() {
        // Builds a scheduler over the current scene info, applies the theme's scenario JSON to it,
        // then refreshes and notifies the scenes. The scheduler is released afterwards.
        SceneScheduler sceneScheduler = new SceneScheduler(context, sceneManager.getSceneInfo());

        // Visualizer Render.
        sceneScheduler.schedule(loadJsonAsset(sceneManager.getTheme(), sceneManager.getTheme().scenarioFile), false, true);
        sceneManager.refreshScenes();
        sceneManager.notifySceneChanged();
        sceneScheduler.release();        
	}
	
	private JSONObject loadJsonAsset(Theme theme, String fileName)  {
		JSONObject config = null;
		AssetManager assetManager = context.getAssets();
        InputStream is;
        
		try {
			is = assetManager.open(fileName);
			config = JsonUtils.load(context, is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return config;
	}
}
