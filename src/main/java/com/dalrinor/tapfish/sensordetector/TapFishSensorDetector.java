/*
 * Drives a training pop-up from sensor events: once the pop-up's progress reaches 100 it signals
 * completion, and below 100 each reading whose first value is beyond plus or minus 19 adds 0.8 to
 * the progress.
 */
package com.dalrinor.tapfish.sensordetector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.dalrinor.tapfish.popup.TrainingFishPopUp;

public class TapFishSensorDetector implements SensorEventListener {
	private TrainingFishPopUp trainingFishPopUp;

	public TapFishSensorDetector(TrainingFishPopUp trainingFishPopUp){
		this.trainingFishPopUp = trainingFishPopUp;
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	public void onSensorChanged(SensorEvent event) {
		final float xval = event.values[0];
		// Progress is truncated to an int, so 99.9 counts as 99 and shakes are still accepted.
		final int progress = (int) trainingFishPopUp.getProgressValue();
		if(progress>=100){
			trainingFishPopUp.trainingComplete();
		}
		// a strong sideways shake advances the training
		if((xval>19 ||xval<-19)&&progress<100){
			trainingFishPopUp.updateProgressBar(0.8);
		}
		
	}

}
