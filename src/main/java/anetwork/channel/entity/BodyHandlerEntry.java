/*
 * Carries a request body whose bytes come from a body handler, so the body can be sent to another
 * process as a Parcelable and later streamed out. The public constructor wraps an IBodyHandler in
 * a ParcelableBodyHandlerWrapper. writeToParcel sends that wrapper as a binder, and CREATOR
 * rebuilds an entry holding an interface for that binder. writeTo pulls chunks from the handler
 * until it reports completion.
 */
package anetwork.channel.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import anet.channel.bytes.ByteArray;
import anet.channel.bytes.ByteArrayPool;
import anet.channel.request.BodyEntry;

import anetwork.channel.IBodyHandler;
import anetwork.channel.aidl.ParcelableBodyHandler;
import anetwork.channel.aidl.adapter.ParcelableBodyHandlerWrapper;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.IOException;
import java.io.OutputStream;

public class BodyHandlerEntry implements BodyEntry {

    /** Hot-patch dispatcher; when set, calls are routed through it. */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1173115288);
        ReportUtil.a(-748837999);
    }

    public static final Parcelable.Creator<BodyHandlerEntry> CREATOR = new Parcelable.Creator<BodyHandlerEntry>() {
        public static transient volatile IpChange $ipChange;

        @Override
        public BodyHandlerEntry createFromParcel(Parcel in) {
            IpChange change = $ipChange;
            if (change != null) {
                return (BodyHandlerEntry) change.ipc$dispatch("createFromParcel.(Landroid/os/Parcel;)Lanetwork/channel/entity/BodyHandlerEntry;",
                        new Object[]{this, in});
            }
            BodyHandlerEntry entry = new BodyHandlerEntry();
            // Reads the single strong binder written by writeToParcel, so both sides must keep the
            // same parcel layout.
            entry.bodyHandler = ParcelableBodyHandlerWrapper.asInterface(in.readStrongBinder());
            return entry;
        }

        @Override
        public BodyHandlerEntry[] newArray(int size) {
            IpChange change = $ipChange;
            if (change != null) {
                return (BodyHandlerEntry[]) change.ipc$dispatch("newArray.(I)[Lanetwork/channel/entity/BodyHandlerEntry;",
                        new Object[]{this, Integer.valueOf(size)});
            }
            return new BodyHandlerEntry[size];
        }
    };

    /**
     * Used only by CREATOR, which sets bodyHandler right after.
     */
    private BodyHandlerEntry() {
    }

    public BodyHandlerEntry(IBodyHandler bodyHandler) {
        this.bodyHandler = new ParcelableBodyHandlerWrapper(bodyHandler);
    }

    /**
     * Stays null until a constructor or CREATOR assigns it; writeTo and writeToParcel use it
     * without a null check.
     */
    public ParcelableBodyHandler bodyHandler = null;


    @Override
    public int writeTo(OutputStream outputStream) throws IOException {
        IpChange change = $ipChange;
        if (change != null) {
            return ((Number) change.ipc$dispatch("writeTo.(Ljava/io/OutputStream;)I", new Object[]{this, outputStream}))
                    .intValue();
        }
        int length = 0;
        try {
            // Takes a reusable buffer of at least 2048 bytes from the shared pool; each read fills
            // it and reports how many bytes are valid.
            ByteArray byteArray = ByteArrayPool.getInstance().retrieve(2048);
            // If reads returned 2048, 2048 and 904 bytes before completion, 5000 would be written
            // and returned.
            while (!bodyHandler.isCompleted()) {
                int len = bodyHandler.read(byteArray.getBuffer());
                outputStream.write(byteArray.getBuffer(),0, len);
                length += len;
            }
            // Gives the buffer back to the pool once the loop ends normally.
            byteArray.recycle();
        } catch (RemoteException e) {
            // Cross-process failures are rethrown as IOException to fit the BodyEntry signature.
            throw new IOException("RemoteException", e);
        }
        return length;
    }


    @Override
    public String getContentType() {
        IpChange change = $ipChange;
        if (change != null) {
            return (String) change.ipc$dispatch("getContentType.()Ljava/lang/String;", new Object[]{this});
        }
        // No content type is supplied for this body.
        return null;
    }

    @Override
    public int describeContents() {
        IpChange change = $ipChange;
        if (change != null) {
            return ((Number) change.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, in, Integer.valueOf(flags)});
            return;
        }
        // Writes the wrapper's binder so the receiving process can call back into the handler.
        in.writeStrongInterface(bodyHandler);
    }
}
