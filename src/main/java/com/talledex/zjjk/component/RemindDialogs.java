/*
 * Builds a repeat-day chooser dialog and a loading dialog. The chooser has eight check boxes:
 * index 0 means every day, and 1 to 7 are Sunday through Saturday. Their state lives in three
 * parallel field arrays that outlive each dialog: checkedItems, the display names in repeats, and
 * the index strings in repeatTimes. doClick keeps those arrays consistent as boxes are toggled,
 * and the Done button joins the non-empty entries into the shown text and the Remind's repeat
 * field.
 */
package com.talledex.zjjk.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.R;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.Remind;

import java.lang.ref.WeakReference;

public class RemindDialogs {
	
	AlertDialog.Builder builder;
	
	// 通知重复属性
	StringBuilder repeatText;

	private LinearLayout linearLayout;
	
	public MyDialog mDialog;
	
	/**
	 * 重复多选框
	 */
	private CheckBox[] checkBox = new CheckBox[8];

	// 选中项显示的名称
	private String[] repeats = { "", "", "", "", "", "", "", "" };

	private String[] repeatTimes = { "", "", "", "", "", "", "", "" };
	
	private String[] weeks = null;

	private boolean[] checkedItems = { false, false, false, false, false,
			false, false, false };
	
	private WeakReference<Context> ctx;
	
	/**
	 * The referenced Context must still be alive here, because the weekday names are loaded at
	 * once.
	 */
	public RemindDialogs(WeakReference<Context> ctx) {
		this.ctx = ctx;
		weeks = ctx.get().getResources().getStringArray(R.array.alarm_repeat);
	}
	
	
	/**
	 * @Description: 显示重复Dialog
	 * @param vo
	 * @param showRepeat
	 */
	public void showRepeatDialog(final Remind vo, final TextView showRepeat) {
		
		// A fresh layout is inflated on each call, so checkBox always points at the boxes of the
		// latest dialog, which doClick then changes.
		linearLayout = (LinearLayout) LayoutInflater.from(ctx.get()).inflate(R.layout.dialog_week, null);  
		
		checkBox[0] = (CheckBox) linearLayout.findViewById(R.id.everyDay);
		checkBox[0].setTag("0");
		
		checkBox[1] = (CheckBox) linearLayout.findViewById(R.id.sunday);
		checkBox[1].setTag("1");
		
		checkBox[2] = (CheckBox) linearLayout.findViewById(R.id.monday);
		checkBox[2].setTag("2");
		
		checkBox[3] = (CheckBox) linearLayout.findViewById(R.id.tuesday);
		checkBox[3].setTag("3");
		
		checkBox[4] = (CheckBox) linearLayout.findViewById(R.id.wednesday);
		checkBox[4].setTag("4");
		
		checkBox[5] = (CheckBox) linearLayout.findViewById(R.id.thursday);
		checkBox[5].setTag("5");
		
		checkBox[6] = (CheckBox) linearLayout.findViewById(R.id.friday);
		checkBox[6].setTag("6");
		
		checkBox[7] = (CheckBox) linearLayout.findViewById(R.id.saturday);
		checkBox[7].setTag("7");
		
		// Boxes are pre-checked from the saved state, so choices from an earlier dialog or init
		// carry over.
		for(int i = 0; i < 8; i++) {
			if(checkedItems[i] ) { // 控件点击后置为true
				checkBox[i].setChecked(true);
			}
		}
		
		builder = new AlertDialog.Builder(ctx.get());
		builder.setIcon(R.drawable.alarm_repeat_ic)
				.setTitle("重复")
				.setView(linearLayout)
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 确定按钮事件
								
								int days = 0;
								
								StringBuilder tBuilder = new StringBuilder();
								
								repeatText = new StringBuilder();
								
								// Both strings gain a trailing comma per selected entry; the comma
								// is cut off below.
								for (int i = 0; i < 8; i++) {
									if(AppUtil.isNotEmpty(repeats[i])) {
										repeatText.append(repeats[i]).append(",");
										tBuilder.append(repeatTimes[i]).append(",");
										days++;
									}
								}
								
								// If nothing is selected, the repeat is stored as "8". Otherwise,
								// with Monday and Wednesday checked, repeatTimes gives "2,4,",
								// which is trimmed to "2,4".
								if(days == 0) {
									showRepeat.setText("一次");	
									vo.repeat = "8";
								} else {
									showRepeat.setText(repeatText.subSequence(0, repeatText.length() - 1));
									vo.repeat = tBuilder.substring(0, tBuilder.length() - 1);
								}
								
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						
					}

				});
		
		builder.create();
		builder.show();
	
	}
	
	/**
	 * @Description: checkBox的OnClick事件
	 */
	public void doClick(View  view) {
		// The tag set in showRepeatDialog gives the box's index into the state arrays.
		int sub = Integer.parseInt((String) view.getTag());
		if(((CheckBox) view).isChecked()) {
			// Checking every day clears the single days. Checking a single day clears every day,
			// and if that makes all seven days checked, they collapse into every day.
			if(sub == 0) {
				selectItem(sub);
				
				unselect1to7();
			} else {
				selectItem(sub);
			
				unselectItem(0);
				
				if(isSelected1to7()) {
					unselect1to7();
					
					selectItem(0);
				}
			}
		} else {
			unselectItem(sub);
		}
	}
	
	/**
	 * @Description: 是否全部选中7天
	 * @return
	 */
	private boolean isSelected1to7() {
		int count = 0;
		// Stops at the first unchecked day, so the count reaches 7 only when every day from 1 to 7
		// is checked.
		for(int i = 1; i < 8; i++) {
			if (!checkedItems[i]) {
				break;
			}else {
				count++;
			}
		}
		
		return count == 7;
	}
	
	private void selectItem(int sub) {
		checkBox[sub].setChecked(true);
		// weeks is read at the same index as the box, so the resource array needs at least eight
		// entries.
		repeats[sub] = weeks[sub];
		repeatTimes[sub] = String.valueOf(sub);
		checkedItems[sub] = true;
	}
	
	private void unselect1to7() {
		for(int i = 1; i < 8; i++) {
			unselectItem(i);
		}
	}
	
	private void unselectItem(int sub) {
		checkBox[sub].setChecked(false);
		repeats[sub] = "";
		repeatTimes[sub] = "";
		checkedItems[sub] = false;
	}
	
	public void init(String[] repeat) {
		// showRepeatDialog pre-checks its boxes from checkedItems, so any state this call puts
		// into the arrays appears in dialogs opened after it.
		AlarmUtil.setRepeatSelected(repeat, checkedItems, weeks, repeats, repeatTimes);
	}
	
	
	public void showRoundProcessDialog() {  
		// 按下主页、搜索或返回键时关闭对话框
		DialogInterface.OnKeyListener keyListener=new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Home, Search and Back all close the loading dialog and are consumed; other keys
				// go on to default handling.
				if (keyCode == KeyEvent.KEYCODE_HOME   
						 || keyCode == KeyEvent.KEYCODE_SEARCH  
						 || keyCode == KeyEvent.KEYCODE_BACK) {  
						
					mDialog.dismiss();
					
					return true;
				} else {
					return false;
				}
			}  
		};
		mDialog = new MyDialog(ctx.get());
		
		mDialog.setOnKeyListener(keyListener);
		
		mDialog.show();
		
		// The content view is set after show().
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
	
	}

}
