/*
 * Builds and shows the background-music picker for the movie edit screen and turns the chosen
 * track into scene data for a SceneScheduler. The list holds one bundled asset track, then theme
 * tracks found on disk, then the music library's items, with header rows at position 0 and just
 * before the library items. musicList, dividerIndex and selectedFlags are rebuilt together in
 * updateMusicList, and the adapter maps rows to list indexes through dividerIndex. AnalysisTask
 * loads stored analysis from MusicDatabase, or beat-tracks the file, or falls back to the theme's
 * default scene and template JSON from assets, then sends message 1001 to handler. The analysis
 * button and popup state follow a comparison of analyzed versus library track counts.
 */
package com.priralio.pluscamera.story.movie;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrara.imageframework.util.task.PriorityTask;
import com.obrara.precondition.Logger;
import com.obrara.multimedia.audio.BeatTracker;
import com.obrara.scheduler.output.schedule.SceneScheduler;
import com.obrara.scheduler.model.clip.CollectionSceneInfo;
import com.obrara.scheduler.theme.Theme;
import com.obrara.scheduler.util.JsonUtils;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.StoryBaseFragment;
import com.priralio.pluscamera.story.StoryServiceController;
import com.priralio.pluscamera.story.analysis.AnalysisStore;
import com.priralio.pluscamera.story.analysis.MusicColumns;
import com.priralio.pluscamera.story.analysis.MusicDatabase;
import com.priralio.pluscamera.story.analysis.MusicItem;
import com.priralio.pluscamera.story.movie.model.MovieItem;
import com.priralio.pluscamera.story.story.image.ThumbnailLoader;
import com.priralio.pluscamera.story.theme.ThemeManager;
import com.priralio.pluscamera.story.utils.StoryPreferences;
import com.priralio.pluscamera.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View setup and cleanup both happen only while the activity's getMoveToIndexActivity() is false,
 * so most fields stay null in the other case.
 */
public class MovieEditMusicFragment extends StoryBaseFragment {
    private ListView musicListView;
    private Button analysisButton = null;
    private Button clingButton = null;

    MusicListAdapter adapter = null;
    MovieEditMainActivity activity;
    ArrayList<MovieItem> musicList = new ArrayList<MovieItem>();

    /**
     * One flag per musicList entry, 1 for the selected track and 0 otherwise; restoreSelection
     * recreates it and getView reads it to pick the radio icon.
     */
    private int selectedFlags[]; 
    private SceneScheduler sceneScheduler;
    /**
     * List-view row of the selected track, counting header rows; applied with setSelection only on
     * the first load.
     */
    private int selectedPosition = 0; 
    /**
     * Number of entries before the library items (asset plus theme tracks); the second header sits
     * at row dividerIndex + 1.
     */
    private int dividerIndex = 0; 
    MusicLibrary externalMusic;

    private StoryPreferences storyPreferences = null;
    private AnalysisBubblePopup clingController = null;
    /**
     * Set by startAnalysis and cleared by stopAnalysis.
     */
    boolean isAnalyzing = false;

    /**
     * Makes updateMusicList scroll to the restored selection once, not on every resume.
     */
    private boolean firstLoad = true;
    
    private MusicSelectListener musicSelectListener = new PlayerCallbackListener(this);
    
    public interface MusicSelectListener {
		
	}
    
    /**
     * Shows the popup only when the "analysis.cling.dismissed" preference is true; the popup is
     * created once and reused, its listener is set again on every call, and it is hidden before
     * show() is called.
     */
    public void showCling() {
    	if(StoryPreferences.getInstance(getActivity().getApplicationContext()).getBoolean("analysis.cling.dismissed")) {
    		if (clingController == null) {
    			clingController = new AnalysisBubblePopup(activity);	
    		} 
    		clingController.setActionListener(new BgmSelectClickListener(this));
    		hideCling();
    		clingController.show();
    	}
    }
    
    private void hideCling() {
    	if (clingController != null) {
    		clingController.hide();
    	}
    }
    
    /**
     * The listener is cleared after release, but the controller reference is kept, so a later
     * showCling reuses this same instance.
     */
    private void releaseCling() {
    	if (clingController != null) {
    		clingController.release();
    		clingController.setActionListener(null);
    	}
    }
    
    AnalysisListener analysisListener = new AnalysisFinishListener(this);
        
    public interface AnalysisListener {
    	void onFinished();
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
    	View v = null;
    	
