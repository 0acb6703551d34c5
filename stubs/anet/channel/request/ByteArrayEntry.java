// Replacement for the network library's byte array request body.
package anet.channel.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArrayEntry implements BodyEntry {
    public static final Parcelable.Creator<ByteArrayEntry> CREATOR = new Parcelable.Creator<ByteArrayEntry>() {
        @Override
        public ByteArrayEntry createFromParcel(Parcel in) {
            ByteArrayEntry entry = new ByteArrayEntry(in.createByteArray());
            entry.contentType = in.readString();
            return entry;
        }

        @Override
        public ByteArrayEntry[] newArray(int size) {
            return new ByteArrayEntry[size];
        }
    };

    private final byte[] bytes;
    private String contentType;

    public ByteArrayEntry(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public int writeTo(OutputStream outputStream) throws IOException {
        if (bytes == null) {
            return 0;
        }
        outputStream.write(bytes);
        return bytes.length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
        dest.writeString(contentType);
    }
}
