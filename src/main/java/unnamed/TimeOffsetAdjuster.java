package unnamed;

// Shifts sample times by a fixed offset (the WebVTT parser takes it; nothing here shifts)
public final class TimeOffsetAdjuster {
}
