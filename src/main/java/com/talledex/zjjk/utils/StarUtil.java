/*
 * Draws star scores in which each image stands for two score units. One path fills one or two
 * LinearLayout rows with ImageViews sized by screen width; another shows, hides and recolors eight
 * fixed image ids in a RemoteViews. The public show methods clamp the score and size the rows from
 * the larger of score and target. A prepare method rebuilds the rows with plain n_star01 images.
 * showStarImage then repaints them in up to three bands: up to the target, from target to excess,
 * and past excess. Layout painting holds STAR_LOCK, widget painting holds PLUGIN_STAR_LOCK, and
 * the target comes from UserDAO on every getTargetStars call.
 */
package com.talledex.zjjk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.talledex.zjjk.R;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.vo.TargetVo;

public class StarUtil {
	
	/**
	 * Eight images hold sixteen units; this matches the eight widget ids in plugin_stars, and the
	 * widget path and getTargetStars cap at MAX_STAR * 2.
	 */
	public static final int MAX_STAR = 8;
	public static final int MAX_HALF_STAR = MAX_STAR * 2;
	public static final String STAR_LOCK = "STAR_LOCK";
	public static final String PLUGIN_STAR_LOCK = "PLUGIN_STAR_LOCK";
	
	/**
	 * Widget image i shows units 2i and 2i+1, so no index here may reach 8; the widget code keeps
	 * its image count at or below that by capping the score and target at 16.
	 */
	public static final int[] plugin_stars = {R.id.star0, R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5, R.id.star6, R.id.star7};

	/**
	 * Draws a two-row score of five images per row. Example: star 7, target 6, excess 20 gives
	 * maxStar 7 and 4 images: three full _sel images and one yellow n_star20.
	 */
	public static void showStars(LinearLayout starList1,LinearLayout starList2, int star, int targetStar, int excess) {
		synchronized(STAR_LOCK){
			// 20 units fill the ten images of two five-image rows.
			if(star > 20){
				star = 20;
			}
			
			int maxStar = Math.max(targetStar, star);//得到更大的值
			if (star >= excess) {
				maxStar = Math.max(maxStar, excess);
			}
			// Rounds up so that an odd last unit gets its own image: 7 units need 4 images.
			int iamgeSum = maxStar / 2;
			if(maxStar % 2 != 0){
				iamgeSum ++;
			}
			// The target can still exceed 20, so the image count is capped again here.
			iamgeSum = (iamgeSum > 10) ? 10 : iamgeSum;
			
			prepareImageList(starList1,starList2,iamgeSum);
			showStarImage(starList1,starList2,star,targetStar,excess,5);
		}
	}
	
	/**
	 * The same as the showStars LinearLayout overload, but with margins between images via
	 * prepareStepImageList. The parameter order here is (star, excess, targetStar), not the
	 * showStars order, so callers must pass arguments to match.
	 */
	public static void showStepStars(LinearLayout starList1,LinearLayout starList2, int star, int excess,int targetStar) {
		synchronized(STAR_LOCK){
			if(star > 20){
				star = 20;
			}
			
			int maxStar = Math.max(targetStar, star);
				if (star >= excess) {
					maxStar = Math.max(maxStar, excess);
				}
			int iamgeSum = maxStar / 2;
			if(maxStar % 2 != 0){
				iamgeSum ++;
			}
			iamgeSum = (iamgeSum > 10) ? 10 : iamgeSum;
			
			prepareStepImageList(starList1,starList2,iamgeSum);
			
			
			showStarImage(starList1,starList2,star,targetStar,excess,5);
		}
	}

