package unnamed;

// Shifts sample times by a fixed offset
public final class TimeOffsetAdjuster {
    public final long offsetUs;

    public TimeOffsetAdjuster(long offsetUs) {
        this.offsetUs = offsetUs;
    }
}
