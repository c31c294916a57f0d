package com.bytedance.cloudplay.bytemsgsdk.util;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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

    /** Lowercase hex MD5 of the text. */
    public static String md5Encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
