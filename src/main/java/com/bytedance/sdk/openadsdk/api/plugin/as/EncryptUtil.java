/*
 * Encrypts a string or a JSON object with a new random key and IV on each call, and packs the key
 * and IV together with the ciphertext into one string. encrypt(String) gets a 32-character key and
 * a 16-character IV from randomString and swaps the key halves with rotateKey. It then passes the
 * text, the IV and the swapped key to AesUtil. The JSON overload wraps that string with a cypher
 * marker of 3, or falls back to the plain JSON text with marker 0. Calls share no state.
 */
package com.bytedance.sdk.openadsdk.api.plugin.as;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.JProtect;

import java.security.SecureRandom;

import org.json.JSONObject;

public class EncryptUtil
{
	// Output layout: cipher version "3", then the raw key, the IV and the encrypted text
	@JProtect
	public static String encrypt(String text)
	{
		// Null or empty input is returned unchanged, so no key or IV is drawn for it.
		if (TextUtils.isEmpty(text)) return text;
		String key = generateKey();
		// AesUtil gets the swapped key, while the message carries the unswapped key, so a reader
		// must swap the halves back before decrypting.
		String rotatedKey = rotateKey(key, 32);
		String iv = generateIv();
		String encrypted = rotatedKey != null && iv != null ? AesUtil.encrypt(text, iv, rotatedKey) : null;
		StringBuilder message = new StringBuilder();
		message.append(3).append(key).append(iv).append(encrypted);
		return message.toString();
	}

	@JProtect
	public static JSONObject encrypt(JSONObject js)
	{
		JSONObject result = new JSONObject();
		// A null object gives an empty JSONObject, not null.
		if (js == null)
			return result;
		try
		{
			String message = EncryptUtil.encrypt(js.toString());
			// js.toString() is at least "{}", so an empty result here can only come from the
			// string overload.
			if (!TextUtils.isEmpty(message))
			{
				result.put("message", message);
				result.put("cypher", 3);
			}
			else
			{
				result.put("message", js.toString());
				result.put("cypher", 0);
			}
		}
		catch (Throwable ignored)
		{

			try
			{
				result.put("message", js.toString());
				result.put("cypher", 0);
			}
			catch (Throwable ignored2)
			{

			}
		}
		return result;
	}

	public static String generateKey()
	{
		String skey = randomString(16);
		// randomString(16) draws 16 bytes; only a result of exactly 32 characters is kept,
		// anything else yields null.
		if (skey == null || skey.length() != 32)
			return null;
		return skey;
	}

	// Swaps the two halves of the key
	public static String rotateKey(String key, int keylength)
	{
		if (key == null || key.length() != keylength)
			return null;
		int half = keylength / 2;
		// With keylength 4, "abcd" gives half 2 and returns "cd" + "ab" = "cdab".
		return key.substring(half, keylength) + key.substring(0, half);
	}

	public static String generateIv()
	{
		String iv = randomString(8);
		if (iv == null || iv.length() != 16)
			return null;
		return iv;
	}

	public static String randomString(int length)
	{
		SecureRandom rng = secureRandom();
		try
		{
			byte[] bytes = new byte[length];
			rng.nextBytes(bytes);
			return HexUtil.encode(bytes);
		}
		catch (Exception ignored)
		{
		}
		return null;
	}

	private static SecureRandom secureRandom()
	{
		// On API 26 and later it tries the platform's strong instance, and falls back to a default
		// SecureRandom if that throws.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			try
			{
				return SecureRandom.getInstanceStrong();
			}
			catch (Throwable ignored)
			{
			}
		}
		return new SecureRandom();
	}
}
