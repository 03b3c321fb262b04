/*
 * Packs booleans and enum codes into bit ranges of one int. Each BitCodec records a starting bit
 * (shift) and a width. empty() starts at bit 0, and append and appendEnum start a new codec right
 * after the one passed in, so the static fields form chains whose positions follow from the order
 * in which they are built. BooleanBitCodec takes one bit, and EnumBitCodec takes as many bits as
 * its value count needs and stores each value's getCode(). encode ORs the isRunning chain's fields
 * into one int, and each codec's decode reads its own field back.
 */
package unnamed;

/**
 * Bit layouts for values packed into a single int.
 */
public class PackedState
{
    /**
     * Sits at bit 0, the same bit as isRunning.
     */
    public static final BooleanBitCodec EMPTY_LAYOUT
            = BitCodec.empty();

    /**
     * Bit 0 and the root of the chain that encode writes.
     */
    public static final BooleanBitCodec isRunning
            = BitCodec.empty();
    /**
     * Starts at bit 1 and is as wide as bitsFor(SportType.values()) returns.
     */
    public static final BitCodec<SportType> SPORT_TYPE_LAYOUT
            = BitCodec.appendEnum(PackedState.isRunning, SportType.values());
    public static final BitCodec<ActionType> ACTION_LAYOUT
            = BitCodec.appendEnum(PackedState.SPORT_TYPE_LAYOUT, ActionType.values());

    /**
     * ITEM_LAYOUT, LEVEL_LAYOUT and selectedStudent all start at the first bit after
     * ACTION_LAYOUT, so their values overlap if ORed into the same int.
     */
    public static final BitCodec<Item.ItemKind> ITEM_LAYOUT
            = BitCodec.appendEnum(PackedState.ACTION_LAYOUT, Item.ItemKind.values());
    /**
     * Each append starts one bit past its predecessor, so LONGITUDE through DURATION take
     * consecutive single bits after the item field.
     */
    public static final BooleanBitCodec LONGITUDE_LAYOUT = BitCodec.append((PackedState.ITEM_LAYOUT));
    public static final BooleanBitCodec LATITUDE_LAYOUT = BitCodec.append((PackedState.LONGITUDE_LAYOUT));
    public static final BooleanBitCodec START_TIME_LAYOUT = BitCodec.append(PackedState.LATITUDE_LAYOUT);
    public static final BooleanBitCodec END_TIME_LAYOUT = BitCodec.append(PackedState.START_TIME_LAYOUT);
    public static final BooleanBitCodec DURATION_LAYOUT = BitCodec.append(PackedState.END_TIME_LAYOUT);
    /**
     * Built on SPORT_TYPE_LAYOUT, so this bit is the lowest bit of ACTION_LAYOUT.
     */
    public static final BooleanBitCodec SPORT_FLAG_LAYOUT = BitCodec.append(PackedState.SPORT_TYPE_LAYOUT);

    public static final BitCodec<Level> LEVEL_LAYOUT
            = BitCodec.appendEnum(PackedState.ACTION_LAYOUT, Level.values());
    public static final BooleanBitCodec HANDLER_LAYOUT = BitCodec.append(PackedState.LEVEL_LAYOUT);
    public static final BooleanBitCodec BLE_SERVICE_LAYOUT = BitCodec.append(PackedState.HANDLER_LAYOUT);
    public static final BooleanBitCodec SELECTED_STUDENT_LAYOUT = BitCodec.append(PackedState.BLE_SERVICE_LAYOUT);
    public static final BooleanBitCodec FLAG_LAYOUT_A = BitCodec.append(PackedState.SELECTED_STUDENT_LAYOUT);
    public static final BooleanBitCodec FLAG_LAYOUT_B = BitCodec.append(PackedState.FLAG_LAYOUT_A);
    public static final BooleanBitCodec FLAG_LAYOUT_C = BitCodec.append(PackedState.FLAG_LAYOUT_B);
    public static final BooleanBitCodec FLAG_LAYOUT_D = BitCodec.append(PackedState.FLAG_LAYOUT_C);
    /**
     * Branches from LEVEL_LAYOUT again, so E shares its bit with HANDLER_LAYOUT, F with
     * BLE_SERVICE_LAYOUT, and so on down to K with FLAG_LAYOUT_D.
     */
    public static final BooleanBitCodec FLAG_LAYOUT_E = BitCodec.append(PackedState.LEVEL_LAYOUT);
    public static final BooleanBitCodec FLAG_LAYOUT_F = BitCodec.append(PackedState.FLAG_LAYOUT_E);
    public static final BooleanBitCodec FLAG_LAYOUT_G = BitCodec.append(PackedState.FLAG_LAYOUT_F);
    public static final BooleanBitCodec FLAG_LAYOUT_H = BitCodec.append(PackedState.FLAG_LAYOUT_G);
    public static final BooleanBitCodec FLAG_LAYOUT_I = BitCodec.append(PackedState.FLAG_LAYOUT_H);
    public static final BooleanBitCodec FLAG_LAYOUT_J = BitCodec.append(PackedState.FLAG_LAYOUT_I);
    public static final BooleanBitCodec FLAG_LAYOUT_K = BitCodec.append(PackedState.FLAG_LAYOUT_J);
    public static final BooleanBitCodec FLAG_LAYOUT_L = BitCodec.append(PackedState.FLAG_LAYOUT_K);
    public static final BooleanBitCodec FLAG_LAYOUT_M = BitCodec.append(PackedState.FLAG_LAYOUT_L);
    /**
     * Built on isRunning, so N lands on bit 1, the sport type field's lowest bit.
     */
    public static final BooleanBitCodec FLAG_LAYOUT_N = BitCodec.append(PackedState.isRunning);
    public static final BooleanBitCodec FLAG_LAYOUT_O = BitCodec.append(PackedState.FLAG_LAYOUT_N);
    public static final BooleanBitCodec FLAG_LAYOUT_P = BitCodec.append(PackedState.FLAG_LAYOUT_O);
    /**
     * These three bits follow ACTION_LAYOUT directly and are the flags encode writes.
     */
    public static final BooleanBitCodec selectedStudent = BitCodec.append(PackedState.ACTION_LAYOUT);
    public static final BooleanBitCodec bleService
            = BitCodec.append(PackedState.selectedStudent);
    public static final BooleanBitCodec handler = BitCodec.append(PackedState.bleService);
    public static final BooleanBitCodec SPARE_LAYOUT = BitCodec.empty();
    public static final BooleanBitCodec LAST_LAYOUT;

