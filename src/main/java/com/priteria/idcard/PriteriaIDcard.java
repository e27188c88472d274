/*
 * Drives an identity card reader on a serial port. init unpacks the decoder's data files,
 * initialises the decoding library and opens the port. getIdCardInfo then starts a worker thread
 * that repeats find, select and read commands until isRunning is cleared, parsing each read into
 * an Info with its photo. After each cycle the loop polls the device level, smooths it over ten
 * samples, passes it to the power icon service, and switches VBUS from that level and the phone
 * battery percent kept by a broadcast receiver. All results and errors go to one IdCardCallBack,
 * and close releases the port and the receiver.
 */
package com.priteria.idcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.priteria.hitownsdk.PartsManager;
import com.ivsign.android.IDCReader.IDCReaderSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class PriteriaIDcard {

	private static final String TAG = "PriteriaIDcard";
	/**
	 * Opened in init_device on /dev/ttyHSL1 and set to null by close; all commands and replies go
	 * through it.
	 */
	private PartsManager mUartManager = null;
	private Context mContext = null;
	private IdCardCallBack mCallBack = null;
	private File mHome = null;
	/**
	 * Cleared to end begin2Read's loop by close, by a low device level and by read or write
	 * failures in the helpers below.
	 */
	public boolean isRunning = false;
	/**
	 * Set while readings arrive in the 1000-plus form, so the icon service is started once more on
	 * entering that form; any reading below 1000 clears it.
	 */
	private Boolean isCharging = false;
	/**
	 * True after a successful setVbusEnable and false after a successful setVbusDisable or close.
	 * updatePower checks it so enable is sent only when it is false.
	 */
	private Boolean isDischarge = false;
	private Boolean isRegisterReceiver = false;

	/**
	 * Last level sent to the icon service, including the 1000 offset, so a switch between the two
	 * forms also counts as a change.
	 */
	private int before = 0;
	/**
	 * Latest device level: raw from getDeviceLevel, then replaced by the averaged value in
	 * updatePower. batteryReceiver reads it too.
	 */
	private int elevel = 0;
	/**
	 * Phone battery percent from batteryReceiver, or -1 when the icon service was not stopped.
	 * With -1, every VBUS condition in updatePower fails.
	 */
	private int mlevel = 0;
	/**
	 * Count of filled slots, capped at ten. Both reading forms share this count and the ring
	 * buffer.
	 */
	private int sampleCount = 0;
	private int[] elevels = new int[10];
	private int elevelsum = 0;

	/**
	 * Codes sent as acceptID to IdCardCallBack. begin2Read also sends -IDCARD_SETP_READ when a
	 * card read yields no Info.
	 */
	public static final int RESULT_INIT_SUCCED = 999;
	public static final int RESULT_ERRO_INIT = 1000;
	public static final int RESULT_ERRO_BUSY = 1001;
	public static final int RESULT_ERRO_WRITE = 1002;
	public static final int RESULT_ERRO_READ = 1003;
	public static final int IDCARD_SETP_FIND = 2000;
	public static final int IDCARD_SETP_SELECT = 2001;
	public static final int IDCARD_SETP_READ = 2002;
	public static final int IDCARD_DEVICE = 2004;
	public static final int IDCARD_DEVICE_POWERKEY = 2008;
	public static final int IDCARD_DEVICE_POWER_WARN = 3001;

	/**
	 * Every call in this class passes 1 first and -1 as size. obj is non-null only with
	 * IDCARD_SETP_READ, where it is the Info.
	 */
	public interface IdCardCallBack {
		public void onReceived(int stirngID, int acceptID, int size, Object obj);
	}

	/**
	 * Must run before getIdCardInfo, since it sets the callback, the wltlib directory that
	 * getPhoto uses and the serial port. An exception from the asset copy or library init reports
	 * RESULT_ERRO_INIT, while init_device reports its own result. The final one-second sleep
	 * blocks the caller.
	 */
	public void init(Context context, IdCardCallBack callback) {
		mContext = context;
		mCallBack = callback;
		Log.v(TAG, "mContext = " + mContext);
		try {
			mHome = new File(mContext.getFilesDir().getAbsolutePath(), "wltlib");

			if (!mHome.exists()) {
				mHome.mkdirs();
			}

			unpack(new File(mHome, "base.dat"), mContext.getAssets().open(
					"base.dat"));
			unpack(new File(mHome, "license.lic"), mContext.getAssets().open(
					"license.lic"));

			// The return value is only logged and does not change the path taken.
			int res = IDCReaderSDK.wltInit(mHome.getAbsolutePath());
			Log.e(TAG, "###res =" + String.valueOf(res));
			sleep(200);
			init_device();
			sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
			mCallBack.onReceived(1, RESULT_ERRO_INIT, -1, null);
			Log.e(TAG, "init erro", e);
		}
	}

	/**
	 * The result of PartsManager.init is only logged; success or failure is decided by the reply
	 * to OPEN_IDCARD_DEVICE.
	 */
	private void init_device() {
		mUartManager = new PartsManager();
		boolean succed = mUartManager.init("/dev/ttyHSL1");
		Log.d(TAG, "mUartManager init succed = " + succed);
		sleep(200);
		// stopService returns true only when a running service was stopped, and only then is the
		// battery receiver registered. Otherwise mlevel becomes -1, which turns off VBUS switching
		// in updatePower.
		if (mContext
				.stopService(new Intent(
						"android.intent.ACTION_DEVICE_POWER_SERVICE_ICON"))) {
			mContext.sendBroadcast(new Intent(
					"android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
			mContext.registerReceiver(batteryReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
			isRegisterReceiver = true;
		} else {
			Log.w(TAG, "stopService -1");
			mContext.sendBroadcast(new Intent(
					"android.intent.ACTION_DEVICE_POWER_SERVICE_STOP"));
			mlevel = -1;
		}
		mUartManager.write(PartsManager.LED_CONTROL_2_F);
		sleep(50);
		mUartManager.write(PartsManager.OPEN_IDCARD_DEVICE);
		sleep(50);
		// Compares the whole reply frame through readResponse_check, not just the payload.
		if (readResponse_check(PartsManager.OPEN_IDCARD_DEVICE_OK).getBoolean(
				"isOK")) {
			Log.d(TAG, "---> init_device():" + "OPEN_IDCARD_DEVICE_OK");
			mCallBack.onReceived(1, RESULT_INIT_SUCCED, -1, null);
		} else {
			Log.d(TAG, "---> init_device():" + "OPEN_IDCARD_DEVICE_ERR");
			mCallBack.onReceived(1, RESULT_ERRO_INIT, -1, null);
		}
	}

	@SuppressWarnings("unused")
	private void readProductID() {

		byte[] buffer = new byte[32];
		try {
			int lenth = mUartManager.read_mini(buffer);
			if (lenth > 0) {
				byte[] result = Arrays.copyOfRange(buffer, 5, lenth - 1);
			}
			Log.d(TAG, "readProductID :" + "lenth = " + lenth);
		} catch (Exception e) {
			Log.d(TAG, "readProductID Failed..");
			mCallBack.onReceived(1, RESULT_ERRO_READ, -1, null);
		}
	}

	/**
	 * Sends FIND_CARD and reports success only if the reply payload matches CHECK_DEVICE_OK.
	 */
	private void check_idcard_conenction_status() {
		writeCmd(PartsManager.FIND_CARD);

		sleep(50);
		if (readResponse(PartsManager.CHECK_DEVICE_OK).getBoolean("isOK")) {
			mCallBack.onReceived(1, RESULT_INIT_SUCCED, -1, null);
		} else {
			mCallBack.onReceived(1, RESULT_ERRO_INIT, -1, null);
		}
	}

	/**
	 * Copies the stream only when the file is absent, so an existing file is kept as is. On an
	 * IOException the partial file is deleted so the next init copies it again. The stream is
	 * closed in every case.
	 */
	private void unpack(final File file, final InputStream resource)
			throws IOException {
		try {
			if (!file.exists()) {
				byte[] buffer = new byte[4096];
				FileOutputStream out = new FileOutputStream(file);
				try {
					int length;
					// copy the whole asset, not just the first chunk
					while ((length = resource.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			file.delete();
			throw e;
		} finally {
			resource.close();
		}
	}

	/**
	 * Runs on the thread started by getIdCardInfo, so begin2Read and every callback it makes
	 * happen off the caller's thread.
	 */
	private Runnable mReadRun = new Runnable() {
		@Override
		public void run() {
			isRunning = true;
			Log.d(TAG, "---> mReadRun.isRunning:" + isRunning);
			begin2Read();
		}
	};

	/**
	 * Synchronized, and it sets isRunning before starting the thread. A second call that arrives
	 * before the thread runs therefore gets RESULT_ERRO_BUSY instead of a second loop.
	 */
	public synchronized void getIdCardInfo() {
		if (isRunning) {
			mCallBack.onReceived(1, RESULT_ERRO_BUSY, -1, null);
		} else {
			isRunning = true;
			new Thread(mReadRun).start();
		}

	}

	/**
	 * Each cycle sends FIND_CARD, SELECT_CARD and READ_CARD, moving on only when the previous
	 * reply matches, and reports each step. A failed step waits 500 ms and starts over.
	 * updatePower runs after every cycle and may end the loop.
	 */
	private void begin2Read() {
		do {
			Log.d(TAG, "---> begin2Read().isRunning:" + isRunning);
			writeCmd(PartsManager.FIND_CARD);

			sleep(50);
			if (readResponse(PartsManager.FIND_CARD_OK).getBoolean("isOK")) {
				Log.d(TAG, "---> begin2Read().readResponse(FIND_CARD_OK) ---- isOK");
				mCallBack.onReceived(1, IDCARD_SETP_FIND, -1, null);
				writeCmd(PartsManager.SELECT_CARD);
				sleep(50);
				if (readResponse(PartsManager.SELECT_CARD_OK).getBoolean("isOK")) {
					Log.d(TAG, "---> begin2Read().readResponse(SELECT_CARD_OK) ---- isOK");
					mCallBack.onReceived(1, IDCARD_SETP_SELECT, -1, null);
					writeCmd(PartsManager.READ_CARD);
					sleep(100);
					Info mInfo = readCardData(PartsManager.DATA_HEAD);
					if (mInfo != null) {
						Log.d(TAG, "---> begin2Read().readCardData(DATA_HEAD) ---- isOK");
						mCallBack.onReceived(1, IDCARD_SETP_READ, -1, mInfo);
					} else {
						Log.e(TAG, "---> begin2Read().readCardData(DATA_HEAD) ---- isNO");
						// The negated step code marks a read with no Info: a wrong length, a
						// header mismatch or a read exception.
						mCallBack.onReceived(1, -IDCARD_SETP_READ, -1, null);
					}
					sleep(500);
				} else {
					sleep(500);
				}

			} else {
				sleep(500);
			}
			updatePower();
		} while (isRunning);
	}

	/**
	 * Readings from 0 to 100, and readings of 1000 and above, share a ten-slot moving window. The
	 * average is integer division over the filled slots, e.g. 80, 81 and 84 give 245 / 3 = 81.
	 * Other readings below 1000, such as -2, skip the window. Always returns 0.
	 */
	private int updatePower() {
		elevel = getDeviceLevel();
		if (elevel < 1000) {
			if (0 <= elevel && elevel <= 100) {

				// Subtracts the oldest slot before shifting, so elevelsum stays equal to the sum
				// of the ten slots; unfilled slots hold 0.
				elevelsum -= elevels[0];
				System.arraycopy(elevels, 1, elevels, 0, elevels.length - 1);
				elevels[elevels.length - 1] = elevel;
				elevelsum += elevels[elevels.length - 1];

				if (sampleCount < elevels.length) {
					sampleCount += 1;
					elevel = elevelsum / sampleCount;
				} else {
					elevel = elevelsum / elevels.length;
				}

				if (elevel != before) {
					before = elevel;
					mContext.startService(new Intent(
							"android.intent.ACTION_DEVICE_POWER_SERVICE_ICON")
							.putExtra("level", elevel).putExtra("id", 101));
				}

				// VBUS is enabled when the phone is at 0 to 10 percent and the average is above
				// 10. It is disabled at exactly 26, and otherwise disabled if enabled when the
				// phone is above 25 or the average is 10 or less. For example, mlevel 8 with
				// elevel 40 enables it, and mlevel 30 disables it.
				if (0 <= mlevel && mlevel <= 10 && elevel > 10) {
					if (!isDischarge) {
						if (setVbusEnable()) {
							isDischarge = true;
						}
					}
				} else if (mlevel == 26) {
					if (setVbusDisable()) {
						isDischarge = false;
					}
				} else if ((25 < mlevel && mlevel <= 100) || (0 <= mlevel && elevel <= 10)) {
					if (isDischarge) {
						if (setVbusDisable()) {
							isDischarge = false;
						}
					}
				}

				// An average of 5 or less ends the loop after this cycle and sends
				// IDCARD_DEVICE_POWER_WARN.
				if (elevel <= 5) {
					isRunning = false;
					mCallBack.onReceived(1, IDCARD_DEVICE_POWER_WARN, -1, null);
				}

			} else if (elevel == -1) {
				// Three more tries run 100 ms apart. Only if all three return -1 is the loop
				// stopped, RESULT_ERRO_INIT sent and the OTG lock broadcast. elevel keeps the last
				// try's value.
				for (int i = 0, k = 0; i < 3; i++) {
					sleep(100);
					elevel = getDeviceLevel();
					if (elevel == -1)
						k++;
					if (k >= 3) {
						isRunning = false;
						mCallBack.onReceived(1, RESULT_ERRO_INIT, -1, null);
						mContext.sendBroadcast(new Intent(
								"android.intent.ACTION_USB_OTG_LOCK"));
					}
				}
			}
			if (isCharging) {
				isCharging = false;
			}

		} else {
			// Only elevel % 1000 enters the window, and 1000 is added back to the average, e.g. a
			// first reading of 1050 stores 50 and reports 1050.
			elevelsum -= elevels[0];
			System.arraycopy(elevels, 1, elevels, 0, elevels.length - 1);
			elevels[elevels.length - 1] = elevel % 1000;
			elevelsum += elevels[elevels.length - 1];

			if (sampleCount < elevels.length) {
				sampleCount += 1;
				elevel = elevelsum / sampleCount + 1000;
			} else {
				elevel = elevelsum / elevels.length + 1000;
			}

			if (elevel != before) {
				before = elevel;
				mContext.startService(new Intent(
						"android.intent.ACTION_DEVICE_POWER_SERVICE_ICON")
						.putExtra("level", elevel).putExtra("id", 101));
			}

			// On the first pass in this form, the icon service is started again even if the level
			// did not change.
			if (!isCharging) {
				isCharging = true;
				mContext.startService(new Intent(
						"android.intent.ACTION_DEVICE_POWER_SERVICE_ICON")
						.putExtra("level", elevel).putExtra("id", 101));
			}

			// In this form VBUS is enabled while the phone is at 0 to 99 percent and disabled at
			// 100.
			if (0 <= mlevel && mlevel < 100) {
				if (!isDischarge) {
					if (setVbusEnable()) {
						isDischarge = true;
					}
				}
			} else if (mlevel == 100) {
				if (isDischarge) {
					if (setVbusDisable()) {
						isDischarge = false;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Returns buffer[9], plus 1000 when buffer[11] is 0. Returns -1 for an empty read or an
	 * exception, and -2 when the port is null or the frame fails the checks on bytes 3 to 6.
	 */
	public int getDeviceLevel() {
		int deviceLevel = -2;
		byte[] buffer = new byte[32];

		if (null != mUartManager) {
			mUartManager.write(PartsManager.DEVICE_POWER_LEVEL);
			sleep(50);
			try {
				if (mUartManager.read_mini(buffer) == 0) {
					return -1;
				}
			} catch (Exception e) {
				isRunning = false;
				mCallBack.onReceived(1, RESULT_ERRO_INIT, -1, null);
				return -1;
			}
			String mstring = String.format("%02x", buffer[4]);
			if (12 == buffer[3] && mstring.equals("9b") && 1 == buffer[5]
					&& 2 == buffer[6]) {
				if (buffer[11] == 0) {
					deviceLevel = 1000 + buffer[9];
				} else {
					deviceLevel = buffer[9];
				}
			}
		}
		return deviceLevel;
	}

	/**
	 * Counts any non-empty reply as success without checking its bytes. A read exception also
	 * stops the loop and reports RESULT_ERRO_INIT; setVbusDisable behaves the same.
	 */
	public Boolean setVbusEnable() {
		byte[] buffer = new byte[10];
		Boolean flag = false;
		mUartManager.write(PartsManager.ENABLE_VBUS);
		sleep(100);
		try {
			if (mUartManager.read_mini(buffer) != 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "setVbusEnable");
			flag = false;
			isRunning = false;
			mCallBack.onReceived(1, RESULT_ERRO_INIT, -1, null);
		}
		return flag;
	}

	public Boolean setVbusDisable() {
		byte[] buffer = new byte[10];
		Boolean flag = false;
		mUartManager.write(PartsManager.DISABLE_VBUS);
		sleep(100);
		try {
			if (mUartManager.read_mini(buffer) != 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "setVbusDisable");
			flag = false;
			isRunning = false;
			mCallBack.onReceived(1, RESULT_ERRO_INIT, -1, null);
		}
		return flag;
	}

	/**
	 * A write failure reports RESULT_ERRO_WRITE and stops the loop, but the caller still goes on
	 * to read a reply.
	 */
	private void writeCmd(byte[] cmd) {
		try {
			mUartManager.write(cmd);
		} catch (Exception e) {
			mCallBack.onReceived(1, RESULT_ERRO_WRITE, -1, null);
			isRunning = false;
			Log.e(TAG, "write  erro" + " CMD = " + bytesToHexString(cmd));
		}
	}

	/**
	 * Accepts only a read of exactly 1301 bytes whose bytes 5 to 18 equal the first 14 bytes of
	 * resOK. It then parses the 1296 bytes from byte 5 onward, so the 14-byte header sits at the
	 * start of what getInfo sees. A read exception leaves lenth at 0 and returns null after
	 * RESULT_ERRO_READ.
	 */
	private Info readCardData(byte[] resOK) {
		Info info = null;
		int lenth = 0;
		byte[] buffer = new byte[1301];
		try {
			lenth = mUartManager.read(buffer);
			Log.d(TAG, "readCardData" + " lenth = " + lenth);
		} catch (Exception e) {
			Log.d(TAG, "readCardData Failed..");
			isRunning = false;
			mCallBack.onReceived(1, RESULT_ERRO_READ, -1, null);
		}
		if (lenth == 1301) {
			byte[] temp = Arrays.copyOfRange(buffer, 5, 19);
			for (int i = 0; i < temp.length; i++) {
				if (temp[i] != resOK[i]) {
					return info;
				}
			}
			byte[] info_buffer = Arrays.copyOfRange(buffer, 5, 1301);
			Log.d(TAG, "readCardData" + " isOK: true");
			info = this.getInfo(info_buffer);
		}
		return info;

	}

	/**
	 * The read length must equal resOK's length, and all bytes except the last must match. Unlike
	 * readResponse, the frame's first five bytes are compared too.
	 */
	private Bundle readResponse_check(byte[] resOK) {
		Bundle bu = new Bundle();
		bu.putBoolean("isOK", true);
		int lenth = 0;
		byte[] buffer = new byte[32];
		try {
			lenth = mUartManager.read_mini(buffer);
			Log.d(TAG, "readResponse_check" + " :" + "lenth = " + lenth);
		} catch (Exception e) {
			Log.d(TAG, "readResponse_check" + " Failed..");
			isRunning = false;
			mCallBack.onReceived(1, RESULT_ERRO_READ, -1, null);
			bu.putBoolean("isOK", false);
		}
		if (resOK.length != lenth) {
			Log.d(TAG, "readResponse_check :resOK.length != lenth ");
			bu.putBoolean("isOK", false);
		} else {
			for (int i = 0; i < lenth - 1; i++) {
				if (buffer[i] != resOK[i]) {
					Log.d(TAG, "readResponse_check :result[i] != resOK[i]");
					bu.putBoolean("isOK", false);
				}
			}
		}
		return bu;
	}

	/**
	 * Compares only bytes 5 up to, but not including, the last byte read; e.g. a 12-byte reply
	 * yields bytes 5 to 10. A 1 to 5 byte reply makes copyOfRange throw, which the catch handles
	 * as a read failure. An empty read leaves result empty.
	 */
	private Bundle readResponse(byte[] resOK) {
		Bundle bu = new Bundle();
		bu.putBoolean("isOK", true);
		byte[] buffer = new byte[32];
		byte[] result = new byte[0];
		try {
			int lenth = mUartManager.read_mini(buffer);
			if (lenth > 0) {
				result = Arrays.copyOfRange(buffer, 5, lenth - 1);
			}
			Log.d(TAG, "readResponse" + " :" + "lenth = " + lenth);
		} catch (Exception e) {
			Log.d(TAG, "readResponse" + " Failed..");
			isRunning = false;
			mCallBack.onReceived(1, RESULT_ERRO_INIT, -1, null);
			bu.putBoolean("isOK", false);
		}
		if (resOK.length != result.length) {
			Log.d(TAG, "readResponse :resOK.length != lenth ");
			bu.putBoolean("isOK", false);
		} else {
			for (int i = 0; i < result.length; i++) {
				if (result[i] != resOK[i]) {
					Log.d(TAG, "readResponse :result[i] != resOK[i]");
					bu.putBoolean("isOK", false);
				}
			}
		}
		return bu;
	}

	/**
	 * Like readResponse_check, but every byte of the frame is compared, including the last.
	 */
	private Bundle readKeysResponse(byte[] resOK) {
		Bundle bu = new Bundle();
		bu.putBoolean("isOK", true);
		int lenth = 0;
		byte[] buffer = new byte[32];
		try {
			lenth = mUartManager.read_mini(buffer);
			Log.d(TAG, "readKeysResponse" + " :" + "lenth = " + lenth);
		} catch (Exception e) {
			Log.d(TAG, "readKeysResponse" + " Failed..");
			isRunning = false;
			mCallBack.onReceived(1, RESULT_ERRO_READ, -1, null);
			bu.putBoolean("isOK", false);
		}
		if (resOK.length != lenth) {
			Log.d(TAG, "readKeysResponse :resOK.length != lenth ");
			bu.putBoolean("isOK", false);
		} else {
			for (int i = 0; i < lenth; i++) {
				if (buffer[i] != resOK[i]) {
					Log.d(TAG, "readKeysResponse :result[i] != resOK[i]");
					bu.putBoolean("isOK", false);
				}
			}
		}
		return bu;
	}

	/**
	 * Field widths are byte counts of two-byte text, laid out back to back from offset 14, just
	 * past the header. The widths before the last field sum to 220, so the recent address starts
	 * at 234.
	 */
	private Info getInfo(byte[] data) {
		Info info = new Info();
		int offset = 14;

		info.setPeopleName(getString(data, offset, 30));
		offset += 30;
		info.setPeopleSex(getString(data, offset, 2));
		offset += 2;
		info.setPeopleNation(getString(data, offset, 4));
		offset += 4;
		info.setPeopleBirthday(getString(data, offset, 16));
		offset += 16;
		info.setPeopleAddress(getString(data, offset, 70));
		offset += 70;
		info.setPeopleIDCode(getString(data, offset, 36));
		offset += 36;
		info.setDepartment(getString(data, offset, 30));
		offset += 30;
		info.setStartDate(getString(data, offset, 16));
		offset += 16;
		info.setEndDate(getString(data, offset, 16));
		offset += 16;
		info.setPeopleRecentAddress(getString(data, offset, 36));
		info.setPeoplePhoto(getPhoto(data));
		return info;
	}

	/**
	 * Swaps each byte pair so little-endian text becomes the big-endian order the "Unicode"
	 * charset reads without a byte order mark; e.g. 41 00 becomes 00 41, "A". An odd length drops
	 * its last byte, and trim removes padding spaces. If the charset is missing, the platform
	 * default decodes the swapped bytes.
	 */
	private String getString(byte[] data, int offset, int length) {
		if (length % 2 != 0) {
			length--;
		}
		String s;
		byte[] buffer = new byte[length];
		for (int i = 0; i < length / 2; i++) {
			buffer[i * 2] = data[i * 2 + offset + 1];
			buffer[i * 2 + 1] = data[i * 2 + offset];
		}
		try {
			s = (new String(buffer, "Unicode")).trim();
		} catch (UnsupportedEncodingException e) {
			s = (new String(buffer)).trim();
		}
		return s;
	}

	/**
	 * Deletes zp.bmp in the wltlib directory first, so a file left by an earlier card cannot be
	 * returned. It then passes the whole payload to wltGetBMP in a 1301-byte buffer whose last
	 * five bytes stay zero. A bitmap is returned only if zp.bmp exists after the call, and any
	 * Throwable returns null.
	 */
	private Bitmap getPhoto(byte[] data) {
		File file = new File(mHome, "zp.bmp");
		if (file.exists()) {
			file.delete();
		}
		Bitmap bitmap = null;
		byte[] buffer = new byte[1301];
		System.arraycopy(data, 0, buffer, 0, data.length);
		try {
			int res = IDCReaderSDK.wltGetBMP(buffer, IDCReaderSDK.LICENSE);
			Log.d(TAG, String.valueOf(res));
		} catch (Throwable e) {
			Log.e(TAG, e.getMessage(), e);
			return null;
		}
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return bitmap;
	}

	/**
	 * Returns null for null or empty input. Otherwise each byte becomes two upper-case hex digits
	 * and a space, e.g. {0x0A, 0xFF} gives "0A FF ".
	 */
	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv).append(" ");
		}
		return stringBuilder.toString().toUpperCase();
	}

	private void printString(String msg) {
		Log.i("wmg", msg);
	}

	/**
	 * Sets mlevel to level * 100 / scale, e.g. 13 of 20 gives 65. It acts only while no read loop
	 * runs and elevel is 1 to 100, disabling VBUS at exactly 26, because updatePower does not run
	 * then.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int brl = intent.getIntExtra("level", -1);
				int brs = intent.getIntExtra("scale", 100);
				boolean isOk = false;
				mlevel = brl * 100 / brs;
				if (0 < elevel && elevel <= 100 && !isRunning) {
					if (mlevel == 26) {
						isOk = setVbusDisable();
						if (isOk) {
							isDischarge = false;
						}
					}
				}

			}
		}
	};

	/**
	 * Clearing isRunning lets the worker finish its current cycle and exit. The port is released
	 * after 200 ms and set to null, and the power service is told to start again. The receiver is
	 * unregistered only if init_device registered it, and errors are ignored.
	 */
	public void close() {
		Log.d(TAG, "close");
		isRunning = false;
		isDischarge = false;
		try {
			if (mUartManager != null) {
				Log.d(TAG, "mUartManager");
				sleep(200);
				mUartManager.release("/dev/ttyHSL1");
				mUartManager = null;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
		mContext.sendBroadcast(new Intent(
				"android.intent.ACTION_DEVICE_POWER_SERVICE_START"));
		Log.d(TAG, "sendBroadcast");
		if (isRegisterReceiver) {
			try {
				isRegisterReceiver = false;
				mContext.unregisterReceiver(batteryReceiver);
				Log.d(TAG, "unregisterReceiver");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Swallows interruption, so an interrupt cannot cut a wait short or end the read loop; only
	 * isRunning ends the loop.
	 */
	private void sleep(long time) {

		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

};
