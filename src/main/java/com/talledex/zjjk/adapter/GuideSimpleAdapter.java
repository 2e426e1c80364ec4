/*
 * Extends SimpleAdapter so that, before the base class binds the mapped fields, each row's
 * background colour is picked from its "type" value. A feedback button is shown when
 * "isHasFeedBack" is not "0". Tapping that button opens FeedBackForm, resolved through
 * AppUtil.getClass, with the button's tag passed as the "creattime" extra.
 */
package com.talledex.zjjk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.talledex.zjjk.R;
import com.talledex.zjjk.utils.AppUtil;

import java.util.List;
import java.util.Map;

public class GuideSimpleAdapter extends SimpleAdapter {

	
	private Context context; 
	private List<Map<String, String>> list;
    /**
     * Overwritten for every bound row, so it only holds the last row's value; the click handler
     * reads the per-row value from the button tag instead.
     */
    private String isHasFeedBack;
	public GuideSimpleAdapter(Context context, List<Map<String, String>> data, int resource, String[] from,  
            int[] to) {  
        super(context, data, resource, from, to);  
        this.context = context;
        this.list = data;
    } 
	
    @Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// The view is inflated here and passed on to super.getView, and SimpleAdapter reuses a
		// non-null view rather than inflating its own resource.
		if(view==null){
			view=View.inflate(context, R.layout.jiankang_item_n, null);
		}
		LinearLayout imgLinearLayout=(LinearLayout)view.findViewById(R.id.guideTime_l);
        String text=list.get(position).get("type").toString();
        Button btn=(Button)view.findViewById(R.id.feedbackBtn);
        isHasFeedBack=list.get(position).get("isHasFeedBack").toString();
        if(!isHasFeedBack.equals("0")){
        	// The value is stored on the button so the shared listener can tell which row was
        	// tapped.
        	btn.setTag(isHasFeedBack);
        	btn.setVisibility(View.VISIBLE);
        	btn.setOnClickListener(feedbackClick);
        }else{
        	btn.setVisibility(View.GONE);
        }
        // "0" is red, "1" blue, "2" yellow and "9" grey; any other value, including an unknown
        // code, falls through to purple.
        if(text.equals("0")){
        	imgLinearLayout.setBackgroundResource(R.drawable.n_guide_bg_r);// 红
        }else if(text.equals("1")){
        	imgLinearLayout.setBackgroundResource(R.drawable.n_guide_bg_b);// 蓝
        }else if(text.equals("2")){
        	imgLinearLayout.setBackgroundResource(R.drawable.n_guide_bg_y);// 黄
        }else if(text.equals("9")){
        	imgLinearLayout.setBackgroundResource(R.drawable.n_guide_bg_g);// 灰
        }else{
        	imgLinearLayout.setBackgroundResource(R.drawable.n_guide_bg_p);// 紫
        }
       
		return super.getView(position, view, viewGroup);
	}
    
    View.OnClickListener feedbackClick = new View.OnClickListener() {  //点击查看反馈
		@Override
		public void onClick(View v) {
			// v is the clicked button itself, and findViewById returns the view itself when its
			// own id matches.
			Button btn=(Button)v.findViewById(R.id.feedbackBtn);
			Intent intent=new Intent(context,  AppUtil.getClass("com.talledex.zjjk.FeedBackForm"));
				intent.putExtra("creattime", btn.getTag().toString());
				context.startActivity(intent);
		}};
    
    
    
}
