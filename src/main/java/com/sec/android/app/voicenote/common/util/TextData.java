package com.sec.android.app.voicenote.common.util;

import java.io.Serializable;

public class TextData implements Comparable<TextData>, Serializable{
	private static final long serialVersionUID = -7074386552926531709L;
	public long timeStamp;
	public long elapsedTime;
	public double ConfidenceScore;
	
	 public int dataType = 0;
	
	
	/**
	 *     0~9 : Candidate Text
	 */
	public String[] mText = new String[10];

	/**
	 * Orders by timeStamp ascending. The other fields play no part.
	 */
	public int compareTo(TextData arg) {
		return ((timeStamp > arg.timeStamp)?1:((timeStamp < arg.timeStamp)?-1:0));
	}

	/**
	 * Swap text 
	 * @param x index of text
	 * @param y index of text
	 */
	public void swapText(int x, int y){
		// x and y must be in 0–9, or ArrayIndexOutOfBoundsException is thrown. When x equals y,
		// nothing changes.
		String temp = mText[x];
		this.mText[x] = this.mText[y];
		this.mText[y] = temp;
	}
	
}
