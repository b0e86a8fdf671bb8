/*
 * Carries the outcome of a login or register call: Success<T> holds the data and Error holds the
 * exception, and callers tell them apart with instanceof and a cast, as toString does. Error
 * extends the raw Result, so one Error object can be passed where any Result<T> is expected. The
 * private constructor means only classes nested in Result can extend it.
 */
package com.qualador.spot.data;

/**
 * A generic class that holds a result success w/ data or an error exception.
 */
public class Result<T> {

    private Result() {
    }

    @Override
    public String toString() {
        if (this instanceof Result.Success) {
            Result.Success success = (Result.Success) this;
            return "Success[data=" + success.getData().toString() + "]";
        } else if (this instanceof Result.Error) {
            Result.Error error = (Result.Error) this;
            return "Error[exception=" + error.getError().toString() + "]";
        }
        return "";
    }

    public final static class Success<T> extends Result<T> {
        private T data;

        public Success(T data) {
            this.data = data;
        }

        public T getData() {
            return this.data;
        }
    }

    public final static class Error extends Result {
        private Exception error;

        public Error(Exception error) {
            this.error = error;
        }

        public Exception getError() {
            return this.error;
        }
    }
}