    	// When the activity reports a move to its index screen, nothing is inflated and null is
    	// returned as the view.
    	if(((MovieEditMainActivity)getActivity()).getMoveToIndexActivity() == false) {
        	v = aInflater.inflate(R.layout.obrara_story_story_edit_music_fragment, aContainer, false);    		

	        activity = (MovieEditMainActivity) getActivity();
	        activity.updateToolbarVisibility(2);
	        // Both buttons are looked up in the activity's layout, not in the inflated fragment
	        // view; clingButton may be absent and is null-checked below.
	        analysisButton = (Button)activity.findViewById(R.id.analysis_button);
	        clingButton = (Button)activity.findViewById(R.id.cling_analysis);
	        
	        musicListView = (ListView) v.findViewById(R.id.obraraStoryEditMusicFragmentUserMusicList);
	        musicListView.setOnItemClickListener(itemClickListener);
	        
            // One scheduler is built for the activity's current theme; every later analysis or
            // default load writes into this instance.
            CollectionSceneInfo collectionScene = new CollectionSceneInfo();
            collectionScene.setTheme(ThemeManager.getInstance(activity).getTheme(activity.themeName));
        	sceneScheduler = new SceneScheduler(getActivity(), collectionScene);
        	
        	externalMusic = MusicLibrary.getInstance(getActivity());
        	externalMusic.setListener(musicSelectListener);
        	storyPreferences = StoryPreferences.getInstance(getActivity());
        	
        	analysisButton.setOnClickListener(new com.priralio.pluscamera.story.movie.MusicSelectClickListener(this) );
        	
       	 	if (clingButton != null) {
       	 		clingButton.setOnClickListener(new MusicPopupClickListener(this));
       	 	}
        	
        	adapter = new MusicListAdapter(getActivity());
           	musicListView.setAdapter(adapter);
	        // Before the popup was dismissed, the activity shows its own cling; afterwards it only
	        // scrolls to that view.
	        if (!StoryPreferences.getInstance(getActivity()).getBoolean("analysis.cling.dismissed")) {
	        	activity.showAnalysisCling(R.id.analysis_music_cling, null, false, 0);
	        	activity.onClingShown();
	        } else {
	        	activity.scrollToView(R.id.analysis_music_cling);
	        }
    	}
        
        return v;
    }
    
    /**
     * Order matters: dividerIndex is taken after asset and theme tracks but before library items,
     * so library item k lands at index dividerIndex + k; with 1 asset and 2 theme tracks,
     * dividerIndex is 3 and library item 0 is musicList[3].
     */
    private void reloadMusicList() {
    	if (musicList != null) {
    		musicList.clear();
    	}
		// default music
		addDefaultMusic();  
		// downloaded music    	
		addThemeMusic();
		dividerIndex = musicList.size(); 
		// external music
		addExternalMusic();
    }
    
