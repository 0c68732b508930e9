/*
 * Shows a dialog where the user types a hex key, decrypts it with the configured RSA public key
 * through KeyVerifyHelper, and checks the comma-separated result for a matching question and an
 * unexpired period. show() builds and displays the dialog. setPubKey and setCallback only store
 * values, which are read when Yes is pressed. The callback gets the outcome and, on success, the
 * decoded fields, while a second dialog tells the user whether it passed or failed.
 */
package com.samsung.FPAPVerifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

public class FPAPVerifier {
	private final static String TAG = "FPAPVerifier";
	private Activity mActivity;

	/**
	 * Optional, because every onResult call checks for null, so leaving it unset only skips
	 * notification.
	 */
	Callback mCallback;

	EditText cipherInputEditText;
	AlertDialog dialog;

	public interface Callback {
		void onResult(boolean result, String problem, String period, String serialNo, String publishedDate);
	}

	/**
	 * Handed to KeyVerifyHelper.init on each Yes press, so a key set after the dialog is built
	 * still takes effect.
	 */
	String mPubKeyString = "";
	/**
	 * Must equal the first decrypted field for verification to pass.
	 */
	String mQuestion = "BIDULGINALALA";

	public void setPubKey(String pubkey){
		mPubKeyString = pubkey;
	}

	public void setCallback(Callback callback){
		mCallback = callback;
	}

	public FPAPVerifier(Activity activity) {
		mActivity = activity;
	}

	public FPAPVerifier(Activity activity, String pubKey, Callback callback) {
		mActivity = activity;
		setPubKey(pubKey);
		mCallback = callback;
	}

	/**
	 * Builds a new dialog and a new input field on every call, replacing the previous ones, so the
	 * Yes handler reads the field of the dialog currently shown.
	 */
	private void setDialogContents() {
		AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
		ad.setTitle("Verify");
		ad.setMessage(getTodayString());

		cipherInputEditText = new EditText(mActivity);
		cipherInputEditText.setHint("input magic key");
		cipherInputEditText.setText("");

		ad.setView(cipherInputEditText);

		ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				String value = cipherInputEditText.getText().toString();

				String output = "";
				try {

					// A failure in init or in decryption is caught below and leaves output empty,
					// which splits into a single field, so the five-field check fails and the
					// result is Failure.
					KeyVerifyHelper.init(mPubKeyString);

					output = KeyVerifyHelper.generateDecryptedTextByPubKey(value);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Expected plain text: question,problem,period,serialNo,publishedDate
				String plainTextArr[] = output.split(",");

				boolean result = false;

				if (plainTextArr != null && plainTextArr.length == 5) {
					long expiryTime = 0;
					long issued_time = 0;

					// A period other than Day, Week or Month leaves expiryTime at 0, so the time
					// check below fails.
					switch (plainTextArr[2]) {
					case "Day":
						issued_time = Long.parseLong(plainTextArr[4]);
						// One day is 86,400,000 ms, so a key issued at 1,000 expires at
						// 86,401,000.
						expiryTime = issued_time + 24 * 60 * 60 * 1000;
						break;

					case "Week":
						issued_time = Long.parseLong(plainTextArr[4]);
						expiryTime = issued_time + 7 * 24 * 60 * 60 * 1000;
						break;

					case "Month":
						issued_time = Long.parseLong(plainTextArr[4]);
						// Thirty days is 2,592,000,000 ms, above the int maximum of 2,147,483,647,
						// so 30L keeps the product in long. The week value, 604,800,000, still
						// fits in int.
						expiryTime = issued_time + 30L * 24 * 60 * 60 * 1000;
						break;
					}

					// The question is compared only while the key is unexpired, so an expired key
					// fails even when its question matches.
					if (System.currentTimeMillis() < expiryTime) {
						result = TextUtils.equals(mQuestion, plainTextArr[0]);
					}

				}

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
				alertDialogBuilder.setCancelable(true);

				if (result) {
					alertDialogBuilder.setTitle("Success");
					alertDialogBuilder.setMessage("You will pass until  this " + plainTextArr[2] + ".");
					if (mCallback != null) {
						mCallback.onResult(true, plainTextArr[1], plainTextArr[2], plainTextArr[3],
								plainTextArr[4]);
					}
				} else {
					alertDialogBuilder.setTitle("Failure");
					alertDialogBuilder.setMessage("You can't pass.");
					if (mCallback != null) {
						mCallback.onResult(false, null, null, null, null);
					}
				}

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

				// This dialog is the clicked one passed to onClick, not the field, and it is
				// dismissed after the result dialog is shown.
				dialog.dismiss();
			}
		});

		ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mCallback != null) {
					mCallback.onResult(false, null, null, null, null);
				}
				dialog.dismiss();
			}
		});

		dialog = ad.create();
	}

	public void show() {

		setDialogContents();

		// The dialog is always built, but it is shown only when the activity exists and is not
		// finishing.
		if (mActivity != null && !mActivity.isFinishing()) {
			dialog.show();
		}

	}

	private static final String monthList[] = { "FLUFFY", "LOVELY", "SILKY", "DIVINE", "TINY", "NEAT", "YUMMY", "PURE",
			"STELLAR", "WISE", "COOING", "GLOW" };
	private static final String dayListOfWeek[] = { "RED", "ORANGE", "YELLOW", "GREEN", "NAVY", "INDIGO", "PURPLE" };
	private static final String dayList[] = { "BUMBLEBEE", "JUSTICE", "HEAVEN", "ILLUSION", "WONDER", "SPIRIT",
			"BELLYBUTTON", "RABBIT", "UNICORN", "ZEST", "FLIPFLOP", "LULLABY", "CHIC", "EDGE", "GLORY", "GOD",
			"MIRACLE", "ROMAN", "SOUL", "VALOR", "WISH", "FENCER", "DOG", "BEAR", "SPELL", "PIE", "SNACK", "RAINBOW",
			"PIZZA", "HERO", "UNIVERSE" };

	/**
	 * Picks one word at random from each list for the dialog message. Math.random() * 100
	 * truncates to 0..99 and the modulo maps it into the list, so 57 % 12 selects index 9 of
	 * monthList. The result is used only as the message text, and verification never reads it.
	 */
	public static String getTodayString() {
		StringBuilder builder = new StringBuilder();
		builder.append(monthList[(int) (Math.random() * 100) % monthList.length]).append("...");
		builder.append(dayListOfWeek[(int) (Math.random() * 100) % dayListOfWeek.length]).append("...");
		builder.append(dayList[(int) (Math.random() * 100) % dayList.length]).append("...");

		return builder.toString();
	}
}
