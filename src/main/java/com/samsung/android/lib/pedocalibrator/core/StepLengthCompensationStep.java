/*
 * Blends one new scale factor into a per-bin step-length array as a low-pass update of the chosen
 * bin and its neighbours. Setters load the factor, bin, step status and run flag. run checks for a
 * handler and a bean, performs the blend and reports debug data. It then sends a copy of the bean
 * to the handler and moves the mediator to the context-aware state.
 */
package com.samsung.android.lib.pedocalibrator.core;

class StepLengthCompensationStep extends PedocalibratorState {
	private static final String STATE_NAME = "StepLengthCompensationStep";
	private int mEliteGene;
	private float mScaleFactor;
	private PedoCalSFBean mSFBean;
	private int mIsRunRL;
	private int mStepStatus; //Step status, selects the gene range to update (1 or 2)
	private float mSfLpfFactor1st;
	private float mSfLpfFactor2nd;
	/**
	 * Lazily created shared singleton; volatile so the double-checked lock in getInstance
	 * publishes a fully built object.
	 */
	private static volatile StepLengthCompensationStep instance = null;

	protected static StepLengthCompensationStep getInstance() {
		if (instance == null) {
			synchronized (StepLengthCompensationStep.class) {
				if (instance == null)
					instance = new StepLengthCompensationStep();
			}
		}
		return instance;
	}


	@Override
	public final void initialize() {
		// Status 3 matches neither band, so a run before setStepStatus leaves the array unchanged
		// and marks the bean with update code 2.
		mStepStatus = 3;
		mScaleFactor = 0.0f;
		mEliteGene = 0;
		mSFBean = new PedoCalSFBean();
		mIsRunRL = 2;
		mSfLpfFactor1st = 0.0f;
		mSfLpfFactor2nd = 0.0f;
	}

	protected final void setStepStatus (int s) {
		mStepStatus = s;
	}

	protected final void setIsRunRL (int r) {
		mIsRunRL = r;
	}

	protected final void setScaleFactor(float sf, int sf_bin) {
		mScaleFactor = sf;
		mEliteGene = sf_bin;
	}

	/**
	 * Stores the caller's bean itself, so the blend in run writes its new array and flags into
	 * that same object.
	 */
	protected final void setSFBean(PedoCalSFBean sfbean) {
			mSFBean = sfbean;
	}

	@Override
	public final String getState() {
		return STATE_NAME;
	}

	@Override
	protected final void updateValueToApp(int routineID, int subID) {

		PdcLogger.info(Integer.toString(routineID) + ", " +
				Integer.toString(subID));

		PedoCalDebugInfo debugInfo = new PedoCalDebugInfo();
		debugInfo.setStep(routineID);
		debugInfo.setStatus(subID);
		debugInfo.sf_bin = mEliteGene;
		debugInfo.sf = mScaleFactor;
		debugInfo.sfLpfFactor1st = mSfLpfFactor1st;
		debugInfo.sfLpfFactor2nd = mSfLpfFactor2nd;

		if (mHandler != null)
			mHandler.updateDebugMsg(debugInfo);
	}


	@Override
	public final void run(GpsContextBean gpsContext, GpsContextBean gpsContextMainSensor, PedometerContextBean pedoContext, PedometerContextBean pedoContextMainSensor) {

		if (mHandler == null) {
			PdcLogger.error(PedoCalibrationErrors.ERROR_HANDLER_NULL_EXCEPTION.getMessage());
			// Sub-status codes for routine 4: 1 means no handler, 2 means no bean, 3 means the
			// blend ran.
			updateValueToApp(4, 1);
			return;
		}

		if (mSFBean == null) {
			PdcLogger.error(PedoCalibrationErrors.ERROR_CONTEXT_NULL_EXCEPTION.getMessage());
			updateValueToApp(4, 2);
			return;
		}

		generateChildGenome();

		updateValueToApp(4, 3);

		// Hand a copy of the updated SF bean to the handler
		PedoCalSFBean sfBean = new PedoCalSFBean();
		// The array is cloned so the handler's bean does not share the array held by mSFBean.
		sfBean.setSF(mSFBean.getSF().clone());
		sfBean.setUpdatedSF(mSFBean.isUpdatedSF());
		sfBean.setGeneIdx(mSFBean.getGeneIdx());
		sfBean.setGeneVal(mSFBean.getGeneVal());
		mHandler.updateSF(sfBean);

		mMediator.changeState(ContextAwareStep.getInstance());
	}

	//Helper functions
	private void generateChildGenome ()  {

		// Run flag 1 gives the centre bin a heavier weight, 0.8 against 0.6; neighbours use 0.3 in
		// both cases.
		if (mIsRunRL==1) {
			mSfLpfFactor1st = 0.8f;
			mSfLpfFactor2nd = 0.3f;
		}
		else {
			mSfLpfFactor1st = 0.6f;
			mSfLpfFactor2nd = 0.3f;
		}

		PdcLogger.info("State = " + Integer.toString(1) + ", " +
				"SF = " + Float.toString(mScaleFactor) + ", " +
				"SF_bin = " + Integer.toString(mEliteGene));

		float[] stepModelGene = mSFBean.getSF().clone();

		if (mStepStatus==1) { // genes 0..6
			// Example: weight 0.6, scale factor 1.0 and old value 0.5 give 0.6*1.0 + 0.4*0.5 =
			// 0.8; a neighbour at 0.5 with weight 0.3 becomes 0.3*1.0 + 0.7*0.5 = 0.65.
			stepModelGene[mEliteGene] = mSfLpfFactor1st*mScaleFactor + (1-mSfLpfFactor1st)*stepModelGene[mEliteGene];
			// Neighbours are updated only when they stay inside the 0..6 band, so a centre at bin
			// 0 or bin 6 moves just one neighbour.
			if (mEliteGene-1 >= 0)
				stepModelGene[mEliteGene - 1] = mSfLpfFactor2nd*mScaleFactor + (1-mSfLpfFactor2nd)*stepModelGene[mEliteGene-1];
			if (mEliteGene+1 < 7)
				stepModelGene[mEliteGene + 1] = mSfLpfFactor2nd*mScaleFactor + (1-mSfLpfFactor2nd)*stepModelGene[mEliteGene+1];
		}
		else if(mStepStatus == 2) { // genes 7..18
			// Same blend as band one, but neighbours are limited to bins 7..18.
			stepModelGene[mEliteGene] = mSfLpfFactor1st*mScaleFactor + (1-mSfLpfFactor1st)*stepModelGene[mEliteGene];
			if (mEliteGene-1 >= 7)
				stepModelGene[mEliteGene - 1] = mSfLpfFactor2nd*mScaleFactor + (1-mSfLpfFactor2nd)*stepModelGene[mEliteGene-1];
			if (mEliteGene+1 < 19)
				stepModelGene[mEliteGene + 1] = mSfLpfFactor2nd*mScaleFactor + (1-mSfLpfFactor2nd)*stepModelGene[mEliteGene+1];
		}
		else {
			mSFBean.setUpdatedSF(2);
			return;
		}

		mSFBean.setSF(stepModelGene);
		mSFBean.setUpdatedSF(1);

		//Updated mScaleFactor
		mSFBean.setGeneIdx(mEliteGene);
		mSFBean.setGeneVal(mScaleFactor);
	}
}
