/*
 * Holds the outcome of register-form validation: an optional string resource id for each checked
 * field, plus a validity flag. The Builder collects errors field by field, and build() derives
 * validity from them. With no errors it returns a valid state with every error null; otherwise it
 * returns an invalid state that carries the errors. RegisterActivity turns each non-null id into
 * text with getString.
 */
package com.qualador.spot.ui.register;

import androidx.annotation.Nullable;

/**
 * Data validation state of the register form.
 */
class RegisterFormState {
    /**
     * Each error is a string resource id, and null means that field passed.
     */
    @Nullable
    private Integer usernameError;
    @Nullable
    private Integer passwordError;
    @Nullable
    private Integer firstNameError;
    @Nullable
    private Integer lastNameError;
    @Nullable
    private Integer captchaError;
    private boolean isDataValid;

    /**
     * Always marks the state invalid, even when every argument is null, so callers reach a valid
     * state only through the boolean constructor or the Builder.
     */
    RegisterFormState(@Nullable Integer usernameError, @Nullable Integer passwordError,
                      @Nullable Integer firstNameError, @Nullable Integer lastNameError, @Nullable Integer captchaError) {
        this.usernameError = usernameError;
        this.passwordError = passwordError;
        this.firstNameError = firstNameError;
        this.lastNameError = lastNameError;
        this.captchaError = captchaError;

        this.isDataValid = false;
    }

    /**
     * Clears every error, so a state built with false reports invalid without saying which field
     * failed.
     */
    RegisterFormState(boolean isDataValid) {
        this.usernameError = null;
        this.passwordError = null;
        this.firstNameError = null;
        this.lastNameError = null;
        this.captchaError = null;

        this.isDataValid = isDataValid;
    }

    @Nullable
    Integer getUsernameError() {
        return usernameError;
    }

    @Nullable
    Integer getPasswordError() {
        return passwordError;
    }

    @Nullable
    Integer getFirstNameError() {
        return firstNameError;
    }

    @Nullable
    Integer getLastNameError() {
        return lastNameError;
    }

    @Nullable
    Integer getCaptchaError() {
        return captchaError;
    }

    boolean isDataValid() {
        return isDataValid;
    }

    /**
     * Errors never set stay null and count as passing.
     */
    public static class Builder {
        private Integer usernameError;
        private Integer firstNameError;
        private Integer lastNameError;
        private Integer passwordError;
        private Integer captchaError;
        private boolean isDataValid;

        public Builder usernameError(Integer usernameError) {
            this.usernameError = usernameError;
            return this;
        }

        public Builder firstNameError(Integer firstNameError) {
            this.firstNameError = firstNameError;
            return this;
        }

        public Builder passwordError(Integer passwordError) {
            this.passwordError = passwordError;
            return this;
        }

        public Builder lastNameError(Integer lastNameError) {
            this.lastNameError = lastNameError;
            return this;
        }

        public Builder captchaError(Integer captchaError) {
            this.captchaError = captchaError;
            return this;
        }

        public RegisterFormState build() {

            // The state is valid only when all five errors are null; for example, setting just
            // passwordError yields an invalid state that carries that one id.
            isDataValid = usernameError == null && firstNameError == null && lastNameError == null && passwordError == null
                    && captchaError == null;

            if (isDataValid) {
                return new RegisterFormState(true);
            } else {
                return new RegisterFormState(usernameError, passwordError, firstNameError, lastNameError, captchaError);
            }
        }
    }
}
