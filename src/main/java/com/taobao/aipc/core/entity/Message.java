/*
 * Carries a method call across processes as a Parcelable: a name, the sender's pid, an
 * ObjectWrapper, a MethodWrapper, an array of ParameterWrapper and an optional Parcelable. obtain
 * reuses an instance from a static pool of up to ten or builds a new one, and recycle clears it
 * and offers it back. When the parameters' data totals more than 921600 bytes, they are serialized
 * into a MemoryFile. In that case only a duplicated file descriptor travels in the parcelable
 * field, and parameters becomes null. writeToParcel and readFields use the same field order, and
 * every method defers to the static $ipChange hook when it is set.
 */
package com.taobao.aipc.core.entity;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.Process;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.utils.SerializeUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.util.concurrent.ArrayBlockingQueue;

public class Message implements Parcelable {
   public static transient volatile IpChange $ipChange;

   static {
      ReportUtil.report(1859190634);
      ReportUtil.report(1630535278);
   }

   /**
    * Rebuilds messages on the receiving side through the private constructor and readMessage,
    * bypassing the pool.
    */
   public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator() {
      public static transient volatile IpChange $ipChange;

      @Override
      public Object createFromParcel(Parcel parcel) {
         return createMessage(parcel);
      }

      @Override
      public Object[] newArray(int size) {
         return createMessageArray(size);
      }

      public Message[] createMessageArray(int size) {
         IpChange change = $ipChange;
         return change != null && change instanceof IpChange ? (Message[]) change.ipc$dispatch("a.(I)[Lcom/taobao/aipc/core/entity/Message;", new Object[]{this, new Integer(size)}) : new Message[size];
      }

      public Message createMessage(Parcel source) {
         IpChange change = $ipChange;
         if (change != null && change instanceof IpChange) {
            return (Message) change.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/taobao/aipc/core/entity/Message;", new Object[]{this, source});
         } else {
            Message message = new Message();
            Message.readMessage(message, source);
            return message;
         }
      }
   };
   private ParameterWrapper[] parameters;
   private String name;
   /**
    * Id of the creating process, taken from Process.myPid in both the constructor and obtain, so
    * the receiver gets the sender's pid from the parcel.
    */
   private int pid;
   private ObjectWrapper objectWrapper;
   private MethodWrapper methodWrapper;
   /**
    * Holds a ParcelFileDescriptor after moveParametersToSharedMemory succeeds and is null
    * otherwise; in that case it is the only place the arguments live.
    */
   private Parcelable parcelable;
   /**
    * Bounded to ten recycled instances; offer drops extras when full, and poll returns null when
    * empty, so obtain then constructs a new message.
    */
   private static final ArrayBlockingQueue<Message> pool = new ArrayBlockingQueue(10);
   private static final Object lock = new Object();

   public static void readMessage(Message out, Parcel in) {
      out.readFields(in);
   }

