/*
 * Carries a callback invocation across processes as a Parcelable: a name, an integer callback id,
 * a MethodWrapper and an array of ParameterWrapper. Senders get instances from obtain, which
 * reuses one from a static pool of up to ten recycled messages or builds a new one. Calling
 * recycle when done returns the instance to that pool. writeToParcel and readFields must keep the
 * same field order (name, id, method wrapper, parameter array), because CREATOR rebuilds a message
 * by reading them back in that order. Every method first checks the static $ipChange hook and,
 * when it is set, forwards its call through ipc$dispatch instead of running its own body.
 */
package com.taobao.aipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.ArrayBlockingQueue;

public class CallbackMessage implements Parcelable {
   /**
    * When non-null, each method of the class hands its receiver and arguments to this hook and
    * returns the hook's result instead of running the code that follows.
    */
   public static transient volatile IpChange $ipChange;

   static {
      ReportUtil.report(572685413);
      ReportUtil.report(1630535278);
   }

   /**
    * Rebuilds messages on the receiving side: createFromParcel makes an empty instance with the
    * private constructor and fills it through readMessage, so unparcelled messages never come from
    * the pool.
    */
   public static final Parcelable.Creator<CallbackMessage> CREATOR = new Parcelable.Creator() {
      public static transient volatile IpChange $ipChange;

      @Override
      public Object createFromParcel(Parcel parcel) {
         return createMessage(parcel);
      }

      @Override
      public Object[] newArray(int size) {
         return createMessageArray(size);
      }

      public CallbackMessage[] createMessageArray(int size) {
         IpChange change = $ipChange;
         return change != null && change instanceof IpChange ? (CallbackMessage[]) change.ipc$dispatch("a.(I)[Lcom/taobao/aipc/core/entity/CallbackMessage;", new Object[]{this, new Integer(size)}) : new CallbackMessage[size];
      }

      public CallbackMessage createMessage(Parcel source) {
         IpChange change = $ipChange;
         if (change != null && change instanceof IpChange) {
            return (CallbackMessage) change.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/taobao/aipc/core/entity/CallbackMessage;", new Object[]{this, source});
         } else {
            CallbackMessage message = new CallbackMessage();
            CallbackMessage.readMessage(message, source);
            return message;
         }
      }
   };
   private int callbackId;
   private MethodWrapper methodWrapper;
   private String name;
   private ParameterWrapper[] parameters;
   /**
    * Holds at most ten recycled instances; offer drops a message silently when the queue is full,
    * and poll returns null when it is empty, in which case obtain allocates a fresh instance.
    */
   private static final ArrayBlockingQueue<CallbackMessage> pool = new ArrayBlockingQueue(10);
   /**
    * Shared by obtain and recycle so the poll and the offer on the pool are done under one
    * monitor.
    */
   private static final Object lock = new Object();

   /**
    * Static entry point that lets CREATOR reach the private readFields.
    */
   public static void readMessage(CallbackMessage out, Parcel in) {
      out.readFields(in);
   }

