/*
 * Builds a drop-down popup that lists saved local accounts and reports which one the user picks.
 * makePopupWindow inflates the list layout, wires an adapter and a row click listener, sizes the
 * window from the row count and the width set earlier through setContentWidth, and keeps the
 * window and the list for the click handlers. Either click path passes the chosen account to the
 * registered IAccountPopUpViewItemOnClickListener, if one is set, and dismisses the popup.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.ui.adapter.MkAccountListAdapter;
import com.mk.sdk.utils.MKResourceHelper;

import java.util.ArrayList;

public class MkAccountPopupView {
    private PopupWindow window;
    /**
     * The width in pixels applied in makePopupWindow; it stays 0 unless setContentWidth is called
     * first.
     */
    private int contentWidth; //设置内容宽度
    private ArrayList<MkSdkLocalAccountInfo> accountInfoArrayList = new ArrayList<>();
    private IAccountPopUpViewItemOnClickListener upViewItemOnClickListener;

    /**
     * 创建一个PopupWindow
     *
     * @param mAccountListData 数据
     * @return 返回 PopupWindow
     */
    public PopupWindow makePopupWindow(Activity activity, ArrayList<MkSdkLocalAccountInfo> mAccountListData) {
        window = new PopupWindow(activity);
        // Keeps the caller's list so that row clicks can map a position back to an account.
        accountInfoArrayList = mAccountListData;
        // 加载弹出框的布局
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View rootView = layoutInflater.inflate(MKResourceHelper.getResourcesByIdentifier4Layout(activity,
                "mk_p_account_popwin_list_layout"), null);
        ListView listview = (ListView) (rootView.findViewById(MKResourceHelper.getResourcesByIdentifier4View(activity,
                "pop_list")));
        listview.setBackgroundColor(Color.WHITE);
        MkAccountListAdapter popAdapter = new MkAccountListAdapter(activity, mAccountListData, itemOnClickListener);
        listview.setAdapter(popAdapter);
        listview.setOnItemClickListener(itemClickListener);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        float scale = activity.getResources().getDisplayMetrics().density;
        // Each row is 45 dp high, and the window height is capped at two rows: at density 2, one
        // account gives 90 px, five accounts give 180 px, and an empty list gives 0.
        int contentHeight = (int) (45 * scale);
        int size = mAccountListData.size();
        int winHeight = size * contentHeight;
        // 小于三条的时候，需要适应高度
        if (size > 2) {
            winHeight = contentHeight * 2;
        }

        window.setWidth(contentWidth);// 设置弹出窗口的宽
        window.setHeight(winHeight);// 设置弹出窗口的高
        window.setContentView(rootView);
        int resourceID = MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.DRAWABLE,
                "mk_p_dr_account_popwin_bg");// 需要添加的图片
        window.setBackgroundDrawable(activity.getResources().getDrawable(resourceID));
        // 设置弹出窗体可点击
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * On a row tap, the position is checked against the stored list before the lookup, and the
     * popup is dismissed even when no listener is set.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != window) {
                if (accountInfoArrayList.size() > position && null != upViewItemOnClickListener) {
                    upViewItemOnClickListener.onItemClick(accountInfoArrayList.get(position));
                }
                window.dismiss();
            }
        }
    };

    /**
     * Passed to the adapter, so that clicks raised inside a row report the account directly, with
     * the same dismiss behaviour.
     */
    private MkAccountListAdapter.IItemOnClickListener itemOnClickListener = new MkAccountListAdapter.IItemOnClickListener() {
        @Override
        public void onItemClick(MkSdkLocalAccountInfo curAccountInfo) {
            if (null != window) {
                if (null != upViewItemOnClickListener) {
                    upViewItemOnClickListener.onItemClick(curAccountInfo);
                }
                window.dismiss();
            }
        }
    };

    public void setContentWidth(int width) {
        this.contentWidth = width;
    }

    public void setUpViewItemOnClickListener(IAccountPopUpViewItemOnClickListener itemOnClickListener) {
        this.upViewItemOnClickListener = itemOnClickListener;
    }

    /**
     * Receives the chosen account from either click path.
     */
    public interface IAccountPopUpViewItemOnClickListener {
        void onItemClick(MkSdkLocalAccountInfo curAccountInfo);
    }
}
