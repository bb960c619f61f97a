/*
 * Upsamples 16-bit PCM by repeating frames. Each step either copies the next input frame or
 * duplicates the frame just written to the output, picking whichever has the larger fraction left,
 * so the repeats spread evenly across the block. Only mono or stereo input, at rates that do not
 * go down, is accepted.
 */
package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

import java.nio.ShortBuffer;

public class ShortBufferResampler implements Resampler {
    // Returns the sample written one frame earlier, so it can be repeated.
    public static short getPreviousSample(ShortBuffer shortBuffer, ShortBuffer otherBuffer, int index, int channels) {
        return shortBuffer.get(shortBuffer.position() - channels);
    }

    public static float ratio(int value, int total) {
        return ((float) value) / ((float) total);
    }

    @Override
    public void resample(ShortBuffer inputBuffer, int inputSampleRate, ShortBuffer outputBuffer, int outputSampleRate, int channels) {
        if (inputSampleRate > outputSampleRate) {
            throw new IllegalArgumentException(H33dc6ddd._se_v1("").intern());
        } else if (channels == 1 || channels == 2) {
            int remaining = inputBuffer.remaining() / channels;
            // Extra frames needed: for example, 3 input frames going from 8000 to 16000 Hz give
            // ceil(6)-3 = 3, and the loop then writes input, repeat, input, repeat, input, repeat.
            int extraSamples = (int) Math.ceil(remaining * ((double) outputSampleRate / inputSampleRate)) - remaining;
            float inputRatio = ratio(remaining, remaining);
            float extraRatio = extraSamples == 0 ? 0 : ratio(extraSamples, extraSamples);
            int extraLeft = extraSamples;
            int inputLeft = remaining;
            while (inputLeft > 0 || extraLeft > 0) {
                // Ties go to input, and both ratios start at 1 or below, so the first frame
                // written is always input and a repeat always has a frame to copy.
                if (inputRatio >= extraRatio) {
                    outputBuffer.put(inputBuffer.get());
                    if (channels == 2) {
                        outputBuffer.put(inputBuffer.get());
                    }
                    inputLeft--;
                    inputRatio = ratio(inputLeft, remaining);
                } else {
                    outputBuffer.put(getPreviousSample(outputBuffer, inputBuffer, 1, channels));
                    if (channels == 2) {
                        outputBuffer.put(getPreviousSample(outputBuffer, inputBuffer, 2, channels));
                    }
                    extraLeft--;
                    extraRatio = ratio(extraLeft, extraSamples);
                }
            }
        } else {
            throw new IllegalArgumentException(H33dc6ddd._se_v1("").intern() + channels);
        }
    }
}