   /**
    * Returns a message holding exactly the given values. A pooled instance has all four fields
    * overwritten, including callbackId, which recycle does not clear.
    */
   public static CallbackMessage obtain(String name, int callbackId, MethodWrapper methodWrapper, ParameterWrapper[] parameters) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         return (CallbackMessage) change.ipc$dispatch("a.(Ljava/lang/String;ILcom/taobao/aipc/core/wrapper/MethodWrapper;[Lcom/taobao/aipc/core/wrapper/ParameterWrapper;)Lcom/taobao/aipc/core/entity/CallbackMessage;", new Object[]{name, new Integer(callbackId), methodWrapper, parameters});
      } else {
         // Reuse a recycled instance when one is available.
         synchronized(lock) {
            CallbackMessage message = pool.poll();
            if (message != null) {
               message.setCallbackId(callbackId);
               message.setMethodWrapper(methodWrapper);
               message.setName(name);
               message.setParameters(parameters);
               return message;
            }
         }

         return new CallbackMessage(name, callbackId, methodWrapper, parameters);
      }
   }

   /**
    * Clears references and offers the instance back to the pool, so the caller must not touch it
    * afterwards: a later obtain may hand it to another sender. The method wrapper is kept only
    * while it reports isRetained; callbackId keeps its old value until the next obtain.
    */
   public void recycle() {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.()V", new Object[]{this});
      } else {
         if (this.methodWrapper != null && !this.methodWrapper.isRetained()) {
            this.methodWrapper = null;
         }

         this.name = null;
         this.parameters = null;
         synchronized(lock) {
            pool.offer(this);
         }
      }
   }

   @Override
   public int describeContents() {
      IpChange change = $ipChange;
      return change != null && change instanceof IpChange ? ((Number)change.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue() : 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, dest, new Integer(flags)});
      } else {
         // The write order here must match readFields exactly. A null parameter array is written
         // as null and reads back as an empty array.
         dest.writeString(this.name);
         dest.writeInt(this.callbackId);
         dest.writeParcelable(this.methodWrapper, flags);
         dest.writeParcelableArray(this.parameters, flags);
      }
   }

   private void readFields(Parcel parcel) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.(Landroid/os/Parcel;)V", new Object[]{this, parcel});
      } else {
         this.name = parcel.readString();
         this.callbackId = parcel.readInt();
         // This class's own loader is used so the wrapper classes and their CREATORs resolve from
         // the same code that defines this message.
         ClassLoader cl = CallbackMessage.class.getClassLoader();
         this.methodWrapper = (MethodWrapper)parcel.readParcelable(cl);
         Parcelable[] parcelableArray = parcel.readParcelableArray(cl);
         // Null or empty input yields a zero-length array, so getParameters on an unparcelled
         // message does not return null. Each element is cast, so an entry that is not a
         // ParameterWrapper throws ClassCastException.
         if (parcelableArray != null && parcelableArray.length != 0) {
            ParameterWrapper[] parameterWrappers = new ParameterWrapper[parcelableArray.length];
            int index = 0;

            for(int length = parcelableArray.length; index < length; ++index) {
               parameterWrappers[index] = (ParameterWrapper)parcelableArray[index];
            }

            this.parameters = parameterWrappers;
         } else {
            this.parameters = new ParameterWrapper[0];
         }
      }
   }

   /**
    * Used only by CREATOR; the fields keep their defaults until readFields fills them.
    */
   private CallbackMessage() {
   }

   private CallbackMessage(String name, int callbackId, MethodWrapper methodWrapper, ParameterWrapper[] parameters) {
      this.name = name;
      this.callbackId = callbackId;
      this.methodWrapper = methodWrapper;
      this.parameters = parameters;
   }

   public ParameterWrapper[] getParameters() {
      IpChange change = $ipChange;
      return change != null && change instanceof IpChange ? (ParameterWrapper[])change.ipc$dispatch("b.()[Lcom/taobao/aipc/core/wrapper/ParameterWrapper;", new Object[]{this}) : this.parameters;
   }

   public int getCallbackId() {
      IpChange change = $ipChange;
      return change != null && change instanceof IpChange ? ((Number)change.ipc$dispatch("c.()I", new Object[]{this})).intValue() : this.callbackId;
   }

   public MethodWrapper getMethodWrapper() {
      IpChange change = $ipChange;
      return change != null && change instanceof IpChange ? (MethodWrapper)change.ipc$dispatch("d.()Lcom/taobao/aipc/core/wrapper/MethodWrapper;", new Object[]{this}) : this.methodWrapper;
   }

   public String getName() {
      IpChange change = $ipChange;
      return change != null && change instanceof IpChange ? (String)change.ipc$dispatch("e.()Ljava/lang/String;", new Object[]{this}) : this.name;
   }

   public void setName(String name) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, name});
      } else {
         this.name = name;
      }
   }

   public void setCallbackId(int callbackId) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(callbackId)});
      } else {
         this.callbackId = callbackId;
      }
   }

   public void setMethodWrapper(MethodWrapper methodWrapper) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.(Lcom/taobao/aipc/core/wrapper/MethodWrapper;)V", new Object[]{this, methodWrapper});
      } else {
         this.methodWrapper = methodWrapper;
      }
   }

   public void setParameters(ParameterWrapper[] parameters) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.([Lcom/taobao/aipc/core/wrapper/ParameterWrapper;)V", new Object[]{this, parameters});
      } else {
         this.parameters = parameters;
      }
   }
}
