// Stand-in for the consent SDK (com.explorestack.consent), which no registry here serves.
package com.explorestack.consent;

public class Consent {

    public enum Status {
        PERSONALIZED, NON_PERSONALIZED
    }

    public enum ShouldShow {
        TRUE, FALSE
    }

    private final Status status;

    Consent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
