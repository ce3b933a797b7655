package com.pingan.daijia4driver.bese.exception;

/**
 * 基于Exception
 */
public class PinganExcption extends Exception implements BasePinganExcetion {

    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public PinganExcption() {
        super();
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace, the
     * specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable     the cause of this exception.
     */
    public PinganExcption(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public PinganExcption(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified cause.
     *
     * @param throwable the cause of this exception.
     */
    public PinganExcption(Throwable throwable) {
        super(throwable);
    }
}
