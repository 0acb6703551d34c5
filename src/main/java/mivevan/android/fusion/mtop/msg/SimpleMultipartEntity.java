/*
 * Assembles a multipart/form-data body in an in-memory byte buffer, appending text and file parts
 * in the order they are added, each opened by a line carrying a random boundary. finish appends
 * the closing delimiter once. getContent, getContentLength and writeTo each call finish first, so
 * all parts must be added before the first of those calls, or they land after the closing
 * delimiter. getContentType reports the same boundary the body uses.
 */
package mivevan.android.fusion.mtop.msg;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import app.bridge.PrefixedBuilderFactory;

class SimpleMultipartEntity implements HttpEntity {
    /**
     * Holds 64 symbols; the constructor draws 30 of them with java.util.Random to form the
     * boundary.
     */
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            .toCharArray();

    private String boundary = null;

    ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

    /**
     * Set by finish so the closing delimiter is written only once despite repeated calls.
     */
    boolean finished = false;

    public SimpleMultipartEntity() {
        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        this.boundary = buf.toString();
    }

    public void addTextPart(final String key, final String value) {
        writeBoundary();
        try {
            // Writes the name header, a plain-text content type and a blank line, then the value
            // bytes and a trailing CRLF; a null value throws NullPointerException after the
            // boundary is already written.
            outputBuffer.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n").getBytes());
            outputBuffer.write("Content-Type: text/plain; charset=UTF-8\r\n\r\n".getBytes());
            outputBuffer.write(value.getBytes());
            outputBuffer.write("\r\n".getBytes());
        } catch (IOException e) {
            Log.w("StackTrace", e);
        }
    }

    public void addFilePart(final String key, final String fileName, final InputStream fin, String contentType) {
        // Remembers the buffer size before the boundary so a failed read can undo this whole part.
        final int partStart = outputBuffer.size();
        writeBoundary();
        try {
            contentType = "Content-Type: " + contentType + "\r\n";
            outputBuffer.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n").getBytes());
            outputBuffer.write(contentType.getBytes());
            outputBuffer.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes());

            final byte[] tmp = new byte[4096];
            int len = 0;
            // Copies the stream in 4096-byte chunks until read returns -1 at end of stream.
            while ((len = fin.read(tmp)) != -1) {
                outputBuffer.write(tmp, 0, len);
            }
            outputBuffer.write("\r\n".getBytes());
        } catch (IOException e) {
            Log.w("StackTrace", e);
            // Rolls back by copying the buffer, clearing it and rewriting only the first partStart
            // bytes, so 120 bytes before the part leave exactly 120 after; the error is then
            // rethrown unchecked.
            final byte[] written = outputBuffer.toByteArray();
            outputBuffer.reset();
            outputBuffer.write(written, 0, partStart);
            throw new RuntimeException(e);
        } finally {
            // The stream is closed whether copying succeeded or failed, so callers must not reuse
            // it.
            try {
                fin.close();
            } catch (IOException e) {
                Log.w("StackTrace", e);
            }
        }
    }

    public void writeBoundary() {
        try {
            outputBuffer.write(("--" + boundary + "\r\n").getBytes());
        } catch (IOException e) {
            Log.w("StackTrace", e);
        }
    }

    @Override
    public void consumeContent() throws IOException, UnsupportedOperationException {
        // isStreaming always returns false, so this never throws and does nothing.
        if (isStreaming()) {
            throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
        }
    }

    public void finish() {
        if (finished) {
            return;
        }

        try {
            // The closing delimiter is the boundary with double dashes on both sides, unlike the
            // opening lines, which have them only in front.
            outputBuffer.write(("--" + boundary + "--\r\n").getBytes());
            outputBuffer.flush();
        } catch (IOException e) {
            Log.w("StackTrace", e);
        }
        finished = true;
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        finish();
        // Each call returns a fresh stream over a copy of the finished body.
        return new ByteArrayInputStream(outputBuffer.toByteArray());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public long getContentLength() {
        finish();
        // Includes the closing delimiter, since finish runs first.
        return outputBuffer.toByteArray().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", PrefixedBuilderFactory.newBuilder("multipart/form-data; boundary=").append(boundary).toString());
    }

    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        finish();
        out.write(outputBuffer.toByteArray());
    }

}
