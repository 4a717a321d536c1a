// Stand-in for the consent SDK's exception (see ConsentManager).
package com.explorestack.consent.exception;

public class ConsentManagerException extends Exception {

    private final String reason;

    public ConsentManagerException(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
