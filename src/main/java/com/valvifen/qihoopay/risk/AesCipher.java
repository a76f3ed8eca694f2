/*
 * Wraps a javax.crypto Cipher for AES with a transformation chosen by the caller, deriving a
 * fixed-length key and IV from strings. The constructor fixes the key, the IV and the cipher once.
 * encrypt and decrypt re-initialise the shared Cipher on each call, passing the IV only when the
 * transformation is not ECB, and return null instead of throwing when anything fails.
 */
package com.valvifen.qihoopay.risk;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

  /** aes加解密,默认算法*** */
  private String transformation = "AES/ECB/PKCS5Padding";
  
  private Cipher cipher;

  private SecretKey key;

  private IvParameterSpec iv;

  /**
   * ks is the key size in bits, so 128 gives a 16-byte key; t replaces the default transformation.
   */
  public AesCipher(String k, String i, String t, int ks) throws NoSuchAlgorithmException,
      NoSuchPaddingException {

    /** key **/
    byte[] ikey = new byte[ks / 8];
    /** iv **/
    byte[] ivdata = new byte[16];

    transformation = t;
    cipher = Cipher.getInstance(transformation);

    KeyGenerator kg = KeyGenerator.getInstance("AES");
    kg.init(ks);

    // Bytes of k are copied up to the key length, so longer strings are cut off and shorter ones
    // leave the trailing bytes at zero; getBytes uses the platform default charset.
    if (k != null) {
      byte kbyte[] = k.getBytes();
      for (int j = 0; j < kbyte.length && j < ikey.length; j++) {
        ikey[j] = kbyte[j];
      }
    }
    key = new SecretKeySpec(ikey, "AES");
    // The IV is built only for non-ECB modes, the same test encrypt and decrypt use to choose the
    // init call; it is always 16 bytes, the AES block size.
    if (t.indexOf("ECB") == -1) {
      if (i != null) {
        byte kbyte[] = i.getBytes();
        for (int j = 0; j < kbyte.length && j < ivdata.length; j++) {
          ivdata[j] = kbyte[j];
        }
      }
      iv = new IvParameterSpec(ivdata);
    }
  }

  /**
   * 加密
   */
  public byte[] encrypt(String data) {
    byte[] info = null;
    try {
      if (transformation.indexOf("ECB") == -1) {
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
      } else {
        cipher.init(Cipher.ENCRYPT_MODE, key);
      }
      info = cipher.doFinal(data.getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return info;
  }

  /***
   * 解密
   */
  public byte[] decrypt(byte[] dataenc) {
    byte[] data = null;
    try {
      if (transformation.indexOf("ECB") == -1) {
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
      } else {
        cipher.init(Cipher.DECRYPT_MODE, key);
      }
      data = cipher.doFinal(dataenc);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return data;
  }

}
