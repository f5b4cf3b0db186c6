/*
 * Holds only a log tag constant; the class has no behavior.
 */
package ru.belroren.ecomsupervisor;

public class MyInstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";
}
