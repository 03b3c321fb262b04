/*
 * Reads a field-tagged layout out of an Android Parcel, in which each field begins with an int
 * header whose low 16 bits are an id and whose high 16 bits are the payload size. If those high
 * bits are all ones, the size follows as a separate int. An object starts with readObjectHeader,
 * which returns the end position that validateAtEnd later checks. Each typed reader takes a header
 * from readHeader, consumes the size and payload, and leaves the Parcel at the next header. The
 * class keeps no state of its own, since the Parcel's data position is the only cursor, and bad
 * layouts raise ParcelReadException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

// Читает поля из Parcel
public class ParcelReader {
    /**
     * Used by the fixed-width readers: the header's size must equal the primitive width, or the
     * read stops before touching the payload. When the size comes in extended form it has already
     * been consumed by the time the exception is thrown.
     */
    public static void checkExpectedSize(Parcel parcel, int field, int expectedField) {
        int currentSize = readFieldSize(parcel, field);
        if (currentSize != expectedField) {
            String hexSize = Integer.toHexString(currentSize);
            throw new ParcelReadException("Expected size " + expectedField + " got " + currentSize + " (0x" + hexSize + ")", parcel);
        }
    }

    /**
     * Header, then size, then start must be read in this order, because start is the position just
     * past any extended size int. The id must equal one fixed value, and end must fall inside the
     * Parcel's data. A negative extended size makes end less than start and is rejected.
     */
    @RecentlyNonNull
    public static int readObjectHeader(@RecentlyNonNull Parcel parcel) {
        int header = readHeader(parcel);
        int size = readFieldSize(parcel, header);
        int start = parcel.dataPosition();
        if (readFieldId(header) != 0x4F45) {
            String hexHeader = Integer.toHexString(header);
            throw new ParcelReadException("Expected object header. Got 0x" + hexHeader, parcel);
        }
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new ParcelReadException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /**
     * Works for both size forms because readFieldSize consumes the extra int first. For example,
     * header 0x000C0005 jumps 12 bytes forward.
     */
    public static void skipField(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int position = parcel.dataPosition();
        parcel.setDataPosition(position + size);
    }

    /**
     * Takes the header and returns its size. With header 0x00080003, the high bits are not all
     * ones, so this returns 8 and reads nothing more. With header 0xFFFF0003, the next int in the
     * Parcel is read and returned as the size.
     */
    @RecentlyNonNull
    public static int readFieldSize(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int size) {
        if ((size & 0xFFFF0000) != 0xFFFF0000) {
            return size >> 16 & 0xFFFF;
        }
        return parcel.readInt();
    }

    /**
     * The header must declare exactly 8 bytes.
     */
    @RecentlyNonNull
    public static long readLong(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        ParcelReader.checkExpectedSize(parcel, field, 8);
        return parcel.readLong();
    }

    /**
     * The header must declare exactly 4 bytes.
     */
    @RecentlyNonNull
    public static int readInt(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        ParcelReader.checkExpectedSize(parcel, field, 4);
        return parcel.readInt();
    }

    /**
     * A size of 0 means null, and nothing is read. Otherwise the position is reset to start+size,
     * so the next header lines up no matter how much readStrongBinder consumed.
     */
    @RecentlyNonNull
    public static IBinder readBinder(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            IBinder binder = parcel.readStrongBinder();
            parcel.setDataPosition(size + start);
            return binder;
        }
    }

    /**
     * A header is simply the next int, split later by readFieldId and readFieldSize.
     */
    @RecentlyNonNull
    public static int readHeader(@RecentlyNonNull Parcel parcel) {
        return parcel.readInt();
    }

    /**
     * The float payload must be declared as 4 bytes wide.
     */
    @RecentlyNonNull
    public static float readFloat(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        ParcelReader.checkExpectedSize(parcel, field, 4);
        return parcel.readFloat();
    }

    /**
     * The double payload must be declared as 8 bytes wide.
     */
    @RecentlyNonNull
    public static double readDouble(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        ParcelReader.checkExpectedSize(parcel, field, 8);
        return parcel.readDouble();
    }

    /**
     * Stored as a 4-byte int, where any nonzero value reads as true.
     */
    @RecentlyNonNull
    public static boolean readBoolean(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        ParcelReader.checkExpectedSize(parcel, field, 4);
        return parcel.readInt() != 0;
    }

    /**
     * The position argument is the end returned by readObjectHeader. Any mismatch throws, whether
     * the fields read past that end or stopped short of it.
     */
    public static void validateAtEnd(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int position) {
        if (parcel.dataPosition() != position) {
            throw new ParcelReadException("Overread allowed size end=" + position, parcel);
        }
    }

    /**
     * The same pattern as the other variable-length readers: size 0 returns null, otherwise the
     * list is built by the creator and the position is set to start+size.
     */
    @RecentlyNonNull
    public static <T> ArrayList<T> readTypedList(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field, @RecentlyNonNull Parcelable.Creator<T> creator) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            ArrayList<T> ts = parcel.createTypedArrayList(creator);
            parcel.setDataPosition(size + start);
            return ts;
        }
    }

    /**
     * Returns null for a zero-size field. Otherwise the array is built by the creator and the
     * cursor is forced to the declared field end.
     */
    @RecentlyNonNull
    public static <T> T[] readTypedArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field, @RecentlyNonNull Parcelable.Creator<T> creator) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            T[] ts = parcel.createTypedArray(creator);
            parcel.setDataPosition(size + start);
            return ts;
        }
    }

    /**
     * A zero size gives null, not an empty list.
     */
    @RecentlyNonNull
    public static ArrayList<String> readStringList(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            ArrayList<String> strings = parcel.createStringArrayList();
            parcel.setDataPosition(size + start);
            return strings;
        }
    }

    /**
     * A zero size gives null. Any bytes that createStringArray leaves unread inside the field are
     * skipped by the jump to start+size.
     */
    @RecentlyNonNull
    public static String[] readStringArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            String[] strings = parcel.createStringArray();
            parcel.setDataPosition(size + start);
            return strings;
        }
    }

    /**
     * A zero-size field reads as null. Otherwise the cursor ends at start+size regardless of how
     * many bytes readString consumed.
     */
    @RecentlyNonNull
    public static String readString(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            String s = parcel.readString();
            parcel.setDataPosition(size + start);
            return s;
        }
    }

    /**
     * The creator reads directly from this Parcel. The jump to start+size makes the field's
     * declared size, not the creator, decide where reading continues.
     */
    @RecentlyNonNull
    public static <T extends Parcelable> T readParcelable(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field, @RecentlyNonNull Parcelable.Creator<T> creator) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            T t = creator.createFromParcel(parcel);
            parcel.setDataPosition(size + start);
            return t;
        }
    }

    /**
     * The payload is a count N, then N entries, each with its own byte length; a length of 0
     * yields a null element. A negative N throws NegativeArraySizeException when the array is
     * allocated.
     */
    @RecentlyNonNull
    public static Parcel[] readParcelArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            int N = parcel.readInt();
            Parcel[] parcels = new Parcel[N];
            for (int i = 0; i != N; ++i) {
                int fieldSize = parcel.readInt();
                if (fieldSize != 0) {
                    final int pos = parcel.dataPosition();
                    // Each non-empty entry's bytes are copied into a newly obtained Parcel, and
                    // the source cursor is then moved past them.
                    Parcel p = Parcel.obtain();
                    p.appendFrom(parcel, pos, fieldSize);
                    parcels[i] = p;
                    parcel.setDataPosition(fieldSize + pos);
                } else {
                    parcels[i] = null;
                }
            }
            parcel.setDataPosition(size + start);
            return parcels;
        }
    }

    /**
     * Copies the field's raw bytes, without interpreting them, into a Parcel taken from
     * Parcel.obtain.
     */
    @RecentlyNonNull
    public static Parcel readParcel(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            Parcel p = Parcel.obtain();
            p.appendFrom(parcel, start, size);
            parcel.setDataPosition(size + start);
            return p;
        }
    }

    /**
     * A zero size gives null, otherwise the array is read and the cursor is placed at the declared
     * field end.
     */
    @RecentlyNonNull
    public static long[] readLongArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            long[] longs = parcel.createLongArray();
            parcel.setDataPosition(size + start);
            return longs;
        }
    }

    /**
     * Returns null for a zero-size field. Otherwise the cursor ends at start+size whatever
     * createIntArray consumed.
     */
    @RecentlyNonNull
    public static int[] readIntArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            int[] ints = parcel.createIntArray();
            parcel.setDataPosition(size + start);
            return ints;
        }
    }

    /**
     * A zero size gives null. Otherwise, after the array is read, the position is forced to the
     * field end.
     */
    @RecentlyNonNull
    public static float[] readFloatArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            float[] floats = parcel.createFloatArray();
            parcel.setDataPosition(size + start);
            return floats;
        }
    }

    /**
     * The double array follows the same null-on-zero and jump-to-end rules.
     */
    @RecentlyNonNull
    public static double[] readDoubleArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            double[] doubles = parcel.createDoubleArray();
            parcel.setDataPosition(size + start);
            return doubles;
        }
    }

    /**
     * The payload is a count N followed by N byte arrays, read one after another.
     */
    @RecentlyNonNull
    public static byte[][] readByteArrayArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            int N = parcel.readInt();
            byte[][] bytes = new byte[N][];
            for (int i = 0; i != N; ++i) {
                bytes[i] = parcel.createByteArray();
            }
            parcel.setDataPosition(size + start);
            return bytes;
        }
    }

    /**
     * Returns null for a zero-size field. Otherwise the cursor is reset to start+size after the
     * bytes are read.
     */
    @RecentlyNonNull
    public static byte[] readByteArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            byte[] bytes = parcel.createByteArray();
            parcel.setDataPosition(size + start);
            return bytes;
        }
    }

    /**
     * A zero size gives null. Otherwise the Bundle is read and the position is moved to the
     * declared end.
     */
    @RecentlyNonNull
    public static Bundle readBundle(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            Bundle b = parcel.readBundle();
            parcel.setDataPosition(size + start);
            return b;
        }
    }

    /**
     * Returns null for a zero-size field. Otherwise the array is read and the cursor moved to
     * start+size.
     */
    @RecentlyNonNull
    public static boolean[] readBooleanArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            boolean[] booleans = parcel.createBooleanArray();
            parcel.setDataPosition(size + start);
            return booleans;
        }
    }

    /**
     * Each element is a byte array decoded by BigInteger's byte constructor, which takes
     * two's-complement bytes in big-endian order.
     */
    @RecentlyNonNull
    public static BigInteger[] readBigIntegerArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            int N = parcel.readInt();
            BigInteger[] numbers = new BigInteger[N];
            for (int i = 0; i != N; ++i) {
                numbers[i] = new BigInteger(parcel.createByteArray());
            }
            parcel.setDataPosition(size + start);
            return numbers;
        }
    }

    /**
     * The position is reset before the BigInteger is built, so a constructor failure on an empty
     * byte array leaves the cursor already past the field.
     */
    @RecentlyNonNull
    public static BigInteger readBigInteger(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        final int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            byte[] bytes = parcel.createByteArray();
            parcel.setDataPosition(size + start);
            return new BigInteger(bytes);
        }
    }

    /**
     * Each element is an unscaled-value byte array followed by an int scale.
     */
    @RecentlyNonNull
    public static BigDecimal[] readBigDecimalArray(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            int N = parcel.readInt();
            BigDecimal[] numbers = new BigDecimal[N];
            for (int i = 0; i != N; ++i) {
                byte[] bytes = parcel.createByteArray();
                int scale = parcel.readInt();
                numbers[i] = new BigDecimal(new BigInteger(bytes), scale);
            }
            parcel.setDataPosition(size + start);
            return numbers;
        }
    }

    /**
     * The unscaled bytes {0x04, 0xD2} give 1234, and a scale of 2 then yields 12.34.
     */
    @RecentlyNonNull
    public static BigDecimal readBigDecimal(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int field) {
        int size = readFieldSize(parcel, field);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            byte[] bytes = parcel.createByteArray();
            int scale = parcel.readInt();
            parcel.setDataPosition(size + start);
            return new BigDecimal(new BigInteger(bytes), scale);
        }
    }

    /**
     * Keeps only the low 16 bits, so 0xFFFF0003 and 0x00080003 both give id 3.
     */
    @RecentlyNonNull
    public static int readFieldId(@RecentlyNonNull int header) {
        return header & 0xFFFF;
    }

    /**
     * The message records the Parcel's position and size at the moment of failure, which is where
     * reading stopped.
     */
    public static class ParcelReadException extends RuntimeException {
        public ParcelReadException(@RecentlyNonNull String message, @RecentlyNonNull Parcel source) {
            super(message + " Parcel: pos=" + source.dataPosition() + " size=" + source.dataSize());
        }
    }
}
