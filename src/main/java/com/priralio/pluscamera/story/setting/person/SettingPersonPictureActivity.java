/*
 * Displays one person's photos in a list, lets the user delete selected ones, and returns the
 * updated person to the screen that opened it. onCreate first reads the PersonData from the
 * launching intent and only then builds the views and the PersonFaceGridAdapter around it. The
 * person field is shared by the adapter, the detail screen result handler and PersonRemoveTask,
 * which re-registers the person's remaining faces and resets those in deleted pictures. The
 * resultCode field records whether anything changed, and every exit path reports it.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageframework.util.task.AnimationController;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.story.views.TextTwoButtonDialog;

import java.util.List;

/**
 * 인물별 사진 목록을 보여주고 선택한 사진을 인물에서 삭제하는 화면.
 */
public class SettingPersonPictureActivity extends KiwiBaseActivity {

	/**
	 * Only results that arrive with this request code and RESULT_OK are applied in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_PERSON_PICTURE_DETAIL = 2;
	/**
	 * Extra key for a single FaceInfo; the detail screen reads its picture from this key.
	 */
	public static final String EXTRA_KEY_PERSON_PICTURE_DATA = "PersonPictureImageData";

	private Intent intent;
	private ListView imageListView;
	PersonFaceGridAdapter adapter;
	private PersonGridListener adapterListener;
	PersonData person;

	private ViewGroup backgroundLayout;
	private View backLayout;
	private TextView titleText;
	private View deleteMenuLayout;
	View deleteLayout;

	TextTwoButtonDialog deletePopup;

	private ImageDatabase imageDb;

	/**
	 * Stays 0 (RESULT_CANCELED) until a detail screen returns changes; it then becomes RESULT_OK
	 * so that exiting also returns the updated person.
	 */
	int resultCode = 0;

