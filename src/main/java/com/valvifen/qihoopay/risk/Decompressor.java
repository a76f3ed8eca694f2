/*
 * Inflates zlib-compressed bytes with InflaterInputStream and returns the whole output, or null
 * for null or empty input or when reading throws an IOException.
 */
package com.valvifen.qihoopay.risk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class Decompressor {
	public static byte[] decompress(byte[] reqBytes) {
		if ((reqBytes == null) || (reqBytes.length == 0)) {
			return null;
		}

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ByteArrayInputStream bais = new ByteArrayInputStream(reqBytes);

		try {
			InflaterInputStream decompressor = new InflaterInputStream(
					bais);
			byte[] buffer = new byte[256];
			int count;
			// Reads up to 256 bytes at a time until the inflater reports end of stream with -1.
			while ((count = decompressor.read(buffer)) >= 0) {
				os.write(buffer, 0, count);
			}
			decompressor.close();
			return os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
