/*
 * Wraps one nullable Boolean so it can be sent as a one-item argument list and rebuilt from one.
 * toArgs puts the value in a list, and the nested Factory's fromArgs reads element 0 back and
 * casts it. The no-argument constructor goes through the masked constructor with bit 0 set, so its
 * value is null. Equality and hash code use only the wrapped value, and a null value hashes to 0.
 */
package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

import java.util.List;

public final class BooleanArgs {
    public final Boolean value;

    public BooleanArgs(Boolean value) {
        this.value = value;
    }

    // Applies the default value when bit 0 of the mask is set.
    public BooleanArgs(Boolean value, int mask, ConstructorMarker marker) {
        // Example: mask 1 gives null whatever value is passed, while mask 0 keeps the value.
        this((mask & 1) != 0 ? null : value);
    }

    public BooleanArgs() {
        this((Boolean) null, 1, (ConstructorMarker) null);
    }

    public final List<Object> toArgs() {
        return ListUtils.listOf(this.value);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BooleanArgs)) {
            return false;
        } else {
            BooleanArgs otherArgs = (BooleanArgs) other;
            return Preconditions.areEqual(this.value, otherArgs.value);
        }
    }

    @Override
    public int hashCode() {
        Boolean value = this.value;
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        String description = H33dc6ddd._se_v1("").intern() + this.value + "";
        return description;
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(ConstructorMarker marker) {
            this();
        }

        public final BooleanArgs fromArgs(List<?> args) {
            Preconditions.checkNotNullParameter(args, H33dc6ddd._se_v1("").intern());
            // Element 0 must exist and be a Boolean or null. An empty list throws, and any other
            // type fails the cast.
            Object value = args.get(0);
            return new BooleanArgs((Boolean) value);
        }
    }

    public static final Factory FACTORY = new Factory((ConstructorMarker) null);
}
