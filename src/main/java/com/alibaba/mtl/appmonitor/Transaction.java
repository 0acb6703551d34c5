/*
 * Carries one transaction's event id, module, monitor point, tag and dimension values as an
 * Android Parcelable, so it can be passed between components and processes. writeToParcel writes
 * the fields in a fixed order. The static a(Parcel), reached through CREATOR.createFromParcel,
 * reads them back in that same order. Each method first checks the static $ipChange hook; when the
 * hook is set, it returns the result of ipc$dispatch instead of running its own body.
 */
package com.alibaba.mtl.appmonitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 用于事务统计跨组件的传递，此传递数据可以跨进程
 */
public class Transaction implements Parcelable {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.addClassCallTime(323112275);
        ReportUtil.addClassCallTime(1630535278);
    }

    public String monitorPoint;
    public Integer eventId;

    public DimensionValueSet dimensionValues;
    public String module;
    public String tag;

    @Override
    public int describeContents() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue();
        }
        return (0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, dest, flags});
            return;
        }
        // This order (dimension values, event id, module, monitor point, tag) must match the read
        // order in a(Parcel). Changing either side alone would shift every later field.
        dest.writeParcelable(this.dimensionValues, flags);
        dest.writeInt(this.eventId);
        dest.writeString(this.module);
        dest.writeString(this.monitorPoint);
        dest.writeString(this.tag);
    }

    /**
     * Android finds this static field by name to rebuild instances. createFromParcel and newArray
     * delegate to the typed a overloads.
     */
    public static Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator() {
        public static transient volatile IpChange $ipChange;

        @Override
        public Object[] newArray(int size) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return (Object[]) change.ipc$dispatch("newArray.(I)[Ljava/lang/Object;",
                    new Object[]{this, size});
            }
            // Returns a Transaction[] of the requested size, typed as Object[] because this
            // Creator is declared raw.
            return a(size);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return change.ipc$dispatch("createFromParcel.(Landroid/os/Parcel;)Ljava/lang/Object;",
                    new Object[]{this, source});
            }
            return a(source);
        }

        public Transaction a(Parcel in) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return ((Transaction) change.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/alibaba/mtl/appmonitor/Transaction;",
                    new Object[]{this, in}));
            }
            // Delegates to the outer static Transaction.a(Parcel), which performs the field reads.
            return Transaction.a(in);
        }

        public Transaction[] a(int size) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return ((Transaction[]) change.ipc$dispatch("a.(I)[Lcom/alibaba/mtl/appmonitor/Transaction;",
                    new Object[]{this, size}));
            }
            return new Transaction[size];
        }
    };

    public static Transaction a(Parcel in) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Transaction) change.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/alibaba/mtl/appmonitor/Transaction;",
                new Object[]{in}));
        }
        Transaction transaction = new Transaction();
        try {
            // Passing Transaction's class loader lets readParcelable locate DimensionValueSet when
            // reading in another process.
            transaction.dimensionValues = (DimensionValueSet) in.readParcelable(Transaction.class.getClassLoader());
            transaction.eventId = in.readInt();
            transaction.module = in.readString();
            transaction.monitorPoint = in.readString();
            transaction.tag = in.readString();
        } catch (Throwable e) {
            // A read failure is printed and swallowed, so a partly filled Transaction is still
            // returned. Fields after the failing read keep their default null values.
            e.printStackTrace();
        }
        return transaction;
    }
}