	public SettingPersonPictureActivity() {
		// The listener is created here so it already exists when setKeepScreenOn hands it to the
		// adapter.
		adapterListener = new PictureGridListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isFinishing()) {
			clearKeepScreenOn();
			// clearKeepScreenOn finishes the screen when no person was passed, and this check then
			// skips view setup, because updateTitle dereferences person.
			if (person != null) {
				setKeepScreenOn();
			}
		}
	}

	private void clearKeepScreenOn() {
		intent = getIntent();
		person = (PersonData) intent.getSerializableExtra("personImageKey");
		if (person == null) {
			Toast.makeText(self, "이미지를 불러올 수 없습니다.", Toast.LENGTH_SHORT).show();
			finishWithTransition();
		}
	}

	/**
	 * Both delete layouts start hidden. imageDb is created here because PersonRemoveTask saves
	 * faces through it.
	 */
	private void setKeepScreenOn() {
		setContentView(R.layout.obrara_story_activity_setting_person_image);

		backgroundLayout = (ViewGroup) findViewById(R.id.bg_activity);
		setBackgroundImage(backgroundLayout);

		backLayout = findViewById(R.id.obrara_story_back_layout);
		backLayout.setOnClickListener(new PictureBackClickListener(this));

		imageListView = (ListView) findViewById(R.id.setting_person_image_list_view);
		imageListView.setOnScrollListener(new ListScrollListener(this));

		deleteMenuLayout = findViewById(R.id.setting_person_delete_menu_layout);
		deleteMenuLayout.setVisibility(View.GONE);
		deleteLayout = findViewById(R.id.setting_person_image_delete_layout);
		deleteLayout.setVisibility(View.GONE);

		adapter = new PersonFaceGridAdapter(SettingPersonPictureActivity.this,
				person, adapterListener);

		imageListView.setAdapter(adapter);

		titleText = (TextView) findViewById(R.id.text_title);
		updateTitle();

		imageDb = new ImageDatabase(self);
	}

	/**
	 * Builds the title as name plus photo count, for example "A (3장)" for three images, or "A
	 * (0장)" when images is null.
	 */
	final void updateTitle() {
		int photoSize = 0;
		if (person.images != null) {
			photoSize = person.images.size();
		}
		final String name = person.name + " (" + photoSize + "장)";
		titleText.setText(name);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK
				&& requestCode == REQUEST_CODE_PERSON_PICTURE_DETAIL) {
			// The detail screen returns a changed copy of the person. If that copy has no images
			// left, this screen returns it at once with RESULT_OK; otherwise it refreshes the
			// title and adapter and keeps RESULT_OK for later.
			person = (PersonData) data.getSerializableExtra("personDataKey");
			if (person.images == null || person.images.size() == 0) {
				intent.putExtra("personImageKey", person);
				setResult(RESULT_OK, intent);
				finishWithTransition();
			} else {
				updateTitle();
				adapter.setData(person);
				this.resultCode = RESULT_OK;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The popup is closed first. In mode 1 back only leaves edit mode; otherwise the screen
		// exits.
		super.dismissDialog(deletePopup);
		// 편집 모드(1)이면 일반 모드(0)로 되돌린다.
		if (adapter.getMode() == 1) {
			deleteLayout.setVisibility(View.GONE);
			adapter.setMode(0, false);
		} else {
			final Intent returnIntent = new Intent();
			// The person is attached only when a change was recorded, so an unchanged exit returns
			// an empty intent.
			if (this.resultCode == RESULT_OK) {
				returnIntent.putExtra("personImageKey", person);
			}
			setResult(this.resultCode, returnIntent);
			finishWithTransition();
		}
	}

	/**
	 * 뒤로 가기 버튼 << 을 클릭 했을때의 액션 핸들러.
	 */
	public void onBackBtnClicked(final View target) {
		super.dismissDialog(deletePopup);
		final Intent returnIntent = new Intent();
		if (this.resultCode == RESULT_OK) {
			returnIntent.putExtra("personImageKey", person);
		}
		setResult(this.resultCode, returnIntent);
		finishWithTransition();
	}

	public void onDeleteBtnClicked(final View target) {
		showDeletePopup();
	}

	private void showDeletePopup() {
		super.dismissDialog(deletePopup);
		deletePopup = new TextTwoButtonDialog(this);
		deletePopup
				.setMessage1Text(getString(R.string.setting_person_image_delete_popup_msg));
		deletePopup
				.setOkText(getString(R.string.setting_person_popup_delete_ok));

		final int color = getResources().getColor(R.color.color_pink);
		deletePopup.setOkTextColor(color);
		deletePopup.setListener(new PictureDeleteDialogListener(this));
		deletePopup.show();
	}

	/**
	 * Unlike the back paths, this always attaches the person to the launching intent, together
	 * with the current resultCode.
	 */
	public void onCompleteButtonClicked(final View v) {
		intent.putExtra("personImageKey", person);
		setResult(resultCode, intent);
		finishWithTransition();
	}

	class PersonRemoveTask extends AnimationController {

		final SettingPersonPictureActivity activity = SettingPersonPictureActivity.this;

		List<FaceInfo> imageList;

		public PersonRemoveTask(final List<FaceInfo> imageList) {
			super(null);
			this.imageList = imageList;
		}

		@Override
		public void run() {
			// A null or empty list skips all database work but still posts the UI runnable.
			if (imageList != null && imageList.size() != 0) {
				boolean findFace = false;
				FaceInfo findedFaceInfoOfPerson = null;
				FaceInfo findedFaceInfoOfNoPerson = null;
				FaceRecord findedFaceOfNoPerson = null;
				FaceRecord findedFaceOfPerson = null;

				// The person is rebuilt only if at least one picture being deleted holds a matched
				// face of this person. Unmatched faces in those pictures are reset further down.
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

						// When no picture remains, the person is not re-registered and the reset
						// below compares against the old position.
						if (findedFaceInfoOfPerson != null) {
							findedFaceInfoOfNoPerson = findedFaceInfoOfPerson;
							findedFaceOfNoPerson = findedFaceOfPerson;

							// If the representative picture is being deleted, the seed face is
							// marked matched and confirmed, saved, and its picture becomes the new
							// representative.
							if (repImageWillBeRemoved) {
								findedFaceOfNoPerson.matched = true;
								findedFaceOfNoPerson.confirmed = true;
								imageDb.saveFace(findedFaceOfNoPerson);
								person.representativeImage = findedFaceInfoOfNoPerson;
							}

							// A return of -111 skips all reassignment, so the faces keep the old
							// position.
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
													if (!fr.equals(findedFaceOfNoPerson)) {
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

								// Rewrites every face still holding the old position. This must
								// run before person.position changes, because the condition reads
								// that field.
								for (final FaceInfo fi : person.images) {
									for (final FaceRecord fr : fi.faces) {
										// 원래 인물의 위치를 새 위치로 바꾼다.
										if (fr.personPosition == person.position) {
											fr.personPosition = newPertsonPosition;
										}
									}
								}
								// The reset loop below now matches faces against the new position.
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

			// Posted whether or not any face changed.
			runOnUiThread(new PictureDeleteRunnable(this));
		}
	}

}
