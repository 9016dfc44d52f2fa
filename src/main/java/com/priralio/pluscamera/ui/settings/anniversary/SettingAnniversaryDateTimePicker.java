package com.priralio.pluscamera.ui.settings.anniversary;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.utils.AnniversaryFormatUtils;

import java.util.Calendar;

/**
 * Month and day stepper backed by one Calendar that starts at today. Calendar.add carries across
 * month and year, and the year is never displayed.
 */
public class SettingAnniversaryDateTimePicker extends LinearLayout implements View.OnClickListener {

	private View contentView;
	private Calendar calendar;

	public OnDateChangedListener listener = null;

	private ImageView monthUp = null;
	private ImageView monthDown = null;
	private ImageView dayUp = null;
	private ImageView dayDown = null;

	private TextView monthText = null;
	private TextView dayText = null;

	private Resources resources = null;
	private Context context = null;

	private String language = null;

	// array of Month value
	int[] monthNumbers = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SettingAnniversaryDateTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.obrara_story_setting_anniversary_date_content, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(contentView, params);
		resources = getResources();
		initViews();
	}

	/**
	 * constructor
	 * 
	 * @param context
	 */
	public SettingAnniversaryDateTimePicker(Context context) {
		super(context);
		attachContext(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attr
	 */
	public SettingAnniversaryDateTimePicker(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	/**
	 * To attach view
	 * 
	 * @param context
	 */
	private void attachContext(Context context) {
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.obrara_story_setting_anniversary_date_content, null);
		addView(contentView);
		resources = getResources();
		initViews();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.setting_anniversary_month_up:
			incrementMonth();
			break;

		case R.id.setting_anniversary_month_down:
			decrementMonth();
			break;

		case R.id.setting_anniversary_day_up:
			incrementDay();
			break;

		case R.id.setting_anniversary_day_down:
			decrementDay();
			break;

		default:
			// do nothing
			break;
		}
	}

	/**
	 * when user touch down button of day
	 */
	private void decrementDay() {
		try {
			dayText.requestFocus();
			// Carries into the month: 1 March minus one day gives 28 or 29 February, so the month
			// text is refreshed as well.
			calendar.add(Calendar.DAY_OF_MONTH, -1);

			dayText.setText(formatDay(calendar.get(Calendar.DAY_OF_MONTH)));
			// Calendar.MONTH is 0 to 11, so it indexes monthNumbers directly and yields 1 to 12.
			monthText.setText(formatMonth(monthNumbers[calendar.get(Calendar.MONTH)]));
			notifyListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * when user touch day plus button of day
	 */
	private void incrementDay() {
		try {
			dayText.requestFocus();
			// 31 December plus one day gives 1 January of the next year.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			monthText.setText(formatMonth(monthNumbers[calendar.get(Calendar.MONTH)]));
			dayText.setText(formatDay(calendar.get(Calendar.DAY_OF_MONTH)));
			notifyListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * when user touch down button of month
	 */
	private void decrementMonth() {
		try {
			// Adding to MONTH clamps the day: 31 March minus one month gives 28 or 29 February,
			// which is why the day text is also refreshed.
			calendar.add(Calendar.MONTH, -1);

			monthText.setText(formatMonth(monthNumbers[calendar.get(Calendar.MONTH)]));
			dayText.setText(formatDay(calendar.get(Calendar.DAY_OF_MONTH)));
			// The day range follows the new month's length, for example 1 to 30 after moving to
			// April.
			updateDayFilter();
			notifyListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 달 증가 버튼 클릭 시
	 */
	private void incrementMonth() {
		try {
			
			calendar.add(Calendar.MONTH, 1);
			dayText.setText(formatDay(calendar.get(Calendar.DAY_OF_MONTH)));
			monthText.setText(formatMonth(monthNumbers[calendar.get(Calendar.MONTH)]));
			updateDayFilter();
			notifyListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * day filter
	 */
	private void updateDayFilter() {
		try {
			// Allows days from 1 up to the current month's actual length.
			dayText.setFilters(new InputFilter[] { new RangeInputFilter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) });
		} catch (Exception e) {
			e.printStackTrace();
			// If the filter cannot be set, the plain day number is shown.
			dayText.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
		}
	}

	/**
	 * 달을 사용자가 설정한 언어에 맞게 포매팅 하여 문자열로 반환
	 * 
	 * @param value
	 * @return
	 */
	private String formatMonth(int value) {

		// Korean formats the value through the string resource; every other language uses
		// AnniversaryFormatUtils. language must already be set, or this throws
		// NullPointerException.
		return (language.equals("ko")) ? String.format(resources.getString(R.string.setting_anniversary_dialog_month_format, value)) : AnniversaryFormatUtils.formatMonth(value);
	}

	/**
	 * 일을 사용자가 설정한 언어에 맞게 포매팅 하여 문자열로 반환
	 * 
	 * @param value
	 * @return
	 */
	private String formatDay(int value) {
		return (language.equals("ko")) ? String.format(resources.getString(R.string.setting_anniversary_dialog_date_format, value)) : AnniversaryFormatUtils.formatDay(value);
	}

	/**
	 * 날짜, 월이 변경됬을 때 리스너에게 변경된 날짜를 넘겨줌
	 */
	private synchronized void notifyListener() {
		if (listener != null) {
			listener.onDateChanged(calendar);
		}
	}

	/**
	 * 날짜, 달이 변경됬을 때 리스너로 등록하는 함수
	 * 
	 * @param listener
	 */
	public void setListener(OnDateChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * View 들을 초기화 한다.
	 */
	private void initViews() {

		monthUp = (ImageView) findViewById(R.id.setting_anniversary_month_up);
		monthDown = (ImageView) findViewById(R.id.setting_anniversary_month_down);
		dayUp = (ImageView) findViewById(R.id.setting_anniversary_day_up);
		dayDown = (ImageView) findViewById(R.id.setting_anniversary_day_down);

		monthText = (TextView) findViewById(R.id.setting_anniversary_month_text);
		dayText = (TextView) findViewById(R.id.setting_anniversary_day_text);

		// 데치 피커 내부 6개 버튼에 clickListener 등록
		monthUp.setOnClickListener(this);
		monthDown.setOnClickListener(this);

		dayUp.setOnClickListener(this);
		dayDown.setOnClickListener(this);

		monthText.setOnClickListener(this);
		dayText.setOnClickListener(this);
		// 설정한 언어를 얻어옴
		language = context.getResources().getConfiguration().locale.getLanguage();

		// Must come after language is read, because initCalendar formats the texts with it.
		initCalendar();
		// Runs after initCalendar, since the day limit depends on the calendar's month.
		limitDayRange();
	}

	/**
	 * 일 입력 범위를 현재 달의 날짜 수로 제한함
	 */
	private void limitDayRange() {
		try {
			dayText.setFilters(new InputFilter[] { new RangeInputFilter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 시스템 Calendar 를 이용하여 현재날짜를 기본 초기값으로 정함
	 */
	private void initCalendar() {
		calendar = Calendar.getInstance();

		monthText.setText(formatMonth(monthNumbers[calendar.get(Calendar.MONTH)]));
		dayText.setText(formatDay(calendar.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * get the text what user selected in this dialog
	 * 
	 * @return to string of selected day
	 */

	public String getSelectedDay() {

		// Korean returns the displayed text unchanged. Other languages parse it back through
		// AnniversaryFormatUtils.
		return (language.equals("ko") ? dayText.getText().toString() : AnniversaryFormatUtils.parseDay(dayText.getText().toString()));
	}

	/**
	 * get the text what user selected in this dialog
	 * 
	 * @return to string of selected month
	 */
	public String getSelectedMonth() {
		return (language.equals("ko") ? monthText.getText().toString() : String.valueOf(AnniversaryFormatUtils.parseMonth(monthText.getText().toString())));
	}

	/**
	 * Keeps an edit only if dest plus the trimmed source parses to a number within min..max.
	 * Otherwise the edit is replaced by formatDay of that number.
	 */
	class RangeInputFilter implements InputFilter {

		private int min, max; // 값의 범위

		public RangeInputFilter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			int value = -1;
			try {
				int length = source.toString().length();
				if (language.equals("ko")) {

					// The last character of source (Korean) or the last two (other languages) are
					// dropped before parsing. For example, dest "1" and source "5" plus one
					// trailing character give 15. A source shorter than the dropped count throws,
					// is caught below, and value stays -1.
					value = Integer.parseInt(dest.toString() + source.toString().substring(0, length - 1));

				} else {
					value = Integer.parseInt(dest.toString() + source.toString().substring(0, length - 2));
				}

				if (isInRange(min, max, value)) {
					// Returning null keeps the input as typed.
					return null;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when the value is out of range or failed to parse. In the failed case
			// formatDay receives -1.
			return formatDay(value);
		}

		private boolean isInRange(int min, int max, int value) {
			// Accepts the bounds in either order, both inclusive, so (1, 31) accepts both 1 and
			// 31.
			return max > min ? value >= min && value <= max : value >= max && value <= min;
		}
	}

	public interface OnDateChangedListener {
		public void onDateChanged(Calendar calendar);
	}

}
