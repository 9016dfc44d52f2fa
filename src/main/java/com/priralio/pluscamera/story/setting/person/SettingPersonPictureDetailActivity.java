/*
 * Shows one of a person's pictures full size and lets the user delete it. onCreate reads the
 * FaceInfo and PersonData from the intent, builds the views, and then hands decoding to
 * DecodeImageTask, which stores the result in bitmap and posts DetailImageRunnable. Deletion goes
 * through a confirmation popup with DetailDeleteDialogListener. PersonPictureDeleteTask repeats
 * the list screen's face reassignment and reset, then posts DetailDeleteRunnable. Both back paths
 * call finish without setting a result here.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obrara.imageanalysis.ThumbnailConfig;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageanalysis.util.BitmapUtils;
import com.obrara.imageframework.util.BitmapLoader;
import com.obrara.imageframework.util.task.AnimationController;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.obrara.imageframework.view.ZoomAndCropImageView;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;

import java.io.IOException;
import java.util.List;

/**
 * 인물 사진 한 장을 크게 보여주고 삭제할 수 있는 화면.
 */
public class SettingPersonPictureDetailActivity extends KiwiBaseActivity {

	ZoomAndCropImageView cropImageView;
	Intent intent;
	/**
	 * Written by DecodeImageTask and meant to be read by DetailImageRunnable once it is posted.
	 */
	Bitmap bitmap;

	PersonData person;

	private ViewGroup backgroundLayout;
	private View backLayout;
	private TextView titleText;

	TextTwoButtonDialog deletePopup;

