/*
 * Mutable holder pairing a question's title with its answer text; each field has a getter and a
 * setter, and unset fields stay null.
 */
package com.melreno.araciste.driver.model;

/**
 * One question and its answer.
 */
public class Faq {

    private String title;

    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
