/*
 * Describes a class-typed object for transfer across a Parcel: the constructor records name info
 * from the class, a generated time stamp and an int flag, and the Parcelable methods carry the
 * base name info, the time stamp and the flag. The Class reference itself is never parcelled, so a
 * wrapper rebuilt through CREATOR has a null type.
 */
package com.taobao.aipc.core.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.aipc.annotation.type.ClassName;
import com.taobao.aipc.utils.TimeStampGenerator;
import com.taobao.aipc.utils.TypeUtils;

public class ObjectWrapper extends BaseWrapper implements Parcelable {

    private String timeStamp;
    private Class<?> type;
    private int flag;

    public static final Creator<ObjectWrapper> CREATOR = new Creator<ObjectWrapper>() {
        @Override
        public ObjectWrapper createFromParcel(Parcel source) {
            ObjectWrapper wrapper = new ObjectWrapper();
            wrapper.readFromParcel(source);
            return wrapper;
        }

        @Override
        public ObjectWrapper[] newArray(int size) {
            return new ObjectWrapper[size];
        }
    };

    /**
     * Used only by CREATOR, which fills the fields through readFromParcel.
     */
    private ObjectWrapper() {
    }

    public ObjectWrapper(Class<?> type, int flag) {
        this.setNameInfo(!type.isAnnotationPresent(ClassName.class), TypeUtils.getClassName(type));
        this.type = type;
        this.timeStamp = TimeStampGenerator.getTimeStamp();
        this.flag = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are read back in this same order (base, time stamp, flag); changing one side
        // alone misaligns the parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(this.timeStamp);
        dest.writeInt(this.flag);
    }

    @Override
    public void readFromParcel(Parcel reader) {
        super.readFromParcel(reader);
        this.timeStamp = reader.readString();
        this.flag = reader.readInt();
    }

    public String getTimeStamp() {
        return this.timeStamp;
    }

    public Class<?> getType() {
        return this.type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return this.flag;
    }

}