	FaceInfo image;
	private ImageDatabase imageDb;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isFinishing()) {
			clearKeepScreenOn();
			// Checked again because clearKeepScreenOn can finish the activity when the intent or
			// the person is missing.
			if (!isFinishing()) {
				setKeepScreenOn();
				loadImage();
			}
		}
	}

	private void clearKeepScreenOn() {
		intent = getIntent();
		// Only a missing intent or person ends the screen here; a missing image is handled later
		// by loadImage.
		if (intent != null) {
			image = (FaceInfo) intent
					.getSerializableExtra(SettingPersonPictureActivity.EXTRA_KEY_PERSON_PICTURE_DATA);
			person = (PersonData) intent.getSerializableExtra("personImageKey");
			if (person == null) {
				Toast.makeText(self, "이미지를 불러올 수 없습니다.", Toast.LENGTH_SHORT)
						.show();
				finishWithTransition();
			}
		} else {
			Toast.makeText(this, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	private void setKeepScreenOn() {
		setContentView(R.layout.obrara_story_activity_setting_person_image_detail);

		backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundLayout);

		backLayout = findViewById(R.id.obrara_story_back_layout);
		backLayout.setOnClickListener(new DetailBackClickListener(this));

		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(person.name);
		titleText.setVisibility(View.GONE);

		cropImageView = (ZoomAndCropImageView) findViewById(R.id.crop_image_view);
		cropImageView.setImageRatio(0);
		cropImageView.setEnabled(false);

		imageDb = new ImageDatabase(self);
	}

	/**
	 * A null image shows a toast and finishes. Otherwise the loading indicator appears before
	 * decoding starts.
	 */
	private void loadImage() {
		if (image == null) {
			Toast.makeText(this, "이미지 정보를 불러오지 못하였습니다.", Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			showLoading();
			TaskExecutor.getInstance().submit(new DecodeImageTask());
		}
	}

	class DecodeImageTask extends AnimationController {

		final SettingPersonPictureDetailActivity activity = SettingPersonPictureDetailActivity.this;


		public DecodeImageTask() {
			super(-1);
		}

		@Override
		public void run() {

			try {
				// Decodes image.imagePath through BitmapLoader with the arguments 1200 and
				// ARGB_8888.
				bitmap = BitmapLoader.loadBitmap(image.imagePath, 1200,
						Bitmap.Config.ARGB_8888);
				// Rotates only for exactly "90", "180" or "270"; null, "0" or any other string
				// leaves the bitmap as loaded. Because of that match, isNullOrEmpty is false here
				// and Integer.valueOf turns "270" into 270.
				if ("90".equals(image.rotation)
						|| "180".equals(image.rotation)
						|| "270".equals(image.rotation)) {
					if (bitmap != null) {
						final int rotateDegree = ThumbnailConfig
								.isNullOrEmpty(image.rotation) ? 0 : Integer
								.valueOf(image.rotation);
						bitmap = BitmapUtils.rotateBitmap(bitmap, rotateDegree,
								Bitmap.Config.ARGB_8888);
					}
				}

				// Posted even when loadBitmap returned null.
				runOnUiThread(new DetailImageRunnable(this));
			} catch (final IOException ex) {
				finish();
			}
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * 뒤로 가기 버튼 << 을 클릭 했을때의 액션 핸들러.
	 */
	public void onBackBtnClicked(final View target) {
		finish();
	}

	public void onDeleteBtnClicked(final View target) {
		showDeletePopup();
	}

	/**
	 * Any earlier popup is dismissed before a new one is created.
	 */
	private void showDeletePopup() {
		super.dismissDialog(deletePopup);
		deletePopup = new TextTwoButtonDialog(this);
		deletePopup
				.setMessage1Text(getString(R.string.setting_person_image_delete_popup_msg));
		deletePopup
				.setOkText(getString(R.string.setting_person_popup_delete_ok));

		final int color = getResources().getColor(R.color.color_pink);
		deletePopup.setOkTextColor(color);
		deletePopup.setListener(new DetailDeleteDialogListener(this));
		deletePopup.show();
	}

	class PersonPictureDeleteTask extends AnimationController {

		final SettingPersonPictureDetailActivity activity = SettingPersonPictureDetailActivity.this;

		List<FaceInfo> imageList;

		public PersonPictureDeleteTask(final List<FaceInfo> imageList) {
			super(null);
			this.imageList = imageList;
		}

		@Override
		public void run() {
			// A null or empty list goes straight to posting DetailDeleteRunnable.
			if (imageList != null && imageList.size() != 0) {
				boolean findFace = false;
				FaceInfo findedFaceInfoOfPerson = null;
				FaceInfo findedFaceInfoOfNoPerson = null;
				FaceRecord findedFaceOfNoPerson = null;
				FaceRecord findedFaceOfPerson = null;

				// Rebuilding happens only when a picture being deleted holds a matched face of
				// this person.
				for (final FaceInfo fi : imageList) {
					for (final FaceRecord fr : fi.faces) {
						if (fr.personPosition == person.position && fr.matched) {
							findFace = true;
							break;
						}
					}
					if (findFace) {
						break;
					}
				}

				// 삭제할 사진 중에 대표 사진이 포함되어 있는지 확인한다.
				final boolean repImageWillBeRemoved = imageList
						.contains(person.representativeImage);
				if (findFace) {
					// 기존 인물을 지우고 남은 사진으로 다시 등록한다.
					if (PersonManager.getInstance(self).removePerson(
							person.position)) {
						// 남은 사진 중 확인된 얼굴을 찾는다.
						for (final FaceInfo fi : person.images) {
							for (final FaceRecord fr : fi.faces) {
								if (fr.personPosition == person.position) {
									if (!imageList.contains(fi)) {
										if (fr.matched) {
											findedFaceInfoOfPerson = fi;
											findedFaceOfPerson = fr;
											break;
										}
									}
								}
							}
							if (findedFaceInfoOfPerson != null) {
								break;
							}
						}

						// 만약 findedFaceInfoOfPerson이 없다면 일단 아무거나 가져오자.
						if (findedFaceInfoOfPerson == null) {
							for (final FaceInfo fi : person.images) {
								for (final FaceRecord fr : fi.faces) {
									if (fr.personPosition == person.position) {
										if (!imageList.contains(fi)) {
											findedFaceInfoOfPerson = fi;
											findedFaceOfPerson = fr;
											break;
										}
									}
								}
								if (findedFaceInfoOfPerson != null) {
									break;
								}
							}
						}

						if (findedFaceInfoOfPerson != null) {
							findedFaceInfoOfNoPerson = findedFaceInfoOfPerson;
							findedFaceOfNoPerson = findedFaceOfPerson;

							// When the representative picture is deleted, the seed becomes
							// matched, confirmed and saved, and its picture becomes the
							// representative.
							if (repImageWillBeRemoved) {
								findedFaceOfNoPerson.matched = true;
								findedFaceOfNoPerson.confirmed = true;
								imageDb.saveFace(findedFaceOfNoPerson);
								person.representativeImage = findedFaceInfoOfNoPerson;
							}

							// -111 leaves every face on the old position.
							final int newPertsonPosition = PersonManager
									.getInstance(self).associateFace(
											findedFaceInfoOfNoPerson,
											findedFaceOfNoPerson.faceIndex);
							if (newPertsonPosition != -111) {
								// 새 인물에 나머지 확인된 얼굴들을 붙인다.
								for (final FaceInfo fi : person.images) {
									for (final FaceRecord fr : fi.faces) {
										if (fr.personPosition == person.position) {
											if (!imageList.contains(fi)) {
												if (fr.matched) {
													if (!fr
															.equals(findedFaceOfNoPerson)) {
														PersonManager
																.getInstance(
																		self)
																.associateFaceAt(
																		fi,
																		newPertsonPosition,
																		fr.faceIndex);
													}
												}
											}
										}
									}
								}

								// Must run before person.position is updated, since the test reads
								// it.
								for (final FaceInfo fi : person.images) {
									for (final FaceRecord fr : fi.faces) {
										// 원래 인물의 위치를 새 위치로 바꾼다.
										if (fr.personPosition == person.position) {
											fr.personPosition = newPertsonPosition;
										}
									}
								}
								person.position = newPertsonPosition;
							}
						}
					}
				}

				// 삭제된 사진들의 얼굴 정보를 초기화한다.
				for (final FaceInfo fi : imageList) {
					for (final FaceRecord fr : fi.faces) {
						if (fr.personPosition == person.position) {
							fr.confirmed = false;
							fr.matched = false;
							fr.personPosition = -112;

							imageDb.saveFace(fr);
						}
					}
				}
			}

			// Posted even when the list was empty.
			runOnUiThread(new DetailDeleteRunnable(this));
		}
	}

}
