/*
 * Test screen for image analysis. The user picks a gallery image, which is analysed and turned
 * into a sticker composite; red boxes and dots then mark each detected face's rectangle, eyes and
 * mouth on that composite. The composite is shown in the image view, general analysis details go
 * in the lower text view, and per-face values go in the top text view. onGalleryBtnClicked starts
 * the picker, and onActivityResult does all the work when the result comes back, rebuilding both
 * texts each time.
 */
package com.priralio.pluscamera.story.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrara.imageanalysis.ThumbnailConfig;
import com.obrara.imageanalysis.analysis.ImageAnalyzer;
import com.obrara.imageanalysis.color.FeatureConfig;
import com.obrara.imageanalysis.model.FaceFeature;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.model.ImagePoint;
import com.obrara.imageanalysis.sticker.compose.StickerAnalyzer;
import com.obrara.imageanalysis.sticker.compose.StickerComposer;
import com.obrara.imageanalysis.sticker.face.FaceLandmark;
import com.priralio.pluscamera.camera.ui.RotateImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;

import java.io.IOException;

public class StickerTestActivity extends KiwiBaseActivity {

    /**
     * Request code that onActivityResult matches to recognise gallery results.
     */
    private static final int REQ_CODE_GALLERY = 1;

    private RotateImageView stickerImageView;

    /**
     * updateImageView shows this field only when it is non-null. The composite built in
     * onActivityResult is a local variable of the same name and is set on the view directly.
     */
    private Bitmap bitmap = null;

    private TextView textView;
    private TextView topTextView;

    /**
     * Both texts are reset on each gallery result and then rebuilt by appending, so they hold only
     * the latest image's details.
     */
    private String faceInfoText = "";
    private String analysisText = "";

    /**
     * Holds the start time of the analyze call, then the elapsed time.
     */
    private long analysisTimeMs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
	    setContentView(R.layout.activity_sticker_test);

