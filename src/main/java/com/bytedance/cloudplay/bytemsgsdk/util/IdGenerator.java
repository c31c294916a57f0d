package com.bytedance.cloudplay.bytemsgsdk.util;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.util.UUID;

public class IdGenerator {

    /** A new unique id: message ids, ack keys and stream names. */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /** A descriptor of the memory file to hand to the peer (MemoryFile's own is hidden). */
    public static ParcelFileDescriptor getParcelFileDesc(MemoryFile memoryFile) throws Exception {
        Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
        method.setAccessible(true);
        return ParcelFileDescriptor.dup((FileDescriptor) method.invoke(memoryFile));
    }
}