    /**
     * Rebuilds the list and selection, then sets the analysis button from distinct analyzed count
     * versus library count: no library tracks or all analyzed disables it; fewer analyzed with
     * toasts either reports the running analysis or starts one via requestAnalysis, disabling the
     * button in both cases; without toasts it is enabled and the popup shown unless analysis is
     * running; more analyzed than library tracks also disables it. Any exception is printed and
     * swallowed.
     */
    private void updateMusicList(boolean isShowingToast) {
    	
    	try {    		
    		int external_cnt = 0;
	    	int analysis_cnt = 0;     	
	    	AnalysisStore.getInstance(getActivity()).prepare();
	    	
	    	List<String> analysisList = MusicDatabase.getInstance(getActivity()).getAnalyzedMusicList();
	    	if (analysisList != null && analysisList.size() > 0) {
	    		// Duplicates are dropped through a HashSet before counting, so ["a", "b", "a"]
	    		// gives analysis_cnt 2.
	    		List<String> removedList = new ArrayList<String>(new HashSet<String>(analysisList));
				analysis_cnt = removedList.size();
				
				removedList.clear();
	    	}
	    	external_cnt = externalMusic.countMusicFiles();
	    	Logger.debug("analysis cnt : " + analysis_cnt + ", external cnt : " + external_cnt + ", isShowingToast = " +isShowingToast);
	    	     	
	    	// adapter is null before onCreateView and after onDestroy, so the list is left
	    	// untouched then while the button logic still runs.
	    	if (adapter != null) {
	        	reloadMusicList();
	        	// Must follow reloadMusicList, since selectedFlags is sized from the rebuilt
	        	// musicList.
	        	restoreSelection();						
	        	adapter.notifyDataSetChanged();

				if (firstLoad) {
					firstLoad = false;
					musicListView.setSelection(selectedPosition);
				}
	        }
	    	    	
	    	if (external_cnt == 0) {
	    		if (isShowingToast) {
		    		ToastUtil.showToastCentered(getActivity(), R.string.obrara_story_external_music_not_exist);
	    		}
	    		setAnalysisButtonState(false);
	    	} else {
		    	if (analysis_cnt == external_cnt) {
		    		setAnalysisButtonState(false);

		    		if (isShowingToast) {
			    		ToastUtil.showToastCentered(getActivity(), R.string.obrara_story_analysis_music_done);
		    		}
		    	} else if (analysis_cnt < external_cnt) {
		    		if (isShowingToast) {
		    			if (AnalysisStore.getInstance(getActivity()).isAnalyzing()) {
				    		ToastUtil.showToastCentered(getActivity(), R.string.obrara_story_analysis_music_ing);
				    		setAnalysisButtonState(false);
		    			} else {
				    		ToastUtil.showToastCentered(getActivity(), R.string.obrara_story_analysis_music_not_yet);
				    		activity.requestAnalysis(analysisListener);
				    		setAnalysisButtonState(false);
		    			}
		    		}  else {
		    			if (AnalysisStore.getInstance(getActivity()).isAnalyzing()) {
			    			setAnalysisButtonState(false);
			    		} else {
				    		setAnalysisButtonState(true);
				    		showCling();
		    			}
		    		}
		    	} else {
		    		setAnalysisButtonState(false);
		    	}	    	
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    AdapterView.OnItemClickListener itemClickListener = new MovieItemClickListener(this);
    
    /**
     * Index into musicList read by analyzeSelectedMusic to decide the source type; starts at -1.
     */
    int selectedIndex = -1;
    /**
     * Reset to false on every resume.
     */
    boolean stopRequested = false;
    
    /*
     * Restores the previous music selection.
     */
    private void restoreSelection() {
		if (selectedFlags != null) {
			selectedFlags = null;
		}

		// A fresh all-zero array, so no track is marked until a match is found below.
		selectedFlags = new int[musicList.size()];
		int selectedMusicIndex = externalMusic.getSelectedIndex();
		Logger.debug("selectedMusicIndex = " + selectedMusicIndex);
		
		// -1 means no library track is selected, so the activity's current music path is matched
		// against every entry instead.
		if (selectedMusicIndex == -1) {
			long start_time = System.currentTimeMillis();
			
			for (int i = 0; i < selectedFlags.length; i++) {				
				// The path is read on every pass; an empty path returns at once, leaving all flags
				// zero and selectedPosition as it was.
				String musicPath = activity.getMusicPath();
				if (TextUtils.isEmpty(musicPath)) {
					Logger.debug("occur error(null) when memory clear");
					return;
				} else {
					if (musicList.get(i).source == MovieItem.SourceType.Asset
							|| musicList.get(i).source == MovieItem.SourceType.External) {
						// Asset and External entries match the path case-sensitively, Download
						// entries below ignore case; the loop stops at the first match.
						if (musicList.get(i).thumbnailPath.compareTo(musicPath) == 0) {
							activity.bgMusicTitle = musicList.get(i).name;
							selectedFlags[i] = 1;
							// Songs before the divider sit one row below their index, after the
							// first header only. External songs also follow the second header.
							selectedPosition = i < dividerIndex ? i + 1 : i + 2;
							break;
						}
					} else if (musicList.get(i).source == MovieItem.SourceType.Download) {
						if (musicList.get(i).thumbnailPath.equalsIgnoreCase(musicPath)) {
							activity.bgMusicTitle = musicList.get(i).name;
							selectedFlags[i] = 1;
							// Download matches always get i + 1, the offset used for rows above
							// the second header.
							selectedPosition = i + 1;
							break;
						}
					}				
				}
			}
			
			long loading_time = System.currentTimeMillis() - start_time; 
			Logger.debug("Loading time : " + " " + loading_time + "ms");
			return;
		} else {
			// The library index counts from the start of the library section; with dividerIndex 3
			// and library index 0 this marks musicList[3] at row 5, after both headers.
			int index = dividerIndex + selectedMusicIndex;
			activity.bgMusicTitle = musicList.get(index).name;
			
			selectedFlags[index] = 1;						
			selectedPosition = index + 2;
		}
    }
    
    /**
     * The tag holds the same Boolean as the chosen background, so other code can read the button's
     * state from the view.
     */
    void setAnalysisButtonState(boolean state) {
    	if (state) {
    		if (analysisButton != null) {
    			analysisButton.setBackgroundResource(R.drawable.btn_movie_edit_analysis_start);
    			analysisButton.setTag(true);
    		}
    	} else {
    		if (analysisButton != null) {
    			analysisButton.setBackgroundResource(R.drawable.ic_musicanalysis_dim);
    			analysisButton.setTag(false);
    		}
    	}
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes silently (no toasts) each time the fragment resumes, which also re-runs
		// selection restore.
		updateMusicList(false);

		stopRequested = false;
    
		musicListView.setSelected(true);

		// Story JSON is reloaded from the activity's intent unless the activity reports an invalid
		// data state.
		if(!activity.isDataInvalidState()) {
			activity.loadJsonData(activity.getIntent());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Uses the same condition as onCreateView, so cleanup only runs when the views were set
		// up.
		if(((MovieEditMainActivity)getActivity()).getMoveToIndexActivity() == false) {			
			if (adapter != null) {
		    	adapter = null;
		    }
			
			// Detaches the analysis callback from the store before the fragment goes away.
			AnalysisStore.getInstance(getActivity()).setAnalysisListener((AnalysisListener)null);
			
			if (musicListView != null) {
				musicListView = null;
			}
			
			releaseCling();
			
			// Resets the shared music library instance that onCreateView obtained and gave a
			// listener.
			if (externalMusic != null) {
				externalMusic.reset();
			}
		}
	}

    /**
     * Adapts musicList to a list with two extra header rows, at position 0 and at dividerIndex +
     * 1; all row-to-index mapping goes through toMusicIndex.
     */
    public class MusicListAdapter extends BaseAdapter {

    	private LayoutInflater inflater; 	
    	private Context context;
 

		public class ViewHolder {
			boolean isHeaderRow = false;			
			TextView titleView;
			TextView artistView;
			ImageView iconView;
		}
		
		public MusicListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			// Two header rows are added; 4 tracks with dividerIndex 3 give 6 rows.
			return musicList.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			// Header rows carry no item, so null is returned for them.
			return isHeader(position) ? null 
					  : musicList.get(toMusicIndex(position));
		}
		

		@Override
		public long getItemId(int position) {
			// Headers map to -1 through toMusicIndex.
			return toMusicIndex(position);
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Header rows cannot be clicked, so the item click listener only sees track rows.
			return !isHeader(position);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			
			// Header rows are inflated anew every time and never reuse convertView; the holder's
			// isHeaderRow flag lets later track rows reject them.
			if (isHeader(position)) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.obrara_story_story_edit_music_list_header, parent, false); 
				viewHolder.isHeaderRow = true;
				
				TextView textView =  (TextView) convertView.findViewById(R.id.obrara_story_edit_main_music_text_view);
				// The second header takes the my_list text and the first the recommend_music text.
				if (position == dividerIndex + 1) {
					textView.setText(context.getString(R.string.obrara_story_story_detail_my_list));
				} else {
					textView.setText(context.getString(R.string.obrara_story_story_detail_recommend_music));
				}
				convertView.setTag(viewHolder);
			} else { 
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.obrara_story_music_select_list_item, parent, false);
					viewHolder = new ViewHolder();
					viewHolder.titleView = (TextView)convertView.findViewById(R.id.ObraraStoryEditMusicFragmentItemTitleTv);
					viewHolder.artistView = (TextView)convertView.findViewById(R.id.obraraStoryEditMusicFragmentItemArtistTv);
					viewHolder.iconView = (ImageView)convertView.findViewById(R.id.obraraStoryEditMusicFragmentItemSelectIconIv);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder)convertView.getTag();
					// A recycled header view has no title, artist or icon views in its holder, so
					// a track layout is inflated in its place.
					if (viewHolder.isHeaderRow) { 
						convertView = inflater.inflate(R.layout.obrara_story_music_select_list_item, parent, false);
						viewHolder = new ViewHolder();
						viewHolder.titleView = (TextView)convertView.findViewById(R.id.ObraraStoryEditMusicFragmentItemTitleTv);
						viewHolder.artistView = (TextView)convertView.findViewById(R.id.obraraStoryEditMusicFragmentItemArtistTv);
						viewHolder.iconView = (ImageView)convertView.findViewById(R.id.obraraStoryEditMusicFragmentItemSelectIconIv);

						convertView.setTag(viewHolder);
					}
				}
				
				int musicPos = toMusicIndex(position);
				Logger.log("Music", musicList.get(musicPos).name);
				viewHolder.titleView.setText(musicList.get(musicPos).name);
				viewHolder.artistView.setText(musicList.get(musicPos).path);

				// Only 0 and 1 are handled; with any other value the recycled icon would keep its
				// previous image.
				if (selectedFlags[musicPos] == 0)
					viewHolder.iconView.setImageResource(R.drawable.btn_radio_off);
				if (selectedFlags[musicPos] == 1)
					viewHolder.iconView.setImageResource(R.drawable.btn_radio_on);
			}
			
