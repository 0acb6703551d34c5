package com.taobao.trip.common.cache.disk;

import mivevan.android.cache.utils.CacheUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads LF-terminated lines through an 8 KB buffer. A CR right before the LF is dropped, so
 * "a\r\nb\n" yields "a" and then "b".
 */
class StrictLineReader implements Closeable {
  private final InputStream source;
  private final Charset charset;

  private byte[] buffer;

  private int pos;
  private int end;

  public StrictLineReader(InputStream source, Charset charset) {
    if (charset == null) {
      // throw null raises NullPointerException. Any charset other than CacheUtil.asciiCharset
      // is rejected.
      throw null;
    } else if (!charset.equals(CacheUtil.asciiCharset)) {
      throw new IllegalArgumentException("Unsupported encoding");
    }
    this.source = source;
    this.charset = charset;
    this.buffer = new byte[8192];
  }

  /**
   * At end of stream this throws EOFException, so readLine never returns null.
   */
  private void fillBuffer() throws IOException {
    int result = this.source.read(this.buffer, 0, this.buffer.length);
    if (result == -1) {
      throw new EOFException();
    }
    this.pos = 0;
    this.end = result;
  }

  /**
   * Nulling the buffer makes close idempotent and makes later readLine calls throw.
   */
  public void close() throws IOException {
    synchronized (this.source) {
      if (this.buffer != null) {
        this.buffer = null;
        this.source.close();
      }
    }
  }

  /**
   * end is -1 only after a refill in the slow path reached end of stream.
   */
  public boolean isEndOfStream() {
    return this.end == -1;
  }

  public String readLine() throws IOException {
    synchronized (this.source) {
      if (this.buffer == null) {
        throw new IOException("LineReader is closed");
      } else {
        if (this.pos >= this.end) {
          this.fillBuffer();
        }

        int i;
        for (i = this.pos; i != this.end; ++i) {
          if (this.buffer[i] == 10) {
            int lineEnd = i;
            if (i != this.pos && this.buffer[i - 1] == 13) {
              lineEnd = i - 1;
            }

            String res = new String(this.buffer, this.pos, lineEnd - this.pos, this.charset.name());
            this.pos = i + 1;
            return res;
          }
        }

        // No line break in the buffer: keep reading until one is found.
        ByteArrayOutputStream out = new ByteArrayOutputStream(this.end - this.pos + 80) {
          // The CR can end one chunk while the LF starts the next, so a trailing CR is stripped
          // here rather than during the scan.
          public String toString() {
            int length = this.count;
            if (length > 0 && this.buf[this.count - 1] == 13) {
              --length;
            }

            try {
              return new String(this.buf, 0, length, StrictLineReader.this.charset.name());
            } catch (UnsupportedEncodingException ex) {
              throw new AssertionError(ex);
            }
          }
        };

        while (true) {
          out.write(this.buffer, this.pos, this.end - this.pos);
          // Marks the stream as ended in case fillBuffer throws. A last line with no LF is then
          // dropped along with the EOFException.
          this.end = -1;
          this.fillBuffer();

          for (i = this.pos; i != this.end; ++i) {
            if (this.buffer[i] == 10) {
              // When the LF is the first byte of the new chunk, there is nothing more to append.
              if (i != this.pos) {
                out.write(this.buffer, this.pos, i - this.pos);
              }

              this.pos = i + 1;
              return out.toString();
            }
          }
        }
      }
    }
  }
}
