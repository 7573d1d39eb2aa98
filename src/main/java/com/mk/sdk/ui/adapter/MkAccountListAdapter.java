/*
 * Shows a list of locally stored account entries in an AdapterView, one row per entry with its
 * account text. Each row is inflated from a layout that is looked up by name at runtime. Rows are
 * reused through a ViewHolder kept in the row's tag, so child views are looked up only once per
 * inflated row. The list is held as passed in, so the count and contents follow whatever that list
 * holds when the view asks.
 */
package com.mk.sdk.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.utils.MKResourceHelper;

import java.util.ArrayList;

public class MkAccountListAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * getCount, getItem and getView all read this list directly, so it must not be null; getCount
     * calls size on it.
     */
    private ArrayList<MkSdkLocalAccountInfo> mResourceData;
    private IItemOnClickListener mItemOnClickListener;

    public MkAccountListAdapter(Activity activity, ArrayList<MkSdkLocalAccountInfo> resourcedata, IItemOnClickListener listener){
        this.mActivity = activity;
        this.mResourceData = resourcedata;
        this.mItemOnClickListener = listener;
    }

    @Override
    public int getCount(){
        return mResourceData.size();
    }

    @Override
    public Object getItem(int position) {
        return mResourceData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows its slot rather than its account when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup){

        ViewHolder viewHolder;
        // Only a fresh row is inflated and searched for its children. A recycled convertView
        // already carries its ViewHolder in the tag set below.
        if (convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            // The layout id is resolved from its name at runtime. A null parent means the row
            // root's XML layout_ parameters are not applied against the list.
            convertView = inflater.inflate(getResourcesByIdentifier4Layout(mActivity, "mk_p_account_popwin_list_item_layout"), null);
            viewHolder.contentLayout = convertView.findViewById(getResourcesByIdentifier4View(mActivity, "mk_popwin_list_item_content_layout"));

            viewHolder.accountTv = convertView.findViewById(getResourcesByIdentifier4View(mActivity, "mk_popwin_account_tv"));
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MkSdkLocalAccountInfo itemObject = mResourceData.get(position);
        viewHolder.accountTv.setText(itemObject.getAccount());
        return convertView;
    }

    /**
     * Caches a row's child views so that getView skips findViewById on reuse.
     */
    private static class ViewHolder{
        RelativeLayout contentLayout;
        TextView accountTv;
    }

    public interface IItemOnClickListener{
       void onItemClick(MkSdkLocalAccountInfo accountInfo);
    }

    /**
     * Looks up an id-type resource by its name through MKResourceHelper, not through a generated R
     * constant.
     */
    private int getResourcesByIdentifier4View(Activity activity, String name){
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ID, name);
    }

    private int getResourcesByIdentifier4Layout(Activity activity, String name){
        return MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, name);
    }
}