    static {
        BitCodec.append(SPARE_LAYOUT);
        // Like SPARE_LAYOUT, this sits at bit 0.
        LAST_LAYOUT = BitCodec.empty();
    }

    /**
     * autoStart, showRoute and notify go into the selectedStudent, bleService and handler bits.
     * The fields do not overlap, so OR combines them. Example: if SportType needed 2 bits and
     * ActionType 3, isRunning is bit 0, sport bits 1 to 2, action bits 3 to 5, and the flags bits
     * 6, 7 and 8.
     */
    public static int encode(final boolean isRunning, final SportType sportType, final ActionType editMode, final boolean autoStart, final boolean showRoute, final boolean notify) {
        return PackedState.isRunning.encode(isRunning) | PackedState.ACTION_LAYOUT.encode(editMode) | PackedState.SPORT_TYPE_LAYOUT.encode(sportType) | PackedState.selectedStudent.encode(autoStart) | PackedState.bleService.encode(showRoute) | PackedState.handler.encode(notify);
    }
    
    /**
     * Width is always 1, so shift alone picks the bit.
     */
    public static class BooleanBitCodec extends BitCodec<Boolean>
    {
        public BooleanBitCodec(final int n) {
            super(n, 1);
        }

        @Override
        public int encode(final Boolean b) {
            // Unboxes b, so a null Boolean throws NullPointerException.
            return b ? (1 << this.shift) : 0;
        }

        @Override
        public Boolean decode(final int n) {
            // << binds tighter than &, so only bit shift is tested.
            return (n & 1 << this.shift) != 0x0;
        }
    }

    /**
     * Stores a value by getCode(), not by ordinal, and finds it again by searching for that code.
     */
    public static class EnumBitCodec<E extends Codes.Coded> extends BitCodec<E> {
        public final E[] values;

        public EnumBitCodec(final int n, final E[] values) {
            super(n, bitsFor(values));
            this.values = values;
        }

        // Number of bits needed to hold codes up to values.length - 1.
        public static <E> int bitsFor(final E[] array) {
            // The highest code to hold, assuming codes run from 0 to length - 1. A single-value
            // enum still gets one bit.
            final int n = array.length - 1;
            if (n == 0) {
                return 1;
            }
            // Finds the highest set bit. For example, 5 values give n = 4 (binary 100), which is
            // first set at i = 2, giving 3 bits.
            for (int i = 31; i >= 0; --i) {
                if ((1 << i & n) != 0x0) {
                    return i + 1;
                }
            }
            throw new IllegalStateException("Empty enum: " + ((Object)array.getClass()));
        }

        @Override
        public int encode(final E obj) {
            // The code is not masked, so a code wider than width spills into higher fields, and a
            // null obj throws.
            return obj.getCode() << this.shift;
        }

        @Override
        public E decode(final int n) {
            // Mask the low width bits, move the mask to shift, then shift back. For example, width
            // 3, shift 1 and n = 0b1011 give 0b1010 >> 1 = 5.
            final int n2 = (1 << this.width) - 1;
            final int shift = this.shift;
            final int n3 = (n & n2 << shift) >> shift;
            final E[] values = this.values;
            for (int length = values.length, i = 0; i < length; ++i) {
                final E e = values[i];
                if (e.getCode() == n3) {
                    return e;
                }
            }
            // Reached when no value has the extracted code, so callers get null.
            return null;
        }
    }
    
    /**
     * A field occupying bits shift through shift + width - 1, with subclasses supplying the
     * conversions.
     */
    public abstract static class BitCodec<E>
    {
        public final int shift;
        public final int width;

        public BitCodec(final int n, final int n2) {
            this.shift = n;
            this.width = n2;
        }

        public abstract int encode(final E p0);

        public abstract E decode(final int p0);

        public static BooleanBitCodec empty() {
            return new BooleanBitCodec(0);
        }

        /**
         * Takes the next bit after bitCodec, so two appends to the same codec share a bit.
         */
        public static BooleanBitCodec append(final BitCodec<?> bitCodec) {
            return new BooleanBitCodec(bitCodec.shift + bitCodec.width);
        }

        /**
         * Placed like append, but the width comes from bitsFor(array).
         */
        public static <E extends Codes.Coded> BitCodec<E> appendEnum(final BitCodec<?> bitCodec, final E[] array) {
            return new EnumBitCodec<E>(bitCodec.shift + bitCodec.width, array);
        }
    }
}
