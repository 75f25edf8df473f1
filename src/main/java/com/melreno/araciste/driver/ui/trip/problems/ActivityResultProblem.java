/*
 * Carries the problems chosen on the selection screen, together with an OperationState, back to
 * the calling screen. Parceler rebuilds it through the annotated constructor, passing the list and
 * the state in that order.
 */
package com.melreno.araciste.driver.ui.trip.problems;

import com.melreno.araciste.driver.model.TextValuePairs;
import com.melreno.araciste.driver.ui.trip.OperationState;

import java.util.ArrayList;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ActivityResultProblem {

    ArrayList<TextValuePairs> problem;
    OperationState operationState;

    @ParcelConstructor
    public ActivityResultProblem(ArrayList<TextValuePairs> problem, OperationState operationState) {
        this.problem = problem;
        this.operationState = operationState;
    }

    public ArrayList<TextValuePairs> getProblems() {
        return problem;
    }

    public OperationState getOperationState() {
        return operationState;
    }
}
