/*
 * Dialog offering three content types to add: single image (0), collage (1) and video (3). The
 * click listeners in this package store the chosen type and redraw the radio images through
 * selectType. OK passes the stored type to the SelectListener, and Cancel only closes. The image
 * count and the maximum image count passed at construction decide which options start enabled and
 * which is preselected.
 */
package com.priralio.pluscamera.story.scenario;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DeviceUtils;

public class ScenarioAddDialog extends Dialog {

  private ImageView singleImage;
  private ImageView collageImage;
  private ImageView videoImage;
  private TextView singleImageText;
  private TextView collageImageText;
  private TextView videoText;
  private LinearLayout singleLayout;
  private LinearLayout collageLayout;
  private LinearLayout videoLayout;
  private Button cancelButton;
  private Button okButton;

  /**
   * Compared with the device limit to decide whether more images may be added.
   */
  private int maxImageCount;
  /**
   * Last chosen type, read by ConfirmClickListener. It starts at 0 and is changed only by the
   * click listeners.
   */
  int selectedType;
  /**
   * Number of images in the scenario. Zero blocks the video option in VideoClickListener and in
   * selectType.
   */
  int imageCount;
  SelectListener listener;

  public ScenarioAddDialog(Context context, int imageCount, int maxImageCount) {
    super(context);

    // Window features must be requested before setContentView, so these three calls keep this
    // order.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.setContentView(R.layout.obrara_story_scenario_add_dialog);

    this.imageCount = imageCount;
    this.maxImageCount = maxImageCount;

    this.initViews();
  }

  public void setOnSelectListener(SelectListener listener) {
    this.listener = listener;
  }

  private void initViews() {
    singleImage = (ImageView) this.findViewById(R.id.obrara_story_scenario_single_image);
    collageImage = (ImageView) this.findViewById(R.id.obrara_story_scenario_collage_image);
    videoImage = (ImageView) this.findViewById(R.id.obrara_story_scenario_video_image);

    singleImageText = (TextView) this.findViewById(R.id.obrara_story_scenario_single_image_text);
    collageImageText =
        (TextView) this.findViewById(R.id.obrara_story_scenario_collage_image_text);
    videoText = (TextView) this.findViewById(R.id.obrara_story_scenario_video_text);

    singleLayout = (LinearLayout) this.findViewById(R.id.obrara_story_scenario_single_layout);
    // The option listeners are attached before the default selection below, because performClick
    // depends on them.
    singleLayout.setOnClickListener(new SingleImageClickListener(this));

    collageLayout = (LinearLayout) this.findViewById(R.id.obrara_story_scenario_collage_layout);
    collageLayout.setOnClickListener(new CollageClickListener(this));

    videoLayout = (LinearLayout) this.findViewById(R.id.obrara_story_scenario_video_layout);
    videoLayout.setOnClickListener(new VideoClickListener(this));

    // 폰/타블릿 이미지 최대갯수
    int scenarioMaxImageLimit = DeviceUtils.isTablet() ? 49 : 26;

    // At the limit, single and collage are greyed and disabled and type 5 clicks the video option.
    // If the image count is also 0, the video click does nothing and the selected type stays at
    // its default of 0.
    if (this.maxImageCount == scenarioMaxImageLimit) {
      this.singleImageText.setTextColor(android.graphics.Color.GRAY);
      this.collageImageText.setTextColor(android.graphics.Color.GRAY);
      this.singleLayout.setEnabled(false);
      this.collageLayout.setEnabled(false);
      this.selectType(5);
    } else {
      // Clicking the single layout runs SingleImageClickListener, which selects type 0.
      this.singleLayout.performClick();
    }

    if (this.imageCount == 0) {
      this.videoText.setTextColor(android.graphics.Color.GRAY);
    }

    this.cancelButton = (Button) this.findViewById(R.id.obrara_story_scenario_add_cancel);
    this.cancelButton.setOnClickListener(new CancelClickListener(this));

    this.okButton = (Button) this.findViewById(R.id.obrara_story_scenario_add_ok);
    this.okButton.setOnClickListener(new ConfirmClickListener(this));


  }

  /**
   * Only the radio images change here; selectedType is stored by the callers.
   */
  public void selectType(int selectedType) {
    if (selectedType == 0) {
      this.singleImage.setImageResource(R.drawable.btn_radio_on);
      this.collageImage.setImageResource(R.drawable.btn_radio_off);
      this.videoImage.setImageResource(R.drawable.btn_radio_off);
    } else if (selectedType == 1) {
      this.singleImage.setImageResource(R.drawable.btn_radio_off);
      this.collageImage.setImageResource(R.drawable.btn_radio_on);
      this.videoImage.setImageResource(R.drawable.btn_radio_off);
    } else if (selectedType == 3) {
      this.singleImage.setImageResource(R.drawable.btn_radio_off);
      this.collageImage.setImageResource(R.drawable.btn_radio_off);
      if (imageCount > 0) {
        this.videoImage.setImageResource(R.drawable.btn_radio_on);
      }
    } else if (selectedType == 5) {
      this.singleImage.setImageResource(R.drawable.btn_radio_off);
      this.collageImage.setImageResource(R.drawable.btn_radio_off);
      this.videoLayout.performClick();
    }
  }

  public interface SelectListener {
    public void onSelect(int selectedType);
  }
}
