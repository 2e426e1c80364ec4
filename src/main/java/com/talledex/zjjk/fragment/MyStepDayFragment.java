/*
 * Shows three day cards from one page of a SportGraphVo list, each with a date and an icon chosen
 * by comparing the day's stars with its target and excess. onCreateView binds the views, hides
 * leading cards when the list length is not a multiple of three on page 1, fills the cards and
 * attaches click handlers, in that order. Clicking a card toggles its pressed look and broadcasts
 * the date and selection flags. A receiver registered between onResume and onStop highlights
 * whichever card's tag matches a date broadcast under another action. The selValue fields and
 * dateTag hold the selection state shared by the click handlers, sendIntent and the receiver.
 */
package com.talledex.zjjk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talledex.zjjk.R;
import com.talledex.zjjk.vo.SportGraphVo;

import java.util.List;

public class MyStepDayFragment extends Fragment
{
    private View view;
    private Context context;
    private LinearLayout dayLinearLayout1;
    private LinearLayout dayLinearLayout2;
    private LinearLayout dayLinearLayout3;
    private TextView monthDateText1;
    private TextView monthDateText2;
    private TextView monthDateText3;
    private TextView yearText1;
    private TextView yearText2;
    private TextView yearText3;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    /**
     * A 1-based page index: the cards show list entries number*3-3 through number*3-1.
     */
    private int number;
    /**
     * Holds list.size() % 3. setShow sets it and setValue reads it.
     */
    private int count = 0;
    /**
     * Only ever compared with 1. On page 1 with a nonzero count, the trailing cards show the last
     * list entries.
     */
    private int pageNumber;
    /**
     * The date of the selected card, or "" when none is selected.
     */
    private String dateTag = "";
    /**
     * 1 marks the selected card and 0 the others; each click handler leaves at most one of the
     * three at 1.
     */
    private int selValue1 = 0;
    private int selValue2 = 0;
    private int selValue3 = 0;
    private List<SportGraphVo> list;

    public MyStepDayFragment(Context context, List<SportGraphVo> list, int number, int pageNumber)
    {
        this.context = context;
        this.list = list;
        this.number = number;
        this.pageNumber = pageNumber;
    }
    
    @Override
    public void onResume ()
    {
        super.onResume();
        // Registration must stay paired with onStop, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        context.registerReceiver(br, new IntentFilter("com.talledex.zjjk.fragment.date"));
    }
    
    @Override
    public void onStop ()
    {
        super.onStop();
        context.unregisterReceiver(br);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.step_day_view, container, false);

