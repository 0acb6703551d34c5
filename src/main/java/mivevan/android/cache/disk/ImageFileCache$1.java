/*
 * Turns a String cache key into a fixed-length name: transform hashes it with MD5, and toHex
 * writes the 16-byte digest as 32 lowercase hex characters; if MD5 is unavailable, the key's
 * hashCode in decimal is used instead. When $ipChange is set, each method hands its call to it
 * instead of running its own body.
 */
package mivevan.android.cache.disk;

import com.android.alibaba.ip.runtime.IpChange;

import mivevan.android.cache.common.KeyTransformer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImageFileCache$1 implements KeyTransformer {
  transient public static volatile IpChange $ipChange;

  @Override
  public <K> K transform(K key) {
    IpChange change = $ipChange;
    if (change != null && change instanceof IpChange) {
      return (K) change.ipc$dispatch("a.(Ljava/lang/Object;)Ljava/lang/Object;", new Object[]{this, key});
    }
    // Non-String keys fail here with ClassCastException.
    String originString = (String) key;
    String cacheKey;
    try {
      final MessageDigest mDigest = MessageDigest.getInstance("MD5");
      mDigest.update(originString.getBytes());
      cacheKey = toHex(mDigest.digest());
    } catch (NoSuchAlgorithmException e) {
      cacheKey = String.valueOf(key.hashCode());
    }
    return (K) cacheKey;
  }

  private String toHex(byte[] bytes) {
    IpChange change = $ipChange;
    if (change != null && change instanceof IpChange) {
      return (String) change.ipc$dispatch("a.([B)Ljava/lang/String;", new Object[]{this, bytes});
    }
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      final String hex = Integer.toHexString(0xFF & bytes[i]);
      // Pads one-digit values so each byte gives two characters, e.g. 0x0A becomes "0a".
      if (hex.length() == 1) {
        sb.append('0');
      }
      sb.append(hex);
    }
    return sb.toString();
  }
}
