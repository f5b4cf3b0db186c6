package ru.belroren.ecomsupervisor;

/**
 * Shared preference keys and broadcast actions
 */
public class QuickstartPreferences {

    /**
     * A boolean preference key, set from the server's "ok" answer.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
