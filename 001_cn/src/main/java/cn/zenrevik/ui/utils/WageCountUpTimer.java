/*
 * Counts a TextView's number upward while a CountDownTimer runs, then shows the exact total. It
 * starts at the bonus, or when the bonus is 0 at the rounding unit of totalWage. Each tick adds a
 * step chosen by the wage's magnitude. onFinish writes totalWage + bonus and passes that same sum
 * to the listener. The static helpers compute rounding units, step factors and calculateIncrement.
 */
package cn.zenrevik.ui.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import cn.zenrevik.base.log.Logger;

public class WageCountUpTimer extends CountDownTimer{
	private TextView textView;
	private int currentValue = 0;
	private int tickOffset = 0;
	private int totalWage;
	private int stepValue;
	private int bonus;
	private long totalDuration;
	private long tickInterval;
	private int pendingCount;
	public static final int SMALL_INTERVAL = 20;
	public static final int LARGE_INTERVAL = 40;
	private WageFinishListener listener;
	
	public WageCountUpTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	
	public WageCountUpTimer(long millisInFuture, long countDownInterval, TextView textView,int totalWage, WageFinishListener listener,int bonus) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.totalWage = totalWage;
		this.bonus = bonus;
		this.totalDuration = millisInFuture;
		this.tickInterval = countDownInterval;
		if(bonus==0){
			// For a totalWage of 350 the count starts at 100.
			currentValue = getRoundingUnit((float)totalWage);
		}else {
			currentValue = bonus;
		}
		
		// For a totalWage of 350 the step is 7 per tick.
		stepValue = getStepFactor(totalWage);
		
		Logger.e("dhl","totalWage=" + totalWage + " startNum=" + currentValue + "  increased" + stepValue + " millisInFuture="+millisInFuture+ " countDownInterval"+countDownInterval);
		
		this.listener = listener;
		
	}
	

	@Override
	public void onFinish() {
		textView.setText(String.valueOf(totalWage + bonus));
		listener.onWageFinished(totalWage + bonus);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The value is not capped, so it may pass the total between ticks; onFinish then
		// overwrites it with the exact sum.
		currentValue += stepValue;
		textView.setText(currentValue + "");
	}
	
	/**
	 * For 350 and totalIncrement 2: j is 350, i is 100, k is 250, and m is the step factor of 100,
	 * which is 7. Integer division gives 35, and 35 × 2 = 70.
	 */
	public static int calculateIncrement(float totalWage,int totalIncrement){
		int j = toInt(totalWage);
		int i = getRoundingUnit(totalWage);
		int k = j -i;
		int m = getStepFactor(i);
		return k/m * totalIncrement;
	}
	
	private static int getStepFactor(int wage){
		if(wage<100){
			return  1;
		}else if(wage<1000){
			return  7;
		}else if(wage<10000){
			return  99;
		}else{
			return 1299;
		}
	}
	
	public static int toInt(float num){
		return (int)num;
	}
	
	/**
	 * Largest power of ten from 10 up to 100000 that fits in the integer part, so 12345 gives
	 * 10000 and 9 gives 0.
	 */
	public static int getRoundingUnit(float totalWage){
		int num = toInt(totalWage);
		if((num/100000)>=1){
			return 100000;
		}else if((num/10000)>=1){
			return 10000;
		}else if((num/1000)>=1){
			return 1000;
		}else if((num/100)>=1){
			return 100;
		}else if((num/10)>=1){
			return 10;
		}else{
			return 0;
		}
	}
	
	public interface WageFinishListener{
		void onWageFinished(int totalWage);
	}

}
