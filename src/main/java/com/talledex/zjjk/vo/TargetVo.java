/*
 * Step goal worked out from a star count, with defaults and ranges that depend on age.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

public class TargetVo implements Serializable {
	
	public boolean isUpload;
	public int stars;
	public int steps;

	public void setSteps(){
		// The result rounds up to a hundred: 1 star gives 1000/0.6/2 ≈ 833.3, so steps is 800 plus
		// 100, which makes 900.
		double calc = stars * 1000/0.6/2;
		
		double left = calc % 100;
		steps = (int) (calc / 100);
		steps *= 100;
		if(left > 0d){
			steps += 100;
		}
	}
	
	public int getSteps(int age){
		if(steps > 0){
			return steps;
		}
		// Without a computed goal, age 65 or over gets 4000 steps and everyone else 5000.
		return age >=65? 4000 : 5000;
	}
	
	public int[] getStepRange(int age){
		int[] result = new int[2];
		
		if(age >=65){
			result[0] = 3000;
			result[1] = 10000;
		}else{
			result[0] = 4000;
			result[1] = 12000;
		}
		
		return result;
	}
}