        initViews();
        updateImageView();
        
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
        case REQ_CODE_GALLERY:
            // A cancelled pick, or a result without data, leaves the screen unchanged.
            if (resultCode == RESULT_OK && data != null) {
            	Uri uri = data.getData();
            	
            	analysisText = "";
            	faceInfoText = "";
            	
            	// currentThreadTimeMillis counts CPU time on this thread, so the figure leaves out
            	// any time the thread spends blocked or waiting.
            	analysisTimeMs = SystemClock.currentThreadTimeMillis();
            	FaceInfo info = ImageAnalyzer.getInstance(StickerTestActivity.this).analyze(uri);
            	analysisTimeMs = SystemClock.currentThreadTimeMillis() - analysisTimeMs;
            	
            	analysisText += "Analysis Time :" + analysisTimeMs + " ms\n";
            	
            	// Runs on the same info that compose receives next.
            	StickerAnalyzer analyzer = new StickerAnalyzer(this);
            	analyzer.analyze(info);
            	
            	StickerComposer composer = StickerComposer.getInstance(getApplicationContext());
            	Bitmap bitmap;
                // A failed compose is treated like a null result and falls through to the error
                // toast.
                try {
                	bitmap = composer.compose(info, ThumbnailConfig.defaultThumbnailSize);
                } catch (IOException e) {
                	e.printStackTrace();
                	bitmap = null;
                }
                
                if(bitmap != null) {
                	Canvas c = new Canvas(bitmap);
                	if(info.faces != null && !info.faces.isEmpty()) {
                		
                		int imageWidth = info.width;
                		
                		// rotated images swap width and height
                		if("90".equals(info.orientation) || "270".equals(info.orientation)) {
                			imageWidth = info.height;
                		}
                		
                		// Maps image coordinates onto the composite. For a 4000x3000 image with
                		// orientation 90 and a 640-wide composite, imageWidth is 3000 and
                		// offsetScale is 640/3000, about 0.213.
                		float 
                		offsetScale = (float) bitmap.getWidth() / (float)imageWidth;
                		for(int i = 0; i < info.faces.size(); i++){
                			FaceFeature pf = info.faces.get(i);
                			
                			FaceLandmark l = FaceLandmark.from(pf);
                			ImagePoint leftEye, rightEye, mouth;
                			
                			ImagePoint sle, sre, sm;
                			sle = l.leftEye;
                			sre = l.rightEye;
                			sm = l.mouth;
                			
                			// Each landmark is multiplied by info.scale and then by offsetScale,
                			// and truncated to int. With info.scale 1.0 and offsetScale 640/3000,
                			// an eye at x 1500 lands at x 320.
                			leftEye = new ImagePoint((int)(sle.x * info.scale * offsetScale), (int)(sle.y * info.scale * offsetScale));
                			rightEye = new ImagePoint((int)(sre.x * info.scale * offsetScale), (int)(sre.y * info.scale * offsetScale));
                			mouth = new ImagePoint((int)(sm.x * info.scale * offsetScale), (int)(sm.y * info.scale * offsetScale));
                			
                			// The face box is built from the three scaled points and the
                			// composite's size.
                			RectF faceRect = FaceLandmark.getFaceRect(bitmap.getWidth(), bitmap.getHeight(), leftEye, rightEye, mouth);

             		        // Stroke and dot size follow the face width and the screen density. A
             		        // face 150 px wide at density 2.0 gives a 4 px stroke and 6 px dots.
             		        float
             		        density = getResources().getDisplayMetrics().density,
             		        strokeWidth = (faceRect.width() / 75.0f) * density,
             		        radius = (faceRect.width() / 50.0f) * density;

                 	        // One paint serves both the outline and the filled dots; its style
                 	        // switches to FILL after the rectangle is drawn.
                 	        Paint paint = new Paint();
                 	        paint.setColor(Color.RED);
                 	        paint.setStyle(Paint.Style.STROKE);
                 	        paint.setStrokeWidth(strokeWidth);
            			c.drawRect(faceRect, paint);

                 	        paint.setStyle(Paint.Style.FILL);
                 	        c.drawCircle(leftEye.x, leftEye.y, radius, paint);
                 	        c.drawCircle(rightEye.x, rightEye.y, radius, paint);
                 	        c.drawCircle(mouth.x, mouth.y, radius, paint);
                 	        
                 	        analysisText += "------------ person " + i + "---------------- \n";
                 	        
                 	        // The extra per-face values are listed only when this feature flag is
                 	        // on.
                 	        if(FeatureConfig.IS_SUPPORT_SNAPDRAGON_FACE_PROCESSING) {
                 	        	faceInfoText += "Smile :" + pf.smile + "\n";
	                 	        faceInfoText += "Left Blink :" + pf.leftBlink + "\n";
	                 	        faceInfoText += "Right Blink :" + pf.rightBlink + "\n";
	                 	        faceInfoText += "Eye Horizontal Gaze Angle :" + pf.gazeAngleHorizontal + "\n";
	                 	        faceInfoText += "Eye Vertical Gaze Angle :" + pf.gazeAngleVertical + "\n";
	                 	        faceInfoText += "Eye Gaze Point :" + pf.gazePoint.x + "," + pf.gazePoint.y + "\n";
	                 	        faceInfoText += "Yaw :" + pf.yaw + "\n";
	                 	        faceInfoText += "Roll :" + pf.roll + "\n";
	                 	        faceInfoText += "Pitch :" + pf.pitch + "\n";
                 	        }

                 	        // Coordinates listed here are in composite pixels, not original image
                 	        // pixels.
                 	        faceInfoText += "Face Rect :" + faceRect.left + "," + faceRect.top + "," + faceRect.width() + "," + faceRect.height() + "\n";
                 	        faceInfoText += "Left Eye Point :" + leftEye.x + "," + leftEye.y + "\n";
                 	        faceInfoText += "Right Eye Point :" + rightEye.x + "," + rightEye.y + "\n";
                 	        faceInfoText += "Mouth Point :" + mouth.x + "," + mouth.y + "\n";
                		}
                	}
                	
                	stickerImageView.setImageBitmap(bitmap);
                	// Only the first category is listed, and the date format appears only when
                	// categories exist.
                	if(info.classification.categories != null && !info.classification.categories.isEmpty()){
                		analysisText += "Date Format : " + info.dateFormat + "\n";
                		analysisText += "대분류 : " + info.classification.categories.get(0).mainCategory + "\n";
                		analysisText += "소분류 : " + info.classification.categories.get(0).subCategory + "\n";
                	}
                	
                	// This is the composite's size, which can differ from the analysed image's
                	// size.
                	analysisText += "Image Size : " + bitmap.getWidth() + "," + bitmap.getHeight()+ "\n";
            		analysisText += "Image Orientation : " + info.orientation + "\n";
            		textView.setText(analysisText);
            		topTextView.setText(faceInfoText);
                	
                } else {
                	//이미지 실패
                	Toast.makeText(getApplicationContext(), "스티커를 합성한 이미지가 없습니다.", Toast.LENGTH_SHORT).show();
                }
            }
            break;
	    }
	}
	
    /**
     * Must run after setContentView, because it looks the views up in that layout.
     */
    private void initViews() {
    	
    	stickerImageView = (RotateImageView) findViewById(R.id.stickerImageView);
    	textView = (TextView) findViewById(R.id.stickerTextView);
    	topTextView = (TextView) findViewById(R.id.stickerTopTextView);
    }

    private void updateImageView() {
    	if (bitmap != null) {
    		stickerImageView.setImageBitmap(bitmap);
    	}
    }

	/**
	 * Only analysisText is cleared here; both texts are cleared again when a result arrives.
	 */
	public void onGalleryBtnClicked(View v) {
		analysisText = "";
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_CODE_GALLERY);
	}
}