        // The order matters. findView must run before anything touches the views, setShow computes
        // count before setValue reads it, and setValue sets the tags that the click handlers read.
        findView();
        setShow();
        setValue();
        setEnevt();
        return view;
    }

    private void setValue()
    {
        // Slot 3 is the first card, so filling runs from the first card down to the third.
        int position = 3;

        if (count == 0)
        {
            // For example, with number 2 and six entries, i takes 6, 5 and 4, placing list[5] on
            // the first card, list[4] on the second and list[3] on the third. This requires
            // number*3 <= list.size().
            for (int i = number * 3; i > (number - 1) * 3; i--)
            {
                SportGraphVo vo = list.get(i - 1);

                setdate("" + vo.sdate, position, vo);
                position--;
            }
        }
        else if (count == 1)
        {
            for (int i = number * 3; i > (number - 1) * 3; i--)
            {
                // Page 1 with one leftover entry: each of the three passes writes the last entry
                // to the third card, and setShow hides the other two. With four entries, only
                // list[3] is shown.
                if (pageNumber == 1)
                {
                    SportGraphVo vo = list.get(list.size() - 1);

                    setdate("" + vo.sdate, 1, vo);
                }
                else
                {
                    SportGraphVo vo = list.get(i - 1);

                    setdate("" + vo.sdate, position, vo);
                }

                position--;
            }
        }
        else if (count == 2)
        {
            for (int i = number * 3; i > (number - 1) * 3; i--)
            {
                // Page 1 with two leftover entries: the last entry goes to the second card and the
                // one before it to the third, and the first card is hidden. With five entries,
                // list[4] is in the middle and list[3] is last.
                if (pageNumber == 1){
                    SportGraphVo vo = list.get(list.size() - 1);

                    setdate("" + vo.sdate, 2, vo);
                    
                    vo = list.get(list.size() - 2);
                    setdate("" + vo.sdate, 1, vo);                     
                }else{
                    SportGraphVo vo = list.get(i - 1);
                    setdate("" + vo.sdate, position, vo);                    
                }

                position--;
            }
        }
    }

    /**
     * date needs at least eight characters, or substring throws StringIndexOutOfBoundsException.
     * Characters 0–3 are shown as the year, and 4–5 and 6–7 are shown as "month.day".
     */
    private void setdate(String date, int slot, SportGraphVo vo)
    {
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        int excess = vo.excess;
        int targetstars = vo.targetstars;
        float star = vo.stars;

        // Slot 3 fills the first card's views, slot 2 the second's and slot 1 the third's.
        if (slot == 3)
        {
            yearText1.setText(year);
            monthDateText1.setText(month + "." + day);

            // The full date string becomes the card's tag; the click handlers send it and the
            // receiver matches against it.
            dayLinearLayout1.setTag(date);

            // A zero in any of the three values gives the same icon as the below-target branch.
            // Otherwise exactly one branch applies: with targetstars 3 and excess 5, stars 2 gets
            // the below-target icon, 4 gets n_good and 6 gets n_ord.
            if (star != 0 && targetstars != 0 && excess != 0)
            {
                if (star < targetstars)
                {
                    imageView1.setImageResource(R.drawable.n_fuck);
                }
                else if (star >= targetstars && star <= excess)
                {
                    imageView1.setImageResource(R.drawable.n_good);
                }
                else if (star > excess)
                {
                    imageView1.setImageResource(R.drawable.n_ord);
                }
            }
            else
                imageView1.setImageResource(R.drawable.n_fuck);
        }
        else if (slot == 2)
        {
            yearText2.setText(year);
            monthDateText2.setText(month + "." + day);

            dayLinearLayout2.setTag(date);

            if (star != 0 && targetstars != 0 && excess != 0)
            {
	            if (star < targetstars)
	            {
	                imageView2.setImageResource(R.drawable.n_fuck);
	            }
	            else if (star >= targetstars && star <= excess)
	            {
	                imageView2.setImageResource(R.drawable.n_good);
	            }
	            else if (star > excess)
	            {
	                imageView2.setImageResource(R.drawable.n_ord);
	            }
            }else
            	imageView2.setImageResource(R.drawable.n_fuck);
        }
        else if (slot == 1)
        {
            yearText3.setText(year);
            monthDateText3.setText(month + "." + day);

            dayLinearLayout3.setTag(date);

            if (star != 0 && targetstars != 0 && excess != 0)
            {
	            if (star < targetstars)
	            {
	                imageView3.setImageResource(R.drawable.n_fuck);
	            }
	            else if (star >= targetstars && star <= excess)
	            {
	                imageView3.setImageResource(R.drawable.n_good);
	            }
	            else if (star > excess)
	            {
	                imageView3.setImageResource(R.drawable.n_ord);
	            }
            }else imageView3.setImageResource(R.drawable.n_fuck);
        }

        // Every call clears the pressed background on all three cards, so refilling drops any
        // highlight.
        dayLinearLayout1.setBackgroundResource(R.drawable.n_history_bg2);
        dayLinearLayout2.setBackgroundResource(R.drawable.n_history_bg2);
        dayLinearLayout3.setBackgroundResource(R.drawable.n_history_bg2);
    }

    private void setShow()
    {
        // For example, seven entries give count 1, so page 1 shows one card.
        count = list.size() % 3;
        if (pageNumber == 1 && count == 1){
        	dayLinearLayout1.setVisibility(View.GONE);
        	dayLinearLayout2.setVisibility(View.GONE);
        }else if (pageNumber == 1 && count == 2){
        	dayLinearLayout1.setVisibility(View.GONE);
        }else{
        	// The third card is never hidden, so every page shows at least one card.
        	dayLinearLayout1.setVisibility(View.VISIBLE);
        	dayLinearLayout2.setVisibility(View.VISIBLE);
        }
    }

    private void findView()
    {
        dayLinearLayout1 = (LinearLayout) view.findViewById(R.id.day_linearLayout1);
        dayLinearLayout2 = (LinearLayout) view.findViewById(R.id.day_linearLayout2);
        dayLinearLayout3 = (LinearLayout) view.findViewById(R.id.day_linearLayout3);
        monthDateText1 = (TextView) view.findViewById(R.id.day_monthdate1);
        monthDateText2 = (TextView) view.findViewById(R.id.day_monthdate2);
        monthDateText3 = (TextView) view.findViewById(R.id.day_monthdate3);
        yearText1 = (TextView) view.findViewById(R.id.day_year1);
        yearText2 = (TextView) view.findViewById(R.id.day_year2);
        yearText3 = (TextView) view.findViewById(R.id.day_year3);
        imageView1 = (ImageView) view.findViewById(R.id.day_image1);
        imageView2 = (ImageView) view.findViewById(R.id.day_image2);
        imageView3 = (ImageView) view.findViewById(R.id.day_image3);
    }

    private void setEnevt()
    {
        dayLinearLayout1.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clicking an unselected card selects it; clicking it again deselects it and
                // clears dateTag.
                if (selValue1 == 0)
                {
                    dayLinearLayout1.setBackgroundResource(R.drawable.n_history_bg2_press);
                    selValue1 = 1;
                    selValue2 = 0;
                    selValue3 = 0;
                    dateTag = v.getTag().toString();
                }
                else
                {
                    dayLinearLayout1.setBackgroundResource(R.drawable.n_history_bg2);
                    selValue1 = 0;
                    selValue2 = 0;
                    selValue3 = 0;
                    dateTag = "";
                }
                // The other two cards are reset so that only one card ever looks pressed.
                dayLinearLayout2.setBackgroundResource(R.drawable.n_history_bg2);
                dayLinearLayout3.setBackgroundResource(R.drawable.n_history_bg2);
                // The broadcast is sent on deselection too, carrying "" and all flags at 0.
                sendIntent(dateTag);
            }
        });

        dayLinearLayout2.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                dayLinearLayout1.setBackgroundResource(R.drawable.n_history_bg2);
                if (selValue2 == 0)
                {
                    dayLinearLayout2.setBackgroundResource(R.drawable.n_history_bg2_press);
                    selValue2 = 1;
                    selValue1 = 0;
                    selValue3 = 0;
                    dateTag = v.getTag().toString();
                }
                else
                {
                    dayLinearLayout2.setBackgroundResource(R.drawable.n_history_bg2);
                    selValue2 = 0;
                    selValue1 = 0;
                    selValue3 = 0;
                    dateTag = "";
                }
                dayLinearLayout3.setBackgroundResource(R.drawable.n_history_bg2);
                sendIntent(dateTag);
            }
        });

        dayLinearLayout3.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dayLinearLayout1.setBackgroundResource(R.drawable.n_history_bg2);
                dayLinearLayout2.setBackgroundResource(R.drawable.n_history_bg2);
                if (selValue3 == 0)
                {
                    dayLinearLayout3.setBackgroundResource(R.drawable.n_history_bg2_press);
                    selValue3 = 1;
                    selValue1 = 0;
                    selValue2 = 0;
                    dateTag = v.getTag().toString();
                }
                else
                {
                    dayLinearLayout3.setBackgroundResource(R.drawable.n_history_bg2);
                    selValue1 = 0;
                    selValue2 = 0;
                    selValue3 = 0;
                    dateTag = "";
                }
                sendIntent(dateTag);
            }
        });
    }

    private void sendIntent(String dateTime)
    {
        // This action differs from the one the receiver listens for, so this fragment does not
        // receive its own clicks back directly.
        Intent intent = new Intent("com.talledex.stephistory.date");
        intent.putExtra("dateTime", dateTime);
        intent.putExtra("selValue1", selValue1);
        intent.putExtra("selValue2", selValue2);
        intent.putExtra("selValue3", selValue3);
        context.sendBroadcast(intent);
    }

    private BroadcastReceiver br = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            // If the extra is absent, date is null, equals fails for every card, and all three
            // cards are unpressed.
            String date = intent.getStringExtra("date");

            // The flags are overwritten from the intent, defaulting to 0, so the next click
            // toggles based on the received state.
            selValue1 = intent.getIntExtra("selValue1", 0);
            selValue2 = intent.getIntExtra("selValue2", 0);
            selValue3 = intent.getIntExtra("selValue3", 0);
            
            // The null check is needed because the cards hidden by setShow never receive a date
            // tag.
            if (dayLinearLayout1.getTag() != null && dayLinearLayout1.getTag().equals(date)){
                dayLinearLayout1.setBackgroundResource(R.drawable.n_history_bg2_press);}
            else{
                dayLinearLayout1.setBackgroundResource(R.drawable.n_history_bg2);}
                
            if (dayLinearLayout2.getTag() != null && dayLinearLayout2.getTag().equals(date)){
                dayLinearLayout2.setBackgroundResource(R.drawable.n_history_bg2_press);}
            else{
                dayLinearLayout2.setBackgroundResource(R.drawable.n_history_bg2);}
                
            if (dayLinearLayout3.getTag() != null && dayLinearLayout3.getTag().equals(date)){
                dayLinearLayout3.setBackgroundResource(R.drawable.n_history_bg2_press);}
            else{
                dayLinearLayout3.setBackgroundResource(R.drawable.n_history_bg2);}
        }
    };
}