			return convertView;
		}
		
		/**
		 * Clears every flag; assumes selectedFlags has been built by restoreSelection.
		 */
		public void clearSelection() {  
			for (int i=0; i< selectedFlags.length; i++)
				selectedFlags[i] = 0;
		} 
		
		/**
		 * Takes a musicList index, not a list row; convert with toMusicIndex first.
		 */
		public void selectItem(int pos) {
			clearSelection();
			selectedFlags[pos] = 1;
		}
	
		
		/**
		 * With dividerIndex 3, rows 1–3 give indexes 0–2, row 4 (the second header) gives -1, and
		 * row 5 gives 3; row 0 falls in the first branch and also gives -1.
		 */
		public int toMusicIndex(int position) {
			if (position < dividerIndex + 1) {
				return position - 1;
			} else if (position > dividerIndex + 1) {
				return position - 2;
			}
			return -1;
		}
		
		
		// header rows are at position 0 and at divider index + 1
		public boolean isHeader(int position) {
			return position == 0 
					|| position == dividerIndex + 1;
		}
		
		
	}
    
    /**
     * Adds the one bundled track from assets using its embedded title, artist and duration; if the
     * asset cannot be opened the retriever is null, the NullPointerException is caught, and
     * nothing is added.
     */
    private void addDefaultMusic() {
		MovieItem.SourceType mediaType = MovieItem.SourceType.Asset;
    	try {
    		MediaMetadataRetriever mmr = openMetadataRetriever("audio/Inspire the World.mp3", true);
    		String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
    		String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
  		  	int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
	        // Only reached when every metadata read succeeded, so the retriever is released on
	        // this path only.
	        if(mmr != null) {
	        	mmr.release();
	        }
    		
	        MovieItem defaultMusic = new MovieItem(title, artist , "audio/Inspire the World.mp3", 
			    	duration, mediaType);
	        musicList.add(defaultMusic);
    	} catch (NullPointerException | IOException e) {
    		Logger.error("Error : " + e.getMessage());
    	}
    }

	/**
	 * Each theme's music file is tried in turn; a NumberFormatException from one theme's duration
	 * skips that theme only.
	 */
	private void addThemeMusic() {
		List<Theme> themeList = ThemeManager.getInstance(activity).getThemes();
		for (Theme theme : themeList) {
			try {
				addDownloadedMusic(theme.getMusicPath(getActivity(), theme.musicFileName));
			} catch (NumberFormatException e) {
				Logger.error("Error : " + e.getMessage());
			}
		}
	}
	
	/**
	 * Files that do not exist are skipped; an existing file is added as a Download entry unless an
	 * entry with the same title and artist is already in musicList.
	 */
	private void addDownloadedMusic(String path) {
    	MediaMetadataRetriever mmr = null;
    	MovieItem downloadedMusic = null;
		if (new File(path).exists()) {
			mmr = new MediaMetadataRetriever();
    		mmr.setDataSource(path);
    		
    		String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
    		String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
    		int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

	        if(mmr != null) {
	        	try { mmr.release(); } catch (IOException e) { Logger.error("Error : " + e.getMessage()); }
	        }
	        
	        if (!isMusicAdded(title, artist )) {
	        	downloadedMusic = new MovieItem(title, artist, path, 
		    		duration, MovieItem.SourceType.Download);
	        	musicList.add(downloadedMusic);	
	        }
		}
	}
	
	/**
	 * Case-insensitive match of title against each entry's name and of artist against the entry's
	 * path field, the field addDownloadedMusic fills from the artist argument.
	 */
	private boolean isMusicAdded(String title, String artist) {
		if (!musicList.isEmpty()) {
			for (int i=0; i<musicList.size(); i++) {
				MovieItem musicItem = musicList.get(i); 
				if (musicItem.name.equalsIgnoreCase(title)
						&& musicItem.path.equalsIgnoreCase(artist)) {
					return true;
				}	
			}
		}
		return false;
	}
	
    /**
     * Appended after dividerIndex was recorded, so every library item sits below the second
     * header.
     */
    private void addExternalMusic() {
    	ArrayList<MovieItem> externalList = externalMusic.loadMediaItems();
		Logger.debug("external music size() = " + externalList.size());
		musicList.addAll(externalList);						    	    	        
	}
    
    /**
     * Asset files are read through a file descriptor with start offset and length, since an asset
     * is a region of the package file; returns null if the asset cannot be opened or a plain file
     * does not exist.
     */
    private MediaMetadataRetriever openMetadataRetriever(String path, boolean isAssetsPath) {
    	MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    	AssetFileDescriptor afd = null;
    	
		if (isAssetsPath) {
			try {
				afd = activity.getAssets().openFd(path);
			} catch (IOException e) {
				return null;
			}
			mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());			
			try { afd.close(); } catch (IOException e) { Logger.error("Error : " + e.getMessage()); }
		} else {
			File file = new File(path);
			if (file.exists()) 
				mmr.setDataSource(path);
			else 
				mmr = null;
		}
		
		return mmr;
    }
    
    /**
     * Evicts the story's thumbnail from the loader cache by its JSON URI string and asks the
     * service controller to delete the stored thumbnail.
     */
    protected void resetStoryData() 
    {
    	Uri uri=activity.jsonUri;
    	
    	ThumbnailLoader loader = ThumbnailLoader.getInstance(getActivity());
    	loader.removeFromCache(uri.toString());

    	StoryServiceController controller = StoryServiceController.getInstance(getActivity());
    	controller.deleteThumbnail(uri);
    }

	/**
	 * Receives message 1001 from AnalysisTask once loading finishes, and the busy toast posted by
	 * postAnalysisState.
	 */
	Handler handler = new MovieHandler(this);
	/**
	 * Path of the chosen music file; read by the Asset branch of AnalysisTask and by
	 * analyzeSelectedMusic.
	 */
	String selectedMusicPath = null;

	/**
	 * Counterpart of startAnalysis: clears the flags, hides loading, and turns preview back on.
	 */
	final void stopAnalysis() {
		isAnalyzing = false;
		activity.hideLoading();
		activity.isStartedFromMusic=false;
		activity.setPreviewEnabled(true);
	}

	/**
	 * Disables preview before showing the loading indicator.
	 */
	final void startAnalysis() {
		isAnalyzing = true;
		activity.setPreviewEnabled(false);
		activity.isStartedFromMusic=true;
		activity.showLoading();
	}

    /*
	 * 기존 분석 데이터가 있으면 그 것을 현재 스토리에 Load한다.
	 * 기존 분석 데이터가 없으면 외부 음악을 분석하여 스토리에 Load한다.
	 */
	class AnalysisTask extends PriorityTask {
		
        /**
         * Without a position only the Asset branch of run() is meaningful, since the others read
         * musicList at this index.
         */
        public AnalysisTask(MovieItem.SourceType aType) {
        	super(-1);
        	mediaType = aType;
        }
		
		public AnalysisTask(MovieItem.SourceType aType, int aPos) {
			super(-1);
			mediaType = aType;
			position = aPos;
		}
		
		private MovieItem.SourceType mediaType;
		private int position;
		/**
		 * Asset tracks load by selectedMusicPath through loadAnalysisData; Download and External
		 * tracks load by list position; message 1001 follows either branch but is skipped if an
		 * exception escapes, and any other source type only sends the message.
		 */
		@Override 
	    public void run() {
			try {
				Logger.debug("mediaType = " + mediaType + ", mSelectedMusicPath = " + selectedMusicPath);
			
				if (mediaType == MovieItem.SourceType.Asset) {// asset
					Theme theme = ThemeManager.getInstance(getActivity()).getTheme(activity.themeName);
					loadAnalysisData(theme);
				} else if (mediaType == MovieItem.SourceType.Download || mediaType == MovieItem.SourceType.External) {
					loadMusicAnalysis(position);
				}
				
				handler.sendEmptyMessage(1001);
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
	    }
	}

	/**
	 * A stored row is used only when its JSON is non-empty and analysis_state is not 0; such a row
	 * with no usable data gets the theme defaults, a missing row goes to analyzeOrDefault, and a
	 * parse failure leaves the scheduler as it was.
	 */
	protected void loadAnalysisData(Theme theme) {
		Cursor cursor = null;
    	cursor = MusicDatabase.getInstance(getActivity()).queryByPath(selectedMusicPath);
    	if (cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		String json = cursor.getString(cursor.getColumnIndexOrThrow("analysis_data"));
			int ret = cursor.getInt(cursor.getColumnIndexOrThrow("analysis_state"));
			int duration = cursor.getInt(cursor.getColumnIndexOrThrow("music_duration"));
			// The cursor is closed as soon as the three columns are read; the final closeCursor
			// then does nothing, since it checks isClosed.
			closeCursor(cursor);
    		
			
			if (!TextUtils.isEmpty(json) && ret != 0) {
				JSONObject scene;
				try {
					scene = new JSONObject(json);
					
					JSONObject analysisObject = AnalysisStore.getInstance(getActivity()).buildAnalysisObject(scene, theme, duration);									
					sceneScheduler.setAnalysisData(analysisObject);
					sceneScheduler.buildScenes(analysisObject);					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}    						
			} else {
				Logger.debug("There is no analysis data or analysis not yet");
				applyDefaultAnalysis();
				return;
			}
    	} else {
    		Logger.debug("There is no analysis data in analysis audio db.");
    		analyzeOrDefault();
    	}				
		closeCursor(cursor);
	}
	
	private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }    
	}
	
	/**
	 * Beat-tracks selectedMusicPath, stores the result as a MusicItem for non-Download tracks, and
	 * builds scenes from it; an empty path returns without touching the scheduler.
	 */
	private void analyzeSelectedMusic(Theme theme) {
		double[] beats = null;
		
		if (selectedMusicPath == null || selectedMusicPath.equals("")) {
			return;
		} 
		
			// Class-loading and initializer errors are caught alongside exceptions, so a tracker
			// failure leaves beats null instead of ending the task.
			try {
				BeatTracker beatTracker = BeatTracker.getInstance(getActivity());
				postAnalysisState(true);
				beats = beatTracker.track(selectedMusicPath, 300.0F);
			} catch (ExceptionInInitializerError e) {
				e.printStackTrace();
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			JSONObject json = new JSONObject();
			
			MusicDatabase database = MusicDatabase.getInstance(getActivity());
			MovieItem mediaData = null;
			
			int duration = 0;
			String title = null;
			String path = selectedMusicPath;
			int id = -1;
			try {
				// selectedIndex must point at the chosen entry in musicList; Download tracks take
				// title and duration from the file itself and are not written to the database.
				if (musicList.get(selectedIndex).source == MovieItem.SourceType.Download) {
					mediaData = readMediaData(selectedMusicPath);
					Logger.debug("mediaData.getName() = "+ mediaData.getName()+ ", mediaData.source = " + mediaData.source);
					
					title = mediaData.getName();
		            duration = mediaData.getDuration();
					Logger.debug("title = " + title);
					Logger.debug("duration = " + duration);
					
					MusicItem md = new MusicItem();
					json.put("scenes", AnalysisStore.getInstance(getActivity().getApplicationContext()).toScenes(beats));
					md.setScore(1);
				} else {					
					mediaData = queryMusicData(selectedMusicPath);
					Logger.debug("mSelectedMusicPath = "+ selectedMusicPath + ", mediaData.source = " + mediaData.source);
					
					// Duration is capped at 300000 ms, five minutes: a 360000 ms track is stored
					// and used as 300000.
					duration = queryMusicDuration(selectedMusicPath);

					Logger.info("real duration = " + duration + ", fixed duration  = " + 300000.0F);
					if (duration >= 300000) {
						duration = 300000;
					}
					Logger.info("selected duration = " + duration);
					
		            title = mediaData.getName();
		            path = selectedMusicPath;
		            id = mediaData.getPosition();
					Logger.debug("title = " + title);
						
					MusicItem md = new MusicItem();	
					// No beats means json is set to null and the row is stored with score 0, which
					// sends the theme defaults to the scheduler below.
					if (beats == null) {
						json = null;
						md.setScore(0);
					} else {
						json.put("scenes", AnalysisStore.getInstance(getActivity().getApplicationContext()).toScenes(beats));
						md.setScore(1);						
					}

					// An empty title is filled from MediaStore and, failing that, set to
					// "unknown".
					if (TextUtils.isEmpty(title)) {
						title = queryMusicTitle(path);
						if (TextUtils.isEmpty(title)) {
							title = "unknown";
						}
					}
								
					Logger.debug(id+", "+ duration+ ", " + title + ", " + (TextUtils.isEmpty(path)?"path is null ":"path is not null"));	
					// The row stores "external" as path, the file path as album, the capped
					// duration as start time and the MediaStore _ID as end time.
					md.setPath("external");
					md.setTitle(title);
					md.setAlbum(selectedMusicPath);
					md.setStartTime(duration); 
					md.setEndTime(mediaData.getPosition());
					md.setMetadata(json);
					// The database is closed right after this single insert.
					database.insert(md);
					database.close();						
			}
		} catch (Exception e) {
			e.printStackTrace();
		}				
			// A null json gives the theme's default scene and templates; anything else is turned
			// into an analysis object and built into scenes.
			if (json == null) {
				sceneScheduler.setAnalysisData(loadDefaultScene(theme));
				sceneScheduler.loadTemplates(loadAssetJson(theme, theme.templateJsonPath), loadAssetJson(theme, theme.sceneJsonPath), false, false);
			} else {
				JSONObject analysisObject = AnalysisStore.getInstance(getActivity()).buildAnalysisObject(json, theme, duration);
				sceneScheduler.setAnalysisData(analysisObject);
				sceneScheduler.buildScenes(analysisObject);
			}				
	}
	
	/**
	 * Position is set to -1 to mark a file read, not a MediaStore row; on failure the partly
	 * filled item is still returned.
	 */
	private MovieItem readMediaData(String aPath) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		MovieItem mData = new MovieItem();
		
		try {
			mmr.setDataSource(aPath);
			int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			mData.setDuration(duration);
			mData.setName(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
			mData.setPosition(-1);
			mmr.release();
		} catch(Exception e) {
			e.printStackTrace();
		} 
		return mData;
	}

		/**
		 * Looks up the first MediaStore audio row whose DATA column equals the path; returns null
		 * when none is found.
		 */
		private String queryMusicTitle(String path) {
		String title = null;
		
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
				MusicColumns.MUSIC_PROJECTION, 
				MediaStore.Audio.Media.DATA + " = ? ",
                new String[]{path}, 
                null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
		}
		closeCursor(cursor);
		
		return title;
	}
	
	/**
	 * Returns 0 if the source cannot be opened or the duration cannot be parsed.
	 */
	private int queryMusicDuration(String path) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		int duration = 0;
		try {
			mmr.setDataSource(selectedMusicPath);
			duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			mmr.release();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return duration;
	}
	
	
	/**
	 * Returns null when MediaStore has no row for the path; the item's position holds the row's
	 * _ID.
	 */
	private MovieItem queryMusicData(String path) {
		MovieItem mData = null;
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MusicColumns.MUSIC_PROJECTION, MediaStore.Audio.Media.DATA + " = ? ",
                new String[]{path}, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
			int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
			int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
			
			mData = new MovieItem();
			mData.setName(title);
			mData.setDuration(duration);
			mData.setPosition(id);
		} 
		closeCursor(cursor);
		return mData;
	}
	
	/**
	 * Hands the busy toast to handler instead of showing it from the calling thread.
	 */
	private void postAnalysisState(boolean isAnalysing) {
		handler.post(new AnalysisBusyToast(this, isAnalysing));
	}
	
	
	/**
	 * Download tracks are looked up by title and others by thumbnailPath; a row with empty JSON or
	 * analysis_state 0 gets the theme defaults, no row goes to analyzeOrDefault, and JSON or
	 * argument errors leave the scheduler unchanged.
	 */
	protected void loadMusicAnalysis(int pos) {
		Cursor cursor = null;
		MusicDatabase database = MusicDatabase.getInstance(getActivity());

		if (musicList.get(pos).source == MovieItem.SourceType.Download) {
			String title = musicList.get(pos).name;
			Logger.debug("title = " + title);
			cursor = database.queryByTitle(title);
		} else {
			cursor = database.queryByPath(musicList.get(pos).thumbnailPath);
		}
		
		if (cursor != null && cursor.getCount() > 0) { // has json data           	    		
			Logger.debug("There is analysis data in analysis audio db.");
            cursor.moveToFirst();					
			int ret = cursor.getInt(cursor.getColumnIndexOrThrow("analysis_state"));	
			String json = cursor.getString(cursor.getColumnIndexOrThrow("analysis_data"));
			int duration = cursor.getInt(cursor.getColumnIndexOrThrow("music_duration"));
			closeCursor(cursor);
					
			if (TextUtils.isEmpty(json) || ret == 0) {
    			Logger.debug("There is no analysis data or analysis not yet");
		    	applyDefaultAnalysis();
    			return;
			}		
            try {
            	JSONObject obj = new JSONObject(json);
            	Theme theme = ThemeManager.getInstance(getActivity()).getTheme(activity.themeName);
		    	JSONObject analysisObject = AnalysisStore.getInstance(getActivity()).buildAnalysisObject(obj, theme, duration);
		    	sceneScheduler.setAnalysisData(analysisObject);
		    	sceneScheduler.buildScenes(analysisObject);
            } catch (IllegalArgumentException e) {
		    	e.printStackTrace();
			} catch (JSONException e) {
		    	e.printStackTrace();
			}  
		} else {
			Logger.debug("There is no analysis data in analysis audio db.");
			analyzeOrDefault();			
		}	    	       
		closeCursor(cursor);
    }
	
	/**
	 * Clears stored analysis state, then feeds the theme's default scene and its template and
	 * scene JSON from assets to the scheduler.
	 */
	private void applyDefaultAnalysis() {
		AnalysisStore store = AnalysisStore.getInstance(getActivity());
		store.reset();
		
		Theme theme = ThemeManager.getInstance(getActivity()).getTheme(activity.themeName);
		sceneScheduler.setAnalysisData(loadDefaultScene(theme));
    	sceneScheduler.loadTemplates(loadAssetJson(theme, theme.templateJsonPath), loadAssetJson(theme, theme.sceneJsonPath), false, false);    			
	}
	
	/**
	 * With analysis enabled in preferences the selected file is beat-tracked; otherwise the theme
	 * defaults are loaded, as in applyDefaultAnalysis.
	 */
	private void analyzeOrDefault() {
    	AnalysisStore store = AnalysisStore.getInstance(getActivity());
    	store.reset();    	
    	
    	Theme theme = ThemeManager.getInstance(getActivity()).getTheme(activity.themeName);
    	// Not Analysis Data. So, Process bgm analysis
    	if (storyPreferences.isAnalysisEnabled()) {
       		analyzeSelectedMusic(theme);
    	} else {
			sceneScheduler.setAnalysisData(loadDefaultScene(theme));
	    	sceneScheduler.loadTemplates(loadAssetJson(theme, theme.templateJsonPath), loadAssetJson(theme, theme.sceneJsonPath), false, false);
	    }    	
    }

	/**
	 * Parses the theme's scene JSON from assets and adds "defaultscene" as [{"ContentDuration":
	 * ...}, {"FrontBackDuration": ...}] from the theme's values; returns null if the asset cannot
	 * be opened.
	 */
	private JSONObject loadDefaultScene(Theme theme) { 
		String defaultScenePath  = theme.sceneJsonPath;
		JSONObject obj = null;
		
		AssetManager assetManager = getActivity().getAssets();
		InputStream defaultScene;
		try {
			defaultScene = assetManager.open(defaultScenePath);
			obj = JsonUtils.parse(getActivity(), defaultScene);
			defaultScene.close();

			// add analysis duration 
			JSONArray analysisJaonArray = new JSONArray(); 
			try {
				Logger.debug("theme.contentDuration = " + theme.contentDuration + ", theme.frontBackDuration = " + theme.frontBackDuration);
				analysisJaonArray.put(new JSONObject().put("ContentDuration", theme.contentDuration));
				analysisJaonArray.put(new JSONObject().put("FrontBackDuration", theme.frontBackDuration));
				obj.put("defaultscene", analysisJaonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/**
	 * Parses an asset file into JSON; returns null if it cannot be opened.
	 */
	private JSONObject loadAssetJson(Theme theme, String path) {
		AssetManager assetManager = getActivity().getAssets();
		JSONObject obj = null;
		
		// load Asset Json data
		try {
			InputStream defaultAssetJson = assetManager.open(path);
			obj = JsonUtils.parse(getActivity(), defaultAssetJson);
			defaultAssetJson.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
}
