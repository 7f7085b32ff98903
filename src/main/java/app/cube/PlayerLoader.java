/*
 * Combines a callback that fetches a PlayerEntity through a games client with static helpers for
 * interleaving strings and escaping bytes, and with database access through a static
 * SQLiteOpenHelper. The callback locks on the client, so concurrent calls share one fetched player
 * cached on the client, and then completes the task with it. The string helpers keep no state.
 */
package app.cube;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.PlayerEntity;

import gmsapi.ApiFailure;
import gmstasks.TaskSource;

public class PlayerLoader implements d1.l_2 {
    public static PlayerLoader instance;
    public static SQLiteOpenHelper helper;
    public static final PlayerLoader INSTANCE = new PlayerLoader();

    // Wraps a status into an exception, the resolvable kind when the status carries a resolution
    public static ApiFailure fromStatus(Status status) {
        if (status.e != null) {
            return new c1.i_2(status);
        }
        return new ApiFailure(status);
    }

    // Loads the current player once per client and completes the task with it
    @Override
    public void a(Object clientObject, Object taskObject) {
        q1.c_2 client = (q1.c_2) clientObject;
        TaskSource taskSource = (TaskSource) taskObject;
        // The client must report connected before its service is used; otherwise this throws and
        // the task is never completed.
        if (!client.c()) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        synchronized (client) {
            // client.C is the cache: once it is set, later calls skip the service and use it
            // directly.
            if (client.C == null) {
                y1.a_2 service = (q1.g_2) client.v();
                // The parcel is recycled as soon as the holder has been read from it, so only the
                // holder is kept.
                Parcel parcel = service.k(5013, service.c());
                DataHolder holder = (DataHolder) y1.f_2.a(parcel, DataHolder.CREATOR);
                parcel.recycle();
                try {
                    // A null holder, or one whose i is 0, leaves client.C null. The task then
                    // completes with null, and the next call asks the service again.
                    if ((holder == null ? 0 : holder.i) > 0) {
                        p1.k_2 playerRef = new p1.k_2(holder, 0, null);
                        client.C = new PlayerEntity(playerRef);
                    }
                } finally {
                    // Closing in finally releases the holder even when building the PlayerEntity
                    // throws.
                    if (holder != null) {
                        holder.close();
                    }
                }
            }
        }
        PlayerEntity player = client.C;
        taskSource.task.setResult(player);
    }

    public static synchronized PlayerLoader getInstance() {
        return instance;
    }

    // Alternates the characters of both strings; the first may be at most one character longer
    public static String interleave(String first, String second) {
        // diff must be 0 or 1. "abc" with "de" gives "adbec", "ab" with "cd" gives "acbd", and "a"
        // with "bc" throws.
        int diff = first.length() - second.length();
        if (diff < 0 || diff > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        int length = first.length();
        int capacity = second.length() + length;
        StringBuilder builder = new StringBuilder(capacity);
        for (int i = 0; i < first.length(); i++) {
            builder.append(first.charAt(i));
            // This is false only on the last character, when first is one longer.
            if (second.length() > i) {
                builder.append(second.charAt(i));
            }
        }
        return builder.toString();
    }

    // C-style escaping of bytes; non-printable ones become three-digit octal escapes
    public static String escapeBytes(z1.v_2 bytes) {
        // The builder is sized for one character per byte; escapes grow it as needed.
        StringBuilder builder = new StringBuilder(bytes.o());
        for (int i = 0; i < bytes.o(); i++) {
            int value = bytes.m(i);
            String escaped;
            // Double quote (34), single quote (39) and backslash (92) get a backslash before the
            // control-character cases are tried.
            if (value != 34) {
                if (value != 39) {
                    if (value != 92) {
                        switch (value) {
                            case 7:
                                escaped = "\\a";
                                break;
                            case 8:
                                escaped = "\\b";
                                break;
                            case 9:
                                escaped = "\\t";
                                break;
                            case 10:
                                escaped = "\\n";
                                break;
                            case 11:
                                escaped = "\\v";
                                break;
                            case 12:
                                escaped = "\\f";
                                break;
                            case 13:
                                escaped = "\\r";
                                break;
                            default:
                                {
                                    // Bytes outside printable ASCII 32 to 126 become three octal
                                    // digits, the top one masked to two bits. For example, 200
                                    // gives \310 from the digits 3, 1 and 0.
                                    if (value < 32 || value > 126) {
                                        builder.append('\\');
                                        builder.append((char) ((value >>> 6 & 3) + 48));
                                        builder.append((char) ((value >>> 3 & 7) + 48));
                                        value = (value & 7) + 48;
                                    }
                                    builder.append((char) value);
                                    // continue skips the shared append of escaped, because this
                                    // case has already written its output.
                                    continue;
                                }
                        }
                    } else {
                        escaped = "\\\\";
                    }
                } else {
                    escaped = "\\'";
                }
            } else {
                escaped = "\\\"";
            }
            builder.append(escaped);
        }
        return builder.toString();
    }

    public SQLiteDatabase getReadableDatabase() {
        // helper is static and must be assigned before either accessor is called.
        return helper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

}