   /**
    * Fills a pooled instance with the given values and the current pid, or constructs a new one.
    * Both paths apply the same size check, so a caller may get back a message whose getParameters
    * is null and whose getParcelable holds the data.
    */
   public static Message obtain(String name, ObjectWrapper objectWrapper, MethodWrapper methodWrapper, ParameterWrapper[] parameters) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         return (Message) change.ipc$dispatch("a.(Ljava/lang/String;Lcom/taobao/aipc/core/wrapper/ObjectWrapper;Lcom/taobao/aipc/core/wrapper/MethodWrapper;[Lcom/taobao/aipc/core/wrapper/ParameterWrapper;)Lcom/taobao/aipc/core/entity/Message;", new Object[]{name, objectWrapper, methodWrapper, parameters});
      } else {
         // Reuse a recycled instance when one is available.
         synchronized(lock) {
            Message message = pool.poll();
            if (message != null) {
               message.setPid(Process.myPid());
               message.setMethodWrapper(methodWrapper);
               message.setObjectWrapper(objectWrapper);
               message.setName(name);
               message.setParameters(parameters);
               // 921600 is 900 × 1024 bytes; a payload of exactly that size stays in the parcel,
               // and anything larger goes to shared memory.
               if (message.estimatePayloadSize() > 921600L) {
                  message.moveParametersToSharedMemory();
               }
               return message;
            }
         }

         return new Message(name, objectWrapper, methodWrapper, parameters);
      }
   }

   /**
    * Drops references so a pooled instance does not keep wrappers or a file descriptor reachable.
    * pid is left as is and is overwritten by the next obtain. The method wrapper survives only
    * while isRetained reports true, and the instance must not be used after this call.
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
         this.parcelable = null;
         this.objectWrapper = null;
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
         // The write order must match readFields field for field; changing one without the other
         // misreads every later field.
         dest.writeString(this.name);
         dest.writeInt(this.pid);
         dest.writeParcelable(this.objectWrapper, flags);
         dest.writeParcelable(this.methodWrapper, flags);
         dest.writeParcelable(this.parcelable, flags);
         dest.writeParcelableArray(this.parameters, flags);
      }
   }

   private void readFields(Parcel parcel) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.(Landroid/os/Parcel;)V", new Object[]{this, parcel});
      } else {
         this.name = parcel.readString();
         this.pid = parcel.readInt();
         ClassLoader cl = Message.class.getClassLoader();
         this.objectWrapper = (ObjectWrapper)parcel.readParcelable(cl);
         this.methodWrapper = (MethodWrapper)parcel.readParcelable(cl);
         // The stored value is a framework ParcelFileDescriptor, so the loader of Parcelable
         // itself can resolve it; a null written here reads back as null.
         this.parcelable = parcel.readParcelable(Parcelable.class.getClassLoader());
         // Null or empty input becomes a zero-length array, so only a message moved to shared
         // memory ends up with an empty parameter list on the receiving side.
         Parcelable[] parcelableArray = parcel.readParcelableArray(cl);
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
    * Used only by CREATOR; readFields supplies every field afterwards.
    */
   private Message() {
   }

   /**
    * Records the current pid and, if the payload is over the limit, moves the parameters to shared
    * memory before the constructor returns.
    */
   private Message(String name, ObjectWrapper objectWrapper, MethodWrapper methodWrapper, ParameterWrapper[] parameters) {
      this.name = name;
      this.pid = Process.myPid();
      this.objectWrapper = objectWrapper;
      this.methodWrapper = methodWrapper;
      this.parameters = parameters;
      // Large payloads are passed through shared memory instead of the parcel.
      if (this.estimatePayloadSize() > 921600L) {
         this.moveParametersToSharedMemory();
      }

   }

   /**
    * Sums the byte lengths returned by each parameter's getData, counting a null data array as
    * zero and returning 0 when parameters is null. For example, two parameters of 500000 bytes
    * each give 1000000, which exceeds 921600 and triggers the move. A null element in the array
    * throws NullPointerException.
    */
   private long estimatePayloadSize() {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         return ((Number)change.ipc$dispatch("g.()J", new Object[]{this})).longValue();
      } else {
         long size = 0L;
         if (this.parameters != null) {
            size = 0L;
            ParameterWrapper[] wrappers = this.parameters;
            int count = wrappers.length;

            for(int i = 0; i < count; ++i) {
               ParameterWrapper parameterWrapper = wrappers[i];
               size += parameterWrapper.getData() != null ? (long)parameterWrapper.getData().length : 0L;
            }
         }

         return size;
      }
   }

   /**
    * Serializes the whole parameter array with SerializeUtils and writes it into a MemoryFile
    * named after the message name; String.valueOf turns a null name into "null". Purging is
    * disabled so the system cannot discard the pages before the receiver maps them.
    */
   private void moveParametersToSharedMemory() {
      MemoryFile memoryFile = null;
      try {
         byte[] bytes = SerializeUtils.serialize(this.parameters);
         memoryFile = new MemoryFile(String.valueOf(this.name), bytes.length);
         memoryFile.allowPurging(false);
         memoryFile.writeBytes(bytes, 0, 0, bytes.length);
         // getFileDescriptor is looked up by reflection among MemoryFile's declared methods rather
         // than called directly.
         Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor", new Class[0]);
         FileDescriptor fileDescriptor = (FileDescriptor)method.invoke(memoryFile, new Object[0]);
         // The dup gives a separate descriptor that outlives the close in the finally block.
         // parameters is cleared only after this line succeeds, so after any exception the
         // arguments stay in place and travel in the parcel as usual.
         this.parcelable = ParcelFileDescriptor.dup(fileDescriptor);
         this.parameters = null;
      } catch (Exception exception) {
         // Failures are only printed; the message is still returned and sent with its original
         // parameters.
         ThrowableExtension.printStackTrace(exception);
      } finally {
         if (memoryFile != null) {
            memoryFile.close();
         }
      }

   }

   public ParameterWrapper[] getParameters() {
      IpChange change = $ipChange;
      return change != null && change instanceof IpChange ? (ParameterWrapper[])change.ipc$dispatch("b.()[Lcom/taobao/aipc/core/wrapper/ParameterWrapper;", new Object[]{this}) : this.parameters;
   }

   public ObjectWrapper getObjectWrapper() {
      IpChange change = $ipChange;
      return change != null && change instanceof IpChange ? (ObjectWrapper)change.ipc$dispatch("c.()Lcom/taobao/aipc/core/wrapper/ObjectWrapper;", new Object[]{this}) : this.objectWrapper;
   }

   public MethodWrapper getMethodWrapper() {
      IpChange change = $ipChange;
      return change != null && change instanceof IpChange ? (MethodWrapper)change.ipc$dispatch("d.()Lcom/taobao/aipc/core/wrapper/MethodWrapper;", new Object[]{this}) : this.methodWrapper;
   }

   public String getName() {
      IpChange change = $ipChange;
      return change != null && change instanceof IpChange ? (String)change.ipc$dispatch("e.()Ljava/lang/String;", new Object[]{this}) : this.name;
   }

   public Parcelable getParcelable() {
      IpChange change = $ipChange;
      return change != null && change instanceof IpChange ? (Parcelable)change.ipc$dispatch("f.()Landroid/os/Parcelable;", new Object[]{this}) : this.parcelable;
   }

   public void setParameters(ParameterWrapper[] parameters) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.([Lcom/taobao/aipc/core/wrapper/ParameterWrapper;)V", new Object[]{this, parameters});
      } else {
         this.parameters = parameters;
      }
   }

   public void setName(String name) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, name});
      } else {
         this.name = name;
      }
   }

   public void setPid(int pid) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(pid)});
      } else {
         this.pid = pid;
      }
   }

   public void setObjectWrapper(ObjectWrapper objectWrapper) {
      IpChange change = $ipChange;
      if (change != null && change instanceof IpChange) {
         change.ipc$dispatch("a.(Lcom/taobao/aipc/core/wrapper/ObjectWrapper;)V", new Object[]{this, objectWrapper});
      } else {
         this.objectWrapper = objectWrapper;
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
}