	/**
	 * Two rows of six images, up to 24 units and 12 images. Here stars is the excess mark and the
	 * target is read from UserDAO. The same rebuild also pads completeness_image to line up with
	 * the target images.
	 */
	public static void showSportStar(LinearLayout starList1,LinearLayout starList2, int star,ImageView completeness_image,int stars) {
		synchronized(STAR_LOCK){
		    if(star > 24){
			star = 24;
		    }
		    int targetStar = getTargetStars();
		    int maxStar = Math.max(targetStar, star);
		    if (star >= stars) {
			maxStar = Math.max(maxStar, stars);
		    }
			int iamgeSum = maxStar / 2;
			if(maxStar % 2 != 0){
				iamgeSum ++;
			}
		    
		    iamgeSum = (iamgeSum > 12) ? 12 : iamgeSum;
			
			prepareSportImageList(starList1,starList2,iamgeSum,completeness_image);
			try{
				// Painting errors are printed and swallowed, leaving whatever images were already
				// set.
				showStarImage(starList1,starList2,star,getTargetStars(),stars,6);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Draws every unit as full n_star_sel images in starList1 only. prepareImageList3 appends
	 * without clearing, so a second call adds more images after the first ones.
	 */
	public static void showSportStar1(LinearLayout starList1,LinearLayout starList2, int star) {
		synchronized(STAR_LOCK){
			if(star > MAX_STAR * 2){
				star = MAX_STAR * 2;
			}
			int imagesum = star % 2 > 0 ? star / 2 + 1 : star / 2;
			prepareImageList3(starList1, starList2, imagesum);
		}		
	}
	
	/**
	 * Shows the first ceil(units/2) of the eight widget images, hides the rest, then colors them.
	 * Both score and target are capped at 16, so the visible count never passes
	 * plugin_stars.length. The views are not pushed here; activtyStars shows that pushing is done
	 * through PluginUtil.updateViews.
	 */
	public static void showStars(RemoteViews rv,int star,int stars) {
		
		synchronized(PLUGIN_STAR_LOCK){
			if(star > MAX_STAR * 2){
				star = MAX_STAR * 2 ;
			}
			int targetStar = getTargetStars();
			int maxStar = Math.max(targetStar, star);
			if (star  >= stars) {
				maxStar = Math.max(maxStar, stars);
			}
			int iamgeSum = maxStar / 2;
			if(maxStar % 2 != 0){
				iamgeSum ++;
			}
			for(int i = 0;i < iamgeSum; i ++){
				int starId = plugin_stars[i];
				rv.setViewVisibility(starId, View.VISIBLE);
			}
			for(int i = iamgeSum ;i < plugin_stars.length;i ++){
				int starId = plugin_stars[i];
				rv.setViewVisibility(starId, View.INVISIBLE);
			}
			
			showStarImage(rv,star,iamgeSum,stars);
		}
	}
	
	/**
	 * Paints rows that prepare* has already filled; length is the images per row. Three passes
	 * share one int[] holding the next free index in each row, so each band continues where the
	 * one before it stopped.
	 */
	private static void showStarImage(LinearLayout starList1,LinearLayout starList2, int star, int targetStar, int excess, int length) {
		// An excess of 0 (no mark) or below the goal draws no orange band, so yellow runs to the
		// result.
		if (excess <= 0 || excess < targetStar)
			excess = star;
		int[] intArr = showLessTartgetStars(starList1,starList2,star,targetStar,length);
		// Yellow band, from the target up to min(star, excess). When the target is odd, its last
		// unit was already drawn as a full _sel image, so one unit less remains. Example: target
		// 5, star 9, excess 20 gives 9 - 5 - 1 = 3, which is one yellow image plus an odd
		// n_star20.
		if (star > targetStar) {
			int stars = star;
			if(star > excess){
				stars = excess;
			}
			stars = stars - targetStar;
			if (targetStar % 2 == 1) {
				stars--;
			}
			intArr = showThanTartgetStars(starList1,starList2,stars,intArr,length,star,excess);
		}
		// Orange band past excess. If excess is odd, showThanTartgetStars drew its last unit as a
		// full yellow image, so one unit is dropped. Example: target 4, excess 7, star 11 gives 3
		// units: _org at index 4 of row 1, then n_star30 spills to row 2 at index 0, for 6 images
		// in all.
		if (star  > excess && excess >= targetStar && excess > 0) {
			int stars = star - excess;
			if (excess % 2 == 1) {
				stars--; 
			}
			showThanExcessStars(starList1,starList2,stars,intArr,length,star,excess);
		}
	}
	
	/**
	 * Paints min(star, target) units as _sel, filling row 1 to length before row 2. It returns the
	 * next free index of each row. An odd last unit is a full _sel image when the score passed the
	 * target, else n_star10. Example: star 3, target 6 gives _sel, then n_star10, and returns [2,
	 * 0].
	 */
	private static int[] showLessTartgetStars(LinearLayout starList1,LinearLayout starList2,int star,int targetStar,int length) {
		int stars = star;
		if(star > targetStar){
			stars = targetStar;
		}
		int starImageSum = stars / 2;
		int starImageSum1 = starImageSum <= length ? starImageSum : length;
		int starImageSum2 = starImageSum <= length ? 0 : starImageSum - length;
		String tag = "_sel";
		String resName = "n_star" + tag;
		int resId = AppUtil.getDrawableId(resName); 
		for (int i = 0; i < starImageSum1; i++) {
			showStar(starList1,i,resId);
		}
		if(starImageSum2 > 0){
			for(int i = 0 ; i < starImageSum2 ; i++){
				showStar(starList2,i,resId);
			}
		}
		if (stars % 2== 1) {
			String tag1;
			String resName1;
			if(star > targetStar){
				tag1 = "_sel";
				resName1 = "n_star" + tag1;
			}
			else{
				tag1 = "10";
				resName1 = "n_star" + tag1;
			}
			resId = AppUtil.getDrawableId(resName1); 
			if (starImageSum1 < length) {
				showStar(starList1,starImageSum1, resId);
				starImageSum1++;
			} else {
				showStar(starList2,starImageSum2, resId);
				starImageSum2 ++;
			}
		}
		return new int[]{starImageSum1,starImageSum2};
	}

	/**
	 * Here star is the unit count of the yellow band, not the score. Both loops stop at the row
	 * end or once starCount images are drawn, and they advance intArr in place. An odd unit is
	 * full yellow when the score also passes excess, because orange then starts on the next image;
	 * otherwise it is n_star20.
	 */
	private static int[] showThanTartgetStars(LinearLayout starList1,LinearLayout starList2,int star, int[] intArr,int length, int cStars, int excess) {
		int starCount = star / 2;
		String tag = "_yellow";
		String resName = "n_star" + tag;
		
		int resId = AppUtil.getDrawableId(resName); 
		int already = 0;
		for (int i = intArr[0]; i < length && already != starCount; i++) {
			showStar(starList1,i,resId);
			already++;
			intArr[0]++;
		}
		for (int i = intArr[1]; i < length && already != starCount; i++) {
			showStar(starList2,i,resId);
			already++;
			intArr[1]++;
		}
		
		if (star % 2== 1) {
			String tag1;
			String resName1;
			if(cStars > excess){
				tag1 = "_yellow";
				resName1 = "n_star" + tag1;
			}
			else{
				tag1 = "20";
				resName1 = "n_star" + tag1;
			}
			resId = AppUtil.getDrawableId(resName1); 
			if (intArr[0] < length) {
				showStar(starList1,intArr[0],resId);
				intArr[0]++;
			} else if (intArr[1] < length){
				showStar(starList2,intArr[1],resId);
				intArr[1]++;
			}
		}
		return intArr;
	}

	/**
	 * Same fill as the yellow band but with _org. The odd last unit is always n_star30, since this
	 * band ends at the score.
	 */
	private static void showThanExcessStars(LinearLayout starList1,LinearLayout starList2, int star, int[] intArr,int length, int cStars, int excess) {
		int starCount = star / 2;
		String tag = "_org";
		String resName = "n_star" + tag;
		int resId = AppUtil.getDrawableId(resName); 
		int already = 0;
		for (int i = intArr[0]; i < length && already != starCount; i++) {
			showStar(starList1,i,resId);
			already++;
			intArr[0]++;
		}
		for (int i = intArr[1]; i < length && already != starCount; i++) {
			showStar(starList2,i,resId);
			already++;
			intArr[1]++;
		}
		
		if (star % 2== 1) {
			tag = "30";
			resName = "n_star" + tag;
			resId = AppUtil.getDrawableId(resName); 
			if (intArr[0] < length) {
				showStar(starList1,intArr[0],resId);
				intArr[0]++;
			} else if (intArr[1] < length) {
				showStar(starList2, intArr[1],resId);
				intArr[1]++; 
			}
			
		}
	}
	
	/**
	 * The child must exist, because getChildAt returns null for an index with no child. Every
	 * caller depends on prepare* having created enough images. The drawable is set as the
	 * background, as prepare* does.
	 */
	private static void showStar(LinearLayout starList,int i,int resId){
		ImageView image;
    	image = (ImageView) starList.getChildAt(i);
		image.setBackgroundResource(resId);
	}
	
	/**
	 * Widget version of the three bands, using one run of eight ids. Example: target 6, star 9,
	 * excess 20 gives _sel at 0–2, yellow at 3 and n_star20 at 4; orange is skipped since 9 is not
	 * above 20.
	 */
	private static void showStarImage(RemoteViews rv,int star,int imageSum,int stars){
		
		int targetStars = getTargetStars();
		int tStar = star > targetStars ? targetStars : star;
		int startImageSum = tStar / 2;
		
		String tag = "_sel";
		String resName = "n_star" + tag;
		int resId = AppUtil.getDrawableId(resName); 
		
		for(int i = 0 ; i < startImageSum ; i ++){
			int starId = plugin_stars[i];
			rv.setImageViewResource(starId, resId);
		}
		
		int i = startImageSum;
		// An odd target unit is n_star10 while the score has not passed the target, else a full
		// _sel image because yellow follows.
		if(tStar % 2 != 0){
			if(star <= targetStars){
				showHalfStarImage(rv,"10",startImageSum);
			}
			else{
				rv.setImageViewResource(plugin_stars[startImageSum], R.drawable.n_star_sel);
			}
			i++;
		}
		// Below the target, the visible images past the score are reset to the empty n_star01,
		// clearing colors from an earlier call.
		if(star < targetStars){
			for(int j = i;j < imageSum ;j ++){
				int starId = plugin_stars[j];
				rv.setImageViewResource(starId, R.drawable.n_star01); 
			}
		}
		else if(star > targetStars){
			startImageSum = star / 2;
			for(int j = i;j < startImageSum ;j ++){
				int starId = plugin_stars[j];
				rv.setImageViewResource(starId,R.drawable.n_star_yellow);
			}
			if(star % 2 != 0){
				showHalfStarImage(rv,"20",startImageSum);
				
			}
		}
		// Orange overwrites images from ceil(excess/2) to ceil(star/2). Example: target 4, excess
		// 7, star 11 gives len 6 and maxlen 4, so 4 and 5 become _org and then image 5 becomes
		// n_star30. Image 3, which holds units 7 and 8, stays yellow.
		if(star > stars && stars >= targetStars && stars != 0){
			startImageSum = star / 2 ;
			int len = star % 2 != 0 ? startImageSum + 1 : startImageSum ;
			int maxlen = stars % 2 == 0 ? stars/2 : stars /2 + 1 ;
			for(int j = maxlen;j < len ;j ++){
				int starId = plugin_stars[j];
				rv.setImageViewResource(starId,R.drawable.n_star_org);
				
			}
			if(star % 2 != 0){
				showHalfStarImage(rv,"30",len - 1);
				
			}
			
		}
		
	}
	


	/**
	 * Keeps exactly starImageSum children: it removes from the front, then appends. An empty count
	 * clears the row. New images get no background. Widths 321–479 match no branch and keep the
	 * 40×40 default.
	 */
	public static void prepareImageList(LinearLayout starList,
			int starImageSum) {
		if(starImageSum == 0){
			starList.removeAllViews();
		}
		else{
			while (starList.getChildCount() > starImageSum) {
				starList.removeViewAt(0);
			}
			Context ctx = starList.getContext();
			int move = starImageSum
					- starList.getChildCount();
			ImageView imageView;
			int width = AppUtil.getScreenWidth(starList);
			for (int i = 0; i < move; i++) {
				imageView = new ImageView(ctx);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				if(lp == null){
					lp = new ViewGroup.LayoutParams(40, 40);
				}
				if (width <= 320 && width > 240) {
					lp.height = 25;
					lp.width = 25;
				} else if (width >= 480) {
					lp.height = 40;
					lp.width = 40;
				} else if (width <= 240) {
					lp.height = 20;
					lp.width = 20;
				}
				imageView.setLayoutParams(lp);
				starList.addView(imageView);
			}
		}
	}
	
	/**
	 * Both rows are cleared first, so move is always the full per-row count. The first five images
	 * go to row 1 and the rest to row 2, all as n_star01. Widths 321–479 keep 30×30.
	 */
	public static void prepareImageList(LinearLayout starList1,LinearLayout starList2,
			int starImageSum) {
		starList1.removeAllViews();
		starList2.removeAllViews();
		if(starImageSum != 0){
			int starImageSum1 = 0;
			int starImageSum2 = 0;
			if(starImageSum > 5){
				starImageSum1 = 5;
				starImageSum2 = starImageSum - 5;
			}
			else{
				starImageSum1 = starImageSum;
			}
			
			Context ctx = starList1.getContext();
			int move = starImageSum1
					- starList1.getChildCount();
			ImageView imageView;
			int width = AppUtil.getScreenWidth(starList1);
			for (int i = 0; i < move; i++) {
				imageView = new ImageView(ctx);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				if(lp == null){
					lp = new ViewGroup.LayoutParams(30, 30);
				}
				if (width <= 320 && width > 240) {
					lp.height = 17;
					lp.width = 17;
				} else if (width >= 480) {
					lp.height = 25;
					lp.width = 25;
				} else if (width <= 240) {
					lp.height = 15;
					lp.width = 15;
				}
				imageView.setLayoutParams(lp);
				imageView.setBackgroundResource(R.drawable.n_star01);
				starList1.addView(imageView);
			}
			
			ctx = starList2.getContext();
			move = starImageSum2
					- starList2.getChildCount();
			width = AppUtil.getScreenWidth(starList2);
			for (int i = 0; i < move; i++) {
				imageView = new ImageView(ctx);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				if(lp == null){
					lp = new ViewGroup.LayoutParams(30, 30);
				}
				if (width <= 320 && width > 240) {
					lp.height = 20;
					lp.width = 20;
				} else if (width >= 480) {
					lp.height = 25;
					lp.width = 25;
				} else if (width <= 240) {
					lp.height = 15;
					lp.width = 15;
				}
				imageView.setLayoutParams(lp);
				imageView.setBackgroundResource(R.drawable.n_star01);
				starList2.addView(imageView);
			}
			
		}
	}
	
	/**
	 * Like the two-row prepareImageList, but it wraps the size in LinearLayout.LayoutParams to add
	 * left and right margins of 5, 7 or 3. Widths 321–479 keep 45×45 with no margin.
	 */
	public static void prepareStepImageList(LinearLayout starList1,LinearLayout starList2,
			int starImageSum) {
		starList1.removeAllViews();
		starList2.removeAllViews();
		if(starImageSum != 0){
			int starImageSum1 = 0;
			int starImageSum2 = 0;
			if(starImageSum > 5){
				starImageSum1 = 5;
				starImageSum2 = starImageSum - 5;
			}
			else{
				starImageSum1 = starImageSum;
			}
			
			Context ctx = starList1.getContext();
			int move = starImageSum1
					- starList1.getChildCount();
			ImageView imageView;
			int width = AppUtil.getScreenWidth(starList1);
			for (int i = 0; i < move; i++) {
				imageView = new ImageView(ctx);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				int margin = 0;
				if(lp == null){
					lp = new ViewGroup.LayoutParams(45, 45);
				}
				if (width <= 320 && width > 240) {
					lp.height = 20;
					lp.width = 20;
					margin = 5;
				} else if (width >= 480) {
					lp.height = 31;
					lp.width = 31;
					margin = 7;
				} else if (width <= 240) {
					lp.height = 15;
					lp.width = 15;
					margin = 3;
				}
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(lp);   
				layout.setMargins(margin, 0, margin, 0);//4个参数按顺序分别是左上右下 
				
				imageView.setLayoutParams(layout);
				imageView.setBackgroundResource(R.drawable.n_star01);
				starList1.addView(imageView);
			}
			
			ctx = starList2.getContext();
			move = starImageSum2
					- starList2.getChildCount();
			width = AppUtil.getScreenWidth(starList2);
			for (int i = 0; i < move; i++) {
				imageView = new ImageView(ctx);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				int margin = 0;
				if(lp == null){
					lp = new ViewGroup.LayoutParams(45, 45);
				}
				if (width <= 320 && width > 240) {
					lp.height = 20;
					lp.width = 20;
					margin = 5;
				} else if (width >= 480) {
					lp.height = 31;
					lp.width = 31;
					margin = 7;
				} else if (width <= 240) {
					lp.height = 15;
					lp.width = 15;
					margin = 3;
				}
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(lp);   
				layout.setMargins(margin, 0, margin, 0);//4个参数按顺序分别是左上右下 
				imageView.setLayoutParams(layout);
				imageView.setBackgroundResource(R.drawable.n_star01);
				starList2.addView(imageView);
			}
			
		}
	}
	
		/**
		 * Splits six per row. Row-1 image size depends on the total: six or fewer get larger
		 * images, more get smaller ones; row 2 only exists in the second case. Each new row-1
		 * image also sets completeness_image's left padding to stars*image − margins +
		 * (stars+1)*margin, where stars is ceil(target/2) capped at 6.
		 */
		public static void prepareSportImageList(LinearLayout starList1, LinearLayout starList2,
			int starImageSum, ImageView completeness_image) {
		starList1.removeAllViews();
		starList2.removeAllViews();
		if (starImageSum != 0) {
			int starImageSum1 = 0;
			int starImageSum2 = 0;
			if (starImageSum > 6) {
				starImageSum1 = 6;
				starImageSum2 = starImageSum - 6;
			} else {
				starImageSum1 = starImageSum;
			}
			int stars = 0; // 自身达标的图片数量
			if (getTargetStars() % 2 == 0) {
				stars = getTargetStars() / 2;
			} else {
				stars = getTargetStars() / 2 + 1;
			}
			if (stars > 6) {
				stars = 6;
			}
			Context ctx = starList1.getContext();
			int move = starImageSum1 - starList1.getChildCount();
			ImageView imageView;
			int width = AppUtil.getScreenWidth(starList1);
			for (int i = 0; i < move; i++) {
				imageView = new ImageView(ctx);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				int margin = 0;
				if (starImageSum <= 6) {
					if (lp == null) {
						lp = new ViewGroup.LayoutParams(60, 60);
					}
					if (width <= 320 && width > 240) {
						lp.height = 35;
						lp.width = 35;
						int everyImage = 35;
						margin = 8;
						int everyMargin = margin;
						int margins = 17;
						int marginImage = stars * everyImage - margins
								+ (stars + 1) * everyMargin;
						if (completeness_image != null) {
							completeness_image.setPadding(marginImage, 0, 0, 0);
						}
					} else if (width >= 480) {
						lp.height = 60;
						lp.width = 60;
						int everyImage = 60;
						margin = 8;
						int everyMargin = margin;
						int margins = 30;
						int marginImage = stars * everyImage - margins
								+ (stars + 1) * everyMargin;
						if (completeness_image != null) {
							completeness_image.setPadding(marginImage, 0, 0, 0);
						}
					} else if (width <= 240) {
						lp.height = 25;
						lp.width = 25;
						int everyImage = 25;
						margin = 3;
						int everyMargin = margin;
						int margins = 12;
						int marginImage = stars * everyImage - margins
								+ (stars + 1) * everyMargin;
						if (completeness_image != null) {
							completeness_image.setPadding(marginImage, 0, 0, 0);
						}
					}
				} else {
					if (lp == null) {
						lp = new ViewGroup.LayoutParams(45, 45);
					}
					if (width <= 320 && width > 240) {
						lp.height = 25;
						lp.width = 25;
						int everyImage = 25;
						margin = 12;
						int everyMargin = margin;
						int margins = 12;
						// Unlike the other branches, this one adds stars margins rather than stars
						// + 1: with stars 3, that is 75 − 12 + 36 = 99.
						int marginImage = stars * everyImage - margins
								+ stars * everyMargin;
						if (completeness_image != null) {
							completeness_image.setPadding(marginImage, 0, 0, 0);
						}
					} else if (width >= 480) {
						lp.height = 40;
						lp.width = 40;
						int everyImage = 40;
						margin = 15;
						int everyMargin = margin;
						int margins = 20;
						int marginImage = stars * everyImage - margins
								+ (stars + 1) * everyMargin;
						if (completeness_image != null) {
							completeness_image.setPadding(marginImage, 0, 0, 0);
						}

					} else if (width <= 240) {
						lp.height = 15;
						lp.width = 15;
						int everyImage = 15;
						margin = 3;
						int everyMargin = margin;
						int margins = 7;
						int marginImage = stars * everyImage - margins
								+ (stars + 1) * everyMargin;
						if (completeness_image != null) {
							completeness_image.setPadding(marginImage, 0, 0, 0);
						}
					}
				}
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						lp);
				layout.setMargins(margin, 0, margin, 0);// 4个参数按顺序分别是左上右下
				imageView.setLayoutParams(layout);
				imageView.setBackgroundResource(R.drawable.n_star01);
				starList1.addView(imageView);
			}
			ctx = starList2.getContext();
			move = starImageSum2 - starList2.getChildCount();
			width = AppUtil.getScreenWidth(starList2);
			for (int i = 0; i < move; i++) {
				imageView = new ImageView(ctx);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				int margin = 0;
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(45, 45);
				}
				if (width <= 320 && width > 240) {
					lp.height = 25;
					lp.width = 25;
					margin = 12;
				} else if (width >= 480) {
					lp.height = 40;
					lp.width = 40;
					margin = 15;
				} else if (width <= 240) {
					lp.height = 15;
					lp.width = 15;
					margin = 3;
				}
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						lp);
				layout.setMargins(margin, 0, margin, 0);// 4个参数按顺序分别是左上右下
				imageView.setLayoutParams(layout);
				imageView.setBackgroundResource(R.drawable.n_star01);
				starList2.addView(imageView);
			}

		}
	}
		
