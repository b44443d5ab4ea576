package com.dalrinor.gapi.common.util;

import android.util.Base64;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.common.parserUtil.XMLParserUtil;
import com.dalrinor.gapi.common.zipunzip.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Hashing, file and parsing helpers of the SDK.
 */
public class Util {

	/**
	 * SHA-1 of the UTF-8 bytes of the text, as lower-case hex.
	 */
	public static String generateSHA1Hash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return generateSHA1Hash(text.getBytes("UTF-8"));
	}

	/**
	 * SHA-1 of the bytes, as lower-case hex.
	 */
	public static String generateSHA1Hash(byte[] data) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
		StringBuilder hex = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}

	public static byte[] fileToBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[Constants.BUFFER_LENGTH];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * The value of key as text, or def when the key is absent or null.
	 */
	public static String getJsonValue(JSONObject json, String key, String def) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return def;
		}
		return json.optString(key, def);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" read as UTC, so the result does not depend on the device's zone.
	 * Returns epoch milliseconds, or 0 when the text can't be read.
	 */
	public static long getZoneIndependentTime(String dateTime) {
		if (dateTime == null) {
			return 0;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.parse(dateTime.trim()).getTime();
		} catch (Exception e) {
			GapiLog.e("Util", e);
			return 0;
		}
	}

	/**
	 * Writes the game state of a game-state reply to destPath. The &lt;GameState&gt; element's
	 * GameStates attribute holds the saved zip (the one posted as "gamestate") in Base64, and the
	 * reply's gamedatahash is the SHA-1 hex of those zip bytes, checked when checkHash is set.
	 * The zip is extracted into destPath (giving destPath/tapfish.sqlite) and then deleted.
	 */
	public static boolean parseNeighborXml(Document doc, String destPath, String gameDataHash, String game,
			String serverTime, boolean checkHash) {
		try {
			NodeList list = doc.getElementsByTagName("GameState");
			if (list == null || list.getLength() == 0) {
				return false;
			}
			String contents = XMLParserUtil.getStrValue((Element) list.item(0), "GameStates");
			if (contents == null || contents.length() == 0) {
				return false;
			}
			byte[] zipBytes = Base64.decode(contents, Base64.DEFAULT);
			if (checkHash && (gameDataHash == null || !gameDataHash.equalsIgnoreCase(generateSHA1Hash(zipBytes)))) {
				GapiLog.i("Util", "game state hash mismatch for " + game + " at " + serverTime);
				return false;
			}
			File dir = new File(destPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File zip = new File(dir, "gamestate.zip");
			FileOutputStream out = new FileOutputStream(zip);
			try {
				out.write(zipBytes);
			} finally {
				out.close();
			}
			Constants.Status status = ZipUtil.extractZipContentsOfSourceFile(zip.getPath(), dir.getPath());
			zip.delete();
			return status.isSuccess();
		} catch (Exception e) {
			GapiLog.e("Util", e);
			return false;
		}
	}
}
