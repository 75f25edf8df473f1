/*
 * Bundles a list of cost items, an array of problem ints and a driver note, with plain getters and
 * setters. The getters return the stored list and array themselves, so changes made by callers
 * show through here. Any field left unset reads as null.
 */
package com.melreno.araciste.driver.model;

import java.util.ArrayList;

public class Form {

    private ArrayList<CostItem> costs;
    private int[] problems;
    private String noteOfDriver;

    public ArrayList<CostItem> getCosts() {
        return costs;
    }

    public void setCosts(ArrayList<CostItem> costs) {
        this.costs = costs;
    }

    public int[] getProblems() {
        return problems;
    }

    public void setProblems(int[] problems) {
        this.problems = problems;
    }

    public String getNoteOfDriver() {
        return noteOfDriver;
    }

    public void setNoteOfDriver(String noteOfDriver) {
        this.noteOfDriver = noteOfDriver;
    }
}
