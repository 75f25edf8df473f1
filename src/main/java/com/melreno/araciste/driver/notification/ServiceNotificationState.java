/*
 * Connection states shown in the service notification; the title is identical for every state and
 * only the text varies.
 */
package com.melreno.araciste.driver.notification;

public enum ServiceNotificationState {
    IDLE,
    CONNECTING,
    DISCONNECTED;

    public String getTitle() {
        return "Araç İste";
    }

    public String getText() {
        String text;

        switch (this) {
            case CONNECTING:
                text = "Bağlanıyor...";
                break;

            case DISCONNECTED:
                text = "Bağlanılamadı. Sonra yeniden denenecek.";
                break;

            // IDLE reaches this branch, as does any constant without its own case.
            default:
                text = "Sürücü uygulaması çalışıyor.";
                break;
        }

        return text;
    }
}
