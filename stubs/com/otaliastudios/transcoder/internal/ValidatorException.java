// Stand-in for the transcoder library's refusal of a transcode that is not needed or not possible
package com.otaliastudios.transcoder.internal;

public class ValidatorException extends Exception {
    public ValidatorException(String message) {
        super(message);
    }
}
