/*
 * Shows a titled, scrollable list of tappable rows in a full-screen translucent dialog. The
 * constructor inflates the layout, keeps the title, row container and scroll view, and fixes the
 * frame width from the screen size. Each addItem call then inflates one row and appends it in call
 * order. All rows share one click listener: a row takes whatever listener is set when it is added,
 * and setItemClickListener also pushes a new listener onto every row already added, so the two
 * calls may come in either order.
 */
package com.priralio.pluscamera.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.util.DisplayUtils;

/**
 * Item List를 보여주는 Dialog
 * 
 */
public class ItemListDialog extends Dialog {

    /** Item에 대한 Click 리스너 */
    private View.OnClickListener mItemClickListener = null;

    /** 타이틀 Text */
    private TextView mTitleText;
    
    /** Item을 담을 LinearLayout */
    private LinearLayout mItemContainer;
    
    /** Scroll View */
    private ScrollView mItemListScroll;
    
    /**
     * Kept so addItem can load icon drawables through its resources.
     */
    private Context mContext;

    /**
     * ItemListDialog Constructor
     * 
     * @param context
     */
    public ItemListDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        init(context);
    }

    /**
     * 초기화
     */
    private void init(Context context) {
        mContext = context;
        // title 사용 안함
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 전체 배경을 투명으로
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 바깥영역 터치 하여도, 상태 유지
        setCanceledOnTouchOutside(false);

        // Inflated with no parent, so the root's XML layout params are dropped and the
        // MATCH_PARENT params given to setContentView apply instead.
        View itemListDialogLayout = getLayoutInflater().inflate(R.layout.dialog_item_list, null);
        setContentView(itemListDialogLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // 다이얼로그 타이틀 Text
        mTitleText = (TextView) itemListDialogLayout.findViewById(R.id.dialog_title_text);
        mItemContainer = (LinearLayout) itemListDialogLayout.findViewById(R.id.dialog_item_view);
        mItemListScroll = (ScrollView) itemListDialogLayout.findViewById(R.id.dialog_item_list_scroll);
        // Clears any padding the layout gives the scroll view, on all four sides.
        mItemListScroll.setPadding(0, 0, 0, 0);
        
        // Dialog Frame 사이즈 조절
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // 디폴트 모드에서의 가로/세로 사이즈 설정
        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
           // In landscape the height reported by DisplayUtils is used in place of the width, so
           // the frame is sized from the other screen axis.
           screenWidth = DisplayUtils.getScreenHeight(getContext());
        }
        
        // The frame width is the chosen screen dimension less the root's left and right padding;
        // e.g. 1080 with 24 px of padding on each side gives 1032.
        screenWidth = screenWidth - itemListDialogLayout.getPaddingLeft() - itemListDialogLayout.getPaddingRight();
        
        LinearLayout dialogFrame = (LinearLayout) itemListDialogLayout.findViewById(R.id.dialog_frame);
        ViewGroup.LayoutParams dialogParams = dialogFrame.getLayoutParams();
        // This changes the params object the frame already holds, so the new width applies when
        // the frame is laid out, with no setLayoutParams call.
        dialogParams.width = screenWidth;
    }

    /**
     * 다이얼로그에 표시할 아이템 추가
     * 
     * @param itemId
     * @param iconResId
     * @param text
     * @param lastItem
     */
    public void addItem(int itemId, int iconResId, CharSequence text, boolean lastItem) {
        // Each call inflates a fresh row with no parent, and rows appear in the order of the
        // calls; duplicate itemIds are not checked.
        View itemView = getLayoutInflater().inflate(R.layout.dialog_item_list_item, null);
        
        // Only the row flagged as last gets the last-item background selector and a hidden
        // divider; INVISIBLE keeps the divider's space, unlike GONE.
        if (lastItem) {
            RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(R.id.dialog_item_layout);
            itemLayout.setBackgroundResource(R.drawable.dialog_last_item_list_bg_selector);
            itemView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }
        
        ImageView icon = (ImageView) itemView.findViewById(R.id.dialog_item_icon);
        TextView textView = (TextView) itemView.findViewById(R.id.dialog_item_text);
     
        // The row's view id becomes itemId, which is how the shared listener tells rows apart
        // through getId.
        itemView.setId(itemId);
        // This uses the listener held at this moment, which is null if none has been set yet; a
        // later setItemClickListener call updates this row too.
        itemView.setOnClickListener(mItemClickListener);

        // iconResId must name an existing drawable resource, or the resource lookup throws.
        icon.setImageDrawable(mContext.getResources().getDrawable(iconResId));
        textView.setText(text);

        mItemContainer.addView(itemView);
    }
    
    /**
     * Item 클릭 리스너 설정
     * 
     * @param itemClickListener
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        if (mItemContainer != null) {
            // Re-applies the current listener, null included, to every row already added, so
            // earlier and later rows end up with the same handler.
            for (int i = 0; i < mItemContainer.getChildCount(); i++) {
                mItemContainer.getChildAt(i).setOnClickListener(mItemClickListener);
            }
        }
        
    }

    /**
     * 타이틀 텍스트 설정
     * 
     * @param text
     */
    public void setTitleText(CharSequence text) {
        mTitleText.setText(text);
    }

}