	/**
	 * Appends imageCount full n_star_sel images to starList1 with 1-unit side margins. Nothing is
	 * removed first, and starList2 is not used. Widths 321–479 keep 45×45.
	 */
	public static void prepareImageList3(LinearLayout starList1,LinearLayout starList2, int imageCount){
		Context ctx = starList1.getContext();
		ImageView imageView;
		int width = AppUtil.getScreenWidth(starList1);
		for(int i = 0;i < imageCount;i++){
			imageView = new ImageView(ctx);
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			int margin = 1 ;
			if(lp == null){
				lp = new ViewGroup.LayoutParams(45, 45);
			}
			if (width <= 320 && width > 240) {
				lp.height = 15;
				lp.width = 15;
			} else if (width >= 480) {
				lp.height = 18;
				lp.width = 18;
			} else if (width <= 240) {
				lp.height = 15;
				lp.width = 15;
			}
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					lp);
			layout.setMargins(margin, 0, margin, 0);// 4个参数按顺序分别是左上右下
			imageView.setLayoutParams(layout);
			imageView.setBackgroundResource(R.drawable.n_star_sel);
			starList1.addView(imageView);	
		}
	}
	
	
	/**
	 * Sizes a single row to the target: ceil(target/2) images, trimmed from the front or appended
	 * as needed, with new ones set to n_star01. Example: target 7 gives 4 images.
	 */
	public static void prepareImageList(LinearLayout starList) {
		int stars = getTargetStars();
		int starImageSum = stars / 2;
		if(stars % 2 > 0){
			starImageSum ++;
		}
		if(starImageSum == 0){
			starList.removeAllViews();
		}
		else{
			while (starList.getChildCount() > starImageSum) {
				starList.removeViewAt(0);
			}
			Context ctx = starList.getContext();
			int move = starImageSum
					- starList.getChildCount();
			ImageView imageView;
			int width = AppUtil.getScreenWidth(starList);
			for (int i = 0; i < move; i++) {
				imageView = new ImageView(ctx);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				if(lp == null){
					lp = new ViewGroup.LayoutParams(40, 40);
				}
				if (width <= 320 && width > 240) {
					lp.height = 25;
					lp.width = 25;
				} else if (width >= 480) {
					lp.height = 40;
					lp.width = 40;
				} else if (width <= 240) {
					lp.height = 20;
					lp.width = 20;
				}
				imageView.setLayoutParams(lp);
				imageView.setBackgroundResource(R.drawable.n_star01);
				starList.addView(imageView);
			}
		}
	}
	
	/**
	 * Sets the widget image at that index to the drawable named "n_star" + tag. Callers pass "10",
	 * "20" or "30" for an odd last unit.
	 */
	private static void showHalfStarImage(RemoteViews rv,String tag, int startImageSum){
		String resName = "n_star" + tag;
		int resId = AppUtil.getDrawableId(resName); 
		int starId = plugin_stars[startImageSum];
		rv.setImageViewResource(starId, resId);
	}
	
	/**
	 * Reads the target through UserDAO on every call, with no caching, and caps it at 16 units.
	 */
	public static int getTargetStars(){
		TargetVo targetVo = UserDAO.loadTarget();
		int tStar = targetVo.stars;
		return tStar > MAX_STAR * 2 ? MAX_STAR * 2 : tStar ;
	}
	
	/**
	 * Sets all eight widget images to star21 or star01 and then pushes the views. It holds the
	 * same lock as the widget showStars, so the two do not interleave.
	 */
	public static void activtyStars(RemoteViews rv,boolean activited){
		synchronized(PLUGIN_STAR_LOCK){
			for(int i = 0;i < plugin_stars.length; i ++){
					int starId = plugin_stars[i];
					rv.setImageViewResource(starId, activited ? R.drawable.star21 : R.drawable.star01);
			}
			PluginUtil.updateViews(rv);
		}
	}
}
