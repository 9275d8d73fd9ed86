/*
 * Pairs Java serialization with Base64 so that an object can be kept as a single string. serialize
 * writes the object and encodes the bytes; deserialize decodes and reads them back. Both use
 * NO_WRAP.
 */
package app.support;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object into a string for the preferences and back.
 */
public class ObjectSerializer {
    public static String serialize(Serializable object) throws IOException {
        // A null object yields null, and deserialize turns null back into null.
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before the bytes are taken, so any buffered data is flushed into
        // them.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String string) throws IOException, ClassNotFoundException {
        // An empty string also reads as null; the caller casts the object that is returned.
        if (string == null || string.isEmpty()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(string, Base64.NO_WRAP)))) {
            return in.readObject();
        }
    }
}
